// Stands in for the WeChat SDK (no vendor code): the share request.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {

	public static class Req extends BaseReq {
		public static final int WXSceneSession = 0;
		public static final int WXSceneTimeline = 1;
		public WXMediaMessage message;
		public int scene;

		@Override
		public void toBundle(Bundle bundle) {
			super.toBundle(bundle);
			bundle.putInt("scene", scene);
			bundle.putString("title", message.title);
			bundle.putString("description", message.description);
			// The WeChat SDK's WXImageObject holds compressed bytes; this Bundle carries the
			// Bitmap itself.
			bundle.putParcelable("image", message.mediaObject.bitmap);
		}
	}
}

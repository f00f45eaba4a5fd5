// Stands in for the Weibo SDK (no vendor code): the multi-message share request.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {
	public WeiboMultiMessage multiMessage;

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putParcelable("imageObject", multiMessage.imageObject.bitmap);
	}
}

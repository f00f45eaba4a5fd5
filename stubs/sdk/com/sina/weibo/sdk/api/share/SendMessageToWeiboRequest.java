// Stands in for the Weibo SDK (no vendor code): the single-message share request.
package com.sina.weibo.sdk.api.share;

import android.os.Bundle;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {
	public WeiboMessage message;

	@Override
	public void toBundle(Bundle bundle) {
		super.toBundle(bundle);
		bundle.putParcelable("mediaObject", message.mediaObject.bitmap);
	}
}

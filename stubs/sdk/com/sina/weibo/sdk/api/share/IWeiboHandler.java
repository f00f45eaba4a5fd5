// Stands in for the Weibo SDK (no vendor code): receives what the Weibo client hands back.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	public interface Response {
		void onResponse(BaseResponse baseResp);
	}
}

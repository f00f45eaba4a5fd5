/*
 * On every broadcast it receives, it creates a WeChat API object and registers the app ID with
 * WeChat.
 */
package com.talranix.hengkangnutrition.weixin_login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信注册
 */
public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// No app ID is given at creation; registerApp supplies it below.
		IWXAPI api = WXAPIFactory.createWXAPI(context, null);
		String APP_ID = "YOUR_WECHAT_APP_ID";
		api.registerApp(APP_ID);
	}

}

/*
 * Wraps the WeChat SDK: registerToXeiXin creates mApi, and it must be called before the other
 * methods because they all use mApi. sendImage builds an image message and sends it either to a
 * chat or to the timeline.
 */
package com.talranix.hengkangnutrition.app.wxapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享(会话/朋友圈)
 */
public class ShareWeiXinUtils {
	/**支持朋友圈分享的微信API版本*/
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	Context mContext;
	IWXAPI mApi;

	public ShareWeiXinUtils(Context context) {
		mContext = context;
	}

	/**
	 * 注册APP到微信
	 */
	public void registerToXeiXin() {
		mApi = WXAPIFactory.createWXAPI(mContext, WXEntryActivity.APP_ID, false);
		mApi.registerApp(WXEntryActivity.APP_ID);
	}

	public boolean isInstalledWeiXin() {
		return mApi.isWXAppInstalled();
	}

	public boolean isSupportedWeiXin() {
		// A client reporting a lower API level than TIMELINE_SUPPORTED_VERSION gets false here.
		return mApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}

	/**
	 * 分享图片 scene 0为会话 1为朋友圈
	 */
	public void sendImage(Bitmap bitmap, int scene, String title, String description) {
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = new WXImageObject(bitmap);
		msg.title = title;
		msg.description = description;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the transaction string, so requests sent in
		// different milliseconds get different strings.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Only scene 1 selects the timeline; 0 and every other value go to a chat session.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// A false result from sendReq is only printed, and the caller gets no signal of the
		// failure.
		if (!mApi.sendReq(req)) {
			System.out.println("请求失败");
		}
	}
}

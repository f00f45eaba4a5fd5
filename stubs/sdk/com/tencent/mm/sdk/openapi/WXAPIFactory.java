// Stands in for the WeChat SDK (no vendor code): the WeChat app (package com.tencent.mm) is
// looked up in the PackageManager, its versionCode is the supported API level, and the app id
// and requests go to it in Intents. No vendor server is reached.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			String mAppId = appId;

			public boolean registerApp(String id) {
				mAppId = id;
				if (!isWXAppInstalled()) {
					return false;
				}
				// the WeChat app learns the app id from a broadcast addressed to it
				context.sendBroadcast(new Intent("com.tencent.mm.sdk.REGISTER_APP")
						.setPackage("com.tencent.mm").putExtra("appId", id));
				return true;
			}

			public boolean isWXAppInstalled() {
				return getWXAppSupportAPI() >= 0;
			}

			public int getWXAppSupportAPI() {
				try {
					return context.getPackageManager().getPackageInfo("com.tencent.mm", 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return -1;
				}
			}

			public boolean sendReq(BaseReq req) {
				if (!isWXAppInstalled()) {
					return false;
				}
				Bundle bundle = new Bundle();
				req.toBundle(bundle);
				bundle.putString("appId", mAppId);
				Intent intent = new Intent().setPackage("com.tencent.mm").putExtras(bundle);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return false;
				}
				handler.onResp(new SendAuth.Resp(bundle));
				return true;
			}
		};
	}
}

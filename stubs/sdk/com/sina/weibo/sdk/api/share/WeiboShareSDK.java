// Stands in for the Weibo SDK (no vendor code): the Weibo client (package com.sina.weibo) is
// looked up in the PackageManager, its versionCode is the supported API level, and requests go
// to it in an Intent. No vendor server is reached.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class WeiboShareSDK {

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {

			public boolean registerApp() {
				return isWeiboAppInstalled();
			}

			public boolean isWeiboAppInstalled() {
				return getWeiboAppSupportAPI() >= 0;
			}

			public boolean isWeiboAppSupportAPI() {
				return getWeiboAppSupportAPI() > 0;
			}

			public int getWeiboAppSupportAPI() {
				try {
					return context.getPackageManager().getPackageInfo("com.sina.weibo", 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return -1;
				}
			}

			public boolean sendRequest(BaseRequest request) {
				if (!isWeiboAppInstalled()) {
					return false;
				}
				Bundle bundle = new Bundle();
				request.toBundle(bundle);
				bundle.putString("appKey", appKey);
				Intent intent = new Intent().setPackage("com.sina.weibo").putExtras(bundle);
				if (!(context instanceof Activity)) {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(intent);
				return true;
			}
		};
	}
}

/*
 * Acts as a launch screen with no user interaction: onCreate reads saved state, records the
 * installed version code, and registers the device with a server in the background. It then opens
 * the next screen and finishes itself. FirstLoginactivity opens on the first launch or when the
 * version code has grown since the last run; otherwise Loginactivity opens. The device id it
 * stores in MyApplication.mDwc is the dwc value Loginactivity later sends.
 */
package com.talranix.hengkangnutrition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.application.MyApplication;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;

public class MainActivity extends Activity {
	boolean mCheck;
	float mCurrentVersion, mSavedVersion;
	PackageInfo pi = null;
	Map<String, String> map;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getWXUser();
		// getVersion must read the old stored version before saveVersion overwrites it. For
		// example, with 3 saved and 4 installed, mCheck becomes true; if the order were reversed,
		// both values would match and mCheck would always be false.
		getVersion();
		saveVersion();
		submitNumber();
		if (mCurrentVersion > mSavedVersion) {
			mCheck = true;
		} else {
			mCheck = false;
		}
		SharedPreferences preferences = getSharedPreferences("name", MODE_PRIVATE);
		// A missing key reads as false, so a fresh install opens the first screen; the key is then
		// set to true.
		boolean isFrist = preferences.getBoolean("isFrist", false);
		Intent intent;
		if (!isFrist || mCheck) {
			intent = new Intent(MainActivity.this, FirstLoginactivity.class);
			SharedPreferences.Editor edit = preferences.edit();
			edit.putBoolean("isFrist", true);
			edit.commit();
		} else {
			intent = new Intent(MainActivity.this, Loginactivity.class);
		}
		startActivity(intent);
		finish();
	}

	private void getWXUser() {
		SharedPreferences sp = getSharedPreferences("wxlog", MODE_PRIVATE);
		// mOpenid is changed only when a wxId was saved; otherwise it keeps its current value.
		if(sp.getString("wxId", null)!=null){
			MyApplication.mOpenid =sp.getString("wxId", null);

		}
		
	}

	private void getVersion() {
		SharedPreferences sp = getSharedPreferences("login_info",
				MODE_PRIVATE);
		// Stored as a float with a default of 0, so on a first run any positive versionCode counts
		// as newer.
		mSavedVersion = sp.getFloat("user_version", 0);
	}

	private void saveVersion() {
		try {
			pi = getPackageManager().getPackageInfo(this.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			System.out.println("获取软件包信息失败：" + e.getLocalizedMessage());
		}
		mCurrentVersion = pi.versionCode;

		MyApplication.sp = getSharedPreferences("login_info",
				MODE_PRIVATE);
		SharedPreferences.Editor edit = MyApplication.sp.edit();
		edit.putFloat("user_version", mCurrentVersion);
		edit.commit();
	}

	private void submitNumber() {
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device id is used both as the shared mDwc and as the dtoken field of the
		// registration.
		MyApplication.mDwc = tm.getDeviceId();
		String currentapiVersion = android.os.Build.VERSION.RELEASE;
		map = new HashMap<String, String>();
		map.put("dtype", "Android");
		map.put("otype", "" + currentapiVersion);
		map.put("ptype", "i-营养");
		map.put("dtoken", MyApplication.mDwc);
		map.put("vtype", pi.versionName);
		if (!GetApiData.isNetworkConnected(MainActivity.this)) {
			System.out.println("网络未连接提交终端号失败");
		} else {
			// The worker posts the map and reads the response only to consume it; failures are
			// printed and otherwise ignored.
			new Thread() {
				@Override
				public void run() {
					Looper.prepare();
					try {
						System.out.println("map=" + map.toString());
						HttpEntity postMap = HttpClientUtil.postRequest(
								"/AppleNS/PostDeviceToken.aspx", map);
						EntityUtils.toString(postMap);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}

					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity and is still passed on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}

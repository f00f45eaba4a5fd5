/*
 * Sends a heartbeat to the server every ten seconds while the user is logged in, and opens the
 * Abnormal screen once the server rejects the session. onStartCommand reads the saved token and
 * device id into a JSON payload, then a background thread polls and passes each result back to the
 * main thread through mHandler. onDestroy clears running so the loop ends at its next check.
 */
package com.talranix.hk.Serivice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hk.dialog.Abnormal;
import com.talranix.hk.dialog.DialogUserAbnormal;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class KeepHeartService extends Service {
	String token = null;
	String deviceId = null;
	Map<String, String> map = null;
	DialogUserAbnormal abnormal;
	boolean running=true;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// An empty token means no login, so the polling loop never runs and the thread returns at
		// once.
		token = getApplication().getSharedPreferences("login_info", Context.MODE_PRIVATE)
				.getString("token", "");
		//拿到手机的dwc号
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		 deviceId = tm.getDeviceId(); // 取出IMEI	
		final JSONObject jsonObject = new JSONObject();
		try {
			// A null or empty device id is replaced by a fixed string of zeros so the dwc field is
			// always present; jd and wd are always sent as 0.0.
			if (deviceId != null && deviceId.length() != 0) {
				jsonObject.put("dwc", deviceId);
			} else {
				jsonObject.put("dwc", "00000000000");
			}
			jsonObject.put("tok", token);
			jsonObject.put("jd", "0.0");
			jsonObject.put("wd", "0.0");
		} catch (JSONException e) {
			System.out.println("JSON解析异常：" + e.getLocalizedMessage().toString());
		}
		new Thread() {
			@Override
			public void run() {
				super.run();
				boolean online = true;
				// 出现异常后重新进入心跳循环
				while (true) {
					try {
						while (online&&running&&token!=null&&token.length()!=0) {
							Thread.sleep(10000);
							if (!GetApiData.isNetworkConnected(getApplicationContext())) {
								System.out.println("网络断开无法发送心跳包！");
								//无网络，等下一次心跳再试
								continue;
							}
							InputStream inStream = GetApiData.getData("/CAPool/KeepHeart.aspx?data="+ jsonObject);
							String code=HttpClientUtil.judgeResult(inStream);
							// Any reply code other than 200 sets online to false, which ends
							// polling after message 2 is posted.
							if ("200".equals(code)) {
								mHandler.sendEmptyMessage(1);
							} else{
								online=false;
								mHandler.sendEmptyMessage(2);
							}
						}
						return;
					} catch (InterruptedException e) {
						System.out.println("线程中断" + e.getLocalizedMessage());
					} catch (XmlPullParserException e) {
						System.out.println("XML解析" + e.getLocalizedMessage().toString());
					} catch (IOException e) {
						System.out.println("IO异常：" + e.getLocalizedMessage().toString());
					}
				}
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		running=false;
		System.out.println("关闭在线心跳");
		super.onDestroy();
	}

	/**
	 * Message 1 (success) does nothing. Message 2 starts Abnormal, and NEW_TASK is needed because
	 * a Service context has no task of its own.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				break;
			case 2:

				// 用户异地登陆
				System.out.println("用户异地登录");
				Intent intent=new Intent(getApplicationContext(),Abnormal.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				break;
			}
		};
	};
}

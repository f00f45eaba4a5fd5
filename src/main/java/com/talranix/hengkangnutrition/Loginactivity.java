/*
 * Drives the login screen: it refills the phone and password inputs from the login_info
 * preferences, may start an update check on a background thread, and wires four buttons. A login
 * click builds a JSON payload and posts it from a worker thread. The worker parses the reply code
 * and reports the outcome to mHandler as message 1 (rejected), 2 (accepted) or 3. mHandler runs on
 * the main thread, so all UI work happens there. On success goHome saves the credentials under the
 * same keys initUserInfomation reads, and a second worker fetches health data.
 */
package com.talranix.hengkangnutrition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.app.wxapi.WXEntryActivity;
import com.talranix.hengkangnutrition.application.MyApplication;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hengkangnutrition.utils.HttpUtils;
import com.talranix.hengkangnutrition.utils.I;
import com.talranix.hengkangnutrition.utils.ShowProgerssbar;
import com.talranix.update.UpdateManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class Loginactivity extends Activity {
	Button mRegister, mLogin, mWXLogin;
	EditText mPhone, mPassWord;
	Context mContext;
	Map<String, String> mMap;
	/**
	 * phone and password are captured on the login click and read again by mHandler case 2, so
	 * they hold whatever was typed at the last click.
	 */
	String mBackCode, phone, password;
	ShowProgerssbar progerssbar;
	/**
	 * True between a first back press and the next message mHandler handles; a back press while it
	 * is true leaves the app.
	 */
	boolean isExit;
	TextView mforget_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		mContext = this;
		if (progerssbar == null) {
			progerssbar = new ShowProgerssbar(mContext);
		}
		// initView must run first, because initUserInfomation and setListener use the view fields
		// it assigns.
		initView();
		initUserInfomation();
		checkNetwork();
		setListener();
	}

	/**
	 * Both values default to "", and the inputs are filled only when a user id was saved, so a
	 * stored password with no id stays hidden.
	 */
	private void initUserInfomation() {
		SharedPreferences sp = getSharedPreferences("login_info",
				MODE_PRIVATE);
		MyApplication.mUserName = sp.getString("user_id",
				"");
		MyApplication.mUserPassword = sp.getString(
				"user_password", "");

		if (!MyApplication.mUserName.equals("")) {
			mPhone.setText(MyApplication.mUserName);
			mPassWord.setText(MyApplication.mUserPassword);
		}
	}

	@SuppressWarnings({ "deprecation" })
	private void checkNetwork() {
		// The update check runs only when the device is connected and the version_switch
		// preference "switch" is true; it defaults to false.
		if (!GetApiData.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
		} else {
			SharedPreferences sp = getSharedPreferences(
					"version_switch", MODE_PRIVATE);
			MyApplication.mUpdate = sp.getBoolean("switch", false);
			UpdateManager.isFirst = false;
			if (MyApplication.mUpdate) {
				// The worker prepares its own Looper so UpdateManager has one off the main thread,
				// and Looper.loop() then keeps the thread processing messages posted to it.
				new Thread(new Runnable() {
					public void run() {
						Looper.prepare();
						UpdateManager update = new UpdateManager(
								Loginactivity.this, I.VERSION_URL);
						update.checkUpdate();
						Looper.loop();
					}
				}).start();
			}
		}
	}

	private void setListener() {
		setRegisterListener();
		setLoginListener();
		setWxLoginListener();
		setForgetPassword();

	}

	private void setForgetPassword() {
		mforget_password.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mforget_password.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.my_alpha_scale));
				// The 110 ms delay lets the alpha-scale animation play before the new activity
				// covers the screen; the same delay is used by the other buttons.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(mContext,
								ForgetPassword.class);
						startActivity(intent);
					}
				}, 110L);
			}
		});

	}

	private void setWxLoginListener() {
		mWXLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mWXLogin.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.my_alpha_scale));
				MyApplication.mWXLoginIdentification = false;
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(mContext,
								WXEntryActivity.class);
						startActivity(intent);
					}
				}, 110L);
			}
		});
	}

	private void setLoginListener() {
		mLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLogin.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.my_alpha_scale));
				if (!HttpUtils.isNetworkConnected(Loginactivity.this)) {
					Toast.makeText(mContext, "网络未连接0..0",
							3000).show();
				} else {
					phone = mPhone.getText().toString();
					password = mPassWord.getText().toString();
					// Only an empty password is rejected here; an empty phone is still sent as
					// uid.
					if ("".equals(password)) {
						Toast.makeText(Loginactivity.this, "密码或者帐号输入有误",
								3000).show();
					} else {

						// The map is reused and cleared on each click, so it holds only the single
						// data entry built below.
						if (mMap == null) {
							mMap = new HashMap<String, String>();
						} else {
							mMap.clear();
						}
						JSONObject param = new JSONObject();
						try {
							param.put("pwd", password);
						} catch (JSONException e) {
							e.printStackTrace();
						}

						try {
							// dwc comes from MyApplication.mDwc, which MainActivity fills with the
							// device id; when that is null or empty, a fixed string of zeros is
							// sent instead.
							if (MyApplication.mDwc == null
									|| MyApplication.mDwc.length() == 0) {
								param.put("dwc", "00000000000");
							} else {
								param.put("dwc", MyApplication.mDwc);
							}
							param.put("uid", phone);

							// The whole JSON object, with its pwd, dwc and uid keys, travels as
							// one string under the form key data.
							mMap.put("data", param.toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The dialog stays up until a handler case or an exception branch cancels
						// it.
						progerssbar.showDialog();
						new Thread() {
							@Override
							public void run() {
								Looper.prepare();
								super.run();
								try {
									// The body is decoded as UTF-8, then turned back into bytes
									// with the platform default charset for the parser.
									String response = EntityUtils
											.toString(
													HttpClientUtil
															.postRequest(
																	"/CAPool/ClientLogin.aspx",
																	mMap),
													"utf-8");
									System.out.println("登录信息" + response);
									InputStream is = new ByteArrayInputStream(
											response.getBytes());
									if (is == null) {
										mHandler.sendEmptyMessage(3);
										return;
									}
									// Any code other than "500" counts as success; for example
									// "500" sends message 1, while "200" sends message 2.
									mBackCode = HttpClientUtil.parseResult(is);
									if (mBackCode.equals("500")) {
										mHandler.sendEmptyMessage(1);
										return;
									} else {
										mHandler.sendEmptyMessage(2);
									}
									if (is != null) {
										is.close();
									}
								} catch (IOException e) {
									System.out.println("异常：" + e.getLocalizedMessage());
									// Exceptions are reported through runOnUiThread because the
									// dialog and toasts must be touched on the main thread.
									runOnUiThread(new Runnable() {
										public void run() {
											progerssbar.cancel();
											Toast.makeText(
													mContext,
													getString(R.string.ServicerDataAnalysisException),
													Toast.LENGTH_SHORT).show();
										}
									});
								} catch (XmlPullParserException e) {
									System.out.println("异常："
											+ e.getLocalizedMessage());
									runOnUiThread(new Runnable() {
										public void run() {
											progerssbar.cancel();
											Toast.makeText(
													mContext,
													getString(R.string.ServicerDataAnalysisException),
													Toast.LENGTH_SHORT).show();
										}
									});
								}
								// quit() runs before loop(), so loop() returns at once and the
								// thread ends.
								Looper.myLooper().quit();
								Looper.loop();
							}
						}.start();
					}
				}
			}
		});
	}

	private void setRegisterListener() {
		mRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRegister.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.my_alpha_scale));
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(mContext,
								RegisterActivity.class);
						startActivity(intent);
					}
				}, 110L);
			}
		});
	}

	private void initView() {
		mforget_password = (TextView) findViewById(R.id.tv_forget_password);
		mPhone = (EditText) findViewById(R.id.et_phone);
		mPassWord = (EditText) findViewById(R.id.et_passWord);
		mRegister = (Button) findViewById(R.id.btnRegedit);
		mLogin = (Button) findViewById(R.id.btnLogin);
		mWXLogin = (Button) findViewById(R.id.btnWxLogin);
		isExit = false;
	}

	/**
	 * A back press is passed to exit() and reported as unhandled; every other key goes to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exit();
			break;
		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}
		return handled;
	}

	/**
	 * The first press shows a toast and schedules message 0 for two seconds later. The handler
	 * clears isExit on any message, so only a second press within that window goes home and kills
	 * the process.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			finish();
		}

	}

	/**
	 * Built with no Looper argument while the activity is constructed on the main thread, so
	 * messages sent by the workers are handled on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message resets the exit flag, including login results; message 0 does nothing
			// else.
			isExit = false;
			switch (msg.what) {
			case 1:
				progerssbar.cancel();
				Toast.makeText(mContext, "帐号或密码错误",
						3000).show();
				break;
			case 2:
				progerssbar.cancel();
				// goHome stores the credentials and opens HomeActivity; the health request below
				// runs alongside it.
				goHome(phone, password);

				Map<String, String> map = new HashMap<String, String>();
				map.put("cmd", "slct");
				// UserInfo.token is read when message 2 is handled, after parseResult has run on
				// the login reply.
				map.put("token", UserInfo.token);

				// The reply is handed to persionHealthResult; only failures reach the user, as
				// toasts.
				new Thread() {
					@Override
					public void run() {
						Looper.prepare();
						try {
							String response = EntityUtils.toString(
									HttpClientUtil.postRequest("/AMAPI/UpdHealthy.aspx", map),
									"utf-8");
							InputStream is = new ByteArrayInputStream(
									response.getBytes());
							HttpClientUtil.persionHealthResult(is);
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(mContext,
											getString(R.string.IODataException), Toast.LENGTH_SHORT)
											.show();
								}
							});
						} catch (XmlPullParserException e) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(mContext,
											getString(R.string.dataAnalysisException)
													+ "解析", Toast.LENGTH_SHORT).show();
								}
							});
						}
						Looper.myLooper().quit();
						Looper.loop();
					}
				}.start();
				break;
			case 3:
				progerssbar.cancel();
				Toast.makeText(mContext, "请求超时",
						3000).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The credentials go both into MyApplication's static fields and into login_info, under the
	 * keys initUserInfomation reads. commit() writes them synchronously before HomeActivity is
	 * launched.
	 */
	private void goHome(String phone, String password) {
		MyApplication.mUserName = phone;
		MyApplication.mUserPassword = password;
		MyApplication.sp = mContext.getSharedPreferences(
				"login_info", MODE_PRIVATE);
		SharedPreferences.Editor edit = MyApplication.sp.edit();
		edit.putString("user_id", MyApplication.mUserName);
		edit.putString("user_password",
				MyApplication.mUserPassword);
		edit.commit();
		progerssbar.cancel();
		// A missing connection only shows a toast here; HomeActivity is still started.
		if (!GetApiData.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
		}
		System.out.println("0000000000000000");
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// This activity is not finished, so it stays below HomeActivity in the back stack.
				Intent intent = new Intent(mContext, HomeActivity.class);
				startActivity(intent);
			}
		}, 100L);
	}
}

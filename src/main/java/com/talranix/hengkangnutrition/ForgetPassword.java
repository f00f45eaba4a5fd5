/*
 * A password-reset screen that works by SMS code. The send-code button checks the phone number,
 * requests a code on a worker thread and locks itself behind a 60-second countdown. The next
 * button sends the phone number and the typed code to the token endpoint. An exact "200" reply
 * makes sendPassWord post the new password with UserInfo.token. Worker threads only send numeric
 * codes to mHandler, which shows the matching toast or starts the next step on the main thread.
 */
package com.talranix.hengkangnutrition;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.GetMSGCode;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hengkangnutrition.utils.JudgePhoneAndEmail;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

public class ForgetPassword extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		// Saved before the listeners are attached because the worker threads and the handler use
		// it for network checks and toasts.
		mContext = this;
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		// 获取短信验证码按钮
		mbtnSendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = mUserName.getText().toString();
				if (GetApiData.isNetworkConnected(ForgetPassword.this)) {
					// 首先判断手机号的正确性
					if (JudgePhoneAndEmail.isPhoneNumberValid(phone)) {
						// The text is copied into fields on the main thread, so the worker thread
						// reads mPhone instead of the EditText.
						mPhone = mUserName.getText().toString();
						mPassword = mUserPassword.getText().toString();
						new Thread() {
							public void run() {
								if (!GetApiData
										.isNetworkConnected(mContext)) {
									mHandler.sendEmptyMessage(75);
									return;
								}
								// The reply is mapped to a handler code. Null gives 90 (timeout),
								// "W" gives 91 (user not found), "500" gives 92, "exception" gives
								// 93, and any other string, for example "OK", gives 94 (code
								// sent).
								mCodeBackMessage = GetMSGCode
										.getMSGCode(
												mPhone,
												getString(R.string.messageCode),
												false);
								if (mCodeBackMessage == null) {
									mHandler.sendEmptyMessage(90);
								} else if (mCodeBackMessage.equals("W")) {
									mHandler.sendEmptyMessage(91);
								} else if (mCodeBackMessage.equals("500")) {
									mHandler.sendEmptyMessage(92);
								} else if (mCodeBackMessage
										.equals("exception")) {
									mHandler.sendEmptyMessage(93);
								} else {
									mHandler.sendEmptyMessage(94);
								}
							};
						}.start();
						// The countdown starts as soon as the thread is launched, whatever the
						// reply turns out to be. Each tick keeps the button unclickable.
						time.start();
					} else {
						Toast.makeText(ForgetPassword.this,
								"手机号码格式不正确请重新输入", 3000).show();
					}
				} else {
					Toast.makeText(ForgetPassword.this, "网络未连接请连接网络", 3000)
							.show();
				}
			}
		});

		mbtnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// CountDownTimer.cancel does not call onFinish. That is why the label and
				// clickability are restored here by hand.
				time.cancel();
				mbtnSendCode.setClickable(true);
				mbtnSendCode.setText("获取验证码");
				// These are final locals because the anonymous thread captures them.
				final String phone = mUserName.getText().toString();
				final String code = mCode.getText().toString();
				new Thread() {
					public void run() {
						Looper.prepare();
						try {
							if (!GetApiData.isNetworkConnected(mContext)) {
								mHandler.sendEmptyMessage(75);
								return;
							}
							// Both values are URL-encoded so characters such as "+" or "&" cannot
							// break the query. For example, "+86" is sent as "%2B86".
							String urlString = "/CAPool/GetTokenBySMS.aspx?mphone="
									+ URLEncoder.encode(phone, "UTF-8")
									+ "&smscode="
									+ URLEncoder.encode(code, "UTF-8");
							InputStream is = GetApiData
									.getJurisdiction(urlString);
							String result = is == null ? null : HttpClientUtil.getToken(is);
							// Only an exact "200" from the token check moves on to submitting the
							// new password, via code 71. Any other result, including null (no
							// answer), shows the 74 toast.
							if ("200".equals(result)) {
								mHandler.sendEmptyMessage(71);
							} else {
								mHandler.sendEmptyMessage(74);
							}
							// The stream is closed only after getToken has read it. It is null
							// when no answer came back.
							if (is != null) {
								is.close();
							}
						} catch (IOException e) {
							System.out.println("IO异常："
									+ e.getLocalizedMessage());
							// An IO failure shows the same timeout toast as a non-200 reply. An
							// XML parse failure shows 93 instead.
							mHandler.sendEmptyMessage(74);
						} catch (XmlPullParserException e) {
							System.out.println("XML异常："
									+ e.getLocalizedMessage());
							mHandler.sendEmptyMessage(93);
						}
						Looper.myLooper().quit();
						Looper.loop();
					};
				}.start();
			}
		});

	}

	/**
	 * Created with the no-argument constructor during Activity construction, so handleMessage runs
	 * on the main thread. Each what code maps to one UI reaction. Codes with no case, apart from
	 * 6, only change the send button's background.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// 设置密码. 发送密码
			case 71:
				sendPassWord();
				break;
			// 密码修改成功
			case 72:
				Toast.makeText(mContext, "密码修改成功", 3000).show();
				finish();
				break;
			// 密码修改失败
			case 73:
				System.out.println("737373");
				Toast.makeText(mContext, "请求超时o..", 3000).show();
				break;
			case 74:
				System.out.println("7474747474");
				Toast.makeText(mContext, "请求超时o..o", 3000).show();
				break;
			// 网络未连接
			case 75:
				Toast.makeText(mContext, "未连接网络...", 3000).show();
				break;
			case 6:
				mCode.setText(String.valueOf(msg.what));
				break;
			case 90:
				Toast.makeText(mContext, "请求超时...", 3000).show();
				break;
			case 91:
				Toast.makeText(mContext, "该用户不存在!请确认手机号码o..o", 3000).show();
				break;
			case 92:
				Toast.makeText(mContext, "服务器错误o..o", 3000).show();
				break;
			case 93:
				Toast.makeText(mContext, "数据解析异常o..o", 3000).show();
				break;
			case 94:
				Toast.makeText(mContext, "请求成功请注意查收短信", 6000).show();
				break;

			default:
				mbtnSendCode.setBackgroundResource(R.drawable.blue_fillet_shape);
				break;
			}

		}
	};
	private TimeCount time;
	Context mContext;
	EditText mCode;
	EditText mUserName;
	EditText mUserPassword;
	String mCodeBackMessage;
	String mBackCode;
	String mPassword;
	String mPhone;
	Button mbtnSendCode;
	Button mbtnNext;
	ImageView mBack;
	/**
	 * Reused across submissions and cleared each time, so entries from an earlier attempt never
	 * reach the next request.
	 */
	Map<String, String> mMap;

	private void initData() {
	}

	private void initView() {
		mBack = (ImageView) findViewById(R.id.img_forgetPasswordBack);
		mUserName = (EditText) findViewById(R.id.et_forgetUserPrint);
		mUserPassword = (EditText) findViewById(R.id.et_forgetPassWord);
		mCode = (EditText) findViewById(R.id.et_forgetCode);
		mbtnSendCode = (Button) findViewById(R.id.btn_forgetSendCode);
		mbtnNext = (Button) findViewById(R.id.btn_forgetnext);
		// 60,000 ms in total with 1,000 ms ticks, so the button shows about 59 down to 0 seconds.
		time = new TimeCount(60000, 1000);
	}

	/**
	 * The warning is suppressed because StringBufferInputStream is deprecated.
	 */
	@SuppressWarnings("deprecation")
	private void sendPassWord() {
		if (mMap == null) {
			mMap = new HashMap<String, String>();
		} else {
			mMap.clear();
		}
		String passWord = mUserPassword.getText().toString();
		// 限定密码长度
		int len = passWord.length();
		// Lengths 6 to 12 inclusive are accepted. A 5-character password such as "12345" only
		// shows the toast and sends nothing.
		if (6 <= len && len <= 12) {
			mMap.put("field_11", passWord);
			mMap.put("token", UserInfo.token);
			// The worker gets a copy, so a later clear of mMap on the main thread cannot change
			// the map while it is being sent.
			final Map<String, String> map = new HashMap<String, String>(mMap);
			new Thread() {
				public void run() {
					Looper.prepare();
					try {
						if (!GetApiData.isNetworkConnected(mContext)) {
							mHandler.sendEmptyMessage(75);
							return;
						}
						HttpEntity response = HttpClientUtil.postRequest(
								"/CAPool/UpdClienter.aspx?", map);
						// The response body is read as UTF-8 text and wrapped back into a stream,
						// because parseResult takes an InputStream.
						String result = EntityUtils.toString(response, "utf-8");
						InputStream inputStream = new StringBufferInputStream(
								result);
						String responseResult = HttpClientUtil
								.parseResult(inputStream);
						// Only "200" leads to 72, which shows the success toast and closes the
						// screen. Any other result leads to 73.
						if (responseResult.equals("200")) {
							mHandler.sendEmptyMessage(72);
						} else {
							mHandler.sendEmptyMessage(73);
						}
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						System.out.println("异常：" + e.getLocalizedMessage());
						// Exceptions in this worker show toasts directly through runOnUiThread,
						// not through handler codes.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(mContext, R.string.IODataException, Toast.LENGTH_SHORT)
										.show();
							}
						});
					} catch (XmlPullParserException e) {
						System.out.println("异常：" + e.getLocalizedMessage());
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(mContext, R.string.dataAnalysisException,
										Toast.LENGTH_SHORT).show();
							}
						});
					}
					Looper.myLooper().quit();
					Looper.loop();
				};
			}.start();
		} else {
			Toast.makeText(mContext, "密码不规范", 3000).show();
		}
	}

	// 倒计时内部类
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Runs only when the full 60 seconds have passed without a cancel. It makes the button
			// usable again.
			mbtnSendCode.setText("获取验证码");
			mbtnSendCode.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			mbtnSendCode.setClickable(false);
			// Integer division truncates the remaining time. For example, 42,500 ms left shows
			// "42秒".
			mbtnSendCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	public static final long INTERVAL = 500;
	private static long lastClickTime = 0; // 上次按钮点击的时间
}

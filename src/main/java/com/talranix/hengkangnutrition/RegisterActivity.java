/*
 * Runs a phone-number registration screen: the user asks for an SMS verification code, then
 * submits a password that is posted to the server with that phone number. Network calls run on
 * background threads, which report each outcome by sending a numbered message to a Handler that
 * shows a toast or moves on. The string returned by the SMS request is kept and compared with what
 * the user types, so "send code" must succeed before "next" can pass. On a "200" reply the
 * credentials are saved and the personal-info screen opens, while a 60-second countdown holds the
 * send button between requests.
 */
package com.talranix.hengkangnutrition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.application.MyApplication;
import com.talranix.hengkangnutrition.declaration_action.AgreementActivity;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.GetMSGCode;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hengkangnutrition.utils.JudgePhoneAndEmail;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class RegisterActivity extends Activity{

	EditText mCode;
	EditText mUserName;
	EditText mUserPassword;
	EditText mUserPasswordAgain;
	CheckBox checkBox;
	/**
	 * Set by the registration thread from the parsed reply and cleared in initView; only the exact
	 * string "200" counts as success.
	 */
	String mBackCode;							//服务器返回的值：200
	ImageView mBack;
	Button mNext;
	Button mAgreement;
	Button mSendCode;
	Context mContext;
	Map<String,String> mMap;
	Handler mHandler;
	UserInfo mUserInfo;
	/**
	 * Result of the SMS request: null, "Y", "500" and "exception" are error markers, and any other
	 * value is treated as the code the user must type into mCode.
	 */
	String mCodeBackMessage;
	/**
	 * Captured only when a valid number is sent for a code, so it is this number, not the field's
	 * current text, that gets registered.
	 */
	String mPhone;								//手机号码
	String mPassword;
	String mPasswordAgain;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = this;
		// Views and the countdown timer are created first because the handler and listeners set up
		// next use them.
		initView();
		initHandler();
		setListener();
	}

	private void initHandler(){
		// Created on the UI thread, so handleMessage runs there and worker threads can change the
		// UI just by sending a code.
		mHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 6:
					mCode.setText(String.valueOf(msg.what));
				// Sent by the registration thread after a "200" reply; uses the phone captured
				// when the code was requested.
				case 71:			//跳转到 个人中心 界面
					goPersionCenter(mPhone,
							mUserPassword.getText().toString());
					break;
				case 72:
					Toast.makeText(mContext, "请求超时o..o", 3000).show();
					break;
				case 90:
					Toast.makeText(mContext, "请求超时o..o", 3000).show();
					break;
				case 91:
					Toast.makeText(mContext, "该手机用户已注册!请使用其他号码注册o..o", 3000).show();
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
				// Reached for any code not listed above; restores the send button's background.
				default:
					mSendCode.setBackgroundResource(R.drawable.blue_fillet_shape);
					break;
				}
			}
		};
	}

	private void setListener(){
		setNextListener();
		setBackListener();
		setAgreementListener();
		setSendCodeListener();
	}
	
	private void setSendCodeListener(){
		mSendCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phone = mUserName.getText().toString();
				// The network is checked before anything else, so no request thread starts while
				// offline.
				if(GetApiData.isNetworkConnected(RegisterActivity.this)){
					if (!JudgePhoneAndEmail.isPhoneNumberValid(phone)){
						Toast.makeText(RegisterActivity.this, "手机号码格式不正确请重新输入", 3000).show();
					}else{
						mPhone = mUserName.getText().toString();		//接收输入的手机号码
						// The SMS request runs off the main thread and its reply is mapped to one
						// of codes 90 to 94 for the handler.
						new Thread(){
							public void run(){
								mCodeBackMessage = GetMSGCode.getMSGCode(mPhone, getString(R.string.messageCode),true);
								if (mCodeBackMessage == null) {				//获取信息失败
									mHandler.sendEmptyMessage(90);
								}else if(mCodeBackMessage.equals("Y")){		//该号码已经注册
									mHandler.sendEmptyMessage(91);
								}else if(mCodeBackMessage.equals("500")){	//服务器错误
									mHandler.sendEmptyMessage(92);
								}else if(mCodeBackMessage.equals("exception")){//解析错误
									mHandler.sendEmptyMessage(93);
								}else{//获取信息成功
									mHandler.sendEmptyMessage(94);
								}
							}
						}.start();
						// The countdown starts as soon as the request thread is launched, without
						// waiting for its result.
						time.start();
					}
				}else{
					Toast.makeText(RegisterActivity.this, "网络未连接请连接网络",3000).show();
				}
			}
		});
	}
	
	private void setAgreementListener() {
		mAgreement.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(RegisterActivity.this,AgreementActivity.class);
				startActivity(intent);
			}
		});
	}
	private void setBackListener() {
		mBack.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
	}

	private void setNextListener() {
		mNext.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Stopping the countdown first re-enables the send button, so a new code can be
				// requested if the checks below fail.
				time.cancel();
				mSendCode.setText("获取验证码");
        		mSendCode.setClickable(true);
				if (!checkBox.isChecked()){
					Toast.makeText(mContext, "请勾选示例公司协议",3000).show();
				}else{
					String userName = mPhone;		//注册收到验证码的手机号码
					String userPassword = mUserPassword.getText().toString();
					String userPasswordAgain = mUserPasswordAgain.getText().toString();
					// Length must be 6 to 12 inclusive: 5 characters are rejected, 6 and 12 pass.
					if(6<=userPassword.length()&&userPassword.length()<=12){
						if (!userPasswordAgain.equals(userPassword)){
							Toast.makeText(mContext, "两次输入的密码不一致", 3000).show();
						}else if (mCode.getText().toString().equals(mCodeBackMessage)){
							// The map is reused across clicks and cleared, so the request carries
							// only the single "data" entry.
							if (mMap == null){
								mMap = new HashMap<String, String>();
							}else{
								mMap.clear();
							}
							// The request body is one form field, "data", holding this JSON as a
							// string.
							JSONObject param = new JSONObject();
							try{
								param.put("pwd", userPassword);
								// Falls back to a fixed dwc value when MyApplication.mDwc is null
								// or empty.
								if(MyApplication.mDwc!=null&&MyApplication.mDwc.length()!=0){
									param.put("dwc",MyApplication.mDwc);
								}else{
									param.put("dwc","00000000000");
								}
								param.put("mbp", userName);//手机号
								param.put("tjh", "");
								mMap.put("data", param.toString());
							}catch(JSONException e){
								System.out.println("异常："+e.getLocalizedMessage());
							}
							
							// Returning here means the parameters are built but no request thread
							// is started.
							if(!GetApiData.isNetworkConnected(mContext)){
								Toast.makeText(mContext, "网络未连接0..0",Toast.LENGTH_SHORT).show();
								return;
							};
							new Thread(){
								public void run() {
									// Gives the worker thread a Looper of its own before any work
									// is done.
									Looper.prepare();
									InputStream inputStream = null;
									try{	
										HttpEntity entity = HttpClientUtil.postRequest("/CAPool/ClientRegister.aspx", mMap);
										// The reply body is read as UTF-8 text, then wrapped back
										// into a stream because parseResult reads from an
										// InputStream.
										String content  =  EntityUtils.toString(entity, "utf-8");	
										inputStream = new StringBufferInputStream(content);
										mBackCode = HttpClientUtil.parseResult(inputStream);
										// Any reply other than "200" sends 72, which shows a
										// timeout toast; the return skips message 71.
										if (!mBackCode.equals("200")){										//服务器返回的判断代码，200表示成功
											mHandler.sendEmptyMessage(72);		//注册失败
											return;
										}
										mHandler.sendEmptyMessage(71);		//注册成功
										if (inputStream != null) {
											inputStream.close();
										}
									}catch(IOException e){
										System.out.println("异常："+e.getLocalizedMessage());
										// Exceptions are caught on the worker thread, so the toast
										// is posted to the UI thread through runOnUiThread.
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(mContext, 
													getString(R.string.IODataException), Toast.LENGTH_SHORT).show();
											}
										});
									}catch (XmlPullParserException e) {
										System.out.println("异常："+e.getLocalizedMessage());
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(mContext, 
													getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT).show();
											}
										});
									}
									Looper.myLooper().quit();
									Looper.loop();
								}
							}.start();	
						}else{
							Toast.makeText(RegisterActivity.this, "验证码错误", 3000).show();
						}
					}else{
						Toast.makeText(mContext, "密码长度不规范请重新输入", 3000).show();
					}
				}	
			}

		});
	}

	private void initView(){
		mBack = (ImageView) findViewById(R.id.img_registerBack);
		mNext = (Button) findViewById(R.id.btn_next);
		mSendCode = (Button) findViewById(R.id.btn_sendCode);
		mAgreement = (Button) findViewById(R.id.btn_agreement);
		mUserName = (EditText) findViewById(R.id.et_userPrint);
		mUserPassword = (EditText)findViewById(R.id.et_registerPassWord);
		mUserPasswordAgain = (EditText)findViewById(R.id.et_passWordAgain);
		mCode = (EditText)findViewById(R.id.et_Code);
		// Cancels any earlier timer so only one countdown drives the button at a time.
		if(time!=null){
			time.cancel();
		}
		// 60000 ms in total with a tick every 1000 ms.
		time = new TimeCount(60000, 1000);
		mBackCode = null;
		checkBox = (CheckBox) findViewById(R.id.cb_accept);
	}
	
	private TimeCount time; 
    /**
     * Drives the send button: each tick disables it and shows the seconds left, and finishing
     * restores its label and makes it clickable.
     */
    class TimeCount extends CountDownTimer{       
        public TimeCount(long millisInFuture, long countDownInterval) {
            //millisInFuture表示总时长，countDownInterval表示间隔
            super(millisInFuture,countDownInterval);
        }

        @Override
        public void onFinish() {//计时完毕时触发
            mSendCode.setText("获取验证码");
            mSendCode.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished){//计时过程显示
        	mSendCode.setClickable(false);
            // Integer division drops the milliseconds: 59400 ms left gives "59秒".
            mSendCode.setText(millisUntilFinished /1000+"秒");
        }
    }
    
	private void goPersionCenter(String userName,String userPassword){
		// mBackCode is checked again here because this method is entered from the handler rather
		// than from the worker thread.
		if (mBackCode.equals("200")){	// 跳转到个人中心
			MyApplication.mUserName = userName;
			MyApplication.mUserPassword = userPassword;
			// The phone and password are stored under "login_info"; commit writes them
			// synchronously before the next screen opens.
			SharedPreferences sp = getSharedPreferences("login_info",MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("user_id",MyApplication.mUserName);
			edit.putString("user_password", MyApplication.mUserPassword);
			edit.commit();
			// After a 110 ms delay, BasicPerson opens and finish removes this screen from the back
			// stack.
			mHandler.postDelayed(new Runnable() {
				public void run() {
					Intent intent = new Intent(RegisterActivity.this,BasicPerson.class);
					startActivity(intent);
					finish();
				}
			}, 110);
		}else{
			Toast.makeText(this, "注册失败", 3000).show();
		}
	}
}

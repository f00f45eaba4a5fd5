/*
 * Drives WeChat login for the app: on creation it inflates the layout, wires the back button,
 * creates and registers the WeChat API object and hands the launch intent to the SDK, which calls
 * back onReq or onResp. An authorization request is sent only when WeChat is installed and the
 * launching intent has no extras, so a relaunch carrying WeChat's reply is handled rather than
 * starting a new request. registerToXeiXin must run first because it assigns mApi, which
 * onNewIntent, isInstalledWeiXin and Login all use.
 */
package com.talranix.hengkangnutrition.app.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.entity.GetaccessTokenInfo;
import com.talranix.hengkangnutrition.utils.HttpUtils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

/**
 * 微信登陆接口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public IWXAPI mApi;
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final int SHARE_SESSION = 0;
	public static final int SHARE_CIRCLE_OF_FRIEND = 1;
	ImageButton back;
	/**
	 * Built during field initialization with this activity as its context, so it exists before
	 * onCreate runs.
	 */
	Downloadaccess_token mDownloadaccess_token = new Downloadaccess_token(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_login);
		initView();
		setListener();
		// Must come before handleIntent, because this call is what assigns mApi.
		this.registerToXeiXin();
		mApi.handleIntent(getIntent(), this);
	}

	private void setListener() {
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXEntryActivity.this.finish();
			}
		});
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.img_WXLoginBack);
	}

	/**
	 * 注册APP到微信
	 */
	public void registerToXeiXin() {
		mApi = WXAPIFactory.createWXAPI(this, APP_ID, false);
		if (mApi == null) {
			Log.i("main", "创建mApi操作失败");
		} else
			mApi.registerApp(WXEntryActivity.APP_ID);

		if (!isInstalledWeiXin()) {
			Toast.makeText(this, "请先安装微信在使用次功能", 3000).show();
		} else if (getIntent().getExtras() == null) {
			// 微信带回登录结果时重新创建本界面，不再发起授权
			final SendAuth.Req req = new SendAuth.Req();
			// Same scope and state as in Login, so both paths send an identical request.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			if(!mApi.sendReq(req)){
				System.out.println("请求失败");
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent makes later getIntent calls, such as the extras check in
		// registerToXeiXin, see the newest reply instead of the launch intent.
		setIntent(intent);
		mApi.handleIntent(intent, this);
	}

	public boolean isInstalledWeiXin() {
		return mApi.isWXAppInstalled();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	class Downloadaccess_token {
		Context context;
		public Downloadaccess_token(Context context) {
			this.context = context;
		}
		/**
		 * Fetches the URL through HttpUtils and reads the body as a string. It returns an empty
		 * list on success and null on any exception, and the client is closed in both cases.
		 */
		public ArrayList<GetaccessTokenInfo> execute(String url) {
			ArrayList<GetaccessTokenInfo> data = new ArrayList<GetaccessTokenInfo>();
			try {
				HttpEntity entity = HttpUtils.getEntity(url, null, 2);
				String json = EntityUtils.toString(entity);

			} catch (Exception e) {
				Log.e("main", "获取access_token失败", e);
				return null;
			} finally {
				HttpUtils.closeClient();
			}
			return data;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("");
	}
	/**
	 * 微信登陆回调
	 */
	@Override
	public void onResp(BaseResp br) {
		Bundle bundle = new Bundle();
		// Only errCode 0 is handled; any other value leaves the activity open.
		switch (br.errCode) {
		case 0:
			// The base response is copied into a bundle and rebuilt as SendAuth.Resp, which
			// exposes the authorization code.
			br.toBundle(bundle);
			SendAuth.Resp resp = new SendAuth.Resp(bundle);
			String code = resp.code;
			System.out.println("code="+code);
			if(code==null){
			}else {
				finish();
			}
			
			break;

		default:
			break;
		}

	}

	/**
	 * 调用微信登录授权
	 */
	public void Login() {
		// 第一步
		final SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		// The token download runs on a new thread so the network call stays off the UI thread, and
		// only when sendReq reports success.
		if(!mApi.sendReq(req)){
			System.out.println("请求失败");
		}else {
			// 第二步：用 code 换取 access_token
			new Thread(){
				public void run() {
					mDownloadaccess_token.execute(
							"https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code");
				};
			}.start();
		}

	}

}

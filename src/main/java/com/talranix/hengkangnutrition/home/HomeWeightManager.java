/*
 * Shows the user's height, weight, BMI and weight goal from the static UserInfo fields, and lets
 * the user enter or leave a challenge mode, save a goal weight and date, or share. onCreate runs
 * initView, then setData, then setListener, since setData and the listeners use the views that
 * initView looks up. Each save or mode change copies mMap into a new map and posts it to
 * /AMAPI/UpdHealthy.aspx on a new thread. That thread reports back through mHandler with what 1
 * for a "500" result or 2 otherwise, and the handler shows a Toast on the main thread. Sharing
 * opens a DialogShare whose callbacks send a window screenshot to Weibo or a scaled drawable to
 * WeChat.
 */
package com.talranix.hengkangnutrition.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.app.wxapi.ShareWeiXinUtils;
import com.talranix.hengkangnutrition.custom_build.LineEditText;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hengkangnutrition.xinlang_share.WBShareActivity;
import com.talranix.hk.dialog.DialogShare;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 
 * @ClassName: HomeWeightManager 
 * @Description: 首页>>体重管理界面
 *
 */
@SuppressLint("CutPasteId") 
public class HomeWeightManager extends Activity {
	/**
	 * 基本变量
	 */
	Context mContext;
	ImageView mImgBack;
	/**分享按钮*/
	ImageButton mImgShareButton;
	
	/**
	 * Editable goal fields; setData fills them from UserInfo.tweight and UserInfo.targetwt and
	 * limits each to one line of at most 20 characters.
	 */
	LineEditText mGoalWeight;
	LineEditText mGoalTime;
	TextView mHeight;
	TextView mWeight;
	TextView BMI;
	TextView mEvaluateData;
	/**进入/退出挑战模式*/
	Button mExit;
	/**保存按钮*/
	TextView mSava;
	
	/**
	 * Parameter map shared by the save and mode listeners; it is only touched on the main thread,
	 * because each worker thread gets its own copy.
	 */
	Map<String,String> mMap;
	
	/**
	 * Created anew on each Weibo share, so it is null until the first one.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weight_manager);
		
		mContext = this;
		/**初始化控件*/
		initView();
		/**设置数据*/
		setData();
		/**设置监听*/
		setListener();

		System.out.println("UserInfo.isdekaron="+UserInfo.isdekaron);

	}

	
/**
 * 设置监听 
 */
	private void setListener() {
		setBackListener();
		setShareListener();
		setSaveListener();
		setExitListener();
	}
	
/**
 * 进入/退出挑战模式按钮监听 
 */
	private void setExitListener() {
		// The branch is chosen by UserInfo.isdekaron: "0" enters challenge mode with field_14 set
		// to "1", "1" leaves it with field_14 set to "0", and any other value, null included,
		// sends nothing.
		mExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mExit.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
				
				if(UserInfo.isdekaron!=null&&"0".equals(UserInfo.isdekaron)){
					System.out.println("进入挑战模式");
					/**UserInfo的isdekaron值 1为挑战中，0为未挑战*/
					if(UserInfo.BMI==null||Double.parseDouble(UserInfo.BMI)<1){
						Toast.makeText(mContext, "请到基本信息设置射高体重", Toast.LENGTH_SHORT).show();
						return;
					}
					// The map is reused across clicks and cleared so keys from an earlier request
					// are not sent again. The request thread reads its own copy of it.
					if(mMap==null){
						mMap = new HashMap<String, String>();
					}else{
						mMap.clear();
					}
					/**设置参数token*/
					mMap.put("token", UserInfo.token);
					/**设置命令cmd=adit*/
					mMap.put("cmd", "adit");
					/**设置挑战状态field_14=1*/
					mMap.put("field_14", "1");
					/**判断输入是否完整*/
					if("".equals(mGoalWeight.getText().toString())||"".equals(mGoalTime.getText().toString())){
						Toast.makeText(mContext, "请输入目标体重或日期", 3000).show();
						return;
					}
					/**设置目标体重和时间*/
					String goalWeight = mGoalWeight.getText().toString();
					String goalTime = mGoalTime.getText().toString();
					mMap.put("field_7", goalWeight);
					mMap.put("field_8", goalTime);
					final Map<String, String> params = new HashMap<String, String>(mMap);
					new Thread(){

						@Override
						public void run() {

							// Gives this worker thread a message queue; it is quit before loop(),
							// so the Toasts of the catch blocks are shown on the main thread.
							Looper.prepare();
							Message message = new Message();
							try {
								// The response entity is read whole as UTF-8 text and printed,
								// then wrapped again as a stream for persionHealthResult, whose
								// result string is compared with "500".
								String str = EntityUtils.toString(HttpClientUtil.postRequest("/AMAPI/UpdHealthy.aspx", params), "utf-8");
								System.out.println("str="+str);
								InputStream is = new ByteArrayInputStream(str.getBytes());
								if(HttpClientUtil.persionHealthResult(is).equals("500")){
									message.what = 1;
									// mHandler was created on the main thread, so the Toast for
									// what 1 or 2 runs there.
									mHandler.sendMessage(message);
									return;
								}else{
									message.what = 2;
									mHandler.sendMessage(message);
									if(is!=null){
										is.close();
									}
								}
							} catch (IOException e) {
								System.out.println("异常："+e.getLocalizedMessage());
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(mContext, getString(R.string.IODataException), Toast.LENGTH_SHORT).show();
									}
								});
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								System.out.println("异常："+e.getLocalizedMessage());
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(mContext, getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT).show();
									}
								});
							}
							// Reached only on the non-500 path or after an exception. The looper is
							// quit first, so loop() returns and the thread ends.
							Looper.myLooper().quit();
							Looper.loop();
						
						}
					}.start();
				}else if(UserInfo.isdekaron!=null&&"1".equals(UserInfo.isdekaron)){
					System.out.println("退出挑战模式");
					/**UserInfo的isdekaron值 1为挑战中，0为未挑战*/
					if(mMap==null){
						mMap = new HashMap<String, String>();
					}else{
						mMap.clear();
					}
					/**设置参数token*/
					mMap.put("token", UserInfo.token);
					/**设置命令cmd=adit*/
					mMap.put("cmd", "adit");
					/**设置挑战状态field_14=0*/
					mMap.put("field_14", "0");
					final Map<String, String> params = new HashMap<String, String>(mMap);
					new Thread(){

						@Override
						public void run() {

							Looper.prepare();
							Message message = new Message();
							try {
								// The status checked below is parsed from the answer to this post.
								InputStream is = HttpClientUtil.postRequest("/AMAPI/UpdHealthy.aspx", params).getContent();
								if(HttpClientUtil.persionHealthResult(is).equals("500")){
									// message.what is still 0 here and in the success path below,
									// and the handler's default case ignores 0, so leaving the
									// mode shows no result Toast.
									mHandler.sendMessage(message);
									return;
								}else{
									// Only this branch updates the shared flag, so the next
									// setData labels the button for entering.
									UserInfo.isdekaron = "0";
									mHandler.sendMessage(message);
									if(is!=null){
										is.close();
									}
								}
							} catch (IOException e) {
								System.out.println("异常："+e.getLocalizedMessage());
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(mContext, getString(R.string.IODataException), Toast.LENGTH_SHORT).show();
									}
								});
								e.printStackTrace();
							} catch (XmlPullParserException e) {
								System.out.println("异常："+e.getLocalizedMessage());
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(mContext, getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT).show();
									}
								});
							}
							Looper.myLooper().quit();
							Looper.loop();
						
						}
					}.start();
				}
				
			// Runs after every click, whichever branch ran, without waiting for the request; the
			// worker thread still reports through mHandler and mContext afterwards.
			finish();	
			}
		});
	}
	
	
/**
 * 保存按钮监听
 */
	private void setSaveListener() {
		mSava.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mSava.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
				
				// Same BMI guard as entering challenge mode.
				if(UserInfo.BMI==null||(Double.parseDouble(UserInfo.BMI)<1)){
					Toast.makeText(mContext, "请到基本信息设置身高体重", Toast.LENGTH_SHORT).show();
					return;
				}
				// Saving sends field_14 "1" just like entering; setData keeps this button visible
				// only while isdekaron is "1".
				if(mMap==null){
					mMap = new HashMap<String, String>();
				}else{
					mMap.clear();
				}
				/**设置参数token*/
				mMap.put("token", UserInfo.token);
				/**设置命令cmd=adit*/
				mMap.put("cmd", "adit");
				/**设置挑战状态field_14=1*/
				mMap.put("field_14", "1");
				
				// Stops only when both fields are empty; with one filled, the other is sent as an
				// empty string, e.g. field_7 "60" and field_8 "".
				if("".equals(mGoalWeight.getText().toString())&&"".equals(mGoalTime.getText().toString())){
					Toast.makeText(mContext, "请输入目标体重或身高", 3000).show();
					return;
				}
				/**设置目标体重和时间*/
				String goalWeight = mGoalWeight.getText().toString();
				String goalTime = mGoalTime.getText().toString();
				mMap.put("field_7", goalWeight);
				mMap.put("field_8", goalTime);
				final Map<String, String> params = new HashMap<String, String>(mMap);
				
				// Same request and reply handling as entering challenge mode, so the reply maps to
				// what 1 or 2 the same way.
				new Thread(){

					@Override
					public void run() {

						Looper.prepare();
						Message message = new Message();
						try {
							String str = EntityUtils.toString(HttpClientUtil.postRequest("/AMAPI/UpdHealthy.aspx", params), "utf-8");
							System.out.println("str="+str);
							InputStream is = new ByteArrayInputStream(str.getBytes());
							if(HttpClientUtil.persionHealthResult(is).equals("500")){
								message.what = 1;
								mHandler.sendMessage(message);
								return;
							}else{
								message.what = 2;
								mHandler.sendMessage(message);
								if(is!=null){
									is.close();
								}
							}
						} catch (IOException e) {
							System.out.println("异常："+e.getLocalizedMessage());
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(mContext, getString(R.string.IODataException), Toast.LENGTH_SHORT).show();
								}
							});
							e.printStackTrace();
						} catch (XmlPullParserException e) {
							System.out.println("异常："+e.getLocalizedMessage());
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(mContext, getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT).show();
								}
							});
						}
						Looper.myLooper().quit();
						Looper.loop();
					
					}
				}.start();
				
				
			}
		});
	}


/**
 * 分享按钮监听
 */
	private void setShareListener() {
		mImgShareButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Checked before the animation starts, so an offline click only shows the Toast.
				if(!GetApiData.isNetworkConnected(mContext)){
					Toast.makeText(mContext, "网络未连接!", Toast.LENGTH_SHORT).show();
					return;
				}
				
				mImgShareButton.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
				// The dialog is built and shown 110 ms later on the main thread via mHandler; the
				// back button uses the same delay before finish().
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						/**适配类 分享接口*/
						DialogShare.Share share = new DialogShare.Share() {
							
							@Override
							public void xinLangShare() {
								/**初始化OpenApi*/
								mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(HomeWeightManager.this, "YOUR_WEIBO_APP_KEY");
								boolean isInstalledWeibo = mWeiboShareAPI.isWeiboAppInstalled();  // 判断微博是否安装
                                 if(!isInstalledWeibo){
                                	 Toast.makeText(HomeWeightManager.this, "请安装微博客户端", 3000).show();
                                 }else{
                                	 Bitmap bitmap = getpicture();
                                	 mWeiboShareAPI.registerApp();
                                	 new WBShareActivity(HomeWeightManager.this, bitmap);
                                 }
								
							}
							
                             /**微信分享*/
							@Override
							public void weiXinShare() {
								ShareWeiXinUtils shareWeiXin = new ShareWeiXinUtils(HomeWeightManager.this);
								/**初始化微信api*/
								shareWeiXin.registerToXeiXin();
								System.out.println("向微信官网发送注册请求");
								/**判断当前微信是否安装*/
	        					if(!shareWeiXin.isInstalledWeiXin()){
	        						Toast.makeText(HomeWeightManager.this, "请先安装微信", 2000).show();
	        					}else if(!shareWeiXin.isSupportedWeiXin()){
	        						Toast.makeText(HomeWeightManager.this, "当前微信版本不支持图片分享", 2000).show();
	        					}else{
	        						// The chat share passes 0 with the fixed title and puts the
	        						// evaluation text last; the moments share passes 1 and puts
	        						// the evaluation text in the title slot instead.
	        						shareWeiXin.sendImage(getLogo(), 0, "i-营养", mEvaluateData.getText()!=null?mEvaluateData.getText().toString():"");
	        					}
							}
							
							/***微信朋友圈*/
							@Override
							public void weiXinShareMoments() {
								ShareWeiXinUtils shareWeiXin = new ShareWeiXinUtils(HomeWeightManager.this);
								/**初始化微信api*/
								shareWeiXin.registerToXeiXin();
								System.out.println("向微信官网发送注册请求");
								/**判断当前微信是否安装*/
	        					if(!shareWeiXin.isInstalledWeiXin()){
	        						Toast.makeText(HomeWeightManager.this, "请先安装微信", 2000).show();
	        					}else if(!shareWeiXin.isSupportedWeiXin()){
	        						Toast.makeText(HomeWeightManager.this, "当前微信版本不支持图片分享", 2000).show();
	        					}else{
	        						shareWeiXin.sendImage(getLogo(), 1, mEvaluateData.getText()!=null?mEvaluateData.getText().toString():"","");
	        					}
							}
						};

						
						DialogShare dialogShare = new DialogShare(HomeWeightManager.this, share);
						dialogShare.show();
					}
				}, 110);
				
			}
		});
		
	}

/**
 * 设置返回监听
 */	
private void setBackListener() {
		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mImgBack.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						finish();
					}
				}, 110);
			}
		});
	}

/**
 *设置数据
 */
	private void setData() {
       /**设置评价数据*/
		if(UserInfo.BMI!=null&&!"0".equals(UserInfo.BMI)){
			BMI.setText("BMI:"+UserInfo.BMI);
			mEvaluateData.setText("您的BMI值为"+UserInfo.BMI+","+UserInfo.proposal
					+"\n您的标准体重是"+UserInfo.standardWeight+"kg");
		}
		/**设置当前体重*/
		if(UserInfo.weight!=null&&!"0".equals(UserInfo.weight)){
			mWeight.setText("体重："+UserInfo.weight+"kg");
		}
		/**设置身高*/
		if(UserInfo.height!=null&&!"0".equals(UserInfo.height)){
			mHeight.setText("身高："+UserInfo.height+"cm");
		}
		/**设置目标体重*/
		if(UserInfo.tweight!=null&&!"0".equals(UserInfo.tweight)){
			mGoalWeight.setText(UserInfo.tweight);
		}
		/**设置目标时间*/
		if(UserInfo.targetwt!=null&&!"0".equals(UserInfo.targetwt)){
			mGoalTime.setText(UserInfo.targetwt);
		}
		
		// Only "1" shows the save button and the leave label; null or any other value hides it and
		// shows the enter label.
		if(UserInfo.isdekaron!=null&&"1".equals(UserInfo.isdekaron)){
			mSava.setVisibility(View.VISIBLE);
			mExit.setText("退出挑战模式");
		}else{
			mSava.setVisibility(View.GONE);
			mExit.setText("进入挑战模式");
		}
		mGoalTime.setSingleLine();
		mGoalWeight.setSingleLine();
		
		// Replaces any filters set in the layout with a 20-character limit.
		mGoalTime.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
		mGoalWeight.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
	}

/**
 *初始化控件
 */
	private void initView() {
		mImgBack = (ImageView) findViewById(R.id.img_homeWeightManagerBack);
		mImgShareButton = (ImageButton) findViewById(R.id.img_weiXinShare);
		mGoalTime = (LineEditText) findViewById(R.id.et_GoalTime);
		mGoalWeight = (LineEditText) findViewById(R.id.et_GoalWeight);
		mHeight = (TextView) findViewById(R.id.et_weightManagerHeight);
		mWeight = (TextView)  findViewById(R.id.et_weightManagerWight);
		BMI = (TextView) findViewById(R.id.BMI);
		mEvaluateData = (TextView) findViewById(R.id.tv_evaluateData);
		mExit = (Button) findViewById(R.id.btn_weightManagerExit);
		mSava = (TextView) findViewById(R.id.tv_save);
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		// Resets the label on every pause; it is set again only by a successful upload (what 2),
		// not on resume.
		BMI.setText("BMI:");
	}

	/**
	 * Created during construction on the main thread, so it is bound to the main Looper and the
	 * worker threads' messages are handled there.
	 */
	Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// what 1 comes from a "500" result and 2 from any other result; 3 is not sent anywhere
			// in this class, and the 0 from the leave request falls to default.
			case 1:
				/**服务器返回500*/
				Toast.makeText(mContext, "帐号或密码错误", 3000).show();
				break;
			case 2:
				/**成功*/
				Toast.makeText(mContext, "数据上传成功", 3000).show();
				BMI.setText("BMI:" + UserInfo.BMI);
				break;
			case 3:
				/**超时*/
				Toast.makeText(mContext, "请求超时", 3000).show();
				break;


			default:
				break;
			}
		}
		
	};
	/**
	 * 调取图片
	 */
	 private Bitmap getLogo(){
		 /**压缩图片*/
		 BitmapFactory.Options options = new BitmapFactory.Options();
		 // Decodes at a quarter of each side, e.g. a 400x400 drawable becomes 100x100, one
		 // sixteenth of the pixels.
		 options.inSampleSize = 4;
		 Resources resources = getResources();
		 Bitmap bitmap = BitmapFactory.decodeResource(resources, R.drawable.head, options);
		 return bitmap;
		 
	 }

	 /**
	  * 截取当前窗口
	  */
	 @SuppressLint("NewApi") 
	 private Bitmap getpicture(){
	     // The whole window, decor included, is drawn into the cache.
	     View view =getWindow().getDecorView();
	     view.setDrawingCacheEnabled(true);
	     view.buildDrawingCache();
	     Bitmap bitmap = view.getDrawingCache();
		 // Taken before destroyDrawingCache, which releases the cache bitmap that getDrawingCache
		 // returned.
		 Bitmap saveBitmap = Bitmap.createBitmap(bitmap);
		 view.destroyDrawingCache();
		 return saveBitmap;
		 
	 }
}

/*
 * Shows and edits the signed-in user's profile. It covers nickname, picture, sex, pregnancy and
 * pregnancy week, height, weight, and a birthday picked on three year/month/day wheels. onCreate
 * binds views and seeds the wheels (initView), fills the fields from the static UserInfo values
 * (initData), and then attaches the radio-group, touch and click listeners. Saving sends two form
 * posts on background threads, one for sex, birthday and nickname and one for the health values,
 * and closes the screen without waiting for them. A picked picture path is kept in the
 * "login_info" preferences, so it is shown again the next time the screen opens.
 */
package com.talranix.hengkangnutrition;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.application.MyApplication;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hengkangnutrition.wheel_date.NumericWheelAdapter;
import com.talranix.hengkangnutrition.wheel_date.OnWheelChangedListener;
import com.talranix.hengkangnutrition.wheel_date.WheelView;
import com.talranix.hk.reading_picture.AddImageActivity;
import com.talranix.hk.reading_picture.ImageManager2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringBufferInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 完善个人信息
 */
public class BasicPerson extends Activity {
	Context mContext;
	private String mWeek;
	/**
	 * Picture paths returned by AddImageActivity; only index 0 is ever displayed or saved, and
	 * onActivityResult stops adding at four entries.
	 */
	private ArrayList<String> dataList;
	ImageView imgBack;
	View mScrollView; 
	RadioButton mRbPregnant,mRbNotPregnant;
	String mHeight,mWeight;
	RadioButton mRbMan,mRbWoman;
	LinearLayout llGone;
	RadioGroup mSexGroup,mPregnancyGroup;
	TextView mMan, mWomen;
	EditText mEtHeight,mEtWeight;
	EditText mEtWeek;
	private Button btn_sure;
	private boolean scrolling = false;
	private WheelView monthview = null;
	private WheelView yearview = null;
	private WheelView dayview = null;
	/**
	 * Request fields for the profile post, created on the first save and cleared on later saves;
	 * the upload thread reads it after start().
	 */
	Map<String, String> mMap;
	// 日期条数据适配器，上下年月日
	private NumericWheelAdapter year_adapter = null;
	private NumericWheelAdapter month_adapter = null;
	private NumericWheelAdapter day_adapter = null;

	// 当前年，月，日
	private int curYear = 0;
	private int curMonth = 0;
	private int curDay = 0;

	// 性别标识：1表示女，2表示男
	private String sex = "2";
	// 是否怀孕：1表示怀孕，0表示没怀孕
	private String pregnancy = "0";

	// 图像、昵称、手机号
	private ImageView mPicture;
	EditText mNickName;
	private TextView mPhone;
	private TableRow tabWeek;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, which writes into the views it binds. The radio
		// listeners are attached afterwards, so initData sets sex, pregnancy and visibility itself
		// instead of relying on the listeners.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_basic_setting);
		if (savedInstanceState != null) {
			dataList = (ArrayList<String>) savedInstanceState
					.getSerializable("data");
		}
		mContext = this;
		initView();
		initData();
		setRadioGroupListener();
		setListener();
	}

	/**
	 * 设置显示图像昵称数据
	 */
	private void initData() {
		mPhone.setText("手机号码：" + UserInfo.mobile);
		// An empty or null nickname leaves the field at its layout default.
		if (UserInfo.nickname != null && !"".equals(UserInfo.nickname)) {
			mNickName.setText(UserInfo.nickname);
			System.out.println(UserInfo.nickname);
		}
		if(UserInfo.pregnanweek != null){
			mEtWeek.setText(UserInfo.pregnanweek);
		}
		// Any sexid other than "1" is shown as male, and sex keeps its default "2".
		if ("1".equals(UserInfo.sexid)) {
			mMan.setTextColor(Color.parseColor("#333333"));
			mWomen.setTextColor(Color.parseColor("#75bef5"));
			mRbWoman.setChecked(true);
			llGone.setVisibility(View.VISIBLE);
			sex = "1";
		} else {
			mMan.setTextColor(Color.parseColor("#75bef5"));
			mWomen.setTextColor(Color.parseColor("#333333"));
			mRbMan.setChecked(true);
			llGone.setVisibility(View.GONE);
		}
		
		if ("1".equals(UserInfo.pregnancy)) {
			mRbPregnant.setChecked(true);
			pregnancy = "1";
			tabWeek.setVisibility(View.VISIBLE);
		} else {
			mRbNotPregnant.setChecked(true);
			pregnancy = "0";
			tabWeek.setVisibility(View.GONE);
		}
		
		if (UserInfo.weight != null) {
			mWeight = UserInfo.weight;
			// 如果登录时有存储状态
			if (Double.parseDouble(mWeight) > 1 && !"0".equals(mWeight)) {
				mEtWeight.setText(mWeight);
			}
		}
		if (UserInfo.height != null) {
			mHeight = UserInfo.height;
			// 如果登录时有存储状态
			if (Double.parseDouble(mHeight) > 1 && !"0".equals(mHeight)) {
				mEtHeight.setText(mHeight);
			}
		}
	}

	/**
	 * Keeps the sex and pregnancy strings and the visibility of the female-only block and the week
	 * row in step with the checked buttons. Both are read later by the save handler.
	 */
	private void setRadioGroupListener() {
		mSexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group.getCheckedRadioButtonId() == mRbMan.getId()) {
					mMan.setTextColor(Color.parseColor("#75bef5"));
					mWomen.setTextColor(Color.parseColor("#333333"));
					sex = "2";
					llGone.setVisibility(View.GONE);
				} else if (group.getCheckedRadioButtonId() == mRbWoman.getId()) {
					mMan.setTextColor(Color.parseColor("#333333"));
					mWomen.setTextColor(Color.parseColor("#75bef5"));
					sex = "1";
					llGone.setVisibility(View.VISIBLE);
				}
			}
		});
		mPregnancyGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (group.getCheckedRadioButtonId() == mRbPregnant.getId()) {
					pregnancy = "1";
					tabWeek.setVisibility(View.VISIBLE);
				} else if (group.getCheckedRadioButtonId() == mRbNotPregnant.getId()) {
					pregnancy = "0";
					tabWeek.setVisibility(View.GONE);
				}
			}
		});

		SharedPreferences sp = getSharedPreferences(
				"login_info", Context.MODE_PRIVATE);
		// The default "" means no picture has been saved, and the layout image stays.
		String path = sp.getString("user_picture", "");
		if (!"".equals(path)) {
			ImageManager2.from(mContext).displayImage(mPicture, path,
					R.drawable.add_img_bg, 200, 200);
		}
	}

	/**
	 * 初始化UI
	 */
	private void initView() {
		mScrollView = findViewById(R.id.scrollView);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		// The birthday is expected as "year/month/day". For example "1990/5/20" gives curYear
		// 1990, curMonth 5 and curDay 20. Without a birthday today's date is used, and
		// Calendar.MONTH counts from 0, hence the +1.
		if (!"".equals(UserInfo.birthday) && UserInfo.birthday != null
				&& UserInfo.birthday.length() > 0) {
			String[] split = UserInfo.birthday.split("/");
			curYear = Integer.parseInt(split[0]);
			curMonth = Integer.parseInt(split[1]);
			curDay = Integer.parseInt(split[2]);
		} else {
			curYear = c.get(Calendar.YEAR);
			curMonth = c.get(Calendar.MONTH) + 1;
			curDay = c.get(Calendar.DAY_OF_MONTH);
		}
		mRbMan = (RadioButton) findViewById(R.id.rb_man);
		mRbWoman = (RadioButton) findViewById(R.id.rb_women);
		mMan = (TextView) findViewById(R.id.tv_man);
		mWomen = (TextView) findViewById(R.id.tv_woman);
		mEtHeight = (EditText) findViewById(R.id.et_height);
		mEtWeight = (EditText) findViewById(R.id.et_weight);
		mEtWeek = (EditText) findViewById(R.id.et_Week);
		btn_sure = (Button) findViewById(R.id.btn_personalSettingSave);
		// 年 月日滚动的控件
		yearview = (WheelView) findViewById(R.id.year);
		monthview = (WheelView) findViewById(R.id.month);
		dayview = (WheelView) findViewById(R.id.day);

		// 月份改变监听器
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// scrolling是否滚动的标记
				if (!scrolling) {
					// 日期条已有数据时，保留用户选中的日
					if (day_adapter != null) {
						curDay = dayview.getCurrentItem() + 1;
					}
					updateDays(yearview, monthview, dayview);
				}
			}
		};
		// 注册月份改变监听器
		monthview.addChangingListener(listener);
		// 注册年份改变监听器
		yearview.addChangingListener(listener);

		// 获取当前的系统时间
		Calendar calendar = Calendar.getInstance();
		// 当传入的值为0 换成当前的系统时间
		if ((curYear == 0) || (curMonth == 0)) {
			curYear = calendar.get(Calendar.YEAR);
			curMonth = calendar.get(Calendar.MONTH) + 1;
			curDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		// 设置年的日期滚动条适配器
		year_adapter = new NumericWheelAdapter(1900, 2100);
		yearview.setAdapter(year_adapter);
		// 获得年集合中的位置
		yearview.setCurrentItem(curYear - 1900);
		// 设置年，月，日支持的可见列数
		yearview.setVisibleItems(5);

		// 设置月的日期滚动条适配器
		month_adapter = new NumericWheelAdapter(1, 12, "%02d");
		monthview.setAdapter(month_adapter);
		// 月集合中的位置
		monthview.setCurrentItem(curMonth - 1);
		// 禁用循环
		monthview.setCyclic(false);
		monthview.setVisibleItems(5);

		updateDays(yearview, monthview, dayview);
		dayview.setCyclic(false);
		dayview.setVisibleItems(5);

		mPicture = (ImageView) findViewById(R.id.img_nickName);
		mNickName = (EditText) findViewById(R.id.tv_nickName);
		mPhone = (TextView) findViewById(R.id.tv_phone);

		mSexGroup = (RadioGroup) findViewById(R.id.rg_group);
		mPregnancyGroup = (RadioGroup) findViewById(R.id.rg_group2);
		mRbPregnant = (RadioButton) findViewById(R.id.rb_yesPregnancy);
		mRbNotPregnant = (RadioButton) findViewById(R.id.rb_noPregnancy);
		imgBack = (ImageView) findViewById(R.id.img_personalBasicBack);
		if (dataList == null) {
			dataList = new ArrayList<String>();
		}
		llGone = (LinearLayout) findViewById(R.id.ll_Gone);
		tabWeek = (TableRow) findViewById(R.id.tab_is_week);
	}

	/**
	 * 滚轮动态改变
	 * 
	 * @param year
	 * @param month
	 * @param day
	 */
	private void updateDays(WheelView year, WheelView month, WheelView day) {
		// Months are compared as strings of the 1-based month number. Anything in neither list is
		// February.
		String months_big[] = { "1", "3", "5", "7", "8", "10", "12" };
		String months_little[] = { "4", "6", "9", "11" };
		final List<String> list_big = Arrays.asList(months_big);
		final List<String> list_little = Arrays.asList(months_little);
		// Gregorian leap rule: 2024 and 2000 give 29 days, while 1900 and 2023 give 28.
		int year_num = year.getCurrentItem() + 1900;

		if (list_big.contains(String.valueOf(month.getCurrentItem() + 1))) {
			day_adapter = new NumericWheelAdapter(1, 31, "%02d");
		} else if (list_little.contains(String
				.valueOf(month.getCurrentItem() + 1))) {
			day_adapter = new NumericWheelAdapter(1, 30, "%02d");
		} else {
			// leap year
			if (((year_num % 4 == 0) && year_num % 100 != 0)
					|| (year_num % 400 == 0)) {
				day_adapter = new NumericWheelAdapter(1, 29, "%02d");
			} else {
				day_adapter = new NumericWheelAdapter(1, 28, "%02d");
			}

		}
		dayview.setAdapter(day_adapter);
		// Rebuilding the adapter resets the day wheel, so the day is re-selected from curDay:
		// the initial day, or the day picked before the month or year changed (past the month's
		// end it stays on the last day).
		dayview.setCurrentItem(curDay - 1);
	}

	/**
	 * 触摸效果
	 */
	private void setListener() {
		yearview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					((ViewGroup) mScrollView)
							.requestDisallowInterceptTouchEvent(false);
				} else {
					((ViewGroup) mScrollView)
							.requestDisallowInterceptTouchEvent(true);
				}

				return false;
			}
		});

		monthview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					((ViewGroup) mScrollView)
							.requestDisallowInterceptTouchEvent(false);
				} else {
					((ViewGroup) mScrollView)
							.requestDisallowInterceptTouchEvent(true);
				}

				return false;
			}
		});

		dayview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					((ViewGroup) mScrollView)
							.requestDisallowInterceptTouchEvent(false);
				} else {
					((ViewGroup) mScrollView)
							.requestDisallowInterceptTouchEvent(true);
				}

				return false;
			}
		});

		// The back, picture and save click handlers are attached last, after all the views they
		// use are bound.
		back();
		getPicture();
		saveMessage();
	}

	/**
	 * 保存信息
	 */
	private void saveMessage() {
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a connection nothing is sent and the screen stays open.
				if (!GetApiData.isNetworkConnected(mContext)) {
					Toast.makeText(mContext, "网络未连接数据提交失败", Toast.LENGTH_SHORT)
							.show();
				} else {
					btn_sure.startAnimation(AnimationUtils.loadAnimation(
							mContext, R.anim.my_alpha_scale));
					// Unit suffixes are stripped, so "170cm" becomes "170" and "65kg" becomes
					// "65". sex starts as "2" and is only set to "1" or "2", so only height or
					// weight can fail this check.
					mHeight = mEtHeight.getText().toString().replaceAll("cm",
							"");
					mWeight = mEtWeight.getText().toString()
							.replaceAll("kg", "");
					if ("".equals(mHeight) || "".equals(mWeight)
							|| "".equals(sex)) {
						Toast.makeText(mContext, "关键信息不完整不能生成个人健康信息",
								4000).show();
					} else {
						if (mMap == null) {
							mMap = new HashMap<String, String>();
						} else {
							mMap.clear();
						}
						// The three values come from the adapters' getValues. A year later than
						// the current calendar year is rejected before anything is sent.
						final String year = year_adapter.getValues();
						String month = month_adapter.getValues();
						String day = day_adapter.getValues();
						if (Integer.parseInt(year) > Calendar.getInstance().get(Calendar.YEAR)) {
							Toast.makeText(mContext, "日期选择有误", 3000).show();
						} else {
							final String birthday = year + "-" + month + "-"
									+ day;
							// In this request field_6 carries sex, while in the health request
							// below field_6 carries weight; each key is read by its own endpoint.
							mMap.put("field_6", sex);
							mMap.put("field_10", birthday);
							mMap.put("token", UserInfo.token);
							mMap.put("field_12", mNickName.getText().toString());
							// 上传性别生日昵称
							new Thread() {
								public void run() {
									// The Looper is quit before Looper.loop() below, so the thread
									// ends; its toasts are shown on the main thread.
									Looper.prepare();
									try {
										// 请求服务器并且得到xml的字符串
										String str = EntityUtils.toString(
												HttpClientUtil
														.postRequest(
																"/CAPool/UpdClienter.aspx?", mMap),
												"utf-8");
										System.out.println("修改个人信息结构str=" + str);
										StringBufferInputStream stringBufferInputStream = new StringBufferInputStream(
												str);
										HttpClientUtil
												.parseResult(stringBufferInputStream);
										// The cached nickname changes only when the request and
										// parsing threw neither exception.
										UserInfo.nickname = mNickName.getText()
												.toString();
										if (stringBufferInputStream != null) {
											stringBufferInputStream.close();
										}

									} catch (IOException e) {
										System.out.println("异常："
												+ e.getLocalizedMessage());
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(
														mContext,
														getString(R.string.IODataException),
														Toast.LENGTH_SHORT).show();
											}
										});
									} catch (XmlPullParserException e) {
										System.out.println("异常："
												+ e.getLocalizedMessage());
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(
														mContext,
														getString(R.string.dataAnalysisException),
														Toast.LENGTH_SHORT).show();
											}
										});
									}
									Looper.myLooper().quit();
									Looper.loop();
								};
							}.start();

							// A local map, separate from mMap, so the second thread does not share
							// the profile request's fields.
							final Map<String, String> map = new HashMap<String, String>();
							map.put("field_5", mHeight);
							map.put("field_6", mWeight);
							// Pregnancy and week are sent only for women. Men always send "0" for
							// both, and a woman with an empty week field sends week "0".
							if ("1".equals(sex)) {
								if ("1".equals(pregnancy)) {
									// 是否怀孕，1是，0否
									map.put("field_11", "1");
								} else {
									map.put("field_11", "0");
								}
								if (!"".equals(mEtWeek.getText().toString())) {
									mWeek = mEtWeek.getText().toString();
									// 怀孕周期
									map.put("field_12", mWeek);
								} else {
									map.put("field_12", "0");
								}
							} else {
								map.put("field_11", "0");
								map.put("field_12", "0");
							}
							map.put("cmd", "adit");
							map.put("token", UserInfo.token);

							// 上传身高体重
							new Thread() {
								public void run() {
									Looper.prepare();
									try {
										String str = EntityUtils
												.toString(
														HttpClientUtil
																.postRequest(
																		"/AMAPI/UpdHealthy.aspx",
																		map),
														"UTF-8");
										System.out.println("修改个人健康信息返回结果"
												+ str);
										InputStream inputStream = new ByteArrayInputStream(
												str.getBytes());
										// Any code other than "200" from the parsed response shows
										// a failure toast. Success shows nothing.
										String backCode = HttpClientUtil
												.persionHealthResult(inputStream);
										if (!"200".equals(backCode)) {
											runOnUiThread(new Runnable() {
												public void run() {
													Toast.makeText(mContext, "修改个人健康失败",
															2000).show();
												}
											});
										}
										if (inputStream != null) {
											inputStream.close();
										}
									} catch (IOException e1) {
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(
														mContext,
														getString(R.string.IODataException),
														Toast.LENGTH_SHORT).show();
											}
										});
									} catch (XmlPullParserException e) {
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(
														mContext,
														getString(R.string.dataAnalysisException)
																+ "解析", Toast.LENGTH_SHORT).show();
											}
										});
									}
									Looper.myLooper().quit();
									Looper.loop();
								};
							}.start();
							// Runs right after both threads start, without waiting for their
							// replies. Their toasts are posted through runOnUiThread after the
							// screen has begun closing.
							finish();
						}
					}
				}
			}
		});
	}

	/**
	 * 获取图片
	 */
	private void getPicture() {
		mPicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing first makes the newly picked picture become index 0, the one setImage
				// shows and stores.
				dataList.clear();
				Intent intent = new Intent(mContext, AddImageActivity.class);
				// Request code 1 is the one onActivityResult checks.
				startActivityForResult(intent, 1);
			}
		});
	}

	/**
	 * 返回
	 */
	private void back() {
		imgBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				imgBack.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.my_alpha_scale));
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// The list is emptied and dropped once the screen is destroyed, so it must not be used
		// after this point.
		if (dataList != null) {
			dataList.clear();
			dataList = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick adds nothing. setImage still runs, and since the list was cleared on
		// click it then changes nothing.
		if ((requestCode == 1)
				&& (resultCode == Activity.RESULT_OK) && (dataList.size() < 4)) {
			Bundle bundle = data.getExtras();
			dataList.add((String) bundle.getSerializable("data"));
		}
		setImage();
	}

	/**
	 * 显示图片
	 */
	private void setImage() {
		if (dataList.size() > 0) {
			ImageManager2.from(mContext).displayImage(mPicture,
					dataList.get(0), R.drawable.add_img_bg, 200, 200);

			// Sets the application-wide preferences reference, then stores the path that
			// setRadioGroupListener reads on the next open. commit writes synchronously on the
			// main thread.
			MyApplication.sp = mContext.getSharedPreferences(
					"login_info", Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = MyApplication.sp.edit();
			edit.putString("user_picture", dataList.get(0));
			edit.commit();
		}
	}

}

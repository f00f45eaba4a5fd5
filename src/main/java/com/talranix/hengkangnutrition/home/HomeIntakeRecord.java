/*
 * Shows one day's nutrient intake record, for today or one or two days back. The record is fetched
 * from a remote list service and drawn as text, stacked bars, a progress bar and a line chart.
 * onCreate binds the views, sets the date and starts a fetch; the left and right arrows and
 * onRestart fetch again for the current day offset. Each fetch runs on a background thread that
 * parses the response into dataInfo and posts message 1 to mHandler, which calls setData on the UI
 * thread; a null response stream posts message 2 instead. setData either shows zeros with the
 * user's stored normal values, when the record has no weight, or shows the server's values and
 * scales each nutrient's four segment bars against its normal value.
 */
package com.talranix.hengkangnutrition.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.entity.StaticDataInfo;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.line_chart.LineChartStatic;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hengkangnutrition.utils.HttpUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParserException;

public class HomeIntakeRecord extends Activity {
	/**
	 * Days back from today: 0, 1 or 2. The arrow handlers keep it inside that range, and setday
	 * turns it into date.
	 */
	private int day = 0;// 时间的转化（今天，昨天，前天）
	private ImageView mImgLeft, mImgRight;
	private RelativeLayout rl_protein1, rl_sugar1, rl_fat1;
	private TextView recode_protein1, recode_protein2, tv_sugar1, tv_sugar2,
			tv_fat1, tv_fat2, textData, dayName, dbjy, tfjy, zfjy, rljy, tzjy,
			protein, proteinNormal, weightNoraml, sugar, sugarNormal, fat,
			fatNormal, heart, heartNormal, weight, tvGoalIngested;
	/**
	 * Query suffix appended to the request path. The user id is concatenated directly after it,
	 * then "_byDate" and the date.
	 */
	private String url = "&psize=8&AppType=hstc_byUseID";
	/**
	 * Selected day as year-month-day with no zero padding. It is written by setday, read by the
	 * fetch thread when it builds the URL, and passed to the add-food screen.
	 */
	private String date;
	private Context mContext;
	private View view_protein1, view_protein2, view_protein3, view_protein4,
			view_sugar1, view_sugar2, view_sugar3, view_sugar4, view_fat1,
			view_fat2, view_fat3, view_fat4, viewStandard1, viewStandard2,
			viewStandard3;
	private Button btn_haveIngested, btn_goalIngested, mBtnAddFood;
	/**
	 * dp is the bar area height in dp; px is its pixel value, recomputed at the start of each
	 * setData.
	 */
	private int dp = 200, px;
	/**
	 * Written by the background fetch thread and read by setData on the UI thread, after the
	 * thread has posted message 1.
	 */
	private StaticDataInfo dataInfo;
	private ProgressBar mBar;
	private LineChartStatic mLineChart;
	/**
	 * Chooses which line chart call setData makes. It is set by onRestart and by the left arrow,
	 * and starts false so the first load uses setdate.
	 */
	private boolean refrash;
	private ImageView mImgBack;

	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread where
	 * views may be touched. What 1 means parsed data is ready; what 2 means the request returned
	 * no stream.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:

				// dataInfo was assigned before the message was sent, so setData sees the newly
				// parsed record.
				setData();

				break;
			case 2:

				Toast.makeText(mContext, "没有摄入记录0..0", 3000).show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_record);

		// Kept as a field so the anonymous listeners and the fetch thread can build toasts and
		// read resources with it.
		mContext = this;

		// Views must be bound first: initData writes textData and tvGoalIngested, and setListener
		// attaches to the arrow and button views.
		initView();
		initData();
		setListener();
	}

	// 设置记录日期
	private void setday() {
		Calendar calendar = Calendar.getInstance();
		// Calendar.add rolls across month and year boundaries, so subtracting day days always
		// yields a valid calendar date.
		calendar.add(Calendar.DATE, -day);
		// Calendar.MONTH is zero-based, hence the +1 in both the request date and the label.
		date = calendar.get(calendar.YEAR) + "-"
				+ (calendar.get(calendar.MONTH) + 1) + "-"
				+ calendar.get(calendar.DAY_OF_MONTH);
		String dateText = (calendar.get(calendar.MONTH) + 1) + "月"
				+ calendar.get(calendar.DAY_OF_MONTH) + "号";
		textData.setText(dateText);

	}

	private void initData() {
		setday();
		String sid = UserInfo.sid;
		// A user id of empty string only brings up a "user does not exist" toast; the fetch below
		// is still started.
		if ("".equals(sid)) {
			Toast.makeText(mContext, "用户不存在", 3000).show();
		}
		// isdekaron "1" labels the goal row "target intake", any other value "normal intake"; when
		// it is null the label keeps its layout text.
		if (UserInfo.isdekaron != null) {
			if ("1".equals(UserInfo.isdekaron)) {
				tvGoalIngested.setText("目标摄入量：");
			} else {
				tvGoalIngested.setText("正常摄入量：");
			}
		}


		getDataThread(sid);
		System.out.println("UserInfo.BMI=" + UserInfo.BMI
				+ "  UserInfo.height=" + UserInfo.height);
		// With BMI missing or "0", the toast says normal target values cannot be calculated
		// because weight has not been filled in.
		if (UserInfo.BMI == null || UserInfo.BMI.equals("0")) {
			System.out.println("体重未填写不能计算正常目标值");
			Toast.makeText(mContext, "体重未填写不能计算正常目标值", 3000)
					.show();
		}
	}

	/**
	 * Runs when the activity returns after being stopped. It refetches the same day and sets
	 * refrash, so setData refreshes the chart labels instead of calling setdate.
	 */
	protected void onRestart() {
		super.onRestart();
		String sid = UserInfo.sid;
		if ("".equals(sid)) {
			Toast.makeText(mContext, "用户不存在", 3000).show();
		}
		refrash = true;
	
		getDataThread(sid);
	}

	private void getDataThread(final String sid) {
		// With no network a toast is shown and no thread starts, so the screen keeps whatever
		// setData last drew.
		if (!HttpUtils.isNetworkConnected(mContext)) {
			Toast.makeText(mContext, "网络未连接0..0", 3000).show();
		} else {
			new Thread() {
				public void run() {
					Message message = new Message();
					// date is read when the thread runs, so it uses the value set by the setday
					// call made just before this method.
					String requestUrl = "/AMAPI/DataListCenter.aspx?pos=1" + url + sid
							+ "_byDate" + date;
					InputStream data = GetApiData.getData(requestUrl);
					if (data == null) {
						message.what = 2;
						mHandler.sendMessage(message);
						return;
					}
					try {
						// Only a successful parse replaces dataInfo and posts message 1; on a
						// parse or IO exception no message is posted and the previous record stays
						// on screen.
						dataInfo = HttpClientUtil.queryStatic(data);
						message.what = 1;
						mHandler.sendMessage(message);
					} catch (XmlPullParserException e) {
						System.out.println("异常：" + e.getLocalizedMessage());
						// Toasts must be shown on the UI thread
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(mContext, getString(R.string.dataAnalysisException),
										Toast.LENGTH_SHORT).show();
							}
						});

					} catch (IOException e) {
						System.out.println("异常：" + e.getLocalizedMessage());
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(mContext, getString(R.string.IODataException),
										Toast.LENGTH_SHORT).show();
							}
						});
					}

				}
			}.start();
		}
	}

	private void setListener() {
		mImgBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The scale animation starts just before finish, on the same click.
				mImgBack.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
				finish();
			}
		});
		mBtnAddFood.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBtnAddFood.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
				Intent intent = new Intent(HomeIntakeRecord.this,
						HomeAddFood.class);
				// Hands the selected day's date string to HomeAddFood under the key "data".
				intent.putExtra("data", date);
				startActivity(intent);
			}
		});
		mImgLeft.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_DOWN claims the gesture, so the matching ACTION_UP is
				// delivered here and restores the image. Other actions return false.
				boolean flag = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mImgLeft.setImageResource(R.drawable.left_down);
					// The date changes on press rather than release, so each touch moves one day.
					switchTheLeftDate();
					break;
				}
				case MotionEvent.ACTION_UP: {
					mImgLeft.setImageResource(R.drawable.left_up);
					break;
				}
				default:
					flag = false;
					break;
				}
				return flag;
			}

			private void switchTheLeftDate() {
				// Goes one day further back. Reaching 3 is undone at once with a toast, so day
				// stays at most 2.
				day++;
				if (day == 3) {
					day--;
					Toast.makeText(HomeIntakeRecord.this, "不能在点击了0..0", 3000)
							.show();
				} else {
					if (day == 1) {
						dayName.setText("昨天");
					} else if (day == 2) {
						dayName.setText("前天");
					}
					setday();
					String sid = UserInfo.sid;
					if ("".equals(sid)) {
						Toast.makeText(mContext, "用户不存在", 3000)
								.show();
					}
					// Set before fetching so the chart labels are refreshed rather than set
					// afresh.
					refrash = true;
					getDataThread(sid);
				}
			}
		});
		mImgRight.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = true;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					mImgRight.setImageResource(R.drawable.right_down);
					switchTheRightDate();
					break;
				}
				case MotionEvent.ACTION_UP: {
					mImgRight.setImageResource(R.drawable.right_up);
					break;
				}
				default:
					flag = false;
					break;
				}
				return flag;
			}

			private void switchTheRightDate() {
				// Moves one day forward. Going below 0 is undone with a toast, so day never refers
				// to a future date.
				day--;
				if (day < 0) {
					day++;
					Toast.makeText(HomeIntakeRecord.this, "不能在点击了0..0", 3000)
							.show();
				} else {
					if (day == 1) {
						dayName.setText("昨天");
					} else if (day == 2) {
						dayName.setText("前天");
					} else if (day == 0) {
						dayName.setText("今天");
					}
					// Recomputes date before the fetch, because the thread reads the field when it
					// builds the URL.
					setday();
					String sid = UserInfo.sid;
					if ("".equals(sid)) {
						Toast.makeText(mContext, "用户不存在", 3000)
								.show();
					}
					getDataThread(sid);
				}

			}
		});
	}

	private void initView() {
		rl_protein1 = (RelativeLayout) findViewById(R.id.rl_protein);
		// The four protein segment views stack into one bar. setData sets their heights from each
		// segment's share of the total.
		view_protein4 = findViewById(R.id.view_protein4);// 蛋白质
		view_protein3 = findViewById(R.id.view_protein3);
		view_protein2 = findViewById(R.id.view_protein2);
		view_protein1 = findViewById(R.id.view_protein1);
		recode_protein1 = (TextView) findViewById(R.id.recode_protein1);
		recode_protein2 = (TextView) findViewById(R.id.recode_protein2);

		rl_sugar1 = (RelativeLayout) findViewById(R.id.rl_sugar1);
		view_sugar4 = findViewById(R.id.view_sugar4);// 糖
		view_sugar3 = findViewById(R.id.view_sugar3);
		view_sugar2 = findViewById(R.id.view_sugar2);
		view_sugar1 = findViewById(R.id.view_sugar1);
		tv_sugar1 = (TextView) findViewById(R.id.record_sugar1);
		tv_sugar2 = (TextView) findViewById(R.id.record_sugar2);

		rl_fat1 = (RelativeLayout) findViewById(R.id.rl_fat1);
		view_fat4 = findViewById(R.id.view_fat4);// 脂肪
		view_fat3 = findViewById(R.id.view_fat3);
		view_fat2 = findViewById(R.id.view_fat2);
		view_fat1 = findViewById(R.id.view_fat1);
		tv_fat1 = (TextView) findViewById(R.id.record_fat1);
		tv_fat2 = (TextView) findViewById(R.id.record_fat2);

		// The three standard lines, for protein, sugar and fat, whose top margins mark the normal
		// value in each bar.
		viewStandard1 = findViewById(R.id.view_recordStandard1);
		viewStandard2 = findViewById(R.id.view_recordStandard2);
		viewStandard3 = findViewById(R.id.view_recordStandard3);
		btn_haveIngested = (Button) findViewById(R.id.btn_haveIngested1);
		btn_goalIngested = (Button) findViewById(R.id.btn_goalIngested1);
		mImgBack = (ImageView) findViewById(R.id.img_homeRecordBack);
		mBtnAddFood = (Button) findViewById(R.id.btn_homeRecodeAddFood);
		mImgLeft = (ImageView) findViewById(R.id.imv_left);
		mImgRight = (ImageView) findViewById(R.id.imv_right);
		textData = (TextView) findViewById(R.id.tv_data);
		dayName = (TextView) findViewById(R.id.tv_now_day);
		dbjy = (TextView) findViewById(R.id.tv_dbjy);
		tfjy = (TextView) findViewById(R.id.tv_tfjy);
		zfjy = (TextView) findViewById(R.id.tv_zfjy);
		rljy = (TextView) findViewById(R.id.tv_rljy);
		tzjy = (TextView) findViewById(R.id.tv_tzjy);
		protein = (TextView) findViewById(R.id.protein_w1);
		proteinNormal = (TextView) findViewById(R.id.protein_w2);
		weightNoraml = (TextView) findViewById(R.id.weight_2);
		sugar = (TextView) findViewById(R.id.sugar_s1);
		sugarNormal = (TextView) findViewById(R.id.sugar_s2);
		fat = (TextView) findViewById(R.id.fat_1);
		fatNormal = (TextView) findViewById(R.id.fat_2);
		heart = (TextView) findViewById(R.id.heart_1);
		heartNormal = (TextView) findViewById(R.id.heart_2);
		weight = (TextView) findViewById(R.id.weight_1);
		weightNoraml = (TextView) findViewById(R.id.weight_2);
		mBar = (ProgressBar) findViewById(R.id.progressBar_homeRecord);
		mLineChart = (LineChartStatic) findViewById(R.id.lineChartRecord);
		tvGoalIngested = (TextView) findViewById(R.id.tv_goalIngested);

	}

	private void setData() {
		// Example: with a density of 1.5, dip2px(200) is 300.5 truncated to 300 px. Every bar
		// height and standard margin below is scaled from this value.
		px = dip2px(mContext, dp);
		// These LayoutParams are the views' own objects, so the height and topMargin values
		// assigned below change the views directly.
		RelativeLayout.LayoutParams standard1 = (RelativeLayout.LayoutParams) viewStandard1
				.getLayoutParams();
		RelativeLayout.LayoutParams standard2 = (RelativeLayout.LayoutParams) viewStandard2
				.getLayoutParams();
		RelativeLayout.LayoutParams standard3 = (RelativeLayout.LayoutParams) viewStandard3
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams1 = (RelativeLayout.LayoutParams) view_protein1
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) view_protein2
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams3 = (RelativeLayout.LayoutParams) view_protein3
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams4 = (RelativeLayout.LayoutParams) view_protein4
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams5 = (RelativeLayout.LayoutParams) view_sugar1
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams6 = (RelativeLayout.LayoutParams) view_sugar2
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams7 = (RelativeLayout.LayoutParams) view_sugar3
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams8 = (RelativeLayout.LayoutParams) view_sugar4
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams9 = (RelativeLayout.LayoutParams) view_fat1
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams10 = (RelativeLayout.LayoutParams) view_fat2
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams11 = (RelativeLayout.LayoutParams) view_fat3
				.getLayoutParams();
		RelativeLayout.LayoutParams linearParams12 = (RelativeLayout.LayoutParams) view_fat4
				.getLayoutParams();
		
		// A record without a weight value is treated as having no intake: all bars are zeroed and
		// the texts fall back to zeros or the user's stored normal values.
		if (dataInfo.getTz() == null) {
			Toast.makeText(mContext, "没有摄入记录", 2000).show();
			mLineChart.setdate(0.00);
			mLineChart.refashChartLabels(0.00);
			linearParams1.height = 0;
			linearParams2.height = 0;
			linearParams3.height = 0;
			linearParams4.height = 0;
			linearParams5.height = 0;
			linearParams6.height = 0;
			linearParams7.height = 0;
			linearParams8.height = 0;
			linearParams9.height = 0;
			linearParams10.height = 0;
			linearParams11.height = 0;
			linearParams12.height = 0;
			recode_protein1.setText("0克");
			recode_protein2.setText("0克");
			tv_sugar1.setText("0克");
			tv_sugar2.setText("0克");
			tv_fat1.setText("0克");
			tv_fat2.setText("0克");
			btn_haveIngested.setText("0kcal");
			// Goal calories use the user's own calorie target when isdekaron is "1" and that
			// target is non-empty, otherwise the stored zcrl, otherwise "0kcal".
			if(UserInfo.isdekaron!=null&&"1".equals(UserInfo.isdekaron)){
				if(UserInfo.tsdcalorie==null||UserInfo.tsdcalorie.length()==0){
					if(UserInfo.zcrl==null||UserInfo.zcrl.length()==0){
						btn_goalIngested.setText("0kcal");
					}else{
						btn_goalIngested.setText(UserInfo.zcrl+"kcal");
					}
				}else{
					btn_goalIngested.setText(UserInfo.tsdcalorie+"kcal");
				}
			}else{
				if(UserInfo.zcrl==null||UserInfo.zcrl.length()==0){
					btn_goalIngested.setText("0kcal");
				}else{
					btn_goalIngested.setText(UserInfo.zcrl+"kcal");
				}
			}
			dbjy.setText("正常");
			tfjy.setText("正常");
			zfjy.setText("正常");
			rljy.setText("正常");
			tzjy.setText("正常");
			protein.setText("(0克)");
			
			if(UserInfo.zcdb==null||UserInfo.zcdb.length()==0){
				proteinNormal.setText("0克");
			}else{
				proteinNormal.setText(UserInfo.zcdb+"克");
			}
			
			weight.setText("(0千克)");
			if(UserInfo.standardWeight==null||UserInfo.standardWeight.length()==0){
				weightNoraml.setText("0千克");
			}else{
				weightNoraml.setText(UserInfo.standardWeight+"千克");
			}
			
			sugar.setText("(0克)");

			if(UserInfo.zctf==null||UserInfo.zctf.length()==0){
				sugarNormal.setText("0克");
			}else{
				sugarNormal.setText(UserInfo.zctf+"克");
			}
			
			
			fat.setText("(0克)");
			
			if(UserInfo.zczf==null||UserInfo.zczf.length()==0){
				fatNormal.setText("0克");
			}else{
				fatNormal.setText(UserInfo.zczf+"克");
			}
			
			
			heart.setText("(0kcal)");
			
			if(UserInfo.zcrl==null||UserInfo.zcrl.length()==0){
				heartNormal.setText("0kcal");
			}else{
				heartNormal.setText(UserInfo.zcrl+"kcal");
			}
			
			mBar.setProgress(0);
			// With no bars, each standard line sits at one third of the bar area, the same place
			// as the first band in the other branch.
			standard1.topMargin = px / 3;
			standard2.topMargin = px / 3;
			standard3.topMargin = px / 3;

		} else {
			String dbmx = dataInfo.getDbmx();
			String tfmxl = dataInfo.getTfmxl();
			String zfmx = dataInfo.getZfmx();
			String db = dataInfo.getDb();
			String tf = dataInfo.getTf();
			String zf = dataInfo.getZf();
			String rl = dataInfo.getRl();
			String tz = dataInfo.getTz();
			// Each of these comma lists must hold at least four numbers, because getValues reads
			// entries 0 to 3.
			String[] dbmxArray = dbmx.split(",");
			String[] tfmxlArray = tfmxl.split(",");
			String[] zfmxArray = zfmx.split(",");

			recode_protein1.setText(dataInfo.getZcdb() + "克");
			recode_protein2.setText(db + "克");
			tv_sugar1.setText(dataInfo.getZctf() + "克");
			tv_sugar2.setText(tf + "克");
			tv_fat1.setText(dataInfo.getZczf() + "克");
			tv_fat2.setText(zf + "克");
			// Double parse and int cast truncate the calories, so "1234.9" shows as 1234kcal.
			btn_haveIngested.setText((int) Double.parseDouble(rl) + "kcal");

			// Same choice as the empty branch, except that the fallback is the server's zcrl,
			// truncated to an int, rather than the stored one.
			if(UserInfo.isdekaron!=null&&"1".equals(UserInfo.isdekaron)){
				if(UserInfo.tsdcalorie==null||UserInfo.tsdcalorie.length()==0){
					btn_goalIngested.setText((int)Double.parseDouble(dataInfo.getZcrl())+"kcal");
				}else{
					btn_goalIngested.setText(UserInfo.tsdcalorie+"kcal");
				}
			}else{
				btn_goalIngested.setText((int)Double.parseDouble(dataInfo.getZcrl())+"kcal");
			}
			
			dbjy.setText(dataInfo.getDbjy());
			tfjy.setText(dataInfo.getTfjy());
			zfjy.setText(dataInfo.getZfjy());
			rljy.setText(dataInfo.getRljy());
			tzjy.setText(dataInfo.getTzjy());
			protein.setText("(" + db + "克" + ")");
			proteinNormal.setText(dataInfo.getZcdb() + "克");
			weight.setText("(" + tz + "千克" + ")");
			weightNoraml.setText(dataInfo.getZctz() + "千克");
			sugar.setText("(" + tf + "克" + ")");
			sugarNormal.setText(dataInfo.getZctf() + "克");
			fat.setText("(" + zf + "克" + ")");
			fatNormal.setText(dataInfo.getZczf() + "克");
			heart.setText("(" + rl + "kcal" + ")");
			heartNormal.setText(dataInfo.getZcrl() + "kcal");
			if ((int)Double.parseDouble(dataInfo.getRl()) > (int)Double.parseDouble(dataInfo.getZcrl())) {
				mBar.setProgress(100);
			} else {
				mBar.setProgress((int) (100 * (Double.parseDouble(dataInfo.getRl()) / Double
						.parseDouble(dataInfo.getZcrl()))));
			}
			mBar = (ProgressBar) findViewById(R.id.progressBar_homeRecord);

			// Protein bars are scaled against the normal value zcdb. The standard line sits at
			// topMargin, and the four segment heights share one scale, so together they add up to
			// about that scale. Example: px 300, zcdb 100, shares {0.1,0.2,0.3,0.4}, total 50. The
			// first branch gives stand = 0.5 * 200 = 100, so the heights are 10, 20, 30 and 40 px.
			float proteinValues[] = getValues(dbmxArray);
			if (proteinValues != null) {
				float zcdb = Float.parseFloat(dataInfo.getZcdb());
				// The band is chosen by the ratio of total to normal: up to 1x, 2x, 3x or 4x. A
				// higher band moves the standard line further down (px/3, px/2, 2px/3, 3px/4) and
				// gives the bar a larger scale.
				if (zcdb >= proteinValues[4]) {
					standard1.topMargin = px / 3;
					int stand = (int) ((proteinValues[4] / zcdb) * (px * 2 / 3));
					linearParams1.height = (int) (proteinValues[0] * stand);
					linearParams2.height = (int) (proteinValues[1] * stand);
					linearParams3.height = (int) (proteinValues[2] * stand);
					linearParams4.height = (int) (proteinValues[3] * stand);

				} else if (2 * zcdb >= proteinValues[4] && proteinValues[4] > zcdb) {
					standard1.topMargin = px / 2;
					int standard = (int) ((proteinValues[4] / zcdb) * (px / 2));
					linearParams1.height = (int) (proteinValues[0] * standard);
					linearParams2.height = (int) (proteinValues[1] * standard);
					linearParams3.height = (int) (proteinValues[2] * standard);
					linearParams4.height = (int) (proteinValues[3] * standard);
				} else if (3 * zcdb >= proteinValues[4] && proteinValues[4] > 2 * zcdb) {
					standard1.topMargin = px * 2 / 3;
					int stand = (int) ((proteinValues[4] / zcdb) * (px / 3));
					linearParams1.height = (int) (proteinValues[0] * stand);
					linearParams2.height = (int) (proteinValues[1] * stand);
					linearParams3.height = (int) (proteinValues[2] * stand);
					linearParams4.height = (int) (proteinValues[3] * stand);
				} else if (4 * zcdb >= proteinValues[4] && proteinValues[4] > 3 * zcdb) {
					standard1.topMargin = px * 3 / 4;
					int stand = (int) ((proteinValues[4] / zcdb) * (px / 4));
					linearParams1.height = (int) (proteinValues[0] * stand);
					linearParams2.height = (int) (proteinValues[1] * stand);
					linearParams3.height = (int) (proteinValues[2] * stand);
					linearParams4.height = (int) (proteinValues[3] * stand);
				} else {
					// Above four times the normal value the line moves to the top and the segments
					// fill the whole px height, since their shares add to 1.
					standard1.topMargin = 1;
					linearParams1.height =(int)( proteinValues[0] * px);
					linearParams2.height =(int)( proteinValues[1] * px);
					linearParams3.height =(int)( proteinValues[2] * px);
					linearParams4.height = (int)(proteinValues[3] * px);
				}
			} else {
				// getValues returns null when the four amounts add to zero, so the bar is emptied
				// and the line reset to one third.
				standard1.topMargin = px / 3;
				linearParams1.height = 0;
				linearParams2.height = 0;
				linearParams3.height = 0;
				linearParams4.height = 0;
			}

			// Sugar uses the same banding as protein, with zctf as the standard and viewStandard2
			// as the line.
			float sugarValues[] = getValues(tfmxlArray);
			if (sugarValues != null) {
				float zctf = Float.parseFloat(dataInfo.getZctf());
				// Each branch condition excludes the one before it, so exactly one band applies
				// for a given total, for example total 150 with zctf 100 lands in the 2x band.
				if (zctf >= sugarValues[4]) {
					standard2.topMargin = px / 3;
					int stand = (int) ((sugarValues[4] / zctf) * (px * 2 / 3));
					linearParams5.height = (int) (sugarValues[0] * stand);
					linearParams6.height = (int) (sugarValues[1] * stand);
					linearParams7.height = (int) (sugarValues[2] * stand);
					linearParams8.height = (int) (sugarValues[3] * stand);
				} else if (2 * zctf >= sugarValues[4] && sugarValues[4] > zctf) {
					standard2.topMargin = px / 2;
					int standard = (int) ((sugarValues[4] / zctf) * (px / 2));
					linearParams5.height = (int) (sugarValues[0] * standard);
					linearParams6.height = (int) (sugarValues[1] * standard);
					linearParams7.height = (int) (sugarValues[2] * standard);
					linearParams8.height = (int) (sugarValues[3] * standard);
				} else if (3 * zctf >= sugarValues[4] && sugarValues[4] > 2 * zctf) {
					standard2.topMargin = px * 2 / 3;
					int stand = (int) ((sugarValues[4] / zctf) * (px / 3));
					linearParams5.height = (int) (sugarValues[0] * stand);
					linearParams6.height = (int) (sugarValues[1] * stand);
					linearParams7.height = (int) (sugarValues[2] * stand);
					linearParams8.height = (int) (sugarValues[3] * stand);
				} else if (4 * zctf >= sugarValues[4] && sugarValues[4] > 3 * zctf) {
					standard2.topMargin = px * 3 / 4;
					int stand = (int) ((sugarValues[4] / zctf) * (px / 4));
					linearParams5.height = (int) (sugarValues[0] * stand);
					linearParams6.height = (int) (sugarValues[1] * stand);
					linearParams7.height = (int) (sugarValues[2] * stand);
					linearParams8.height = (int) (sugarValues[3] * stand);
				} else {
					standard2.topMargin = 1;
					linearParams5.height=(int)( sugarValues[0] * px);
					linearParams6.height =(int)( sugarValues[1] * px);
					linearParams7.height = (int)(sugarValues[2] * px);
					linearParams8.height = (int)(sugarValues[3] * px);
				}
			} else {
				standard2.topMargin = px / 3;
				linearParams5.height = 0;
				linearParams6.height = 0;
				linearParams7.height = 0;
				linearParams8.height = 0;
			}

			// Fat uses the same banding as protein, with zczf as the standard and viewStandard3 as
			// the line.
			float fatValues[] = getValues(zfmxArray);
			if (fatValues != null) {
				float zczf = Float.parseFloat(dataInfo.getZczf());
				// For instance zczf 50 with a fat total of 220 is above 4x, so standard3 goes to
				// margin 1 and the bars span px.
				if (zczf >= fatValues[4]) {
					standard3.topMargin = px / 3;
					int stand = (int) ((fatValues[4] / zczf) * (px * 2 / 3));
					linearParams9.height = (int) (fatValues[0] * stand);
					linearParams10.height = (int) (fatValues[1] * stand);
					linearParams11.height = (int) (fatValues[2] * stand);
					linearParams12.height = (int) (fatValues[3] * stand);
				} else if (2 * zczf >= fatValues[4] && fatValues[4] > zczf) {
					standard3.topMargin = px / 2;
					int standard = (int) ((fatValues[4] / zczf) * (px / 2));
					linearParams9.height = (int) (fatValues[0] * standard);
					linearParams10.height = (int) (fatValues[1] * standard);
					linearParams11.height = (int) (fatValues[2] * standard);
					linearParams12.height = (int) (fatValues[3] * standard);
				} else if (3 * zczf >= fatValues[4] && fatValues[4] > 2 * zczf) {
					standard3.topMargin = px * 2 / 3;
					int stand = (int) ((fatValues[4] / zczf) * (px / 3));
					linearParams9.height = (int) (fatValues[0] * stand);
					linearParams10.height = (int) (fatValues[1] * stand);
					linearParams11.height = (int) (fatValues[2] * stand);
					linearParams12.height = (int) (fatValues[3] * stand);
				} else if (4 * zczf >= fatValues[4] && fatValues[4] > 3 * zczf) {
					standard3.topMargin = px * 3 / 4;
					int stand = (int) ((fatValues[4] / zczf) * (px / 4));
					linearParams9.height = (int) (fatValues[0] * stand);
					linearParams10.height = (int) (fatValues[1] * stand);
					linearParams11.height = (int) (fatValues[2] * stand);
					linearParams12.height = (int) (fatValues[3] * stand);
				} else {
					standard3.topMargin = 1;
					linearParams9.height = (int) (fatValues[0] * px);
					linearParams10.height = (int) (fatValues[1] * px);
					linearParams11.height = (int) (fatValues[2] * px);
					linearParams12.height = (int) (fatValues[3] * px);
				}

			} else {
				standard3.topMargin = px / 3;
				linearParams9.height = 0;
				linearParams10.height = 0;
				linearParams11.height = 0;
				linearParams12.height = 0;

			}
			// Progress shows the day's calories as a percentage of 3000, capped at 100: rl 1500
			// gives 50, rl 3200 gives 100.
			if ((int)Double.parseDouble(dataInfo.getRl()) > 3000) {
				mBar.setProgress(100);
			} else {
				mBar.setProgress((int) (100 * (Double.parseDouble(dataInfo.getRl()) / 3000)));
			}

			// In both cases the chart receives the normal calorie value zcrl as a double.
			if (refrash) {
				mLineChart.refashChartLabels(Double.parseDouble(dataInfo.getZcrl()));
			} else {
				mLineChart.setdate(Double.parseDouble(dataInfo.getZcrl()));
			}
		}

	}

	// 返回四项占比及总和，总和为0时返回null
	private float[] getValues(String[] array) {
		// Throws ArrayIndexOutOfBoundsException with fewer than four entries, and
		// NumberFormatException when an entry is not a number. Entries past the fourth are
		// ignored.
		float a1 = Float.parseFloat(array[0]);
		float a2 = Float.parseFloat(array[1]);
		float a3 = Float.parseFloat(array[2]);
		float a4 = Float.parseFloat(array[3]);
		float sum = a1 + a2 + a3 + a4;
		if (sum != 0) {
			// Example: "10,20,30,40" gives sum 100 and returns {0.1, 0.2, 0.3, 0.4, 100}. The
			// shares at 0 to 3 add to 1 and the total sits at index 4.
			return new float[] { a1 / sum, a2 / sum, a3 / sum, a4 / sum, sum };
		} else {
			return null;
		}
	}

	/**
	 * Converts dp to pixels using the display density. Adding 0.5 before the int cast rounds to
	 * the nearest pixel for positive values.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}

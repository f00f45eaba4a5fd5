/*
 * Shows one day's nutrient intake for the current user as texts, stacked bar heights, a progress
 * bar and a line chart. onCreate runs initView, then initData (which sets the date and starts the
 * first fetch), then setListener. The fetch runs on a worker thread that stores its parsed result
 * in the shared dataInfo field and posts a message to mHandler. On message 1, mHandler runs
 * setData on the main thread, which reads dataInfo. The left and right arrows move day within 0..2
 * and fetch again; after the left arrow's first use, refash makes setData refresh the chart labels
 * instead of setting the chart date.
 */
package com.talranix.hengkangnutrition.home;

import android.app.Activity;
import android.content.Context;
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
import com.talranix.hengkangnutrition.utils.ShowProgerssbar;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import org.xmlpull.v1.XmlPullParserException;

public class HomeNutritionStatic extends Activity{
	private RelativeLayout rl_protein,rl_sugar,rl_fat;
	private View view_protein14,view_protein13,view_protein12,view_protein11;
	private View view_sugar44,view_sugar33,view_sugar22,view_sugar11;
	private View view_fat44,view_fat33,view_fat22,view_fat11,viewStandard1,viewStandard2,viewStandard3;
	private TextView tv_protein1,tv_protein2,tv_sugar1,tv_sugar2,tv_fat1,tv_fat2
	,tvGoalIngested;
	private Button btn_haveIngested,btn_goalIngested;
	private Context mContext;
	private TextView protein,sugar,fat,heart,weight;
	private TextView proteinNormal,sugarNormal,fatNormal,heartNormal,weightNoraml;
	private ImageView mImgLeft,mImgRight,back;
	private TextView rljy,tfjy,zfjy,dbjy,tzjy;
	/**
	 * Query fragment placed between "pos=1" and the sid in getDataThread's request path; the sid
	 * is appended right after "hstc_byUseID" with no separator.
	 */
	private String url="&psize=8&AppType=hstc_byUseID";
	private TextView textData,dayName;//分别为当前日期和天
	/**
	 * Written only by setday as year-month-day with no zero padding on month or day, then embedded
	 * in the request path after "_byDate".
	 */
	private String date;
	/**
	 * Number of days back from today. The arrow listeners keep it in 0..2: the left arrow raises
	 * it and stops at 2, the right arrow lowers it and stops at 0.
	 */
	private int day=0;//默认为0
	/**
	 * Shared between threads: the fetch thread assigns it, and setData reads it on the main thread
	 * only after a message 1 arrives, which is sent after the assignment.
	 */
	private StaticDataInfo dataInfo;
	/**
	 * Starts false and is set true only by the left arrow; nothing here sets it back, so every
	 * later setData calls refashChartLabels rather than setdate.
	 */
	private boolean refash;
	private TextView tv_prompt;	
	private ProgressBar mBar;
	private LineChartStatic mLineChart;
	/**
	 * setData converts dp (200) to pixels in px on each call; px is the full height that bar
	 * heights and the standard lines' top margins are scaled against.
	 */
	private int px,dp=200;
	private ShowProgerssbar showProgerssbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_nutrition_state);
		mContext=this;
		// initView must run first: setday writes textData, initData writes tvGoalIngested, and
		// setListener attaches to views that initView looks up.
		initView();
		initData();
		setListener();
	}
	private void initData() {
		// Sets date before getDataThread builds the request path from it.
		setday();
		String sid=UserInfo.sid;
		// An empty sid only shows a toast; execution still goes on to getDataThread with that sid.
		if("".equals(sid))
		{
			Toast.makeText(this, "用户不存在", 3000).show();		
		}	
		// "1" picks the first label and any other non-null value the second; a null value leaves
		// the layout's own text.
		if(UserInfo.isdekaron!=null)
		{
			if("1".equals(UserInfo.isdekaron))
			{
				tvGoalIngested.setText("目标摄入量：");
			}
			else {
				tvGoalIngested.setText("正常摄入量：");
			}
		}
		// A null or "0" BMI only shows the toast; the fetch below still runs.
		if(UserInfo.BMI==null||UserInfo.BMI.equals("0"))
		{
			System.out.println("体重未填写不能计算正常目标值");
			Toast.makeText(mContext, "体重未填写不能计算正常目标值", 3000).show();
		}
		getDataThread(sid);		
	}
	private void getDataThread(final String sid) {
		// When offline it returns before any thread starts, so no message reaches mHandler and the
		// views keep their previous content.
		if(!GetApiData.isNetworkConnected(mContext))
		{
		  Toast.makeText(mContext, "网络未连接", Toast.LENGTH_SHORT).show();
		  return;
		}		  
		new Thread(){
			@Override
			public void run() {
				Message message=new Message();
				// dataInfo is replaced with an empty object before the request, so it never holds
				// the previous day's result while this fetch runs.
				dataInfo=new StaticDataInfo();
				String requestUrl = "/AMAPI/DataListCenter.aspx?pos=1"+url+sid+"_byDate"+date;
				InputStream data=GetApiData.getData(requestUrl);
				// A null stream sends message 2, which only shows a toast; setData is not called
				// and the screen keeps the last rendered day.
				if(data==null)
				{
					message.what=2;
					mHandler.sendMessage(message);
					return;
				}
				try {
					// Message 1 is sent only after queryStatic returns, so setData runs only with
					// a fully parsed result.
					dataInfo= HttpClientUtil.queryStatic(data);
					message.what=1;
					mHandler.sendMessage(message);				
				} catch (XmlPullParserException e) {
					System.out.println("异常："+e.getLocalizedMessage());
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext,getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT).show();
						}
					});
				} catch (IOException e) {
					System.out.println("异常："+e.getLocalizedMessage());
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext,getString(R.string.IODataException), Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}.start();
	}
	private void setday() {
		Calendar calendar=Calendar.getInstance();		
		// Adding -day lets Calendar roll back across month and year boundaries, e.g. one day
		// before the first of a month gives the last day of the previous month.
		calendar.add(Calendar.DATE,-day);
		// Calendar.MONTH is zero-based, hence the +1 in both the request form and the display
		// form.
		date=calendar.get(Calendar.YEAR)+"-"+
				(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE);
		String dateText=(calendar.get(Calendar.MONTH)+1)+"月"+calendar.get(Calendar.DATE)+"号";
		textData.setText(dateText);
	}

	private void setListener() {
		setImgLeftListener();
		setImgRightListener();
		setBackListener();
	}
	private void setBackListener() {
		back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				back.startAnimation(AnimationUtils.loadAnimation(HomeNutritionStatic.this, R.anim.my_scale_d));
				finish();
			}		
		});
	}
	private void setImgRightListener() {
		mImgRight.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true for ACTION_DOWN is what keeps this view receiving the rest of the
				// gesture, including the UP that restores the image; other actions return false.
				boolean flag=false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					flag=true;
					mImgRight.setImageResource(R.drawable.right_down);
					// The day switches on press, not on release, so each touch changes the date
					// once.
					switchTheRightDate();
					break;
				case MotionEvent.ACTION_UP:
					flag=true;
					mImgRight.setImageResource(R.drawable.right_up);
					break;
				
				default:
					break;
				}
				return flag;
			}
			private void switchTheRightDate() {
					// Decrement first, then undo if it went below zero: at day 0 it stays 0 and
					// only toasts; from day 1 it becomes 0, labels the day, resets the date and
					// fetches.
					day--;
					if(day<0)
					{
						day++;
						Toast.makeText(HomeNutritionStatic.this, "不能在点击了0..0", 3000).show();
					}
					else {
						if(day==1)
						{
							dayName.setText("昨天");
						}
						else if(day==2) {
							dayName.setText("前天");
						}
						else if(day==0) {
							dayName.setText("今天");
						}
						setday();
						String sid=UserInfo.sid;
						if("".equals(sid))
						{
							Toast.makeText(HomeNutritionStatic.this, "用户不存在", 3000).show();		
						}				
						// Unlike the left arrow, this path leaves refash unchanged before
						// fetching.
						getDataThread(sid);		
					}		
			}
		});		
	}
	/**
	 * Built during field initialization on the main thread, so it is bound to the main Looper and
	 * handleMessage, including setData, runs on the UI thread.
	 */
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 1 comes from a successful parse; message 2 comes when getData returned no
			// stream.
			case 1:
				setData();
				break;
			case 2:
				Toast.makeText(HomeNutritionStatic.this, "没有摄入记录0..0", 3000).show();
				break;

			default:
				break;
			}
		};
	};	
	
	private void setImgLeftListener() {
		mImgLeft.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag=false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					flag=true;
					mImgLeft.setImageResource(R.drawable.left_down);
					switchTheLeftDate();				
					break;

				case MotionEvent.ACTION_UP:
					flag=true;
					mImgLeft.setImageResource(R.drawable.left_up);
					break;
				default:					
					break;
				}
				return flag;
			}
			private void switchTheLeftDate() {
				// Increment first, then undo at 3: from day 2 it stays 2 and only toasts, so the
				// left arrow goes back at most two days.
				day++;
				if(day==3)
				{
					day--;
					Toast.makeText(HomeNutritionStatic.this, "不能在点击了0..0", 3000).show();
				}
				else {
					// Day 0 needs no label here because incrementing from 0 or more never yields
					// 0.
					if(day==1)
					{
						dayName.setText("昨天");
					}
					else if(day==2) {
						dayName.setText("前天");
					}
					setday();
					String sid=UserInfo.sid;
					if("".equals(sid))
					{
						Toast.makeText(HomeNutritionStatic.this, "用户不存在", 3000).show();		
					}		
					// Set before the fetch so the setData that follows it calls refashChartLabels.
					refash=true;
					getDataThread(sid);		
				}			
			}
		});
		
	}
	private void initView() {
		// Each nutrient has four view_* segments whose heights setData sets, and viewStandard1 to
		// 3 are the lines whose topMargin setData moves; the casts must match the layout's view
		// types.
		rl_protein=(RelativeLayout) findViewById(R.id.rl_protein);//摄入蛋白质
		view_protein14=findViewById(R.id.view_protein14);
		view_protein13=findViewById(R.id.view_protein13);
		view_protein12=findViewById(R.id.view_protein12);
		view_protein11=findViewById(R.id.view_protein11);
		tv_protein1=(TextView) findViewById(R.id.tv_protein1);
		tv_protein2=(TextView) findViewById(R.id.tv_protein2);	
		rl_sugar=(RelativeLayout) findViewById(R.id.rl_sugar);
		view_sugar44=findViewById(R.id.view_sugar44);	
		view_sugar33=findViewById(R.id.view_sugar33);	
		view_sugar22=findViewById(R.id.view_sugar22);	
		view_sugar11=findViewById(R.id.view_sugar11);	
		tv_sugar1=(TextView) findViewById(R.id.tv_sugar1);
		tv_sugar2=(TextView) findViewById(R.id.tv_sugar2);
		rl_fat=(RelativeLayout) findViewById(R.id.rl_fat);
		view_fat44=findViewById(R.id.view_fat44);	
		view_fat33=findViewById(R.id.view_fat33);	
		view_fat22=findViewById(R.id.view_fat22);	
		view_fat11=findViewById(R.id.view_fat11);	
		tv_fat1=(TextView) findViewById(R.id.tv_fat1);
		tv_fat2=(TextView) findViewById(R.id.tv_fat2);	
		
		btn_haveIngested=(Button) findViewById(R.id.btn_haveIngested);//右上角并标记已摄入
		btn_goalIngested=(Button) findViewById(R.id.btn_goalIngested);//右下角标记为目标摄入量
		viewStandard1=findViewById(R.id.view_standard1);
		viewStandard2=findViewById(R.id.view_standard2);
		viewStandard3=findViewById(R.id.view_standard3);
		
		protein=(TextView) findViewById(R.id.protein_weight);//蛋白质（实际摄入量）
		proteinNormal=(TextView) findViewById(R.id.protein_nomal);//正常（标准摄入量）
		
		sugar=(TextView) findViewById(R.id.sugar_weight);//糖分
		sugarNormal=(TextView) findViewById(R.id.sugar_normal);
		
		fat=(TextView) findViewById(R.id.fat_weight);//脂肪
		fatNormal=(TextView) findViewById(R.id.fat_normal);
		heart=(TextView) findViewById(R.id.heart_weight);//心率或卡路里
		heartNormal=(TextView) findViewById(R.id.heart_normal);
		weight=(TextView) findViewById(R.id.weight_);
		weightNoraml=(TextView) findViewById(R.id.weight_normal);
		mImgLeft=(ImageView) findViewById(R.id.imv_left1);
		mImgRight=(ImageView) findViewById(R.id.imv_right1);
		textData=(TextView) findViewById(R.id.tv_data1);
		dayName=(TextView) findViewById(R.id.tv_now_day1);
		rljy=(TextView) findViewById(R.id.tv_rljy);//kcal建议
		tfjy=(TextView) findViewById(R.id.tv_tfjy);//糖分建议
		zfjy=(TextView) findViewById(R.id.tv_zfjy);//脂肪建议
		dbjy=(TextView) findViewById(R.id.tv_dbjy);//蛋白建议
		tzjy=(TextView) findViewById(R.id.tv_tzjy);//体重建议
		back=(ImageView) findViewById(R.id.img_homeNutritionStateBack);
		tv_prompt=(TextView) findViewById(R.id.tv_prompt);//营养学家建议
		mBar=(ProgressBar) findViewById(R.id.progressBar_homeStatic);//进度条
		mLineChart=(LineChartStatic) findViewById(R.id.lineChartStatic);//曲线表
		tvGoalIngested=(TextView) findViewById(R.id.tv_goalIngested2);	
	}
	
	private void setData()
	{
		px=dip2px(mContext, dp);
		// These LayoutParams objects are changed in place below; their height and topMargin fields
		// are what setData sets for the bars and standard lines.
		RelativeLayout.LayoutParams standard1=(RelativeLayout.LayoutParams) viewStandard1.getLayoutParams();
		RelativeLayout.LayoutParams standard2=(RelativeLayout.LayoutParams) viewStandard2.getLayoutParams();
		RelativeLayout.LayoutParams standard3=(RelativeLayout.LayoutParams) viewStandard3.getLayoutParams();
		
		RelativeLayout.LayoutParams linearParams1=(RelativeLayout.LayoutParams) view_protein11.getLayoutParams();		
		RelativeLayout.LayoutParams linearParams2=(RelativeLayout.LayoutParams) view_protein12.getLayoutParams();		
		RelativeLayout.LayoutParams linearParams3=(RelativeLayout.LayoutParams) view_protein13.getLayoutParams();		
		RelativeLayout.LayoutParams linearParams4=(RelativeLayout.LayoutParams) view_protein14.getLayoutParams();	
		
		RelativeLayout.LayoutParams linearParams5=(RelativeLayout.LayoutParams) view_sugar11.getLayoutParams();		
		RelativeLayout.LayoutParams linearParams6=(RelativeLayout.LayoutParams) view_sugar22.getLayoutParams();		
		RelativeLayout.LayoutParams linearParams7=(RelativeLayout.LayoutParams) view_sugar33.getLayoutParams();		
		RelativeLayout.LayoutParams linearParams8=(RelativeLayout.LayoutParams) view_sugar44.getLayoutParams();
		
		RelativeLayout.LayoutParams linearParams9=(RelativeLayout.LayoutParams) view_fat11.getLayoutParams();		
		RelativeLayout.LayoutParams linearParams10=(RelativeLayout.LayoutParams) view_fat22.getLayoutParams();		
		RelativeLayout.LayoutParams linearParams11=(RelativeLayout.LayoutParams) view_fat33.getLayoutParams();		
		RelativeLayout.LayoutParams linearParams12=(RelativeLayout.LayoutParams) view_fat44.getLayoutParams();	
		// A non-empty getTz value selects the record branch; null or empty selects the zero-fill
		// branch at the end.
		if(dataInfo.getTz()!=null&&!"".equals(dataInfo.getTz()))
		{			
			String dbmx=dataInfo.getDbmx();
			String tfmxl=dataInfo.getTfmxl();
			String zfmx=dataInfo.getZfmx();
			String db=dataInfo.getDb();
			String tf=dataInfo.getTf();
			String zf=dataInfo.getZf();
			String rl=dataInfo.getRl();
			String tz=dataInfo.getTz();
			
			// Each of these strings is comma-separated; getValues reads its first four entries, so
			// each must hold at least four numbers.
			String []dbmxArray=dbmx.split(",");
			String []tfmxlArray=tfmxl.split(",");
			String []zfmxArray=zfmx.split(",");
			
			tv_protein1.setText(dataInfo.getZcdb()+ "克");
			
			tv_protein2.setText(db + "克");
			
			tv_sugar1.setText(dataInfo.getZctf() + "克");
			
			tv_sugar2.setText(tf + "克");
			
			tv_fat1.setText(dataInfo.getZczf() + "克");
			
			tv_fat2.setText(zf + "克");
									
			// rl is parsed as a double and truncated, e.g. "1850.7" shows as 1850kcal.
			btn_haveIngested.setText((int) Double.parseDouble(rl) + "kcal");
			// The goal button shows tsdcalorie only when isdekaron is "1" and tsdcalorie is
			// non-empty; every other case shows getZcrl truncated to an int.
			if(UserInfo.isdekaron!= null&& "1".equals(UserInfo.isdekaron))
			{
				if(UserInfo.tsdcalorie != null&&UserInfo.tsdcalorie.length() != 0)
				{
					btn_goalIngested.setText(UserInfo.tsdcalorie+ "kcal");
				}else {
					btn_goalIngested.setText((int) Double.parseDouble(dataInfo.getZcrl()) + "kcal");
				}	
			}else {
				btn_goalIngested.setText((int) Double.parseDouble(dataInfo.getZcrl()) + "kcal");
			}	
				
			weight.setText(tz+ "千克");
		
			protein.setText(db + "克");
			
		
			sugar.setText(tf + "克");
			
			
			fat.setText(zf + "克");
			heart.setText(rl + "kcal");
			
			
			dbjy.setText(dataInfo.getDbjy());
			tfjy.setText(dataInfo.getTfjy());
			zfjy.setText(dataInfo.getZfjy());
			rljy.setText(dataInfo.getRljy());
			tzjy.setText(dataInfo.getTzjy());
			
			proteinNormal.setText(dataInfo.getZcdb() + "克");
			heartNormal.setText(dataInfo.getZcrl() + "kcal");
			sugarNormal.setText(dataInfo.getZctf() + "克");
			weightNoraml.setText(dataInfo.getZctz() + "千克");
			fatNormal.setText(dataInfo.getZczf() + "克");
						
			// When getAdvise is null, tv_prompt keeps whatever text it already had.
			if(dataInfo.getAdvise()!=null)
				tv_prompt.setText(dataInfo.getAdvise());
				
		//计算相关参数
				float[] proteinValues=getValues(dbmxArray);
				if(proteinValues != null)
				{
					float zcdb = Float.parseFloat(dataInfo.getZcdb());
					// The total intake proteinValues[4] is compared with the standard zcdb to pick a
					// scale.
					// When the total is at or below the standard, the standard line sits px/3 from
					// the top and the four bars together fill (total/standard) of 2/3 px. For
					// example, with px=600, zcdb=50 and a total of 40, stand=(0.8*400)=320, so a
					// 0.25 share is 80px tall.
					if (zcdb >= proteinValues[4])
					{
						standard1.topMargin = px/3;
						int stand = (int) ((proteinValues[4] / zcdb) * (px * 2 / 3));
						linearParams1.height = (int) (proteinValues[0] * stand);
						linearParams2.height = (int) (proteinValues[1] * stand);
						linearParams3.height = (int) (proteinValues[2] * stand);
						linearParams4.height = (int) (proteinValues[3] * stand);
						
					} else if (2 * zcdb >= proteinValues[4] && proteinValues[4] > zcdb) {
						standard1.topMargin = px/2;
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
						standard1.topMargin = 1;
						linearParams1.height = (int) (proteinValues[0] * px);
						linearParams2.height = (int) (proteinValues[1] * px);
						linearParams3.height = (int) (proteinValues[2] * px);
						linearParams4.height = (int) (proteinValues[3] * px);
					}
				}
				else {
					standard1.topMargin =px/3;
					linearParams1.height = 0;
					linearParams2.height = 0;
					linearParams3.height = 0;
					linearParams4.height = 0;
				}
				// Same banding as protein, using getZctf as the standard and moving viewStandard2.
				float[] sugarValues=getValues(tfmxlArray);
				if(sugarValues != null)
				{
					float  zctf= Float.parseFloat(dataInfo.getZctf());
					if(zctf>=sugarValues[4])
					{
						standard2.topMargin = px/3;
						int stand = (int) ((sugarValues[4] / zctf) * (px * 2 / 3));
						linearParams5.height=(int)(sugarValues[0]*stand);
						linearParams6.height=(int)(sugarValues[1]*stand);
						linearParams7.height=(int)(sugarValues[2]*stand);
						linearParams8.height=(int)(sugarValues[3]*stand);		
					}
					else if (2 * zctf >= sugarValues[4] && sugarValues[4] > zctf) {
						standard2.topMargin = px/2;
						int standard = (int) ((sugarValues[4] / zctf) * (px / 2));
						linearParams5.height=(int)(sugarValues[0]*standard);
						linearParams6.height=(int)(sugarValues[1]*standard);
						linearParams7.height=(int)(sugarValues[2]*standard);
						linearParams8.height=(int)(sugarValues[3]*standard);		
					} else if (3 * zctf >= sugarValues[4] && sugarValues[4] > 2 * zctf) {
						standard2.topMargin = px * 2 / 3;
						int stand = (int) ((sugarValues[4] / zctf) * (px / 3));
						linearParams5.height=(int)(sugarValues[0]*stand);
						linearParams6.height=(int)(sugarValues[1]*stand);
						linearParams7.height=(int)(sugarValues[2]*stand);
						linearParams8.height=(int)(sugarValues[3]*stand);		
					} else if (4 * zctf >= sugarValues[4] && sugarValues[4] > 3 * zctf) {
						standard2.topMargin = px * 3 / 4;
						int stand = (int) ((sugarValues[4] / zctf) * (px / 4));
						linearParams5.height=(int)(sugarValues[0]*stand);
						linearParams6.height=(int)(sugarValues[1]*stand);
						linearParams7.height=(int)(sugarValues[2]*stand);
						linearParams8.height=(int)(sugarValues[3]*stand);
					} else {
						standard2.topMargin =1;
						linearParams5.height=(int)(sugarValues[0]*px);
						linearParams6.height=(int)(sugarValues[1]*px);
						linearParams7.height=(int)(sugarValues[2]*px);
						linearParams8.height=(int)(sugarValues[3]*px);		
					}
				}
				
				
				else {
					standard2.topMargin = px/3;
					linearParams5.height = 0;
					linearParams6.height = 0;
					linearParams7.height = 0;
					linearParams8.height = 0;
				}
				// Same banding again, using getZczf as the standard and moving viewStandard3.
				float[] fatValues=getValues(zfmxArray);
				if(fatValues!= null)
				{
					float  zczf= Float.parseFloat(dataInfo.getZczf());
					if(zczf>=fatValues[4])
					{
						standard3.topMargin = px/3;
						int stand = (int) ((fatValues[4] / zczf) * (px * 2 / 3));
						linearParams9.height=(int)(fatValues[0]*stand);
						linearParams10.height=(int)(fatValues[1]*stand);
						linearParams11.height=(int)(fatValues[2]*stand);
						linearParams12.height=(int)(fatValues[3]*stand);		
					}
					else if (2 * zczf >= fatValues[4] && fatValues[4] > zczf) {
						standard3.topMargin = px/2;
						int standard = (int) ((fatValues[4] / zczf) * (px / 2));
						linearParams9.height=(int)(fatValues[0]*standard);
						linearParams10.height=(int)(fatValues[1]*standard);
						linearParams11.height=(int)(fatValues[2]*standard);
						linearParams12.height=(int)(fatValues[3]*standard);		
					} else if (3 * zczf >= fatValues[4] && fatValues[4] > 2 * zczf) {
						standard3.topMargin = px * 2 / 3;
						int stand = (int) ((fatValues[4] / zczf) * (px / 3));
						linearParams9.height=(int)(fatValues[0]*stand);
						linearParams10.height=(int)(fatValues[1]*stand);
						linearParams11.height=(int)(fatValues[2]*stand);
						linearParams12.height=(int)(fatValues[3]*stand);		
					} else if (4 * zczf >= fatValues[4] && fatValues[4] > 3 * zczf) {
						standard3.topMargin = px * 3 / 4;
						int stand = (int) ((fatValues[4] / zczf) * (px / 4));
						linearParams9.height=(int)(fatValues[0]*stand);
						linearParams10.height=(int)(fatValues[1]*stand);
						linearParams11.height=(int)(fatValues[2]*stand);
						linearParams12.height=(int)(fatValues[3]*stand);
					} else {
						standard3.topMargin =1;
						linearParams9.height=(int)(fatValues[0]*px);
						linearParams10.height=(int)(fatValues[1]*px);
						linearParams11.height=(int)(fatValues[2]*px);
						linearParams12.height=(int)(fatValues[3]*px);		
					}
				}
				
				
				else {
					standard3.topMargin = px/3;
					linearParams9.height = 0;
					linearParams10.height = 0;
					linearParams11.height = 0;
					linearParams12.height = 0;
				}
				
				
		//设置进度条
			int mrl=(int) Double.parseDouble(dataInfo.getRl());
			// Both values are truncated only for this comparison; when rl is not above zcrl the
			// percentage uses the untruncated doubles, e.g. rl 900 and zcrl 1800 give 50.
			int zcrl=(int) Double.parseDouble(dataInfo.getZcrl());
			if(mrl>zcrl)
			{
				mBar.setProgress(100);
			}
			else {
				mBar.setProgress((int)(100*(Double.parseDouble(dataInfo.getRl())/Double.parseDouble(dataInfo.getZcrl()))));
			}
		//设置曲线	
			if(refash)
			{
				mLineChart.refashChartLabels(Double.parseDouble(dataInfo.getZcrl()));
			}else {
				mLineChart.setdate(Double.parseDouble(dataInfo.getZcrl()));
			}			
		}
		else {
			// With no record, the chart gets 0 and the twelve bars go to zero height; the normal
			// values below come from UserInfo fields where they are non-empty, and "0" otherwise.
			Toast.makeText(this, "没有摄入记录",2000).show();
			mLineChart.setdate(0);
			mLineChart.refashChartLabels(0);
			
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
			
			tv_protein1.setText("0" + "克");
			tv_protein2.setText("0" + "克");
			tv_sugar1.setText("0" + "克");
			tv_sugar2.setText("0" + "克");
			tv_fat1.setText("0" + "克");
			tv_fat2.setText("0" + "克");
			
			
			btn_haveIngested.setText("0kcal");
			// Goal fallback order: tsdcalorie (only when isdekaron is "1"), then UserInfo.zcrl,
			// then 0kcal.
			if(UserInfo.isdekaron!=null&&"1".equals(UserInfo.isdekaron))
			{
				if(UserInfo.tsdcalorie != null && UserInfo.tsdcalorie.length() != 0)
				{
					btn_goalIngested.setText(UserInfo.tsdcalorie+ "kcal");
				}else if(UserInfo.zcrl != null && UserInfo.zcrl.length() != 0)
				{
					btn_goalIngested.setText(UserInfo.zcrl+ "kcal");
				}else {
					btn_goalIngested.setText("0kcal");
				}						
			}
			else {
				if(UserInfo.zcrl != null && UserInfo.zcrl.length() != 0)
				{
					btn_goalIngested.setText(UserInfo.zcrl+ "kcal");
				}else {
					btn_goalIngested.setText("0kcal");
				}	
			}	
			dbjy.setText("正常");
			tfjy.setText("正常");
			zfjy.setText("正常");
			rljy.setText("正常");
			tzjy.setText("正常");
			
			protein.setText("(0克)");
			if(UserInfo.zcdb != null && UserInfo.zcdb.length() != 0)
			{
				proteinNormal.setText(UserInfo.zcdb + "克");
			}else {
				proteinNormal.setText("0克");
			}
			
			weight.setText("(0千克)");
			if(UserInfo.standardWeight != null && UserInfo.standardWeight.length() != 0)
			{
				weightNoraml.setText(UserInfo.standardWeight+ "千克");
			}else {
				weightNoraml.setText("0千克");
			}
			
			sugar.setText("(0克)");
			if(UserInfo.zctf != null && UserInfo.zctf.length() != 0)
			{
				sugarNormal.setText(UserInfo.zctf+"克");
			}else {
				sugarNormal.setText("0克");
			}
			
			fat.setText("(0克)");	
			if(UserInfo.zczf != null && UserInfo.zczf.length() != 0)
			{
				fatNormal.setText(UserInfo.zczf+"克");
			}else {
				fatNormal.setText("0克");
			}
			
			
			heart.setText("(0kcal)");
			if(UserInfo.zcrl != null && UserInfo.zcrl.length() != 0)
			{
				heartNormal.setText(UserInfo.zcrl+ "kcal");
			}else {
				heartNormal.setText("0kcal");
			}
			mBar.setProgress(0);
			// Resets all three lines to px/3, the same position the within-standard band uses.
			standard1.topMargin = px/3;
			standard2.topMargin = px/3;
			standard3.topMargin = px/3;
		}				
	} 


	private float[] getValues(String[] array)
	{
		// A non-numeric entry throws NumberFormatException, and fewer than four entries throw
		// ArrayIndexOutOfBoundsException; neither is caught here or in setData.
		float a1=Float.parseFloat(array[0]);
		float a2=Float.parseFloat(array[1]);
		float a3=Float.parseFloat(array[2]);
		float a4=Float.parseFloat(array[3]);	
		float a=a1+a2+a3+a4;
		// Returning null on a zero total keeps the shares from being 0/0, which in float would
		// give NaN.
		if(a==0)
		{
			return null;
		}
		else {
			// Example: "10,20,0,10" gives total 40 and {0.25, 0.5, 0, 0.25, 40}.
			float[] value= {a1/a,a2/a,a3/a,a4/a,a};
			return value;
		}		
	}
	
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating: 3dp at
		// density 1.5 gives 4.5+0.5=5.0, so 5px.
		return (int) (dpValue * scale + 0.5f);
	}
}

/*
 * Builds the app's home screen: five tiles that open other screens, plus an auto-scrolling banner
 * with dot indicators underneath. onCreate starts two background requests. One checks the user's
 * health record; a 200 reply makes the tiles visible. The other loads the banner list, which the
 * handler turns into pager pages and dots. A PlayThread posts page changes every 2.5 seconds
 * through mHandler, which is the only place where background results reach the views. Pressing
 * back twice within two seconds stops KeepHeartService and kills the process.
 */
package com.talranix.hengkangnutrition;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.talranix.fragmen.home.HomeBannerFragment;
import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.application.MyApplication;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.home.HistoricalData;
import com.talranix.hengkangnutrition.home.HomeIntakeRecord;
import com.talranix.hengkangnutrition.home.HomeNutritionStatic;
import com.talranix.hengkangnutrition.home.HomeNutritionTool;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hengkangnutrition.utils.HttpUtils;
import com.talranix.hk.Serivice.KeepHeartService;
import com.talranix.thread.GetDataThread;
import com.talranix.utils.Parse;
import com.talranix.utils.Resolve;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 首页
 */
public class HomeActivity extends FragmentActivity {
	RelativeLayout mHistoryDate, mHomeTool, mNutritionState, mPersonSet,
			mRecorde;

	private ViewPager vp_banner;
	/**
	 * Set by the first back press and cleared by handler message 0 two seconds later; while it is
	 * true, the next back press exits.
	 */
	boolean isExit;
	Context mContext;
	Map<String, String> mMap;
	Intent intent = null;
	private LinearLayout ll_banner;

	/**
	 * Banner entries from the latest successful reply; PlayThread only idles while this is null.
	 */
	private ArrayList<Map<String, Object>> dataList;
	/**
	 * Written by lifecycle callbacks and page-scroll callbacks on the UI thread, and read by
	 * PlayThread to decide whether to advance the banner.
	 */
	private boolean isPlay;
	/**
	 * PlayThread's outer loop runs while this stays true; only onDestroy sets it to false.
	 */
	private boolean isStop;
	private PlayThread playThread;
	private ArrayList<ImageView> imgList;
	/**
	 * The dot currently drawn as selected. addDianDian sets it, and onPageSelected swaps it.
	 */
	private ImageView oldImageview;

	/**
	 * Background threads talk to the views only through these what codes: 0 clears the exit flag,
	 * 1 shows the tiles, 2 and 3 show error toasts, 16384 to 16386 come from the banner request,
	 * and 16640 moves the banner.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// 两秒内未再次按返回键，取消退出状态
				isExit = false;
				break;
			case 1:
				mHistoryDate.setVisibility(View.VISIBLE);
				mHomeTool.setVisibility(View.VISIBLE);
				mNutritionState.setVisibility(View.VISIBLE);
				mPersonSet.setVisibility(View.VISIBLE);
				mRecorde.setVisibility(View.VISIBLE);
				break;
			case 2:
				Toast.makeText(mContext, "获取基本信息不完整", 3000).show();
				break;
			case 3:
				Toast.makeText(mContext, "网络未连接", 3000).show();
				break;
			// Both of these codes just repeat the banner request, with no limit on how many times
			// it retries.
			case 16385:
			case 16386:
				getData();
				break;
			case 16384:
				@SuppressWarnings("unchecked")
				Map<String, Map<String, Object>> map = (Map<String, Map<String, Object>>) msg.obj;
				// The banner is only built when the "result" list's first entry has code "200"; in
				// every other case the message is dropped silently.
				ArrayList<Map<String, Object>> resultList = Resolve.getInstance()
						.getList(map, "result");
				if (resultList != null && resultList.size() > 0) {
					if ("200".equals(Parse.getInstance().isNull(resultList.get(0).get("code")))) {
						dataList = Resolve.getInstance().getList(map, "item");
						if (dataList != null) {
							imgList = addDianDian(dataList, imgList);
							vp_banner
									.setAdapter(new MyPagerAdapter(
											getSupportFragmentManager(), dataList));
						}
					}
				}
				break;
			// The page index comes from PlayThread, already reduced modulo the list size.
			case 16640:
				vp_banner.setCurrentItem(Parse.getInstance().parseInt(msg.obj));
				break;

			default:
				break;
			}

		};

	};

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		mContext = this;
		// judgeMessage runs before initView, but its thread reaches the views only through
		// mHandler, so the tiles exist by the time message 1 is handled.
		judgeMessage();
		isPlay = true;
		isStop = true;
		initView();
		initData();
		setListener();
		getData();
		// Both flags are set to true before the thread starts, so its loops begin running straight
		// away.
		if (playThread == null || !playThread.isAlive()) {
			playThread = new PlayThread();
			playThread.start();
		}

	};

	@Override
	protected void onResume() {
		super.onResume();
		isPlay = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops auto-advance while the screen is hidden; the thread keeps polling once per second.
		isPlay = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isStop = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Shows the tiles on every start, whatever the health check returned.
		mHistoryDate.setVisibility(View.VISIBLE);
		mHomeTool.setVisibility(View.VISIBLE);
		mNutritionState.setVisibility(View.VISIBLE);
		mPersonSet.setVisibility(View.VISIBLE);
		mRecorde.setVisibility(View.VISIBLE);
	}

	private void initData() {

		mContext.getSharedPreferences("login_info", MODE_PRIVATE);
		try {
			// If saving the token throws, the method returns early: the service is not started and
			// the tiles are not hidden.
			SharedPreferences.Editor edit = MyApplication.sp.edit();
			edit.putString("token", UserInfo.token);
			edit.commit();
		} catch (Exception e) {
			return;
		}

		intent = new Intent(mContext, KeepHeartService.class);
		startService(intent);
		// Hides the tiles until handler message 1 or onStart makes them visible again.
		mHistoryDate.setVisibility(View.INVISIBLE);
		mHomeTool.setVisibility(View.INVISIBLE);
		mNutritionState.setVisibility(View.INVISIBLE);
		mPersonSet.setVisibility(View.INVISIBLE);
		mRecorde.setVisibility(View.INVISIBLE);
	}

	private void judgeMessage() {
		if (mMap == null) {
			mMap = new HashMap<String, String>();
		} else {
			mMap.clear();
		}
		// The request parameters live in a field that the worker thread reads, so this method
		// refills the same map on each call instead of building a new one.
		mMap.put("cmd", "slct");
		mMap.put("token", UserInfo.token);
		// 获取服务器端数据
		new Thread() {
			public void run() {
				// The Looper is quit before Looper.loop() below, so the thread ends; the catch blocks
				// show their toasts on the main thread.
				Looper.prepare();
				String result;
				try {
					// When there is no network, the method sends message 3 and returns before the
					// looper lines at the end.
					if (!GetApiData.isNetworkConnected(HomeActivity.this.mContext)) {
						mHandler.sendEmptyMessage(3);
						return;
					} else {
						result = EntityUtils.toString(HttpClientUtil.postRequest(
								"/AMAPI/UpdHealthy.aspx", mMap), "utf-8");
						InputStream inputStream = new ByteArrayInputStream(
								result.getBytes());

						String backCode = HttpClientUtil
								.persionHealthResult(inputStream);
						// A reply code of "200" shows the tiles (message 1); any other code shows
						// the incomplete-info toast (message 2).
						if ("200".equals(backCode)) {
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(2);
						}
						if (inputStream != null)
							inputStream.close();
					}
				}

				catch (IOException e) {
					System.out.println("异常：" + e.getLocalizedMessage());
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext,
									HomeActivity.this.getString(R.string.IODataException),
									Toast.LENGTH_SHORT).show();
						}
					});
				} catch (XmlPullParserException e) {
					System.out.println("异常：" + e.getLocalizedMessage());
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext,
									HomeActivity.this.getString(R.string.dataAnalysisException),
									Toast.LENGTH_SHORT).show();
						}
					});
				}

				Looper.myLooper().quit();
				Looper.loop();
			}
		}.start();
	}

	private void setListener() {
		setCourseListener();
		setToolListener();
		setRecoderListener();
		setHistoryDateListener();
		setPersonSetListener();
		setNutritionListener();

		// The dots follow the selected page, and user dragging pauses auto-advance.
		vp_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (imgList != null && position < imgList.size()) {
					imgList.get(position).setImageResource(R.drawable.dian_true_img);
					// Relies on addDianDian having set oldImageview, which happens whenever
					// imgList is non-empty.
					oldImageview.setImageResource(R.drawable.dian_false_img);
					oldImageview = imgList.get(position);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// A non-zero offset means a page is mid-swipe, so PlayThread pauses; once the page
				// settles at offset 0, it resumes.
				if (positionOffset != 0) {
					isPlay = false;
				} else {
					isPlay = true;
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	class MyPagerAdapter extends FragmentStatePagerAdapter {
		private ArrayList<Map<String, Object>> list;

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		public MyPagerAdapter(FragmentManager fm,
				ArrayList<Map<String, Object>> alist) {
			super(fm);
			this.list = alist;
		}

		@Override
		public Fragment getItem(int position) {
			// Each page gets a fresh fragment with its entry map under "item"; the cast assumes
			// the maps from Resolve are Serializable.
			Fragment fragment = new HomeBannerFragment();
			Bundle bundle = new Bundle();
			bundle.putSerializable("item", (Serializable) list.get(position));
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public int getCount() {
			// Reports zero pages until a list is supplied; the one-argument constructor leaves the
			// list null.
			return list == null ? 0 : list.size();
		}

	}

	// 获取服务器数据
	private void getData() {
		String url = "AMAPI/DataListCenter.aspx?"
				+ "pos=1&psize=0&AppType=adi_byAppNm%E4%B8%BB%E9%A1%B5%E5%B9%BF%E5%91%8A";
		// The handler parses 16384 as the result map and answers 16385 or 16386 by calling getData
		// again.
		new GetDataThread(getApplicationContext(), url, mHandler, 16384,
				16385, 16386).start();
	}

	private void setNutritionListener() {
		mNutritionState.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNutritionState.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.my_scale_d));
				// The tile plays its scale animation even when offline, but it only navigates when
				// the network is connected; the 100 ms delay gives the animation time to show
				// first.
				if(HttpUtils.isNetworkConnected(mContext)){
					mHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
							Intent intent = new Intent(HomeActivity.this,
									HomeNutritionStatic.class);
							startActivity(intent);
						}
						
					}, 100);
				}
			}
		});

	}

	private void setPersonSetListener() {
		mPersonSet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPersonSet.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.my_scale_d));
				if(HttpUtils.isNetworkConnected(mContext)){
					mHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
							Intent intent = new Intent(HomeActivity.this,
									PersonageCentre.class);
							startActivity(intent);
						}
						
					}, 100);
				}
			}
		});

	}

	private void setHistoryDateListener() {
		mHistoryDate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHistoryDate.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.my_scale_d));
				if(HttpUtils.isNetworkConnected(mContext)){
					// Works the same way as the nutrition tile, but opens HistoricalData.
					mHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
							Intent intent = new Intent(HomeActivity.this,
									HistoricalData.class);
									startActivity(intent);
						}
						
					}, 100);
				}
			}
		});

	}

	private void setCourseListener() {
	}

	private void setRecoderListener() {
		mRecorde.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mRecorde.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.my_scale_d));
				// Same delayed-launch pattern, this time opening HomeIntakeRecord.
				if(HttpUtils.isNetworkConnected(mContext)){
					mHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
							Intent intent = new Intent(HomeActivity.this,
									HomeIntakeRecord.class);
							startActivity(intent);
						}
						
					}, 100);
				}
			}
		});

	}

	private void setToolListener() {
		mHomeTool.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mHomeTool.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.my_scale_d));
				if(HttpUtils.isNetworkConnected(mContext)){
					mHandler.postDelayed(new Runnable(){

						@Override
						public void run() {
							Intent intent = new Intent(HomeActivity.this,
									HomeNutritionTool.class);
							startActivity(intent);
						}
						
					}, 100);
				}
			}
		});

	}

	private void initView() {
		mHistoryDate = (RelativeLayout) findViewById(R.id.rl_historyDate);
		mHomeTool = (RelativeLayout) findViewById(R.id.rl_homeTool);
		mNutritionState = (RelativeLayout) findViewById(R.id.rl_nutritionState);
		mPersonSet = (RelativeLayout) findViewById(R.id.rl_personSet);
		mRecorde = (RelativeLayout) findViewById(R.id.rl_recorder);
		vp_banner = (ViewPager) findViewById(R.id.vp_banner);
		ll_banner = (LinearLayout) findViewById(R.id.ll_banner);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back goes to exit() rather than the default handling, so a single press never leaves the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void exit() {

		if (!isExit) {

			isExit = true;
			Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_SHORT).show();
			// Message 0 clears isExit after 2000 ms, so a second press only counts if it comes
			// within that window.
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// Stops the heartbeat service, sends the user to the launcher, then ends the whole
			// process.
			intent = new Intent(mContext, KeepHeartService.class);
			stopService(intent);

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			android.os.Process.killProcess(android.os.Process.myPid());
			this.finish();
		}
	}

	// banner 下方的指示圆点
	private ArrayList<ImageView> addDianDian(
			ArrayList<Map<String, Object>> list, ArrayList<ImageView> mlist) {
		if (mlist == null)
			mlist = new ArrayList<ImageView>();

		// The list is reused and emptied, but the ImageViews already in ll_banner are not removed
		// here.
		mlist.clear();
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = new ImageView(this);
			// The first dot starts selected, matching the pager's initial page 0.
			if (i == 0) {
				iv.setImageResource(R.drawable.dian_true_img);
				oldImageview = iv;
			} else {
				iv.setImageResource(R.drawable.dian_false_img);
			}

			ll_banner.addView(iv);
			mlist.add(iv);
		}
		return mlist;
	}

	class PlayThread extends Thread {
		@Override
		public void run() {
			super.run();
			int i = 0;
			// The outer loop keeps the thread alive while it is paused, checking every second; the
			// inner loop advances the banner.
			while (isStop) {
				while (isPlay) {
					try {
						// While no banner data has arrived, the thread polls every 100 ms instead
						// of dividing by a missing list size.
						if (dataList == null) {
							Thread.sleep(100);
							continue;
						}
						Message msg = mHandler.obtainMessage();
						// With 3 items, i runs 0, 1, 2, 3, which gives pages 0, 1, 2, 0, one step
						// every 2500 ms.
						msg.obj = i++ % dataList.size();
						msg.what = 16640;
						mHandler.sendMessage(msg);
						Thread.sleep(2500);
					} catch (InterruptedException e) {
					}
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}

			}
		}
	}

}

/*
 * Lets the user pick a food and a weight on three linked wheels, collect the picks for one meal in
 * a list, and post the new entries for the date passed in. At start two worker threads run side by
 * side. One parses the ingredient library into kind, name and weight arrays for the wheels. The
 * other loads the intake rows already stored for the date. Choosing a meal from the popup fills
 * the list with that meal's stored rows, and the add button appends the current wheel pick. Save
 * posts only the rows that are not stored yet, and a row's delete icon removes it, also deleting
 * it on the server when it was stored. Worker threads report back through mhHandler by message
 * code.
 */
package com.talranix.hengkangnutrition.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.custom_build.PopupButton;
import com.talranix.hengkangnutrition.entity.Library;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hengkangnutrition.utils.ShowProgerssbar;
import com.talranix.hengkangnutrition.wheel_food.ArrayWheelAdapter;
import com.talranix.hengkangnutrition.wheel_food.OnWheelChangedListener;
import com.talranix.hengkangnutrition.wheel_food.WheelView;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

@SuppressLint("HandlerLeak")
public class HomeAddFood extends Activity implements OnWheelChangedListener {

	ImageView mImgBackButton;
	Button mBtnSave, mBtnChooseMeals, mBtnMyfavorite, mBtnSpecialNutrition;
	ListView mlvFood;

	// 食物集合
	private Map<String, String[]> mFoodMap = new HashMap<String, String[]>();
	/**
	 * Weight choices per food tag, as display strings ending in the unit. A tag that appears under
	 * two kinds keeps only the list written last.
	 */
	private Map<String, String[]> mFoodWeightMap = new HashMap<String, String[]>();
	/**
	 * Food sids per kind, index-aligned with the tag array stored under the same kind in mFoodMap,
	 * so one name-wheel position picks both the name and the sid.
	 */
	private Map<String, String[]> mSidMap = new HashMap<String, String[]>();
	// 食物品种
	private String[] mFoodKind;
	/**
	 * Kind shown on the first wheel; updateAreas uses it as the key into mFoodMap and mSidMap.
	 */
	private String mKindName;

	// 食物名字
	private String mFoodName;
	/**
	 * Sid, name and weight of the current wheel pick, which the add button copies into a new list
	 * row.
	 */
	private String mFoodSid;
	/**
	 * Holds "100" only until updateAreas sets the first weight of the first food.
	 */
	private String mFoodWeight = "100";

	/**
	 * Stored rows for the date. It starts empty in initView and is replaced by the history worker,
	 * and the meal popup copies rows with a matching "typeid" into mArrayList.
	 */
	private ArrayList<HashMap<String, String>> mArrayListHistory;
	/**
	 * Rows shown and saved, as maps with "sid", "tag", "num" and, for stored rows, "history" set
	 * to "1". The list adapter holds this same object after each setDate, so its deletes change it
	 * too.
	 */
	private ArrayList<HashMap<String, String>> mArrayList;
	SelectAddFooodAdapter mAdapter;

	private ShowProgerssbar showProgerssbar;
	private Context mContext;
	private WheelView mKind, mName, mWeight;
	private TextView tvFoodAndWeight;
	private PopupButton mPopupButton;
	/**
	 * Selected meal; typeidCopy is the meal last applied, so picking the same meal again does not
	 * rebuild the list.
	 */
	private String typeid = "0";
	private String typeidCopy = "0";
	private String date;
	/**
	 * Reused POST parameters for save: token, command, meal, date and the JSON food array.
	 */
	private Map<String, String> mMap;
	private ArrayList<String> mMealList = new ArrayList<String>();
	ArrayList<Library> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_add_food);
		mContext = this;
		if (showProgerssbar == null) {
			showProgerssbar = new ShowProgerssbar(mContext);
		}
		// The "data" extra is the date used in the history query and the save, and passed on as
		// "date".
		date = getIntent().getStringExtra("data");

		initView();
		setData();
		setListener();
	}

	/**
	 * Puts the kind names on the first wheel, makes this activity the listener of all three
	 * wheels, then fills the name and weight wheels for the first kind. It must run only after
	 * setAnalysisData has built mFoodKind.
	 */
	private void setWheelViewData() {

		mKind.setViewAdapter(new ArrayWheelAdapter<String>(this, mFoodKind));
		mKind.addChangingListener(this);
		mName.addChangingListener(this);
		mWeight.addChangingListener(this);
		mKind.setVisibleItems(5);
		mName.setVisibleItems(5);
		mWeight.setVisibleItems(5);
		updateCities();

	}

	private void setData() {
		// 餐品
		mMealList.add("早餐");
		mMealList.add("中餐");
		mMealList.add("晚餐");
		mMealList.add("加餐");
		AdapterProductFilter adapter = new AdapterProductFilter(mContext, mMealList);
		mPopupButton.setAdapter(adapter);

		mArrayList = new ArrayList<HashMap<String, String>>();
		arrayList = new ArrayList<Library>();
		// Both loads run in parallel. Only the library load drives the progress dialog, which is
		// cancelled on message 1 or when that load fails.
		getDataThread();
		getHistoryDataThread();
	}

	/**
	 * Fetches the user's stored intake for the date, parses it into mArrayListHistory and sends
	 * message 4. On failure it only shows a toast, so the list from initView stays empty.
	 */
	private void getHistoryDataThread() {

		new Thread() {
			public void run() {
				Message message = new Message();
				InputStream foodDataStream = GetApiData
						.getData("/AMAPI/DataListCenter.aspx?pos=0&psize=0&AppType=intk_byUseID"
								+ UserInfo.sid + "_byDate" + date);
				System.out.println("数据地址"
						+ "/AMAPI/DataListCenter.aspx?pos=0&psize=0&AppType=intk_byUseID"
						+ UserInfo.sid + "_byDate" + date);
				if (foodDataStream == null) {

					System.out.println("下载异常");
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext, getString(R.string.IODataException),
									Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				try {

					mArrayListHistory = HttpClientUtil
							.historyData(foodDataStream);

					message.what = 4;

					mhHandler.sendMessage(message);

				} catch (XmlPullParserException e) {
					System.out.println("异常：" + e.getLocalizedMessage());
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext,
									getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT)
									.show();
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

	/**
	 * Shows the dialog on the UI thread, then downloads and parses the library off it. Message 1
	 * hands the result to the handler. Each failure path cancels the dialog through runOnUiThread,
	 * because views may only be touched on the UI thread.
	 */
	private void getDataThread() {
		showProgerssbar.showDialog();

		new Thread() {
			public void run() {
				Message message = new Message();
				InputStream foodDataStream = GetApiData
						.getData("/xml/NIngredient.xml");
				if (foodDataStream == null) {

					System.out.println("下载异常");
					runOnUiThread(new Runnable() {
						public void run() {
							showProgerssbar.cancel();
							Toast.makeText(mContext, getString(R.string.IODataException),
									Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				try {

					arrayList = HttpClientUtil.foodResult(foodDataStream);

					message.what = 1;

					mhHandler.sendMessage(message);

				} catch (XmlPullParserException e) {
					System.out.println("异常：" + e.getLocalizedMessage());
					runOnUiThread(new Runnable() {
						public void run() {
							showProgerssbar.cancel();
							Toast.makeText(mContext,
									getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT)
									.show();
						}
					});
				} catch (IOException e) {
					System.out.println("异常：" + e.getLocalizedMessage());
					runOnUiThread(new Runnable() {
						public void run() {
							showProgerssbar.cancel();
							Toast.makeText(mContext, getString(R.string.IODataException),
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}

		}.start();

	}

	/**
	 * Posts the "delt" command with the row's sid. A result of "200" sends 501 and anything else
	 * sends 502, which the handler only logs.
	 */
	private void deleteHistoryDaraThread(final HashMap<String, String> hashMap) {
		new Thread() {
			public void run() {
				Map<String, String> map = null;

				if (map == null) {
					map = new HashMap<String, String>();
				} else {
					map.clear();
				}

				map.put("token", UserInfo.token);

				map.put("cmd", "delt");
				map.put("sid", hashMap.get("sid"));
				try {
					System.out.println("删除内容111" + map.get("sid"));

					HttpEntity httpEntity = HttpClientUtil.postRequest(
							"/AMAPI/UpdIntake.aspx", map);

					// The body is read as UTF-8 text and re-wrapped as a stream for judgeResult's
					// parser.
					String str = EntityUtils.toString(httpEntity, "utf-8");
					System.out.println("str" + str);
					InputStream in = new ByteArrayInputStream(str.getBytes());
					String flag = HttpClientUtil.judgeResult(in);
					if ("200".equals(flag)) {
						mhHandler.sendEmptyMessage(501);
						System.out.println("删除成功");
					} else {
						mhHandler.sendEmptyMessage(502);
						System.out.println("删除失败");
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext,
									getString(R.string.IODataException), Toast.LENGTH_SHORT).show();
						}
					});
					System.out.println("异常：" + e.getLocalizedMessage());
				} catch (XmlPullParserException e) {

					runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(mContext,
									getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT).show();
						}
					});
					System.out.println("异常：" + e.getLocalizedMessage());
				}

			}

		}.start();
	}

	private void setListener() {
		mImgBackButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mImgBackButton.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.my_scale_d));
				finish();
			}
		});

		// 收藏夹
		mBtnMyfavorite.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBtnMyfavorite.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.my_scale_d));
				// The favourites screen needs a chosen meal; it receives the meal and the date.
				if ("0".equals(typeid)) {
					Toast.makeText(mContext, "请选择餐点类别", 3000).show();
				} else {
					Intent it = new Intent(mContext, HomeMyfavorite.class);
					it.putExtra("typeid", typeid);
					it.putExtra("date", date);
					startActivity(it);
				}

			}
		});

		mBtnChooseMeals.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBtnChooseMeals.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.my_scale_d));
				// Adds the current wheel pick as a new, unsaved row of the chosen meal.
				if ("0".equals(typeid)) {
					Toast.makeText(mContext, "请先选择餐点类型", 3000).show();
				} else {
					if ("".equals(mFoodSid)) {
						Toast.makeText(mContext, "获取食物信息错误", 3000).show();
					}

					// When the current food name equals this marker string, a toast is shown and
					// no row is added.
					if ("暂无录入".equals(mFoodName)) {
						Toast.makeText(mContext, "没有数据哦0..0", Toast.LENGTH_SHORT)
								.show();
					} else {
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("sid", mFoodSid);
						map.put("tag", mFoodName);
						map.put("num", mFoodWeight);

						// Each tap appends a new row, even for a food already listed, so repeats
						// are posted as separate items.
						mArrayList.add(map);
						mAdapter.setDate(mArrayList);

					}
				}

			}
		});

		mBtnSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBtnSave.startAnimation(AnimationUtils.loadAnimation(mContext,
						R.anim.my_scale_d));

				// An empty list only shows a toast; otherwise the rows are packed into one POST on
				// a worker thread.
				if (mArrayList.size() != 0) {
					String token = UserInfo.token;

					String cmd = "adit";

					if (mMap == null) {
						mMap = new HashMap<String, String>();
					} else {
						mMap.clear();
					}

					mMap.put("token", token);
					mMap.put("cmd", cmd);

					mMap.put("typeid", typeid);
					mMap.put("date", date);
					JSONArray foodArray = new JSONArray();

					for (int i = 0; i < mArrayList.size(); i++) {
						JSONObject foodObject = new JSONObject();

						try {
							// Rows whose history is "1" are already stored and are skipped. Other
							// rows send sid and num with "克" stripped, so "150克" becomes "150". If
							// every row is stored, "[]" is still sent.
							if (mArrayList.get(i).get("history") == null
									|| !"1".equals(mArrayList.get(i).get(
											"history"))) {
								foodObject.put("sid", mArrayList.get(i).get(
										"sid"));
								foodObject.put("num",
										mArrayList.get(i).get("num").replaceAll(
												"克", ""));

								foodArray.put(foodObject);

							}

						} catch (JSONException e) {

							System.out.println("异常：" + e.getLocalizedMessage());
							Toast.makeText(mContext,
									getString(R.string.dataAnalysisException),
									Toast.LENGTH_SHORT).show();
						}

					}

					mMap.put("foodd", foodArray.toString());
					System.out.println("保存提交数据" + mMap.get("foodd"));
					// The worker posts its own copy, which a second tap on save cannot change.
					final Map<String, String> map = new HashMap<String, String>(mMap);

					new Thread() {
						public void run() {

							try {

								HttpEntity httpEntity = HttpClientUtil
										.postRequest(
												"/AMAPI/UpdIntake.aspx",

												map);

								String str = EntityUtils.toString(httpEntity,
										"utf-8");

								InputStream in = new ByteArrayInputStream(str
										.getBytes());
								String flag = HttpClientUtil.judgeResult(in);
								// "200" sends message 2, whose handler clears the list and closes
								// the screen; any other result sends 3.
								if ("200".equals(flag)) {
									mhHandler.sendEmptyMessage(2);

								} else {
									mhHandler.sendEmptyMessage(3);

								}
								if (in != null) {
									in.close();
								}
							} catch (IOException e) {
								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(mContext,
												getString(R.string.IODataException), Toast.LENGTH_SHORT).show();
									}
								});
								System.out.println("异常："
										+ e.getLocalizedMessage());
							} catch (XmlPullParserException e) {

								runOnUiThread(new Runnable() {
									public void run() {
										Toast.makeText(mContext,
												getString(R.string.dataAnalysisException), Toast.LENGTH_SHORT).show();
									}
								});
								System.out.println("异常："
										+ e.getLocalizedMessage());
							}

						}

					}.start();

				} else {
					Toast.makeText(mContext, "您还未选择任何餐点", 3000).show();
				}

			}
		});

		mPopupButton.setOnItemSelectedListener(new PopupButton.OnItemSelectedListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int id) {
				mPopupButton.startAnimation(AnimationUtils.loadAnimation(
						mContext, R.anim.my_scale_d));
				// Popup positions 0..3 become typeid "1".."4", in the order of mMealList. "0" means no
				// meal is chosen yet, and it blocks the favourite, add and special-nutrition
				// buttons.
				typeid = (id + 1) + "";
				mPopupButton.setText(mMealList.get(id));

				// Switching to another meal drops unsaved rows and refills the list with that
				// meal's stored rows. Those appear only if the history load has finished before
				// the pick.
				if (!typeid.equals(typeidCopy)) {
					if (mArrayList == null) {
						mArrayList = new ArrayList<HashMap<String, String>>();
					} else {
						mArrayList.clear();
					}

					if (mArrayListHistory != null
							&& mArrayListHistory.size() != 0) {
						mArrayList.removeAll(mArrayListHistory);
						for (int i = 0; i < mArrayListHistory.size(); i++) {

							if (typeid.equals(mArrayListHistory.get(i).get(
									"typeid"))) {
								mArrayList.add(mArrayListHistory.get(i));
							}
						}
					}

					mAdapter.setDate(mArrayList);
				}
				typeidCopy = typeid;

			}
		});

		mBtnSpecialNutrition.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mBtnSpecialNutrition.startAnimation(AnimationUtils
						.loadAnimation(mContext, R.anim.my_scale_d));
				if ("0".equals(typeid)) {
					Toast.makeText(mContext, "请选择餐点类别", 3000).show();
				} else {

					Intent it = new Intent(mContext, SpecialNutrition.class);
					it.putExtra("typeid", typeid);
					it.putExtra("date", date);
					startActivity(it);
				}
			}
		});

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mImgBackButton = (ImageView) findViewById(R.id.img_homeAddFoodBack);
		mBtnSave = (Button) findViewById(R.id.btn_homeAddFoodSave);
		mBtnChooseMeals = (Button) findViewById(R.id.btn_homeAddFoodSelect);
		mBtnMyfavorite = (Button) findViewById(R.id.btn_myfacorite);
		mlvFood = (ListView) findViewById(R.id.lv_food);

		// mArrayList is still null here because setData runs after initView; getCount treats null
		// as empty until setDate supplies the list.
		mAdapter = new SelectAddFooodAdapter(mArrayList, mContext);
		mlvFood.setAdapter(mAdapter);

		mKind = (WheelView) findViewById(R.id.id_province);
		mName = (WheelView) findViewById(R.id.id_city);
		mWeight = (WheelView) findViewById(R.id.id_area);
		tvFoodAndWeight = (TextView) findViewById(R.id.tv_foodAndWeight);
		mPopupButton = (PopupButton) findViewById(R.id.btn_selectMeals);
		mBtnSpecialNutrition = (Button) findViewById(R.id.btn_specialNutrition);
		mArrayListHistory = new ArrayList<HashMap<String, String>>();
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there. Codes: 1 library
	 * parsed, 4 history parsed, 2 and 3 save result, 501 and 502 delete result.
	 */
	private Handler mhHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 501:
				System.out.println("删除成功");
				break;

			case 502:
				System.out.println("删除失败");
				break;
			case 3:
				Toast.makeText(mContext, "提交失败", 3000).show();

				break;
			case 2:
				Toast.makeText(mContext, "提交成功", 3000).show();
				mArrayList.clear();
				mAdapter.setDate(mArrayList);
				finish();
				break;
			case 4:
				System.out.println(mArrayListHistory.toString());

				break;
			case 1:
				showProgerssbar.cancel();
				setAnalysisData();

				break;

			}

		};
	};

	/**
	 * Turns the parsed library into wheel data. Each kind's tags and sids go into mFoodMap and
	 * mSidMap under the kind, and each tag gets a weight list built from its "dat" string. Then
	 * the wheels are filled.
	 */
	private void setAnalysisData() {

		mFoodKind = new String[arrayList.size()];

		for (int j = 0; j < arrayList.size(); j++) {
			System.out.println(j);
			Library libraryEntity = arrayList.get(j);
			String type = libraryEntity.getKind();

			mFoodKind[j] = libraryEntity.getKind();

			ArrayList<HashMap<String, String>> typeArrayList = libraryEntity
					.getHashMaps();

			String[] tags = new String[typeArrayList.size()];
			String[] sids = new String[typeArrayList.size()];
			String[] dats = new String[typeArrayList.size()];
			for (int k = 0; k < typeArrayList.size(); k++) {
				HashMap<String, String> hashMap = typeArrayList.get(k);
				String dat = hashMap.get("dat");
				String sid = hashMap.get("sid");
				String tag = hashMap.get("tag");
				tags[k] = tag;
				sids[k] = sid;
				dats[k] = dat;

				// "dat" is read as four colon-separated fields: start n, step m, maximum o, and a
				// unit suffix appended to each weight.
				String[] split = dat.split(":");
				/**
				 * 以下是计算克数
				 */
				int n = Integer.parseInt(split[0]);
				int m = Integer.parseInt(split[1]);
				int o = Integer.parseInt(split[2]);
				String k_g = split[3];
				int factor = 0;

				// Example "10:10:200:克": factor = (200-100)/50 + 9 = 11, so 12 weights. Indices
				// 0..9 give 10克 to 100克, then 150克 and 200克. With "20:20:100:克": factor =
				// (100-20)/20 = 4, giving 20克, 40克, 60克, 80克 and 100克.
				if (o > 100) {
					factor = (o - 100) / 50;

					factor += 9;
				} else {
					factor = (o - n) / m;
				}

				String[] weight = new String[factor + 1];
				for (int i = 0; i <= factor; i++) {
					if (i <= 9) {
						weight[i] = (n + i * m) + k_g;
					} else {
						weight[i] = (100 + ((i - 9) * 50)) + k_g;
					}

				}

				mFoodWeightMap.put(tag, weight);

			}
			mSidMap.put(type, sids);
			mFoodMap.put(type, tags);

		}
		setWheelViewData();
	}

	/**
	 * Updates the weight wheel
	 */
	private void updateAreas() {
		int pCurrent = mName.getCurrentItem();
		mFoodName = mFoodMap.get(mKindName)[pCurrent];
		mFoodSid = mSidMap.get(mKindName)[pCurrent];

		String[] areas = mFoodWeightMap.get(mFoodName);
		if (areas == null) {
			areas = new String[] { "" };
		}
		mWeight.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mWeight.setCurrentItem(0);
		mFoodWeight = mFoodWeightMap.get(mFoodName)[0];
		tvFoodAndWeight.setText(mFoodName + "X" + mFoodWeight);
	}

	/**
	 * Updates the food name wheel
	 */
	private void updateCities() {
		int pCurrent = mKind.getCurrentItem();
		mKindName = mFoodKind[pCurrent];
		String[] cities = mFoodMap.get(mKindName);
		if (cities == null) {
			cities = new String[] { "" };
		}
		mName.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mName.setCurrentItem(0);
		updateAreas();

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mKind) {
			updateCities();
		} else if (wheel == mName) {
			updateAreas();
		} else if (wheel == mWeight) {
			mFoodWeight = mFoodWeightMap.get(mFoodName)[newValue];
			tvFoodAndWeight.setText(mFoodName + "X" + mFoodWeight);
		}
	}

	/**
	 * 餐点类别下拉列表的适配器
	 */
	class AdapterProductFilter extends BaseAdapter {

		Context context;
		ArrayList<String> list;

		public AdapterProductFilter(Context context, ArrayList<String> list) {
			this.context = context;
			this.list = list;

		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public String getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		/**
		 * Inflates a row only when no recycled view is given, and otherwise reuses the ViewHolder
		 * stored in its tag.
		 */
		@Override
		public View getView(int position, View layout, ViewGroup parent) {
			ViewHolder holder = null;
			if (layout == null) {
				layout = View.inflate(context, R.layout.item_add_meal_filter,
						null);
				holder = new ViewHolder();

				holder.tvName = (TextView) layout.findViewById(R.id.tv_item_meal);
				layout.setTag(holder);
			} else {
				holder = (ViewHolder) layout.getTag();
			}
			holder.tvName.setText(list.get(position));
			return layout;

		}

		class ViewHolder {
			TextView tvName;

		}

	}

	/**
	 * Shows each row as "tag(num)", in blue for stored rows and black for new ones, with a delete
	 * icon per row.
	 */
	class SelectAddFooodAdapter extends BaseAdapter {
		ArrayList<HashMap<String, String>> list;
		Context context;

		public SelectAddFooodAdapter(
				ArrayList<HashMap<String, String>> foodList,
				Context context) {
			list = foodList;
			this.context = context;
		}

		/**
		 * Replaces the list reference and redraws. Callers pass mArrayList, so the adapter and the
		 * activity share one list.
		 */
		public void setDate(ArrayList<HashMap<String, String>> list) {
			this.list = list;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View layout, ViewGroup parent) {
			ViewHolder holder = null;
			if (layout == null) {
				layout = View.inflate(context, R.layout.item_add_food, null);
				holder = new ViewHolder();

				holder.tvData = (TextView) layout
						.findViewById(R.id.tv_addFoodData);
				holder.imvAddFoodPicture = (ImageView) layout
						.findViewById(R.id.imv_addFoodPicture);
				layout.setTag(holder);
			} else {
				holder = (ViewHolder) layout.getTag();
			}

			HashMap<String, String> hashMap = list.get(position);
			String name = hashMap.get("tag") + "(" + hashMap.get("num") + ")";
			holder.tvData.setText(name);
			System.out.println("食物名字" + name);

			// Both colours are set because recycled views may carry the other row's colour.
			if (!(list.get(position).get("history") == null)
					&& "1".equals(list.get(position).get("history"))) {
				holder.tvData.setTextColor(Color.parseColor("#1c98fa"));
			} else {
				holder.tvData.setTextColor(Color.parseColor("#000000"));
			}
			// The position is captured at bind time, and notifyDataSetChanged rebinds every row,
			// so each listener gets its current index. A stored row also starts the server delete.
			// The row disappears at once, whatever the server answers.
			holder.imvAddFoodPicture.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!(list.get(position).get("history") == null)
							&& "1".equals(list.get(position).get("history"))) {

						deleteHistoryDaraThread(list.get(position));

					}
					list.remove(position);
					notifyDataSetChanged();
				}
			});
			return layout;

		}

		class ViewHolder {
			TextView tvData;
			ImageView imvAddFoodPicture;

		}
	}

}

/*
 * Exercises, end to end, the intake record, add food, favourites, special nutrition and nutrition
 * status screens. Users and intake rows are set up by posting straight to the AMAPI endpoints, and
 * screens are opened through clicks and the intents they start. Results are read from views and
 * also fetched back from the server with serverRows. record() hands back an ActivityController so
 * a test can stop the record screen while add food is open, then restart it to see refreshed
 * totals. Because loads finish asynchronously, helpers poll or repopulate list views, and answer()
 * makes chosen endpoints reply with unreadable or empty bodies.
 */
package com.talranix.hengkangnutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.home.HomeAddFood;
import com.talranix.hengkangnutrition.home.HomeIntakeRecord;
import com.talranix.hengkangnutrition.home.HomeMyfavorite;
import com.talranix.hengkangnutrition.home.HomeNutritionStatic;
import com.talranix.hengkangnutrition.home.SpecialNutrition;
import com.talranix.hengkangnutrition.utils.GetApiData;
import com.talranix.hengkangnutrition.utils.HttpClientUtil;
import com.talranix.hengkangnutrition.wheel_food.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Intake record, add food, favourites and special nutrition, nutrition status. */
public class IntakeJobTest extends JobTest {
	/**
	 * Text colours that rows() maps to prefixes: BLUE marks a saved add-food row, BLACK a plain
	 * one.
	 */
	static final int BLACK = Color.parseColor("#000000"), BLUE = Color.parseColor("#1c98fa");

	/** A new user, 170 cm and 60 kg (set as basic info saves them), logged in on the home screen. */
	static HomeActivity homeWithHealth() throws Exception {
		// Registering returns the token, which authorises the health update; field_5 is height and
		// field_6 weight, per the doc comment.
		String phone = newPhone();
		post("/AMAPI/UpdHealthy.aspx", "token", register(phone, "123456"), "cmd", "adit", "field_5", "170", "field_6", "60");
		return home(phone);
	}

	/** The date the screens send for the day `back` days before today, and the label they show. */
	static String date(int back, boolean label) {
		// Calendar.MONTH is zero-based, hence the +1. Neither form pads with zeros: month 3, day 4
		// gives the label "3月4号" and a date string ending in "-3-4".
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -back);
		return label ? (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DATE) + "号"
				: c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);
	}

	/** Saves rows for the user as add food does (meal 1-4; sid:grams, ...). */
	static void saveRows(String date, int meal, String foods) throws Exception {
		// The regex turns each sid:grams pair into a JSON object. "31:100,1:100" becomes
		// [{"sid":"31","num":"100"},{"sid":"1","num":"100"}]. The save must answer with a "200"
		// code.
		assertTrue(post("/AMAPI/UpdIntake.aspx", "token", UserInfo.token, "cmd", "adit", "typeid", "" + meal, "date", date,
				"foodd", "[" + foods.replaceAll("(\\w+):(\\w+)", "{\"sid\":\"$1\",\"num\":\"$2\"}") + "]").contains("\"200\""));
	}

	/** The server's rows of a day, as add food loads them: "meal:name(amount)". */
	static List<String> serverRows(String date) throws Exception {
		List<String> rows = new ArrayList<String>();
		// Asks the list endpoint for every row (pos and psize 0) of this user and date.
		// UserInfo.sid must already be set by a login.
		for (HashMap<String, String> row : HttpClientUtil.historyData(GetApiData.getData(
				"/AMAPI/DataListCenter.aspx?pos=0&psize=0&AppType=intk_byUseID" + UserInfo.sid + "_byDate" + date))) {
			rows.add(row.get("typeid") + ":" + row.get("tag") + "(" + row.get("num") + ")");
		}
		return rows;
	}

	/**
	 * Reads the laid-out height the screen assigned to a bar view, which the tests compare between
	 * meals.
	 */
	static int height(Activity a, int id) {
		return a.findViewById(id).getLayoutParams().height;
	}

	/** Runs a user step and waits for the toast it shows. */
	static void toast(String text, Runnable step) {
		// Clears earlier toasts first, so a toast with the same text from a previous step cannot
		// satisfy the wait.
		ShadowToast.reset();
		step.run();
		waitFor(() -> ShadowToast.showedToast(text));
	}

	static void press(Activity a, int id) {
		View v = a.findViewById(id);
		// Sends a raw down then up touch pair at (0,0) rather than performClick, so touch
		// listeners on the view see a whole press.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	static ActivityController<HomeIntakeRecord> record(HomeActivity home) {
		// The tile opens the record screen after a delay, so the started intent is polled for,
		// then built with setup() under a controller the test keeps.
		click(home, R.id.rl_recorder);
		Intent intent = waitFor(() -> shadowOf(home).getNextStartedActivity());
		return Robolectric.buildActivity(HomeIntakeRecord.class, intent).setup();
	}

	static HomeAddFood addFood(ActivityController<HomeIntakeRecord> record) {
		click(record.get(), R.id.btn_homeRecodeAddFood);
		// The record screen is paused and stopped as if left, so a later restart().resume() makes
		// it reload.
		HomeAddFood add = next(record.get());
		record.pause().stop();
		// The first kind, first food and first weight reading "米饭X10克" shows the food library has
		// loaded into the wheels.
		waitFor(() -> text(add, R.id.tv_foodAndWeight).equals("米饭X10克"));
		return add;
	}

	/**
	 * Indexes into the three wheels: food kind, food within the kind, and weight step.
	 */
	static void wheels(HomeAddFood add, int kind, int name, int weight) {
		((WheelView) add.findViewById(R.id.id_province)).setCurrentItem(kind);
		((WheelView) add.findViewById(R.id.id_city)).setCurrentItem(name);
		((WheelView) add.findViewById(R.id.id_area)).setCurrentItem(weight);
	}

	static void meal(HomeAddFood add, String meal) {
		add.findViewById(R.id.btn_selectMeals).performClick();
		// The meal button opens a popup list, which has to be populated before its items can be
		// clicked by text.
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		shadowOf(list).populateItems();
		shadowOf(list).clickFirstItemContainingText(meal);
	}

	/** Picks a meal whose saved rows the day's answer holds: until it has come, the pick shows none, so pick again. */
	static void savedMeal(HomeAddFood add, String meal, int saved) {
		// Picks the snack and then the wanted meal again on each poll, since only a fresh pick
		// shows the day's rows once they have arrived.
		waitFor(() -> {
			meal(add, "加餐");
			meal(add, meal);
			return rows(add, R.id.lv_food, R.id.tv_addFoodData).size() == saved;
		});
	}

	/** The rows a list shows: the text of `textId` in each; add food's rows after "#" if blue, "?" if not black. */
	static List<String> rows(Activity a, int listId, int textId) {
		ListView list = (ListView) a.findViewById(listId);
		shadowOf(list).populateItems();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(textId);
			// Colour matters only in add food's list; rows of any other list are taken as black
			// and get no prefix.
			int colour = listId == R.id.lv_food ? t.getCurrentTextColor() : BLACK;
			rows.add((colour == BLUE ? "#" : colour == BLACK ? "" : "?") + t.getText());
		}
		return rows;
	}

	static void save(Activity a, int id, String toast) {
		// A save both shows its toast and finishes the screen; waiting on both keeps the next step
		// from racing the upload.
		toast(toast, () -> click(a, id));
		waitFor(() -> a.isFinishing());
	}

	@Test
	public void intakeRecordSwitchesDaysAndCountsAddedFood() throws Exception {
		ActivityController<HomeIntakeRecord> controller = record(homeWithHealth());
		HomeIntakeRecord record = controller.get();
		// A new user has no rows for today, so the record screen toasts that it found none.
		waitFor(() -> "没有摄入记录".equals(toast()));
		assertEquals("今天", text(record, R.id.tv_now_day));
		assertEquals(date(0, true), text(record, R.id.tv_data));
		// For 170 cm and 60 kg the screen shows a 2125 kcal goal and a 79.7 g protein goal, used
		// again below.
		assertEquals("0kcal", text(record, R.id.btn_haveIngested1));
		assertEquals("2125kcal", text(record, R.id.btn_goalIngested1));
		assertEquals("79.7克", text(record, R.id.protein_w2));

		// no further than the day before, nor than today
		toast("没有摄入记录", () -> press(record, R.id.imv_left));
		assertEquals("昨天", text(record, R.id.tv_now_day));
		toast("没有摄入记录", () -> press(record, R.id.imv_left));
		assertEquals("前天", text(record, R.id.tv_now_day));
		assertEquals(date(2, true), text(record, R.id.tv_data));
		toast("不能在点击了0..0", () -> press(record, R.id.imv_left));
		assertEquals("前天", text(record, R.id.tv_now_day));
		toast("没有摄入记录", () -> press(record, R.id.imv_right));
		toast("没有摄入记录", () -> press(record, R.id.imv_right));
		assertEquals("今天", text(record, R.id.tv_now_day));
		toast("不能在点击了0..0", () -> press(record, R.id.imv_right));
		toast("没有摄入记录", () -> press(record, R.id.imv_left));
		assertEquals(date(1, true), text(record, R.id.tv_data));

		// add food for yesterday: rice at breakfast, an egg at lunch
		HomeAddFood add = addFood(controller);
		// Add food gets the record screen's current day, yesterday, as its "data" extra in the
		// unpadded y-M-d form.
		assertEquals(date(1, false), add.getIntent().getStringExtra("data"));
		meal(add, "早餐");
		// Weight index 9 is 100 g, so this is 100 g of rice at breakfast.
		wheels(add, 0, 0, 9);
		click(add, R.id.btn_homeAddFoodSelect);
		save(add, R.id.btn_homeAddFoodSave, "提交成功");
		// Restarting the record screen reloads yesterday: the rice alone comes to 116 kcal.
		controller.restart().resume();
		waitFor(() -> "116kcal".equals(text(record, R.id.btn_haveIngested1)));
		add = addFood(controller);
		meal(add, "中餐");
		wheels(add, 3, 0, 9);
		click(add, R.id.btn_homeAddFoodSelect);
		save(add, R.id.btn_homeAddFoodSave, "提交成功");
		controller.restart().resume();
		// The egg at lunch adds 144 kcal: 116 + 144 = 260.
		waitFor(() -> "260kcal".equals(text(record, R.id.btn_haveIngested1)));

		assertEquals("(15.9克)", text(record, R.id.protein_w1));
		assertEquals("79.7克", text(record, R.id.recode_protein1));
		assertEquals("15.9克", text(record, R.id.recode_protein2));
		assertEquals("(28.7克)", text(record, R.id.sugar_s1));
		assertEquals("318.8克", text(record, R.id.sugar_s2));
		assertEquals("(9.1克)", text(record, R.id.fat_1));
		assertEquals("59克", text(record, R.id.fat_2));
		assertEquals("(260kcal)", text(record, R.id.heart_1));
		assertEquals("2125kcal", text(record, R.id.heart_2));
		// The parenthesised figures are what was taken in; the plain ones are the standards for
		// this user.
		assertEquals("(60千克)", text(record, R.id.weight_1));
		assertEquals("63千克", text(record, R.id.weight_2));
		assertEquals("偏低", text(record, R.id.tv_dbjy));
		assertEquals("正常", text(record, R.id.tv_tzjy));
		assertEquals(8, ((ProgressBar) record.findViewById(R.id.progressBar_homeRecord)).getProgress());
		// per-meal bars: the egg brings more protein, the rice more carbohydrate; no dinner, no snack
		assertTrue(height(record, R.id.view_protein2) > height(record, R.id.view_protein1));
		assertTrue(height(record, R.id.view_protein1) > 0);
		assertTrue(height(record, R.id.view_sugar1) > height(record, R.id.view_sugar2));
		// Dinner and snack had no rows, so their fat bars have zero height.
		assertEquals(0, height(record, R.id.view_fat3) + height(record, R.id.view_fat4));

		// today still has no rows: zeros
		press(record, R.id.imv_right);
		waitFor(() -> "0kcal".equals(text(record, R.id.btn_haveIngested1)));
		assertEquals("(0克)", text(record, R.id.protein_w1));
		assertEquals(0, height(record, R.id.view_protein2));
	}

	@Test
	public void addFoodFillsWheelsAndSavesOnlyNewRows() throws Exception {
		ActivityController<HomeIntakeRecord> record = record(home());
		HomeAddFood add = addFood(record);
		String today = date(0, false);
		// weights by the dat spec "10:10:300:克": 10..100, then 150..300 (14 in all)
		wheels(add, 0, 0, 9);
		assertEquals("米饭X100克", text(add, R.id.tv_foodAndWeight));
		wheels(add, 0, 0, 10);
		assertEquals("米饭X150克", text(add, R.id.tv_foodAndWeight));
		wheels(add, 0, 0, 13);
		wheels(add, 0, 0, 14);
		assertEquals("米饭X300克", text(add, R.id.tv_foodAndWeight));
		wheels(add, 4, 0, 0);
		assertEquals("牛奶X10毫升", text(add, R.id.tv_foodAndWeight));
		wheels(add, 4, 1, 13);
		assertEquals("豆腐X300克", text(add, R.id.tv_foodAndWeight));

		// no meal chosen: add, favourites and special nutrition refuse
		toast("请先选择餐点类型", () -> click(add, R.id.btn_homeAddFoodSelect));
		toast("请选择餐点类别", () -> click(add, R.id.btn_myfacorite));
		toast("请选择餐点类别", () -> click(add, R.id.btn_specialNutrition));
		assertNull(shadowOf(add).getNextStartedActivity());
		assertEquals(0, rows(add, R.id.lv_food, R.id.tv_addFoodData).size());

		meal(add, "早餐");
		assertEquals("早餐", text(add, R.id.btn_selectMeals));
		click(add, R.id.btn_homeAddFoodSelect);
		assertEquals("[豆腐(300克)]", rows(add, R.id.lv_food, R.id.tv_addFoodData).toString());
		save(add, R.id.btn_homeAddFoodSave, "提交成功");
		// Breakfast is saved under meal type 1.
		assertEquals("[1:豆腐(300克)]", serverRows(today).toString());

		// again: the saved row shows in blue under its meal only; save sends only the new row
		HomeAddFood again = addFood(record);
		// The earlier breakfast row reappears in blue (prefixed "#") under breakfast only; lunch
		// shows nothing.
		savedMeal(again, "早餐", 1);
		meal(again, "中餐");
		assertEquals(0, rows(again, R.id.lv_food, R.id.tv_addFoodData).size());
		meal(again, "早餐");
		wheels(again, 0, 0, 9);
		click(again, R.id.btn_homeAddFoodSelect);
		assertEquals("[#豆腐(300克), 米饭(100克)]", rows(again, R.id.lv_food, R.id.tv_addFoodData).toString());
		save(again, R.id.btn_homeAddFoodSave, "提交成功");
		// The server ends with one copy of the tofu row, so only the new rice row was sent.
		assertEquals("[1:豆腐(300克), 1:米饭(100克)]", serverRows(today).toString());

		// removing a saved row deletes it on the server; saving only saved rows sends nothing new
		HomeAddFood third = addFood(record);
		savedMeal(third, "早餐", 2);
		ListView list = (ListView) third.findViewById(R.id.lv_food);
		rows(third, R.id.lv_food, R.id.tv_addFoodData);
		// Tapping the first row's picture removes the saved tofu row from the list and deletes it
		// on the server.
		list.getChildAt(0).findViewById(R.id.imv_addFoodPicture).performClick();
		assertEquals("[#米饭(100克)]", rows(third, R.id.lv_food, R.id.tv_addFoodData).toString());
		waitFor(() -> serverRows(today).toString().equals("[1:米饭(100克)]"));
		// Only saved rows remain, so there is nothing new to send: the save reports failure and
		// the screen stays open.
		toast("提交失败", () -> click(third, R.id.btn_homeAddFoodSave));
		assertFalse(third.isFinishing());
		assertEquals("[1:米饭(100克)]", serverRows(today).toString());
	}

	@Test
	public void favouritesAndSpecialNutritionSaveTheTickedRows() throws Exception {
		ActivityController<HomeIntakeRecord> record = record(home());
		String today = date(0, false);
		saveRows(today, 1, "31:100,1:100");
		saveRows(today, 3, "1:50");
		HomeAddFood add = addFood(record);
		meal(add, "晚餐");

		click(add, R.id.btn_myfacorite);
		HomeMyfavorite favourites = next(add);
		// Dinner is sent as typeid "3", along with the add-food day.
		assertEquals("3", favourites.getIntent().getStringExtra("typeid"));
		assertEquals(today, favourites.getIntent().getStringExtra("date"));
		waitFor(() -> rows(favourites, R.id.lv_myfavorite, R.id.tv_myFavouriteFoodName).size() == 2);
		assertEquals("[米饭, 鸡蛋]", rows(favourites, R.id.lv_myfavorite, R.id.tv_myFavouriteFoodName).toString());
		// Favourites are ordered by intake count: rice was saved twice, the egg once.
		assertEquals("[(摄入次数：2), (摄入次数：1)]", rows(favourites, R.id.lv_myfavorite, R.id.tv_number).toString());
		// Saving with nothing ticked fails and keeps the screen open.
		toast("上传失败", () -> click(favourites, R.id.btn_homeMyfavoriteSave));
		assertFalse(favourites.isFinishing());
		// An empty amount leaves the box unticked; "50" ticks it and shows 50克 as the weight hint.
		tick(favourites, R.id.lv_myfavorite, R.id.cb_sure, 1, "");
		assertFalse(((CheckBox) row(favourites, R.id.lv_myfavorite, 1).findViewById(R.id.cb_sure)).isChecked());
		tick(favourites, R.id.lv_myfavorite, R.id.cb_sure, 1, "50");
		assertEquals("50克", ((TextView) row(favourites, R.id.lv_myfavorite, 1)
				.findViewById(R.id.tv_myFavouriteFoodWeight)).getHint().toString());
		save(favourites, R.id.btn_homeMyfavoriteSave, "上传成功");
		// The ticked rows are added under meal 3 at 50 g each, after the day's earlier rows.
		assertEquals("[1:鸡蛋(100克), 1:米饭(100克), 3:米饭(50克), 3:鸡蛋(50克)]", serverRows(today).toString());

		click(add, R.id.btn_specialNutrition);
		SpecialNutrition special = next(add);
		waitFor(() -> rows(special, R.id.lv_specialNutrition, R.id.tv_specialNutritionName).size() == 4);
		assertEquals("[全营养配方粉, 乳清蛋白粉, 孕妇配方奶粉, 低糖营养米粉]",
				rows(special, R.id.lv_specialNutrition, R.id.tv_specialNutritionName).toString());
		toast("上传失败", () -> click(special, R.id.btn_homeSpecialNutrition));
		// Row 1 of the special list is the whey protein powder, added at 20 g under the dinner
		// meal.
		tick(special, R.id.lv_specialNutrition, R.id.cb_sure1, 1, "20");
		save(special, R.id.btn_homeSpecialNutrition, "上传成功");
		assertTrue(serverRows(today).contains("3:乳清蛋白粉(20克)"));
	}

	static View row(Activity a, int listId, int i) {
		ListView list = (ListView) a.findViewById(listId);
		// Views of a Robolectric ListView exist only after populateItems, so rows are rebuilt
		// before indexing.
		shadowOf(list).populateItems();
		return list.getChildAt(i);
	}

	/** Ticks a row and answers the amount dialog. */
	static void tick(Activity a, int listId, int boxId, int i, String amount) {
		// Ticking a box opens an amount dialog; the latest dialog is the one just opened.
		row(a, listId, i).findViewById(boxId).performClick();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_dialogEdit)).setText(amount);
		dialog.findViewById(R.id.btn_dialogSure).performClick();
	}

	@Test
	public void nutritionStatusShowsTheRecordFigures() throws Exception {
		HomeActivity home = homeWithHealth();
		// 100 g of rice at breakfast and 100 g of egg at lunch today: the same 260 kcal as the
		// record test.
		saveRows(date(0, false), 1, "1:100");
		saveRows(date(0, false), 2, "31:100");
		click(home, R.id.rl_nutritionState);
		HomeNutritionStatic status = next(home);
		waitFor(() -> "260kcal".equals(text(status, R.id.btn_haveIngested)));
		assertEquals("15.9克", text(status, R.id.protein_weight));
		assertEquals("79.7克", text(status, R.id.protein_nomal));
		assertEquals("28.7克", text(status, R.id.sugar_weight));
		assertEquals("9.1克", text(status, R.id.fat_weight));
		assertEquals("260kcal", text(status, R.id.heart_weight));
		assertEquals("2125kcal", text(status, R.id.heart_normal));
		assertEquals("60千克", text(status, R.id.weight_));
		assertEquals("63千克", text(status, R.id.weight_normal));
		assertEquals("偏低", text(status, R.id.tv_rljy));
		assertEquals("今日蛋白质、碳水化合物、脂肪、能量摄入偏低，请适量增加。", text(status, R.id.tv_prompt));
		assertEquals(12, ((ProgressBar) status.findViewById(R.id.progressBar_homeStatic)).getProgress());
		assertTrue(height(status, R.id.view_protein12) > height(status, R.id.view_protein11));

		// Yesterday has no rows; the next press reaches the day before yesterday and toasts, and
		// one more hits the limit.
		press(status, R.id.imv_left1);
		waitFor(() -> "0kcal".equals(text(status, R.id.btn_haveIngested)));
		assertEquals("昨天", text(status, R.id.tv_now_day1));
		assertEquals(date(1, true), text(status, R.id.tv_data1));
		toast("没有摄入记录", () -> press(status, R.id.imv_left1));
		toast("不能在点击了0..0", () -> press(status, R.id.imv_left1));
		toast("没有摄入记录", () -> press(status, R.id.imv_right1));
		// Today has rows, so this press is not wrapped in a toast wait.
		press(status, R.id.imv_right1);
		assertEquals("今天", text(status, R.id.tv_now_day1));
		toast("不能在点击了0..0", () -> press(status, R.id.imv_right1));
		waitFor(() -> "260kcal".equals(text(status, R.id.btn_haveIngested)));
	}

	@Test
	public void addFoodShowsAllSavedRowsAndReportsFailures() throws Exception {
		ActivityController<HomeIntakeRecord> record = record(home());
		String today = date(0, false);
		// nine rows of the day: dinner's comes last
		saveRows(today, 1, "1:10,2:10,3:10,4:10,11:10,12:10,13:10,21:10");
		saveRows(today, 3, "31:50");
		HomeAddFood add = addFood(record);
		savedMeal(add, "晚餐", 1);

		// saves whose answer cannot be read say so, in add food and in favourites
		answer("UpdIntake", 200, "<");
		click(add, R.id.btn_homeAddFoodSelect);
		toast("数据解析异常", () -> click(add, R.id.btn_homeAddFoodSave));
		click(add, R.id.btn_myfacorite);
		HomeMyfavorite favourites = next(add);
		waitFor(() -> rows(favourites, R.id.lv_myfavorite, R.id.tv_myFavouriteFoodName).size() > 0);
		tick(favourites, R.id.lv_myfavorite, R.id.cb_sure, 0, "50");
		toast("数据解析异常", () -> click(favourites, R.id.btn_homeMyfavoriteSave));

		// loads that fail say so: favourites; the food library and the day's rows, which also end the wait
		answer("GetMyLove", 200, "<");
		click(add, R.id.btn_myfacorite);
		toast("数据解析异常", () -> next(add));
		// With "<" both loads report a parse error; with no body both report a network failure.
		// Either way two toasts appear, and the loading dialog is closed.
		for (String body : new String[] { "<", null }) {
			answer("NIngredient", 200, body);
			answer("intk_byUseID", 200, body);
			ShadowToast.reset();
			click(record.get(), R.id.btn_homeRecodeAddFood);
			next(record.get());
			waitFor(() -> ShadowToast.shownToastCount() == 2);
			assertEquals(body == null ? "网络异常，数据读取失败" : "数据解析异常", toast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void nutritionScreensReportFailedLoads() throws Exception {
		// the health answer has a calorie standard and no protein standard
		answer("UpdHealthy", 200, "<result code=\"200\"><inf rid=\"1\" sdcalorie=\"2000\"/></result>");
		HomeActivity home = home();
		click(home, R.id.rl_nutritionState);
		HomeNutritionStatic status = next(home);
		waitForToast("没有摄入记录");
		assertEquals("0克", text(status, R.id.protein_nomal));
		answer("hstc_byUseID", 200, "<");
		toast("数据解析异常", () -> press(status, R.id.imv_left1));

		// no answer at all: both screens say so, and their workers end
		answer("hstc_byUseID", 200, null);
		// With no reply, the status screen and a newly opened record screen both toast the
		// empty-record text, and nothing may crash while their loads end.
		crashFree(() -> {
			toast("没有摄入记录0..0", () -> press(status, R.id.imv_left1));
			record(home);
			waitForToast("没有摄入记录0..0");
		});
	}
}

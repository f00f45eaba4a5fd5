package com.talranix.hengkangnutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.declaration_action.AboutUs;
import com.talranix.hengkangnutrition.declaration_action.CopyRight;
import com.talranix.hengkangnutrition.utils.I;
import com.talranix.hengkangnutrition.wheel_date.WheelView;
import com.talranix.hk.Serivice.MyService;
import com.talranix.hk.reading_picture.AddImageActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

/** The personal centre, basic info (with the avatar) and the 09:00 reminder. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class PersonalCentreTest extends UserSteps {

	/**
	 * Throws ClassCastException if the id names a view that is not a CompoundButton.
	 */
	private static boolean checked(Activity screen, int id) {
		return ((CompoundButton) screen.findViewById(id)).isChecked();
	}

	/**
	 * Reads the URL from the WebView's shadow, so the check needs no page to be rendered by the
	 * view.
	 */
	private static String loaded(Activity screen, int webView) {
		return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
	}

	@Test
	public void personalCentreMessagesSwitchesPagesAndLogOut() throws Exception {
		HomeActivity home = home();
		PersonageCentre centre = open(home, R.id.rl_personSet);
		PersonageCentreMessageActivity messages = open(centre, R.id.rl_stackMessage);
		ListView list = (ListView) messages.findViewById(R.id.content_view);
		// The first load gives 8 messages; waiting also for a child view makes sure rows are laid
		// out before the first one is read.
		waitFor(() -> list.getCount() == 8 && list.getChildCount() > 0);
		assertEquals("欢迎使用", text(list.getChildAt(0), R.id.tv_staticTitle));
		// Dragging the refresh view down by twice the header's height starts a pull-to-refresh,
		// which here brings the count to 10.
		drag(messages.findViewById(R.id.refresh_view), 2 * messages.findViewById(R.id.head_view).getHeight());
		waitFor(() -> list.getCount() == 10);
		// Waits for the refresh worker's looper to end so the given answers below reach only the
		// following refreshes.
		waitForWorkersOf(PersonageCentreMessageActivity.class);
		TextView state = (TextView) messages.findViewById(R.id.state_tv);
		// Each round waits for the idle label, makes the messages request fail (first a truncated
		// page, then a dropped connection) and expects the failure label.
		for (String page : new String[] { "<root><result code=", null }) { // not parsed, no answer
			waitFor(() -> "下拉刷新".equals(state.getText().toString()));
			answer("AppType=imsg_", 200, page);
			drag(messages.findViewById(R.id.refresh_view), 2 * messages.findViewById(R.id.head_view).getHeight());
			waitFor(() -> "刷新失败".equals(state.getText().toString()));
		}
		// The failed refreshes must leave the 10 loaded items; scrolling to position 9 shows the
		// last one is still there.
		list.setSelection(9);
		waitFor(() -> list.getLastVisiblePosition() == 9);
		assertEquals("版本更新", text(list.getChildAt(list.getChildCount() - 1), R.id.tv_staticTitle));

		// Both switches are turned on, then the centre is reopened from home, so the checked
		// states must be read back when the screen is created.
		click(centre, R.id.btn_personalSettingUpDate);
		click(centre, R.id.btn_personalSettingInPut);
		centre = open(home, R.id.rl_personSet);
		assertTrue(checked(centre, R.id.btn_personalSettingUpDate));
		assertTrue(checked(centre, R.id.btn_personalSettingInPut));
		// Turning only the first switch off and reopening shows each switch is stored on its own.
		click(centre, R.id.btn_personalSettingUpDate);
		centre = open(home, R.id.rl_personSet);
		assertFalse(checked(centre, R.id.btn_personalSettingUpDate));
		assertTrue(checked(centre, R.id.btn_personalSettingInPut));

		AboutUs about = open(centre, R.id.rl_declaration);
		// The WebView's URL is checked through its shadow, while page() fetches the same URL to
		// check the title.
		assertEquals(I.ABOUT_US, loaded(about, R.id.webView_aboutUs));
		assertTrue(page(I.ABOUT_US).contains("<title>关于我们</title>"));
		CopyRight copyright = open(centre, R.id.rl_copyRight);
		assertEquals(I.COPYRIGHT, loaded(copyright, R.id.webView_copyRight));
		assertTrue(page(I.COPYRIGHT).contains("<title>版权声明</title>"));

		assertTrue(open(centre, R.id.btn_personalSettingExit) instanceof Loginactivity);
	}

	/** Turns the wheel up as far as it goes and returns the item it stops at (from 1). */
	private static int last(WheelView wheel) {
		// A hundred wheel heights upward overshoots any item count, so the wheel settles on its
		// last item; getCurrentItem counts from 0, hence the +1.
		drag(wheel, -100 * wheel.getHeight());
		return wheel.getCurrentItem() + 1;
	}

	@Test
	public void basicInfoShowsUserDataFollowsCalendarAndSaves() throws Exception {
		// register posts straight to the server, so user and health data can be set before the
		// app's first login.
		String phone = newPhone(), token = register(phone, "123456");
		post("/CAPool/UpdClienter.aspx", "token", token, "field_6", "1", "field_10", "1990-04-15", "field_12", "小红");
		post(HEALTH, "token", token, "cmd", "adit", "field_5", "160", "field_6", "50", "field_11", "1", "field_12", "20");
		PersonageCentre centre = open(home(phone), R.id.rl_personSet);
		BasicPerson basic = open(centre, R.id.rl_basicInformation);
		assertEquals("手机号码：" + phone, text(basic, R.id.tv_phone));
		assertEquals("小红", text(basic, R.id.tv_nickName));
		assertTrue(checked(basic, R.id.rb_women));
		// Being a woman shows the pregnancy row, and being pregnant shows the week row.
		assertEquals(View.VISIBLE, basic.findViewById(R.id.ll_Gone).getVisibility());
		assertTrue(checked(basic, R.id.rb_yesPregnancy));
		assertEquals("20", text(basic, R.id.et_Week));
		assertEquals(View.VISIBLE, basic.findViewById(R.id.tab_is_week).getVisibility());
		assertEquals("160", text(basic, R.id.et_height));
		assertEquals("50", text(basic, R.id.et_weight));
		WheelView year = (WheelView) basic.findViewById(R.id.year), month = (WheelView) basic.findViewById(R.id.month),
				day = (WheelView) basic.findViewById(R.id.day);
		// Wheel indexes are offsets: the year from 1900, month and day from 0, so 1990-04-15 reads
		// as 90, 3 and 14.
		assertEquals(1990 - 1900, year.getCurrentItem());
		assertEquals(3, month.getCurrentItem());
		assertEquals(14, day.getCurrentItem());

		// April has 30 days, so the day wheel ends at 30 (index 29).
		assertEquals(30, last(day)); // April
		year.setCurrentItem(2024 - 1900);
		// Moving to 2024 keeps April and thus index 29; switching to February then clamps it to
		// 28, the 29th, which is also the last day in leap year 2024.
		assertEquals(29, day.getCurrentItem()); // the picked day stays
		month.setCurrentItem(1);
		assertEquals(28, day.getCurrentItem());
		assertEquals(29, last(day));
		year.setCurrentItem(2023 - 1900);
		// In 2023 February ends on the 28th.
		assertEquals(28, last(day));
		year.setCurrentItem(1985 - 1900);
		day.setCurrentItem(14);

		// Choosing man hides the pregnancy row; with the height cleared, save refuses with a toast
		// and the screen stays open.
		click(basic, R.id.rb_man);
		assertEquals(View.GONE, basic.findViewById(R.id.ll_Gone).getVisibility());
		type(basic, R.id.et_height, "");
		click(basic, R.id.btn_personalSettingSave);
		assertEquals("关键信息不完整不能生成个人健康信息", toast());
		assertFalse(basic.isFinishing());

		// Snapshot of the health record before saving, to show the calorie value changes.
		String before = health();
		type(basic, R.id.et_height, "175");
		type(basic, R.id.et_weight, "70");
		type(basic, R.id.tv_nickName, "小明");
		click(basic, R.id.btn_personalSettingSave);
		assertTrue(basic.isFinishing());
		waitForWorkersOf(BasicPerson.class);
		// For 175 cm and 70 kg, BMI is 70 / 1.75² = 22.86, shown as 22.9; waiting for it confirms
		// the server took the saved data.
		waitFor(() -> "22.9".equals(attr(health(), "bmiv")));
		// Posting only the token returns the user record whose attributes are checked below.
		String after = health(), user = post("/CAPool/UpdClienter.aspx", "token", token);
		assertEquals("0", attr(after, "ispregnant"));
		assertEquals("66.5", attr(after, "standardweight"));
		assertNotEquals(attr(before, "sdcalorie"), attr(after, "sdcalorie"));
		// The saved birthday comes back with slashes and a zero-padded month.
		assertEquals("2", attr(user, "sexid"));
		assertEquals("1985/02/15", attr(user, "birthday"));
		assertEquals("小明", attr(user, "nickname"));
	}

	/** The device's images as MediaStore gives them: one file. */
	public static class Images extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider; the test sets the path before
		 * registering it.
		 */
		static String sPath;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// Every query, whatever its uri, selection or order, gets the one row;
			// MatrixCursor.addRow throws if columns does not have exactly one entry.
			MatrixCursor cursor = new MatrixCursor(columns);
			cursor.addRow(new Object[] { sPath });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// The other operations change nothing: no type, no inserted uri and 0 rows.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/**
	 * Polls until the avatar view holds a bitmap and returns the path the bitmap shadow says it
	 * was decoded from; null keeps waitFor polling.
	 */
	private static String shownFile(BasicPerson basic) {
		return waitFor(() -> {
			Drawable d = ((ImageView) basic.findViewById(R.id.img_nickName)).getDrawable();
			return d instanceof BitmapDrawable ? shadowOf(((BitmapDrawable) d).getBitmap()).getCreatedFromPath() : null;
		});
	}

	@Test
	public void avatarPickedFromTheImagesIsShownAgainLater() throws Exception {
		File file = File.createTempFile("avatar", ".png");
		file.deleteOnExit();
		// A real 40x30 PNG so the file can be decoded in legacy graphics mode.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		Images.sPath = file.getPath();
		// Registers the provider under the media authority that MediaStore URIs use, so the
		// picker's query lands in Images.
		Robolectric.setupContentProvider(Images.class, "media");

		PersonageCentre centre = open(home(), R.id.rl_personSet);
		BasicPerson basic = open(centre, R.id.rl_basicInformation);
		AddImageActivity picker = open(basic, R.id.img_nickName);
		GridView grid = (GridView) picker.findViewById(R.id.image_gv);
		waitFor(() -> grid.getChildCount() == 1);
		// Tapping the only grid item picks the file and finishes the picker.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(picker.isFinishing());
		// Hands the picker's result code and intent to the basic info screen as its activity
		// result.
		shadowOf(basic).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		assertEquals(file.getPath(), shownFile(basic));
		// A newly opened basic info screen shows the same file, so the pick was stored beyond the
		// first screen.
		assertEquals(file.getPath(), shownFile(open(centre, R.id.rl_basicInformation)));
	}

	/** Sets the device's time zone so that its clock shows hour:00 now. */
	private static void clockAt(int hour) {
		// The offset is (hour in ms minus ms since UTC midnight) modulo a day, folded into [-12 h,
		// +12 h) because Java's % keeps the dividend's sign. At 14:30 UTC with hour 10: (36000000
		// - 52200000) % 86400000 = -16200000, i.e. -4.5 h, so the clock shows 10:00.
		long day = 86400000L, offset = (hour * 3600000L - System.currentTimeMillis() % day) % day;
		offset = offset >= day / 2 ? offset - day : offset < -day / 2 ? offset + day : offset;
		TimeZone.setDefault(new SimpleTimeZone((int) offset, "clock"));
	}

	@Test
	public void reminderSetsDailyAlarmNotifiesAt9AndStopsWhenOff() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PersonageCentre centre = open(home(), R.id.rl_personSet);
		// Clearing the earlier starts makes the next started service the reminder's.
		shadowOf(app).clearStartedServices(); // the heartbeat service the home screen started
		click(centre, R.id.btn_personalSettingInPut);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(MyService.class, classOf(start));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		TimeZone zone = TimeZone.getDefault();
		try {
			// At 10:00 today's 09:00 has passed, so the alarm must fall tomorrow at 09:00:10, 23 h
			// and 10 s ahead, within 2 s.
			clockAt(10);
			long now = System.currentTimeMillis();
			ServiceController<MyService> service = Robolectric.buildService(MyService.class, start).create().startCommand(0, 1);
			ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
			assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
			assertEquals(now + 23 * 3600000L + 10000, alarm.triggerAtTime, 2000); // tomorrow 09:00:10
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

			// With the clock at 09:00, firing the alarm records a service start; its intent goes
			// to the same controller as start id 2, and this time a notification is posted.
			clockAt(9); // next morning: the alarm starts the service again
			alarms.fireAlarm(alarm);
			service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
			shadowOf(Looper.getMainLooper()).idle();
			Notification notification = shadowOf(notifications).getAllNotifications().get(0);
			assertEquals("不要忘记记录你的摄入记录", notification.tickerText.toString());
			assertEquals(Loginactivity.class, classOf(shadowOf(notification.contentIntent).getSavedIntent()));

			// Turning the switch off stops the service; after a minute of main-looper time it has
			// stopped itself, and destroying it leaves no alarm scheduled.
			click(centre, R.id.btn_personalSettingInPut);
			assertEquals(MyService.class, classOf(shadowOf(app).getNextStoppedService()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
			assertTrue(shadowOf(service.get()).isStoppedBySelf());
			service.destroy();
			assertTrue(alarms.getScheduledAlarms().isEmpty());
		} finally {
			// TimeZone.setDefault is process-wide, so the original zone is put back even when an
			// assertion fails.
			TimeZone.setDefault(zone);
		}
	}
}

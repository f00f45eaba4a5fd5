/*
 * Drives HomeActivity under Robolectric and checks four things: the five tiles, the three-page
 * banner that moves on by itself with its indicator dots, the double-back exit, and taps on banner
 * pages. Most tests start from home(). The health-failure test logs a fresh user in by hand so it
 * can spoil the session token between login and the home screen. Asynchronous work is awaited by
 * polling with waitFor, and the exit timing is driven by idling the main looper.
 */
package com.talranix.hengkangnutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talranix.fragmentactivity.AdvertisementFragmentActivity;
import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.entity.UserInfo;
import com.talranix.hengkangnutrition.home.HomeCourse;
import com.talranix.hengkangnutrition.home.HomeIntakeRecord;
import com.talranix.hengkangnutrition.home.HomeNutritionStatic;
import com.talranix.hengkangnutrition.home.HomeNutritionTool;
import com.talranix.hengkangnutrition.home.HistoricalData;
import com.talranix.hengkangnutrition.utils.I;
import com.talranix.hk.Serivice.KeepHeartService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowProcess;

/** The home screen (tiles, banner, double-back exit) and a tap on a banner page. */
public class HomeJobTest extends JobTest {

	/**
	 * Polls until the banner's adapter exists and holds three pages, since the pages arrive after
	 * the screen is built; callers may then read pages and dots.
	 */
	static ViewPager banner(HomeActivity home) {
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp_banner);
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		return pager;
	}

	/**
	 * Returns the resource id the i-th indicator dot's drawable was created from, so a test can
	 * tell the selected image from the unselected one without comparing bitmaps.
	 */
	static int dot(HomeActivity home, int i) {
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.ll_banner);
		return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void homeShowsTilesAndBannerAndOpensEachTile() throws Exception {
		HomeActivity home = home();
		ViewPager pager = banner(home);
		// One indicator dot per banner page.
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.ll_banner)).getChildCount());
		int[] tiles = { R.id.rl_recorder, R.id.rl_nutritionState, R.id.rl_historyDate, R.id.rl_homeTool,
				R.id.rl_personSet };
		for (int tile : tiles) {
			assertEquals(View.VISIBLE, home.findViewById(tile).getVisibility());
		}
		// The toast a failed health load shows must not appear for a user whose basic info loads.
		assertFalse("获取基本信息不完整".equals(toast()));
		// the pages advance by themselves (every 2.5 s) and the dot follows the page
		waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals(R.drawable.dian_true_img, dot(home, 1));
		assertEquals(R.drawable.dian_false_img, dot(home, 0));
		waitFor(() -> pager.getCurrentItem() == 2);
		assertEquals(R.drawable.dian_true_img, dot(home, 2));
		assertEquals(R.drawable.dian_false_img, dot(home, 1));

		Class<?>[] screens = { HomeIntakeRecord.class, HomeNutritionStatic.class, HistoricalData.class,
				HomeNutritionTool.class, PersonageCentre.class };
		for (int i = 0; i < tiles.length; i++) {
			// The screen a tile opens is matched by position: tiles[i] must start screens[i].
			click(home, tiles[i]);
			assertNull(shadowOf(home).getNextStartedActivity()); // opens after 100 ms
			assertEquals(screens[i], classOf(waitFor(() -> shadowOf(home).getNextStartedActivity())));
		}
	}

	@Test
	public void healthAnswerOtherThan200ShowsToast() throws Exception {
		String phone = newPhone();
		register(phone, "123456");
		Loginactivity login = loginScreen();
		logIn(login, phone, "123456");
		Intent intent = waitFor(() -> shadowOf(login).getNextStartedActivity());
		UserInfo.token = "0"; // a session the server does not know (as after a server restart): it answers 500
		// The home screen is started with the intent login produced, but now carries the bad
		// token.
		start(HomeActivity.class, intent);
		waitForToast("获取基本信息不完整");
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
		HomeActivity home = home();
		// First press only arms the exit and shows the hint toast.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		// 2100 ms is past the two-second window, so the armed press expires before the next one.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(home.isFinishing()); // the first press expired: this one only arms again
		// 1000 ms after the re-arming press is inside the window, so this press exits.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(home.isFinishing());
		// Exiting kills the process, stops KeepHeartService and sends the user to the launcher
		// through a CATEGORY_HOME intent.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		assertEquals(KeepHeartService.class.getName(),
				shadowOf(home).getNextStoppedService().getComponent().getClassName());
		assertTrue(shadowOf(home).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void bannerTapOpensLinkOrCourseImages() throws Exception {
		HomeActivity home = home();
		ViewPager pager = banner(home);
		waitFor(() -> pager.getCurrentItem() == 1); // all three pages are built now
		List<Intent> opened = new ArrayList<Intent>();
		// A ViewPager's children are only the pages it has built, so this taps each built page
		// once and records the activity each tap started.
		for (int i = 0; i < pager.getChildCount(); i++) {
			pager.getChildAt(i).findViewById(R.id.iv_img).performClick();
			opened.add(shadowOf(home).getNextStartedActivity());
		}
		List<String> links = new ArrayList<String>();
		Intent course = null;
		for (Intent in : opened) {
			// Link pages open the advertisement screen with a "url" extra; any other page is taken
			// as the course.
			if (classOf(in) == AdvertisementFragmentActivity.class) {
				links.add(in.getStringExtra("url"));
			} else {
				course = in;
			}
		}
		String host = I.BASE_URL.replaceAll("^http://|/$", "");
		assertTrue(links.toString(), links.contains(I.BASE_URL + "CAPool/ComHtmlPage.aspx?pagename=AboutUS"));
		assertTrue(links.toString(), links.contains("http://" + host + "/CAPool/ComHtmlPage.aspx?pagename=Copyright"));
		assertEquals(HomeCourse.class, classOf(course));
		assertEquals("膳食宝塔教程", course.getStringExtra("title"));

		HomeCourse viewer = start(HomeCourse.class, course);
		ViewPager images = (ViewPager) viewer.findViewById(R.id.pager_course);
		assertEquals(2, images.getAdapter().getCount()); // the "附件应用" attachment is left out
		images.findViewById(R.id.img_course).performClick();
		assertTrue(viewer.isFinishing());

		// recreated by the system (a rotation), a page still shows its image and closes on a tap
		viewer = Robolectric.buildActivity(HomeCourse.class, course).setup().recreate().get();
		ImageView image = (ImageView) viewer.findViewById(R.id.pager_course).findViewById(R.id.img_course);
		waitFor(() -> image.getDrawable() != null);
		image.performClick();
		assertTrue(viewer.isFinishing());
	}
}

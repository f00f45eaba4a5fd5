package com.talranix.hengkangnutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.stub.StandInServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The first start (and the first after the versionCode grew) shows the guide, whose
 * button reaches login; later starts log in; each start posts the device token.
 */
public class LaunchTest extends JobTest {
	@Test
	public void firstStartShowsGuideThenLogin() {
		// With a fresh test state the first start goes to the guide; next() waits for that start
		// and builds the guide screen.
		FirstLoginactivity guide = next(Robolectric.buildActivity(MainActivity.class).setup().get());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager_first_login);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.guide_dots);
		assertEquals(3, dots.getChildCount());
		// Moving the pager to its third and last page must switch the third dot to the selected
		// drawable; getCreatedFromResId tells which resource the dot's drawable came from.
		pager.setCurrentItem(2);
		ImageView dot = (ImageView) dots.getChildAt(2).findViewById(R.id.dot);
		assertEquals(R.drawable.dian_true_img, org.robolectric.Shadows.shadowOf(dot.getDrawable()).getCreatedFromResId());
		click(guide, R.id.guide_btn);
		assertTrue(next(guide) instanceof Loginactivity);
		assertTrue(guide.isFinishing());

		// The second start skips the guide and opens login with an empty phone field.
		Loginactivity login = next(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
	}

	@Test
	public void startPostsDeviceTokenAndNewVersionShowsGuideAgain() {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000009");
		loginScreen();
		// waitFor polls because the token is posted from a background thread; the expected value
		// joins the platform release with the app's name and version.
		assertEquals("Android/" + Build.VERSION.RELEASE + "/i-营养/1.1", waitFor(() -> StandInServer.device("860000000000009")));
		waitForWorkersOf(MainActivity.class);

		// Raising the package's versionCode to 3 makes the next start show the guide again, and
		// the start after it login.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 3;
		assertTrue(next(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof FirstLoginactivity);
		assertTrue(next(Robolectric.buildActivity(MainActivity.class).setup().get()) instanceof Loginactivity);
	}
}

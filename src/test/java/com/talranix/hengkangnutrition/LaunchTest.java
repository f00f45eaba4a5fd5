package com.talranix.hengkangnutrition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talranix.hengkangnutrition.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Jobs 1 and 2: the first start shows the guide, whose button reaches login; later starts log in. */
public class LaunchTest extends JobTest {
	@Test
	public void firstStartShowsGuideThenLogin() {
		FirstLoginactivity guide = next(Robolectric.buildActivity(MainActivity.class).setup().get());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager_first_login);
		LinearLayout dots = (LinearLayout) guide.findViewById(R.id.guide_dots);
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(2);
		ImageView dot = (ImageView) dots.getChildAt(2).findViewById(R.id.dot);
		assertEquals(R.drawable.dian_true_img, org.robolectric.Shadows.shadowOf(dot.getDrawable()).getCreatedFromResId());
		click(guide, R.id.guide_btn);
		assertTrue(next(guide) instanceof Loginactivity);
		assertTrue(guide.isFinishing());

		Loginactivity login = next(Robolectric.buildActivity(MainActivity.class).setup().get());
		assertEquals("", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
	}
}

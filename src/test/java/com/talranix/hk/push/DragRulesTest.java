/*
 * Checks two touch rules with real Robolectric views and synthetic touches. PullToRefreshLayout
 * must call onRefresh only when pulled down further than its head view's height, and onLoadMore
 * only when pushed up further than its foot view's height. WheelView must report each change of
 * current item to its changing listeners as old and new index. drag() sends one down, one move and
 * one up, so each gesture moves by exactly dy.
 */
package com.talranix.hk.push;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.wheel_date.NumericWheelAdapter;
import com.talranix.hengkangnutrition.wheel_date.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Drag rules: the pull threshold of PullToRefreshLayout and the wheel's changing listener. */
@RunWith(RobolectricTestRunner.class)
public class DragRulesTest {

	/**
	 * The counts are fields shared by every layout() a test builds, so the second layout's checks
	 * still see the first one's refresh.
	 */
	private Context mContext = RuntimeEnvironment.getApplication();
	private int mRefreshes, mLoads;

	private static void drag(View view, float dy) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 400, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 400 + dy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 400 + dy, 0));
	}

	/** head, an empty list (it can be pulled both ways), foot - as the screens' layouts hold them */
	private PullToRefreshLayout layout() {
		PullToRefreshLayout layout = new PullToRefreshLayout(mContext, null);
		LayoutInflater inflater = LayoutInflater.from(mContext);
		layout.addView(inflater.inflate(R.layout.refresh_head, layout, false));
		layout.addView(new PullableListView(mContext, null));
		layout.addView(inflater.inflate(R.layout.load_more, layout, false));
		layout.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout l) {
				mRefreshes++;
			}

			@Override
			public void onLoadMore(PullToRefreshLayout l) {
				mLoads++;
			}
		});
		// Measured and laid out at 480 x 800, so head and foot get the heights the test reads as
		// thresholds.
		layout.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		layout.layout(0, 0, 480, 800);
		return layout;
	}

	@Test
	public void pullDownRefreshesAndPullUpLoadsOnlyPastHeadOrFoot() {
		PullToRefreshLayout layout = layout();
		int head = layout.findViewById(R.id.head_view).getMeasuredHeight();
		// One pixel short of the head height gives no refresh; one pixel past it gives one.
		drag(layout, head - 1);
		assertEquals(0, mRefreshes);
		drag(layout, head + 1);
		assertEquals(1, mRefreshes);

		layout = layout();
		int foot = layout.findViewById(R.id.loadmore_view).getMeasuredHeight();
		// Negative dy pushes up; the same one-pixel margins around the foot height apply.
		drag(layout, -(foot - 1));
		assertEquals(0, mLoads);
		drag(layout, -(foot + 1));
		assertEquals(1, mLoads);
		// The upward pulls added no refresh; this 1 is the first layout's.
		assertEquals(1, mRefreshes);
	}

	@Test
	public void wheelTellsListenersOldAndNewItem() {
		WheelView wheel = new WheelView(mContext, null);
		// Items 0 to 11 show months 01 to 12, so index i is month i + 1.
		NumericWheelAdapter months = new NumericWheelAdapter(1, 12, "%02d");
		wheel.setAdapter(months);
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));
		// Going from the starting item 0 to 5 already fires the listener, giving "0>5".
		wheel.setCurrentItem(5);
		wheel.setVisibleItems(5);
		wheel.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED);
		wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
		// With five items visible, a fifth of the measured height is one item's height.
		int item = wheel.getMeasuredHeight() / 5;

		drag(wheel, 2 * item); // down by two items: two months earlier
		// 5 - 2 = 3, so the listener gets "5>3" and index 3 shows month 4 as "04".
		assertEquals(Arrays.asList("0>5", "5>3"), changes);
		assertEquals("04", months.getValues());
	}
}

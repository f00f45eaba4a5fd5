/*
 * Shows a swipeable guide of three images with one indicator dot per image, where the dot for the
 * visible page uses the "true" drawable and the rest use the "false" one. onCreate finds the
 * views, then builds the dots and the adapter, then attaches listeners, in that order because each
 * step uses views the previous one found. The guide button opens Loginactivity and finishes this
 * activity, so Back does not return to the guide.
 */
package com.talranix.hengkangnutrition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talranix.hengkangnutrition.app.R;

import java.util.ArrayList;

/**
 * 首次启动和版本更新后的引导页
 */
public class FirstLoginactivity extends Activity {
	private ViewPager mPager;
	private LinearLayout mDots;
	private Button mGuideBtn;
	/**
	 * Both the page count and the dot loop read this array's length, so adding an image adds a
	 * page and a dot together.
	 */
	private int[] mImages = { R.drawable.p1, R.drawable.p2, R.drawable.p3 };
	private ArrayList<ImageView> mDotList = new ArrayList<ImageView>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_login);
		initView();
		initData();
		setListener();
	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.pager_first_login);
		mDots = (LinearLayout) findViewById(R.id.guide_dots);
		mGuideBtn = (Button) findViewById(R.id.guide_btn);
	}

	private void initData() {
		// Dot 0 starts selected because the pager shows page 0 first, and onPageSelected only
		// fires on later page changes.
		for (int i = 0; i < mImages.length; i++) {
			// Each dot sits inside its own inflated wrapper: the wrapper goes into mDots, while
			// only the inner ImageView is kept in mDotList for later updates.
			View view = View.inflate(this, R.layout.layout_dot, null);
			ImageView dot = (ImageView) view.findViewById(R.id.dot);
			dot.setImageResource(i == 0 ? R.drawable.dian_true_img
					: R.drawable.dian_false_img);
			mDots.addView(view);
			mDotList.add(dot);
		}
		mPager.setAdapter(new GuideAdapter());
	}

	private void setListener() {
		mPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every dot is repainted, so exactly one dot, the one whose index equals position,
				// shows the selected image.
				for (int i = 0; i < mDotList.size(); i++) {
					mDotList.get(i).setImageResource(i == position ? R.drawable.dian_true_img
							: R.drawable.dian_false_img);
				}
			}
		});
		mGuideBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FirstLoginactivity.this,
						Loginactivity.class));
				finish();
			}
		});
	}

	class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mImages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(FirstLoginactivity.this,
					R.layout.item_first_login, null);
			((ImageView) view.findViewById(R.id.iguide_img))
					.setImageResource(mImages[position]);
			// The pager expects the adapter to add the page to the container itself, and
			// destroyItem removes the same view.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}

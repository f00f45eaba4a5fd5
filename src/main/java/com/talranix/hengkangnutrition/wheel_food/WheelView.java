/*
 * The same wheel as the date one, except that its adapter returns views: for each row it asks for
 * a view, offering the previous one for reuse, and draws that view's text. Rows whose view is not
 * a TextView give null text, and the base drawing skips them.
 */
package com.talranix.hengkangnutrition.wheel_food;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.talranix.hengkangnutrition.wheel_date.BaseWheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示视图适配器（WheelViewAdapter）各项文字的滚轮；拖动与绘制同 wheel_date 的滚轮
 */
public class WheelView extends BaseWheelView {

	private WheelViewAdapter mViewAdapter;
	/** 交给适配器复用的项视图 */
	private View mItemView;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		mViewAdapter = viewAdapter;
		// Cleared so that a view built by the old adapter is never handed to the new one for
		// reuse.
		mItemView = null;
		adapterChanged();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	@Override
	protected int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	/**
	 * 只取项视图的文字来画，视图不加进任何父视图，所以 parent 为 null
	 */
	@Override
	protected CharSequence getItemText(int index) {
		// One view is recycled across all rows, so each row's text is drawn before the next row's
		// call reuses the view.
		mItemView = mViewAdapter.getItem(index, mItemView, null);
		return mItemView instanceof TextView ? ((TextView) mItemView).getText() : null;
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}

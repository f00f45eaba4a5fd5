/*
 * Connects BaseWheelView to a WheelAdapter of strings: the adapter supplies the count and the item
 * text, and each change of the current item goes to every added listener in the order they were
 * added.
 */
package com.talranix.hengkangnutrition.wheel_date;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示文字适配器（WheelAdapter）各项的滚轮
 */
public class WheelView extends BaseWheelView {

	private WheelAdapter mAdapter;
	private List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(WheelAdapter adapter) {
		mAdapter = adapter;
		// 让数字适配器的 getValues() 取得本滚轮现在显示的值
		if (adapter instanceof NumericWheelAdapter) {
			((NumericWheelAdapter) adapter).mWheel = this;
		}
		// Lets the base class fit the current item to the new count and redraw.
		adapterChanged();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	@Override
	protected int getItemsCount() {
		// With no adapter the count is zero, so the base class draws nothing and ignores drags.
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	@Override
	protected CharSequence getItemText(int index) {
		return mAdapter.getItem(index);
	}

	@Override
	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}

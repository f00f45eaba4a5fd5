/*
 * Turns an array into wheel items by showing each element's toString in a TextView, reusing the
 * passed view when it is already a TextView. The count and texts are read from the array every
 * time they are requested.
 */
package com.talranix.hengkangnutrition.wheel_food;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 数组各项的文字（toString）作为滚轮的项
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

	private Context mContext;
	private T[] mItems;

	public ArrayWheelAdapter(Context context, T[] items) {
		mContext = context;
		mItems = items;
	}

	@Override
	public int getItemsCount() {
		return mItems.length;
	}

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// The base wheel asks only for indexes in 0..count-1, so the index stays within the array.
		view.setText(mItems[index].toString());
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		// No empty-slot view is provided.
		return null;
	}

	// 数组不会变，没有要通知观察者的改变
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
	}
}

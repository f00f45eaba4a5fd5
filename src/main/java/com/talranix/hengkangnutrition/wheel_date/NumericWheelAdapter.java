/*
 * Supplies the integers from mMin to mMax as strings, one per index, with index 0 being mMin.
 * getValues reads the wheel's current index through mWheel, which WheelView.setAdapter fills in.
 */
package com.talranix.hengkangnutrition.wheel_date;

/**
 * min 到 max 的整数，可按 format（如 "%02d"）格式化
 */
public class NumericWheelAdapter implements WheelAdapter {

	private int mMin;
	private int mMax;
	private String mFormat;
	/** 显示本适配器的滚轮，由 WheelView.setAdapter 设置 */
	WheelView mWheel;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		mMin = min;
		mMax = max;
		mFormat = format;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so 1..12 gives 12 items.
		return mMax - mMin + 1;
	}

	@Override
	public String getItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		int value = mMin + index;
		return mFormat == null ? Integer.toString(value) : String.format(mFormat, value);
	}

	@Override
	public int getMaximumLength() {
		// Compares only the first and last labels; for example 1..12 gives 2, taken from "12".
		return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
	}

	/**
	 * 滚轮现在显示的值
	 */
	public String getValues() {
		return getItem(mWheel.getCurrentItem());
	}
}

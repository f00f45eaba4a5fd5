/*
 * A one-series chart over 12 points in the heat color: setdate wraps the values as the only
 * series, and the top of the axis is axisMax or the largest value, whichever is greater.
 */
package com.talranix.hengkangnutrition.line_chart;

import android.content.Context;
import android.util.AttributeSet;

import com.talranix.hengkangnutrition.app.R;

import java.util.ArrayList;

/**
 * 一年中每月的总热量
 */
public class LineChart012View extends LineChartView {

	public LineChart012View(Context context, AttributeSet attrs) {
		super(context, attrs, 12, R.color.heat_wire);
	}

	public void setdate(ArrayList<Double> values, double axisMax) {
		ArrayList<ArrayList<Double>> series = new ArrayList<ArrayList<Double>>();
		series.add(values);
		setSeries(series, axisMax);
	}
}

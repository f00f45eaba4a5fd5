/*
 * A one-series chart over 12 points: setdate wraps the values as the only series and passes 0 as
 * axisMax, so the largest value alone sets the top of the axis.
 */
package com.talranix.hengkangnutrition.line_chart;

import android.content.Context;
import android.util.AttributeSet;

import com.talranix.hengkangnutrition.app.R;

import java.util.ArrayList;

/**
 * 一年中每月的平均体重
 */
public class LineChart011View extends LineChartView {

	public LineChart011View(Context context, AttributeSet attrs) {
		super(context, attrs, 12, R.color.weight_wire);
	}

	public void setdate(ArrayList<Double> values) {
		ArrayList<ArrayList<Double>> series = new ArrayList<ArrayList<Double>>();
		series.add(values);
		setSeries(series, 0);
	}
}

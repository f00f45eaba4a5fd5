/*
 * A chart over 12 points where series 0, 1 and 2 take the three colors in constructor order;
 * setdate passes the series and axisMax straight to setSeries, and a fourth series would wrap back
 * to the first color.
 */
package com.talranix.hengkangnutrition.line_chart;

import android.content.Context;
import android.util.AttributeSet;

import com.talranix.hengkangnutrition.app.R;

import java.util.ArrayList;

/**
 * 一年中每月碳水化合物、脂肪、蛋白质的摄入量（三条折线）
 */
public class LineChart01View extends LineChartView {

	public LineChart01View(Context context, AttributeSet attrs) {
		super(context, attrs, 12, R.color.sugar_wire, R.color.fat_wire, R.color.protein_wire);
	}

	public void setdate(ArrayList<ArrayList<Double>> series, double axisMax) {
		setSeries(series, axisMax);
	}
}

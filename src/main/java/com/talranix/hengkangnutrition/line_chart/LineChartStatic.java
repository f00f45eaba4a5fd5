/*
 * Draws one horizontal line across two points at the given value, and because that value is also
 * passed as axisMax, a positive value puts the line at the top of the axis, with its value rounded
 * up as the axis label.
 */
package com.talranix.hengkangnutrition.line_chart;

import android.content.Context;
import android.util.AttributeSet;

import com.talranix.hengkangnutrition.app.R;

import java.util.ArrayList;

/**
 * 标准热量：一条水平线，纵轴标出它的值
 */
public class LineChartStatic extends LineChartView {

	public LineChartStatic(Context context, AttributeSet attrs) {
		super(context, attrs, 2, R.color.heat_wire);
	}

	public void setdate(double standard) {
		ArrayList<Double> line = new ArrayList<Double>();
		line.add(standard);
		line.add(standard);
		ArrayList<ArrayList<Double>> series = new ArrayList<ArrayList<Double>>();
		series.add(line);
		setSeries(series, standard);
	}

	/**
	 * Redraws with a new standard by running setdate again.
	 */
	public void refashChartLabels(double standard) {
		setdate(standard);
	}
}

/*
 * Shared drawing for the line charts: a subclass fixes the point count and colors, then passes
 * series to setSeries, which sets the top of the axis and requests a redraw. onDraw works out
 * margins from the text size, labels both ends of the vertical axis, labels the points 1 to n only
 * when there are 12 of them, and draws each series as dots joined by segments in its color.
 */
package com.talranix.hengkangnutrition.line_chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

/**
 * 各折线图共用的画法：左下为原点，纵轴 0 到最大值，横轴 mPoints 个点（按月时为 12 个，标 1-12），
 * 每条折线一种颜色
 */
abstract class LineChartView extends View {

	private int mPoints;
	private int[] mColors;
	private ArrayList<ArrayList<Double>> mSeries = new ArrayList<ArrayList<Double>>();
	private double mAxisMax;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	LineChartView(Context context, AttributeSet attrs, int points, int... colorRes) {
		super(context, attrs);
		mPoints = points;
		mColors = new int[colorRes.length];
		for (int i = 0; i < colorRes.length; i++) {
			mColors[i] = getResources().getColor(colorRes[i]);
		}
		// The text size is 10dp, and onDraw derives the chart margins from it too.
		mPaint.setTextSize(10 * getResources().getDisplayMetrics().density);
	}

	/**
	 * 纵轴最大值取 axisMax 与各值中较大的；都为 0 时取 1
	 */
	void setSeries(ArrayList<ArrayList<Double>> series, double axisMax) {
		mSeries = series;
		mAxisMax = axisMax;
		for (ArrayList<Double> line : series) {
			for (Double value : line) {
				// Example: axisMax 0 with values 3.5 and 8 gives an axis top of 8, while axisMax
				// 10 with the same values keeps 10.
				mAxisMax = Math.max(mAxisMax, value);
			}
		}
		// This keeps the division in onDraw off zero when axisMax and every value are zero or
		// negative.
		if (mAxisMax <= 0) {
			mAxisMax = 1;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float textHeight = mPaint.getTextSize();
		// The left margin is sized to fit the top label, so a larger maximum makes it wider.
		float left = mPaint.measureText(format(mAxisMax)) + 4;
		float top = textHeight;
		float right = getWidth() - textHeight;
		float bottom = getHeight() - textHeight - 4;
		// 坐标轴与刻度
		mPaint.setColor(Color.DKGRAY);
		mPaint.setStrokeWidth(1);
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		canvas.drawText(format(mAxisMax), 0, top + textHeight / 2, mPaint);
		canvas.drawText("0", 0, bottom, mPaint);
		// Horizontal gap between points: with 2 points the two ends sit exactly at left and right.
		float step = (right - left) / (mPoints - 1);
		if (mPoints == 12) {
			for (int i = 0; i < mPoints; i++) {
				canvas.drawText(String.valueOf(i + 1), left + i * step - textHeight / 3, getHeight() - 2, mPaint);
			}
		}
		// 折线
		mPaint.setStrokeWidth(3);
		for (int s = 0; s < mSeries.size(); s++) {
			mPaint.setColor(mColors[s % mColors.length]);
			ArrayList<Double> line = mSeries.get(s);
			// Values beyond mPoints are ignored, and a shorter list simply ends early.
			for (int i = 0; i < line.size() && i < mPoints; i++) {
				float x = left + i * step;
				// Value 0 maps to bottom and mAxisMax maps to top; for example top 10, bottom 110,
				// max 8 and value 4 give y = 110 - 0.5 * 100 = 60.
				float y = (float) (bottom - line.get(i) / mAxisMax * (bottom - top));
				canvas.drawCircle(x, y, 3, mPaint);
				if (i > 0) {
					canvas.drawLine(left + (i - 1) * step,
							(float) (bottom - line.get(i - 1) / mAxisMax * (bottom - top)), x, y, mPaint);
				}
			}
		}
	}

	private static String format(double value) {
		// Rounds up, so 7.2 is labelled 8.
		return String.valueOf((int) Math.ceil(value));
	}
}

/*
 * An EditText that, after its normal drawing, strokes a thin gray line across its bottom edge so
 * the field shows an underline. It has only the constructor used when inflating from an XML
 * layout.
 */
package com.talranix.hengkangnutrition.custom_build;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.EditText;

public class LineEditText extends EditText {

	private Paint mPaint;

	public LineEditText(Context context, AttributeSet attrs) {

		super(context, attrs);

		mPaint = new Paint();

		mPaint.setStyle(Paint.Style.STROKE);

		mPaint.setColor(Color.parseColor("#595959"));

	}

	@Override
	public void onDraw(Canvas canvas) {

		// Drawing the line after super puts it on top of the background and text that super has
		// already drawn.
		super.onDraw(canvas);

		// underline along the bottom edge
		canvas.drawLine(0, getHeight() - 1, getWidth() - 1, getHeight() - 1,
				mPaint);

	}

}

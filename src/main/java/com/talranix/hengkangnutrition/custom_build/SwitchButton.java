/*
 * Draws a toggle from three styled drawables: a state strip clipped to the view, a frame drawn on
 * top, and a slider that sits at the left when unchecked and at the right when checked.
 * CompoundButton does the toggling on click, and the drawing reads isChecked each time.
 */
package com.talranix.hengkangnutrition.custom_build;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import com.talranix.hengkangnutrition.app.R;

/**
 * 开关：状态条、外框，滑块在左为关、在右为开；点一下切换
 */
public class SwitchButton extends CompoundButton {

	private Drawable mFrame;
	private Drawable mState;
	private Drawable mSlider;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwitchButton);
		mFrame = a.getDrawable(R.styleable.SwitchButton_frameDrawable);
		mState = a.getDrawable(R.styleable.SwitchButton_stateDrawable);
		mSlider = a.getDrawable(R.styleable.SwitchButton_sliderDrawable);
		a.recycle();
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Requests the frame's intrinsic size, which the parent's measure spec may cap or
		// override.
		setMeasuredDimension(resolveSize(mFrame.getIntrinsicWidth(), widthMeasureSpec),
				resolveSize(mFrame.getIntrinsicHeight(), heightMeasureSpec));
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// 选中与否也在 drawable 状态里，状态一变就重画
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// 状态条比外框宽：开时左端对齐（露出开的颜色），关时右端对齐
		int stateWidth = mState.getIntrinsicWidth();
		// Example: for width 100 and strip width 160, checked places the strip at 0..160 and
		// unchecked at -60..100, and the clip keeps only the part inside the view.
		int stateLeft = isChecked() ? 0 : width - stateWidth;
		// save and restore confine the clip to the strip, so the frame and slider draw without it.
		canvas.save();
		canvas.clipRect(0, 0, width, height);
		mState.setBounds(stateLeft, 0, stateLeft + stateWidth, height);
		mState.draw(canvas);
		canvas.restore();
		mFrame.setBounds(0, 0, width, height);
		mFrame.draw(canvas);
		// A slider with no intrinsic width is drawn square, as wide as the view is high.
		int sliderWidth = mSlider.getIntrinsicWidth() > 0 ? mSlider.getIntrinsicWidth() : height;
		int left = isChecked() ? width - sliderWidth : 0;
		// Passing the view's drawable state lets a selector slider show its pressed or checked
		// variant.
		mSlider.setState(getDrawableState());
		mSlider.setBounds(left, 0, left + sliderWidth, height);
		mSlider.draw(canvas);
	}
}

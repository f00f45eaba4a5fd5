/*
 * Draws the items around the current one as centered text rows and turns vertical drags into
 * changes of the current item. Subclasses supply the item count and text, and every change of
 * mCurrentItem, whether from a drag or from setCurrentItem, reaches them through
 * notifyChangingListeners. During a drag the rows move by mDragOffset until it passes about half a
 * row, then the current item steps and the offset is reduced by the rows stepped.
 */
package com.talranix.hengkangnutrition.wheel_date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 两种滚轮（wheel_date 与 wheel_food 的 WheelView）共用的部分：画出当前项上下的几项，
 * 上下拖动或 setCurrentItem 改变当前项，并把旧、新位置交给子类去通知监听器。
 */
public abstract class BaseWheelView extends View {

	private int mCurrentItem;
	private int mVisibleItems = 5;
	private boolean mCyclic;
	private int mItemHeight;
	private float mLastY;
	/** 手指拖过、还不够换一项的距离，画的时候各项随它偏移 */
	private float mDragOffset;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public BaseWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The row height is 36dp; onMeasure asks for this times the visible count, and drags are
		// converted to steps by it.
		mItemHeight = (int) (36 * density);
		mPaint.setTextSize(18 * density);
		mPaint.setTextAlign(Paint.Align.CENTER);
	}

	protected abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	protected abstract void notifyChangingListeners(int oldValue, int newValue);

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * 超出范围时：循环的滚轮绕回，不循环的不动
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			// The double modulo keeps negatives positive: with 10 items, -1 becomes 9 and 12
			// becomes 2.
			index = (index % count + count) % count;
		}
		// An equal index does nothing, so listeners never hear of a change from a value to itself.
		if (index != mCurrentItem) {
			int old = mCurrentItem;
			mCurrentItem = index;
			notifyChangingListeners(old, index);
			invalidate();
		}
	}

	public void setVisibleItems(int count) {
		mVisibleItems = count;
		requestLayout();
	}

	public void setCyclic(boolean cyclic) {
		mCyclic = cyclic;
		invalidate();
	}

	/**
	 * 换了适配器后调用：当前项超出新的项数时退到最后一项（这不算一次改变，不通知监听器）
	 */
	protected void adapterChanged() {
		int count = getItemsCount();
		// Example: current item 30 with a new adapter of 12 items gives 11, and with 0 items gives
		// 0.
		if (mCurrentItem >= count) {
			mCurrentItem = Math.max(0, count - 1);
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getItemsCount();
		// With 5 visible rows, half is 2 and rows -3..3 are drawn; the extra row at each end fills
		// the gap that opens while dragging.
		int half = mVisibleItems / 2;
		float centerY = getHeight() / 2f + mDragOffset;
		// Shifts the baseline so the text is centered vertically on its row.
		float textOffset = -(mPaint.descent() + mPaint.ascent()) / 2;
		for (int i = -half - 1; i <= half + 1; i++) {
			int index = mCurrentItem + i;
			if (mCyclic && count > 0) {
				index = (index % count + count) % count;
			}
			if (index < 0 || index >= count) {
				continue;
			}
			CharSequence text = getItemText(index);
			if (text == null) {
				continue;
			}
			// 当前项用深色，其余灰色
			mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			canvas.drawText(text, 0, text.length(), getWidth() / 2f,
					centerY + i * mItemHeight + textOffset, mPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			int count = getItemsCount();
			// The offset accumulates across moves, and since Y grows downward, dragging down makes
			// it positive.
			mDragOffset += event.getY() - mLastY;
			mLastY = event.getY();
			if (count == 0) {
				break;
			}
			// 往下拖一项高，前一项转到中间；往上拖则后一项
			int steps = Math.round(mDragOffset / mItemHeight);
			// Example with 36-pixel rows: an offset of 40 rounds to 1 step, the current item goes
			// back by one and 4 pixels of offset remain. A non-cyclic wheel clamps steps so that
			// current minus steps stays within 0..count-1, so at item 0 no downward step is taken.
			if (!mCyclic) {
				steps = Math.max(mCurrentItem - count + 1, Math.min(mCurrentItem, steps));
			}
			// The leftover offset is held within half a row, so at the end of a non-cyclic wheel
			// the rows stop moving past that point.
			mDragOffset = Math.max(-mItemHeight / 2f,
					Math.min(mItemHeight / 2f, mDragOffset - steps * mItemHeight));
			setCurrentItem(mCurrentItem - steps);
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing the finger snaps the rows back to center on whatever item was reached.
			mDragOffset = 0;
			invalidate();
			break;
		}
		// Every event is consumed, including the first down, so the view keeps receiving the move
		// events that follow.
		return true;
	}
}

/*
 * An ImageView that zooms and pans its drawable through a matrix: a pinch zooms between 1x and 3x,
 * a double tap animates between 1x and 2x around the tapped point, and dragging moves a zoomed
 * image. Two matrices are combined for drawing. mBaseMatrix fits the drawable, centered, and is
 * rebuilt on every applyMatrix call; mSuppMatrix holds the user's zoom and pan between gestures.
 * Each gesture's change to mSuppMatrix ends in applyMatrix, which combines both matrices, corrects
 * the pan so the image shows no gap, and passes the result to setImageMatrix.
 */
package com.talranix.hk.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：双指缩放（1-3 倍），双击在 1 倍与 2 倍间切换，放大后可拖动；单击仍交给 OnClickListener
 */
public class PhotoView extends ImageView {

	/**
	 * The limit applies to mSuppMatrix's scale, so 3 means three times the fitted size, not three
	 * times the drawable's pixel size.
	 */
	private static final float MAX_SCALE = 3f;
	private static final float DOUBLE_TAP_SCALE = 2f;
	private static final int ZOOM_DURATION = 200;

	/** 把图片居中放进视图的矩阵 */
	private Matrix mBaseMatrix = new Matrix();
	/** 用户的缩放与拖动 */
	private Matrix mSuppMatrix = new Matrix();
	/**
	 * Scratch matrix that holds base then user transform; it is reused on every apply.
	 */
	private Matrix mDrawMatrix = new Matrix();
	/**
	 * Reused buffer for getScale, so reading the scale allocates nothing.
	 */
	private float[] mValues = new float[9];
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type is needed for setImageMatrix to affect drawing.
		super.setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector reports the change since the last event, so multiplying by the
				// current scale gives an absolute target; zoomTo clamps it.
				zoomTo(getScale() * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are the previous position minus the current one, so they are
				// negated to follow the finger. applyMatrix then re-centres any axis that fits in
				// the view, so at 1x a drag is undone at once.
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// A single tap is confirmed only after the double-tap timeout, so the click
				// listener runs slightly late.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1 goes back to 1 (1.5 and 3 both go to 1); at exactly 1 it goes
				// to 2.
				float target = getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
				SDK16.postOnAnimation(PhotoView.this, new AnimatedZoom(target, e.getX(), e.getY()));
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// 父类构造时也会调用，那时矩阵还没建
		if (mSuppMatrix != null) {
			// A new drawable starts with no zoom or pan left over from the previous one.
			mSuppMatrix.reset();
			applyMatrix();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The base matrix depends on getWidth and getHeight, which are valid only after layout.
		applyMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 放大后或双指时不让 ViewPager 拦截；未放大时左右滑动仍是翻页
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(getScale() > 1f || event.getPointerCount() > 1);
		}
		mScaleDetector.onTouchEvent(event);
		// While a pinch is in progress, the gesture detector is not fed, so the pinch is not also
		// read as a scroll or a tap.
		if (!mScaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		// Returning true for every event keeps this view receiving the rest of each gesture after
		// ACTION_DOWN.
		return true;
	}

	/**
	 * Only MSCALE_X is read. This is enough because every postScale here uses the same factor on
	 * both axes.
	 */
	private float getScale() {
		mSuppMatrix.getValues(mValues);
		return mValues[Matrix.MSCALE_X];
	}

	private void zoomTo(float scale, float focusX, float focusY) {
		// The clamped target is divided by the current scale, so postScale lands exactly on the
		// target. For example, current 2 and request 4 clamp to 3, which gives a factor of 1.5.
		float factor = Math.max(1f, Math.min(MAX_SCALE, scale)) / getScale();
		mSuppMatrix.postScale(factor, factor, focusX, focusY);
		applyMatrix();
	}

	/**
	 * 图比视图小的方向居中，比视图大的方向不露出空边
	 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		// Rebuilt on every call so that a change in view size is followed.
		mBaseMatrix.setRectToRect(rect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		// rect now holds the displayed image's bounds in view coordinates.
		mDrawMatrix.mapRect(rect);
		float dx = shift(rect.left, rect.right, getWidth());
		float dy = shift(rect.top, rect.bottom, getHeight());
		// The correction goes into mSuppMatrix as well as the draw matrix, so the stored pan
		// matches what is drawn.
		mSuppMatrix.postTranslate(dx, dy);
		mDrawMatrix.postTranslate(dx, dy);
		setImageMatrix(mDrawMatrix);
	}

	/**
	 * The offset moves [start, end] into [0, size]. Width 300 in a view of 500 at left 50 gives
	 * 50, which centres it. Width 800 at left 20 gives -20. Left -400 and right 400 give 100, so
	 * the right edge meets the view.
	 */
	private static float shift(float start, float end, int size) {
		if (end - start <= size) {
			return (size - (end - start)) / 2 - start;
		}
		if (start > 0) {
			return -start;
		}
		return end < size ? size - end : 0;
	}

	/**
	 * 双击后在 ZOOM_DURATION 毫秒内逐帧缩放到目标倍数
	 */
	private class AnimatedZoom implements Runnable {
		/**
		 * The start time and starting scale are captured when the animation object is created,
		 * that is, at the double tap.
		 */
		private long mStart = SystemClock.uptimeMillis();
		private float mFrom = getScale();
		private float mTo;
		private float mFocusX, mFocusY;

		AnimatedZoom(float to, float focusX, float focusY) {
			mTo = to;
			mFocusX = focusX;
			mFocusY = focusY;
		}

		@Override
		public void run() {
			// t is the fraction of ZOOM_DURATION that has elapsed, capped at 1, and is used for a
			// linear blend. At 100 ms, zooming from 1 to 2 gives 1.5.
			float t = Math.min(1f, (SystemClock.uptimeMillis() - mStart) / (float) ZOOM_DURATION);
			zoomTo(mFrom + (mTo - mFrom) * t, mFocusX, mFocusY);
			if (t < 1f) {
				// The animation reposts itself until t reaches 1, so the last frame lands exactly
				// on mTo.
				SDK16.postOnAnimation(PhotoView.this, this);
			}
		}
	}
}

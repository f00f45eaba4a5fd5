/*
 * A ViewGroup that stacks a header, a Pullable content view and a footer, and shifts all three by
 * mOffset to reveal the header for refresh or the footer for load more. dispatchTouchEvent sees
 * events before the children. When the content can be pulled in the drag's direction, the layout
 * takes over the drag, cancels the content's touch and moves through moveTo. Releasing past the
 * header or footer height enters REFRESHING or LOADING and calls the listener, which must already
 * be set. refreshFinish or loadmoreFinish then shows the result and returns to INIT at offset 0
 * after HIDE_DELAY; until then, drags are not taken.
 */
package com.talranix.hk.push;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talranix.hengkangnutrition.app.R;

/**
 * 三个子视图：头（refresh_head）、内容（实现 Pullable）、尾（load_more）。
 * 内容可下拉时往下拉过头的高度再松手即刷新，可上拉时往上拉过尾的高度再松手即加载更多；
 * refreshFinish / loadmoreFinish 显示结果（0 成功，1 失败）后收起头或尾。
 */
public class PullToRefreshLayout extends ViewGroup {

	/**
	 * Any result other than 0 shows the failure text.
	 */
	private static final int SUCCEED = 0;
	/** 结果显示多久后收起，毫秒 */
	private static final int HIDE_DELAY = 1000;

	private static final int INIT = 0;
	private static final int REFRESHING = 1;
	private static final int LOADING = 2;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener mListener;
	private int mState = INIT;
	/** 内容下移的距离：正为拉出头，负为拉出尾 */
	private float mOffset;
	private float mLastY;
	/** 本次触摸是否由本布局拉动（不再交给内容） */
	private boolean mPulling;
	private View mHead, mContent, mFoot;
	private TextView mStateText, mLoadStateText;
	private Handler mHandler = new Handler();

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	public void refreshFinish(int refreshResult) {
		// The call is ignored unless a refresh is running, so a late or repeated call changes
		// nothing.
		if (mState == REFRESHING) {
			mStateText.setText(refreshResult == SUCCEED ? "刷新成功" : "刷新失败");
			hideLater();
		}
	}

	public void loadmoreFinish(int loadResult) {
		if (mState == LOADING) {
			mLoadStateText.setText(loadResult == SUCCEED ? "加载成功" : "加载失败");
			hideLater();
		}
	}

	private void hideLater() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The state returns to INIT before moveTo so that moveTo restores the idle hint
				// texts.
				mState = INIT;
				moveTo(0);
			}
		}, HIDE_DELAY);
	}

	private void moveTo(float offset) {
		mOffset = offset;
		if (mState == INIT) {
			// Hints change only in INIT, so the working and result texts stay while the view
			// collapses. With a header height of 60, an offset of 70 shows the release hint.
			mStateText.setText(offset >= mHead.getMeasuredHeight() ? "释放立即刷新" : "下拉刷新");
			mLoadStateText.setText(-offset >= mFoot.getMeasuredHeight() ? "释放立即加载" : "上拉加载更多");
		}
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			// Each gesture decides again whether the layout or the content owns it.
			mPulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mLastY;
			mLastY = ev.getY();
			// While refreshing or loading, moves pass to the content; mLastY is still updated so
			// the next delta is correct.
			if (mState != INIT) {
				break;
			}
			Pullable pullable = (Pullable) mContent;
			// Once the header is out, the layout keeps the drag in both directions, and the clamp
			// stops it at 0. From 0, the next move is judged again and can pull the footer if
			// canPullUp holds.
			if (mOffset > 0 || mOffset == 0 && dy > 0 && pullable.canPullDown()) {
				startPulling(ev);
				moveTo(Math.max(0, mOffset + dy));
				// Returning true keeps this move from reaching the content.
				return true;
			}
			if (mOffset < 0 || mOffset == 0 && dy < 0 && pullable.canPullUp()) {
				startPulling(ev);
				moveTo(Math.min(0, mOffset + dy));
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The offset > 0 test matters when the header height is 0; without it, an offset of 0
			// would meet the threshold and a plain tap would start a refresh.
			if (mState == INIT && mOffset >= mHead.getMeasuredHeight() && mOffset > 0) {
				mState = REFRESHING;
				mStateText.setText("正在刷新");
				// Snapping to the header height keeps the header fully shown during the refresh.
				moveTo(mHead.getMeasuredHeight());
				mListener.onRefresh(this);
			} else if (mState == INIT && -mOffset >= mFoot.getMeasuredHeight() && mOffset < 0) {
				mState = LOADING;
				mLoadStateText.setText("正在加载");
				moveTo(-mFoot.getMeasuredHeight());
				mListener.onLoadMore(this);
			} else if (mState == INIT) {
				moveTo(0);
			}
			// The content already got a cancel when the pull began, so its release is swallowed;
			// otherwise the release reaches the content as usual.
			if (mPulling) {
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 开始拉动时让内容取消它已收到的触摸（不再滚动或点击）
	 */
	private void startPulling(MotionEvent ev) {
		if (!mPulling) {
			mPulling = true;
			// The cancel is sent as a copy so the original event continues unchanged; the copy is
			// recycled once sent.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			// super is called so the cancel goes straight to the children without passing through
			// this class's pull logic.
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Measuring the children gives the measured header and footer heights that the pull
		// thresholds depend on.
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are looked up once, on the first layout, in the fixed order header, content,
		// footer.
		if (mHead == null) {
			mHead = getChildAt(0);
			mContent = getChildAt(1);
			mFoot = getChildAt(2);
			mStateText = (TextView) mHead.findViewById(R.id.state_tv);
			mLoadStateText = (TextView) mFoot.findViewById(R.id.loadstate_tv);
		}
		// At offset 0, the header lies just above the top and the footer just below the content,
		// both outside the visible area.
		int offset = (int) mOffset;
		int contentBottom = offset + mContent.getMeasuredHeight();
		mHead.layout(0, offset - mHead.getMeasuredHeight(), mHead.getMeasuredWidth(), offset);
		mContent.layout(0, offset, mContent.getMeasuredWidth(), contentBottom);
		mFoot.layout(0, contentBottom, mFoot.getMeasuredWidth(), contentBottom + mFoot.getMeasuredHeight());
	}
}

/*
 * Tells PullToRefreshLayout when the list is at an end. An empty list allows both pulls.
 * Otherwise, a pull down needs the first item at the top, its top edge not above the list; a pull
 * up needs the last item on screen, its bottom inside the list.
 */
package com.talranix.hk.push;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 列表在顶部（或为空）时可下拉，最后一项完全露出（或为空）时可上拉
 */
public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		if (getCount() == 0) {
			return true;
		}
		View first = getChildAt(0);
		return getFirstVisiblePosition() == 0 && first != null && first.getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		if (getCount() == 0) {
			return true;
		}
		View last = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
		return getLastVisiblePosition() == getCount() - 1 && last != null
				&& last.getBottom() <= getMeasuredHeight();
	}
}

/*
 * A button that opens a drop-down list of the adapter's rows, as wide as the button, each time it
 * is clicked. Picking a row closes the list and passes the row's position to the listener.
 */
package com.talranix.hengkangnutrition.custom_build;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 点击后在下方弹出适配器各行的列表，选中一行即关闭并通知监听器
 */
public class PopupButton extends Button {

	private ListAdapter mAdapter;
	private OnItemSelectedListener mListener;

	public interface OnItemSelectedListener {
		void onItemClick(AdapterView<?> parent, View view, int position);
	}

	public PopupButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// A new ListView and PopupWindow are built on every click, so a replaced adapter shows the
		// next time the list opens.
		ListView listView = new ListView(getContext());
		listView.setAdapter(mAdapter);
		// The last argument makes the popup focusable, so it takes touches and Back while it is
		// open.
		final PopupWindow popup = new PopupWindow(listView, getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 有背景才能点外面关闭
		popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				popup.dismiss();
				// The listener receives the parent, view and position; the row id supplied by the
				// list is dropped.
				mListener.onItemClick(parent, view, position);
			}
		});
		popup.showAsDropDown(this);
		// super.performClick still runs, so an ordinary OnClickListener on the button fires as it
		// would on a normal button.
		return super.performClick();
	}
}

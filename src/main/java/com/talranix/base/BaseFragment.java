/*
 * Base for fragments whose view is built in one fixed order: onCreateView calls init, which must
 * choose the layout through setLayoutRes, then inflates it and runs initView, setViewData,
 * initEvent and getData on the new root. mHandler is bound to the thread that creates the
 * fragment, so messages posted to it reach handlerMessage on that thread.
 */
package com.talranix.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talranix.hengkangnutrition.application.MyApplication;

/**
 * 碎片的基类：init() 里用 setLayoutRes 定布局，随后依次 initView、setViewData、initEvent、getData；
 * mHandler 收到的消息交给 handlerMessage
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options = MyApplication.options;
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			handlerMessage(msg);
		}
	};
	private int mLayoutRes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mLayoutRes stays 0 until a subclass calls setLayoutRes inside init, so this call has to
		// come before inflation.
		init();
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(mLayoutRes, container, false);
		initView(rootView);
		setViewData();
		initEvent();
		getData();
		return rootView;
	}

	protected void setLayoutRes(int layoutRes) {
		mLayoutRes = layoutRes;
	}

	protected abstract void init();

	protected abstract void handlerMessage(Message msg);

	protected abstract void initView(View rootView);

	protected abstract void setViewData();

	protected abstract void initEvent();

	protected abstract void getData();
}

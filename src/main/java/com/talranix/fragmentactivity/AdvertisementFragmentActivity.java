/*
 * Shows the page named by the "url" intent extra in a WebView with JavaScript enabled. The
 * activity closes when the back image is tapped. onCreate wires the click, then configures the
 * view, then loads the page. The resume, pause and destroy overrides pass each lifecycle step on
 * to the WebView.
 */
package com.talranix.fragmentactivity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.talranix.hengkangnutrition.app.R;

public class AdvertisementFragmentActivity extends FragmentActivity implements
		View.OnClickListener {

	private ImageView img_homeAddFoodBack;
	private WebView wv_advertisement;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragmentactivity_advertisement);
		url=getIntent().getStringExtra("url");
		img_homeAddFoodBack = (ImageView) findViewById(R.id.img_homeAddFoodBack);
		wv_advertisement = (WebView) findViewById(R.id.wv_advertisement);
		initEvent();
		setViewData();
		getData();
	}
	@Override
	protected void onResume() {
		super.onResume();
		wv_advertisement.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		wv_advertisement.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		wv_advertisement.destroy();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's own history, and the activity finishes only when there is
		// no page to return to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_advertisement.canGoBack()) {
			wv_advertisement.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// After finish, the key event still falls through to the superclass handler.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initEvent() {
		img_homeAddFoodBack.setOnClickListener(this);

	}

	private void setViewData() {
		wv_advertisement.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		wv_advertisement.setWebViewClient(new WebViewClient());

	}

	private void getData() {
		// Runs after setViewData, so JavaScript and the client are already set for the first load.
		wv_advertisement.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_homeAddFoodBack:
			finish();
			break;
		}
	}
}

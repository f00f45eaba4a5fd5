/*
 * Loads a web page into a WebView while a progress dialog is shown. onCreate builds the dialog,
 * looks up the views, then shows the dialog and starts the load. A WebViewClient dismisses the
 * dialog once the page finishes. The back image closes the screen, and the dialog's own button can
 * also dismiss it early.
 */
package com.talranix.hengkangnutrition.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.utils.I;

public class HomeRiskSelected extends Activity {
	WebView mWebView;
	ProgressDialog dialog;
	ImageView imgButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risk_select);
		dialog = new ProgressDialog(this);
		dialog.setIcon(R.drawable.ic_launcher);
		dialog.setTitle("正在加载");
		dialog.setMessage("loading...");
		dialog.setButton("关闭", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The dialog is built before initData, which shows it, and initView must precede initData
		// and setListener because both use the views it finds.
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		imgButton.setOnClickListener(new View.OnClickListener() {  //返回按钮的事件
			@Override
			public void onClick(View v) {
				imgButton.startAnimation(AnimationUtils.loadAnimation(HomeRiskSelected.this,R.anim.my_scale_d));
				// finish() is called at once without a delay, so the screen starts closing as the
				// animation begins.
				finish();
			}
		});
	}

	private void initData() {
		dialog.show();
		// Setting a WebViewClient also keeps link navigation inside this WebView rather than
		// passing it to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
		});
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(I.QUESTIONNAIRE);
	}
	private void initView() 
	{
		mWebView=(WebView)findViewById(R.id.webView_exampaper);
		imgButton=(ImageView)findViewById(R.id.img_homeRiskScreenBack);
	}
	
	

}

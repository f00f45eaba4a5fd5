package com.talranix.hengkangnutrition.declaration_action;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.utils.I;

public class CopyRight extends Activity{
	WebView mWebView;
	ImageView mCopyRightBack;
	String mUrl;
	ProgressDialog dialog ;
	TextView textView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.copy_right);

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
		// initData uses mWebView and shows the dialog, and setListener uses mCopyRightBack, so the
		// views and the dialog must both be ready before these calls.
		initView();
		initData();
		setListener();
	}

	private void setListener() {
		mCopyRightBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mCopyRightBack.startAnimation(AnimationUtils.loadAnimation(CopyRight.this, R.anim.my_scale_d));
				CopyRight.this.finish();
			}
		});
		
	}

	private void initData() {
		
		dialog.show();
		mUrl=I.ABOUT_US;
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url) {
				// This dismisses the dialog shown in initData once loading ends.
				dialog.dismiss();
			}
			
			
		});
		mUrl=I.COPYRIGHT;
		mWebView.loadUrl(mUrl);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
	}

	private void initView() {
		mWebView=(WebView) findViewById(R.id.webView_copyRight);
		mCopyRightBack=(ImageView) findViewById(R.id.img_copyRightBack);
	}
	
	
}

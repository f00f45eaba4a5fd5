/*
 * Shows the server agreement page in a WebView with a progress dialog over the load. onCreate
 * builds the dialog and its close button, then calls initView, iniData and setListenter in that
 * order. The dialog is shown before loading and dismissed when the page finishes or when the user
 * taps close. The back image plays a scale animation and finishes the activity.
 */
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

import com.talranix.hengkangnutrition.app.R;
import com.talranix.hengkangnutrition.utils.I;

public class AgreementActivity extends Activity
{
	WebView mWebView;
	ImageView mBackButton;
	String mUrl;
	ProgressDialog dialog ;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		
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
		// iniData and setListenter use mWebView and mBackButton, so the views must be found first,
		// and the dialog must exist before iniData shows it.
		initView();
		iniData();
		setListenter();
	}

	private void iniData() {
		
		dialog.show();
		mUrl=I.ABOUT_US;
		mWebView.setWebViewClient(new WebViewClient()
		{
			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
			}
			
			
		});
		// This assignment replaces the I.ABOUT_US value set above, so only the agreement address
		// reaches loadUrl.
		mUrl=I.SERVER_AGREEMENT_URL;
		mWebView.loadUrl(mUrl);
	}

	private void setListenter() {
		mBackButton.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				mBackButton.startAnimation(AnimationUtils.loadAnimation(AgreementActivity.this, R.anim.my_scale_d));
				AgreementActivity.this.finish();
			}
		});
	}
	
	private void initView() 
	{
		mBackButton=(ImageView) findViewById(R.id.img_agreementBack);
		mWebView=(WebView) findViewById(R.id.webView_Agreement);
	}
}

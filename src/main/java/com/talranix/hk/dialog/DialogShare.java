/*
 * A share-target dialog with three share buttons and a cancel button. Each share button calls the
 * matching method of the Share callback and then dismisses the dialog, while cancel only
 * dismisses. onCreate sets the layout, then runs initView to look up the buttons, then
 * setListener. That order matters because findViewById needs the layout and the listeners need the
 * buttons.
 */
package com.talranix.hk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talranix.hengkangnutrition.app.R;

/**
 * 分享dialog
 */
public class DialogShare extends Dialog {

	/**
	 * A static style shared by every instance; the callback constructor passes it to Dialog as the
	 * theme.
	 */
	private static int theme = R.style.myDialogTheme;
	Button mBtnCancle;		//取消按钮
	Button mBtnWeiXinMoments;	//朋友圈
	Button mBtnWeiXin;		//微信分享
	Button mBtnXinLang;		//新浪微博
	public Share mShare;	
	Context mContext;
	public interface Share{
		public void weiXinShare();
		public void xinLangShare();
		public void weiXinShareMoments();
	}
	public DialogShare(Context context,int theme) {
		super(context,theme);
		mContext = context;
	}
	/**
	 * The share buttons call the mShare stored here. Only this constructor sets it, while mContext
	 * is set by both.
	 */
	public DialogShare(Context context,Share mShare) {
		super(context, theme);
		this.mShare = mShare;
		mContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_activity_share);
		initView();
		setListener();
	}
	
	private void setListener() {
		//微信分享
		mBtnWeiXin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShare.weiXinShare();
				DialogShare.this.dismiss();
			}
		});
		//朋友圈
		mBtnWeiXinMoments.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShare.weiXinShareMoments();
				DialogShare.this.dismiss();
			}
		});
		//新浪微博
		mBtnXinLang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShare.xinLangShare();
				DialogShare.this.dismiss();
			}
		});
		
		//取消
		mBtnCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DialogShare.this.dismiss();	
			}
		});
	}
	/**
	 * Each button id must exist in dialog_activity_share, or the field stays null and setListener
	 * fails when it attaches a listener.
	 */
	private void initView() {
		mBtnWeiXin = (Button) this.findViewById(R.id.btn_weiXinShare);
		mBtnXinLang = (Button) this.findViewById(R.id.btn_xinLangShare);
		mBtnCancle = (Button) this.findViewById(R.id.btn_cancle);
		mBtnWeiXinMoments = (Button) this.findViewById(R.id.btn_weiXinMomentsShare);
	}
}

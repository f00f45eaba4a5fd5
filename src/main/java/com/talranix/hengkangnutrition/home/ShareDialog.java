/*
 * A themed dialog with WeChat, Weibo and cancel buttons; after onCreate inflates the layout and
 * finds the buttons, each share button calls its Share callback and then dismisses, while cancel
 * only dismisses.
 */
package com.talranix.hengkangnutrition.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talranix.hengkangnutrition.app.R;

/**
 * 
 * @ClassName: ShareDialog 
 * @Description: 分享对话框类
 *
 */
public class ShareDialog extends Dialog {
	
	Context mContext;
	Button mBtnWeiXin;
	Button mBtnXinLang;
	Button mBtnCancle;
	/**定义样式*/
	private static int theme = R.style.myDialogTheme;
	/**定义接口*/
	public Share mShare;
	
	/**
	 * mShare stays null with this constructor and must be assigned before a share button is
	 * clicked.
	 */
	public ShareDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}
	
	/**
	 * Uses the class-wide myDialogTheme style.
	 */
	public ShareDialog( Context context, Share share) {
		super(context, theme);
		mShare = share;
		mContext = context;
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**设置dialog的布局界面*/
		setContentView(R.layout.dialog_activity_share);
		/**初始化控件*/
		initView();
		/**设置监听*/
		setListener();
		
		
	}

/**对按钮进行监听*/
	private void setListener() {
		 /**微信分享*/
		mBtnWeiXin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, while the dialog is still showing.
				mShare.weiXinShare();
				dismiss();
			}
		});
		/**新浪微博*/
		mBtnXinLang.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mShare.xinLangShare();
				dismiss();
			}
		});
		/**取消*/
		mBtnCancle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
	
	}
	
/**
 * 初始化控件
 */
	private void initView() {
		mBtnWeiXin = (Button) findViewById(R.id.btn_weiXinShare);
		mBtnXinLang = (Button) findViewById(R.id.btn_xinLangShare);
		mBtnCancle = (Button) findViewById(R.id.btn_cancle);
		
	}
	
	/**
	 * Implemented by the caller to do the actual sharing; this dialog only routes clicks to it.
	 */
	public interface Share{
		/**微信分享*/
		public void weiXinShare(); 
		/**新浪微博分享*/
		public void xinLangShare();
	}

}

/*
 * Shows a tool menu with a back image and two buttons, where each tap plays a scale animation and
 * then acts after a short delay posted on a shared Handler. The back image closes this screen, and
 * the buttons open HomeRiskSelected or HomeWeightManager. The delay lets the animation play before
 * the screen changes.
 */
package com.talranix.hengkangnutrition.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talranix.hengkangnutrition.app.R;

public class HomeNutritionTool extends Activity  {
	ImageView mImagToolManagerBack;
    RelativeLayout mBtnRiskSelect,mBtnWeightManager;
    Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_tool_manager);
		mContext=this;
		// initView must run before setListener, because every listener is set on, and animates, a
		// view that initView looks up; reversing them dereferences null fields.
		initView();
	    setListener();
	}
	
	private void setListener() {
		mImagToolManagerBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mImagToolManagerBack.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
				// The 110 ms delay lets the scale animation show before finish() closes the
				// screen, which would otherwise happen at once.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 110);
			}
		});

		mBtnRiskSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnRiskSelect.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The new screen is started on top of this one, which is not finished, so
						// leaving it returns here.
						Intent intent = new Intent(HomeNutritionTool.this,HomeRiskSelected.class);
						startActivity(intent);
					}
				}, 100);
			}
		});
		mBtnWeightManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mBtnWeightManager.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.my_scale_d));
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(HomeNutritionTool.this,HomeWeightManager.class);
						startActivity(intent);
					}
				}, 100);

			}
		});
	}
	private void initView() {
		mImagToolManagerBack=(ImageView)findViewById(R.id.img_homeToolManagerBack);
		mBtnRiskSelect=(RelativeLayout)findViewById(R.id.btn_riskSelect);
		mBtnWeightManager=(RelativeLayout)findViewById(R.id.btn_weightManager);
	}
	
   /**
    * The Handler overrides handleMessage with an empty body and is used only to queue the delayed
    * runnables. It is created when the Activity is constructed, on that thread's looper, so it
    * exists before any click.
    */
   Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };

}

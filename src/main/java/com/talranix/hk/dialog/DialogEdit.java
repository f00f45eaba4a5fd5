/*
 * A dialog that collects one line of text and returns it through the GetData callback. The confirm
 * button passes the EditText content to getWeight and then dismisses. Back passes an empty string
 * and then dismisses, so the caller can tell a back-out by the empty value.
 */
package com.talranix.hk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talranix.hengkangnutrition.app.R;

public class DialogEdit extends Dialog {

	private static int theme = R.style.myDialogTheme;
	Button sure;
	EditText editText;
	GetData mData;
	public interface GetData{
		public void getWeight(String weight);
	}
	public DialogEdit(Context context,int theme) {
		super(context,theme);
	}
	/**
	 * This is the constructor that stores the callback, and both the button and the Back key call
	 * it.
	 */
	public DialogEdit(Context context,GetData mData) {
		super(context, theme);
		this.mData = mData;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_edit);
		// Cancel is turned off, so closing with Back happens only through onKeyDown below, which
		// first reports the empty value.
		setCancelable(false); 
		
		initView();
		setListener();
	}
	
	private void setListener() {
		
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mData.getWeight(editText.getText().toString());
				DialogEdit.this.dismiss();	
			}
		});
	}
	
	private void initView() {
		sure = (Button) this.findViewById(R.id.btn_dialogSure);
		editText = (EditText) this.findViewById(R.id.et_dialogEdit);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			mData.getWeight("");
			DialogEdit.this.dismiss();
		}
		return super.onKeyDown(keyCode, event);
	}
}

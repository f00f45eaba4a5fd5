/*
 * A dialog with one confirm button that cannot be closed any other way. Clicking the button runs
 * the DoWhat callback first and then dismisses, so the callback can start another screen before
 * the dialog goes away.
 */
package com.talranix.hk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.talranix.hengkangnutrition.app.R;

public class DialogUserAbnormal extends Dialog {

	private static int theme = R.style.myDialogTheme;
	Button sure;
	DoWhat doWhat;
	public interface DoWhat{
		public void doSomething();
	}
	public DialogUserAbnormal(Context context,int theme) {
		super(context,theme);
	}
	/**
	 * The confirm button calls the doWhat stored here, and only this constructor sets it.
	 */
	public DialogUserAbnormal(Context context,DoWhat doWhat) {
		super(context, theme);
		this.doWhat = doWhat;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_user_abnormal);
		setCancelable(false); 
		
		initView();
		setListener();
	}
	
	private void setListener() {
		
		sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doWhat.doSomething();
				DialogUserAbnormal.this.dismiss();	
			}
		});
	}
	
	private void initView() {
		sure = (Button) this.findViewById(R.id.btn_dialogSure);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning false without calling super leaves Back unhandled and untracked. Together with
		// setCancelable(false), this means the confirm button is the only way out.
		if(KeyEvent.KEYCODE_BACK == keyCode){
			return false;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

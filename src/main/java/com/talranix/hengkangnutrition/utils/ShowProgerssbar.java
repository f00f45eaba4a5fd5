/*
 * Wraps one lazily created dialog with a custom progress layout. The dialog is shown centered and
 * can't be cancelled by the user, so callers must pair showDialog with cancel.
 */
package com.talranix.hengkangnutrition.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.talranix.hengkangnutrition.app.R;

public class ShowProgerssbar {
	private Context context;
	private Dialog dialog = null;
	
	public ShowProgerssbar(Context context) {
		this.context = context;
	}
	
	public void showDialog(){
		try {
			// The dialog is reused across calls, but the layout is inflated again each time.
			if(dialog == null){
				dialog = new Dialog(context,R.style.Theme_dialog);
			}
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.dialog_progerssbar, null);

			dialog.setContentView(layout);
			dialog.setCancelable(false);
		
			Window window = dialog.getWindow();
			window.setGravity(Gravity.CENTER);
			dialog.show();
		} catch (Exception e) {
			System.err.println("进度条-=-=  "+e.getLocalizedMessage());
		}
	}
	
	public void cancel(){
		if(dialog != null){
			dialog.cancel();
		}
	}
}

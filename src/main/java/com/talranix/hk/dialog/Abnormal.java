/*
 * Activity that exists to show DialogUserAbnormal over its own layout. When the user confirms, it
 * stops KeepHeartService, opens Loginactivity and finishes itself, so this screen does not stay on
 * the back stack.
 */
package com.talranix.hk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.talranix.hengkangnutrition.Loginactivity;
import com.talranix.hengkangnutrition.app.R;
import com.talranix.hk.Serivice.KeepHeartService;

public class Abnormal extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_abnormal_start_dialog);
		
		DialogUserAbnormal.DoWhat doWhat = new DialogUserAbnormal.DoWhat() {
			
			@Override
			public void doSomething() {
				Intent intent = new Intent(Abnormal.this,KeepHeartService.class);
				stopService(intent);
				Intent loginIntent = new Intent(Abnormal.this,Loginactivity.class);
				// If a Loginactivity is already in the task, CLEAR_TOP removes the activities
				// above it rather than stacking another copy on top.
				loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(loginIntent);
				finish();
			}
		};
		
		DialogUserAbnormal dialog = new DialogUserAbnormal(this, doWhat);
		dialog.show();
		
	}
}

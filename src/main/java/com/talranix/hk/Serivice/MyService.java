/*
 * Posts a daily reminder notification at 09:00 while the saved remind flag is on. onCreate
 * schedules a repeating daily alarm that restarts this same service, and each start kicks off a
 * handler loop that calls doSomething once a minute. doSomething either stops the service or
 * notifies when the clock reads 09:00. Turning remind off stops the service, and onDestroy then
 * cancels the alarm.
 */
package com.talranix.hk.Serivice;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.talranix.hengkangnutrition.Loginactivity;
import com.talranix.hengkangnutrition.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public class MyService extends Service {
	AlarmManager mAlarmManager = null;
	PendingIntent mPendingIntent = null;
	boolean active = true;
	Map<String, String> map = null;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		Intent intent = new Intent(getApplicationContext(), MyService.class);
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		mPendingIntent = PendingIntent.getService(this, 0, intent,
				0);

		// The target is 09:00:10 today, and if that has passed it moves one day on. Example: at
		// 14:00 the target becomes tomorrow at 09:00:10. Calendar is lenient by default, so a
		// day-of-year overflow on the last day rolls into the next year.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 9);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 10);
		calendar.set(Calendar.MILLISECOND, 0);
		if (System.currentTimeMillis() > calendar.getTimeInMillis()) {
			calendar.set(Calendar.DAY_OF_YEAR,
					calendar.get(Calendar.DAY_OF_YEAR) + 1);
		}
		mAlarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
				calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY,
				mPendingIntent);
	}
	
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing the queued message first keeps a single minute loop when the alarm starts the
		// service again.
		handler.removeMessages(1);
		handler.sendEmptyMessage(1);
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The alarm is cancelled only when remind is off, so it keeps firing daily while reminders
		// stay enabled.
		boolean remind = getSharedPreferences("login_info", Context.MODE_PRIVATE)
				.getBoolean("remind", false);
		if (!remind) {
			mAlarmManager.cancel(mPendingIntent);
			System.out.println("定时取消");
		}
		
	}

	@SuppressWarnings({ "unused", "deprecation" })
	public void doSomething() {
		boolean remind = getSharedPreferences("login_info",
				Context.MODE_PRIVATE).getBoolean("remind", false);
		if (!remind) {
			stopSelf();
		} else {
			SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String str = formatter.format(curDate);
			String time = "09:00";
			// Only a check that lands within the 09:00 minute posts a notification; the fixed id
			// R.string.app_name makes a repeat notify replace the earlier one instead of stacking.
			if (str.indexOf(time) != -1) {
				
				NotificationManager notificationManager = (NotificationManager) this
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification notification = new Notification(R.drawable.head,
						"不要忘记记录你的摄入记录", System.currentTimeMillis());
				notification.flags = Notification.FLAG_AUTO_CANCEL;
				Intent it = new Intent(getApplicationContext(),Loginactivity.class);
				it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent contentIntent = PendingIntent.getActivity(
						this.getApplicationContext(), R.string.app_name, it,
						PendingIntent.FLAG_UPDATE_CURRENT);
				notification.setLatestEventInfo(getApplicationContext(),
						"i-营养", "点击打开i-营养", contentIntent);
				notification.defaults = Notification.DEFAULT_SOUND;
				notificationManager.notify(R.string.app_name, notification);
				
			
			}

		}

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				doSomething();
				this.sendEmptyMessageDelayed(1, 60000);
				break;

			default:
				break;
			}
		};
	};
}

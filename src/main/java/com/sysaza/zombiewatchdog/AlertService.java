/*
 * Schedules a repeating wakeup alarm that starts LevelCheckService. The first run is five seconds
 * after the service is created, then one runs every delay seconds. Binding is not supported.
 */
package com.sysaza.zombiewatchdog;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class AlertService extends Service {

int delay = 3600; // Default: 1 hour

	@Override
	public IBinder onBind(Intent intent) { 
		return null;
	}
	
	@Override
	public void onCreate() {
	    super.onCreate();
	    
		Intent intent = new Intent(this, LevelCheckService.class);
		// FLAG_CANCEL_CURRENT with the fixed request code 7669 cancels any earlier matching
		// PendingIntent, so an older schedule stops firing.
		PendingIntent pendingIntent = PendingIntent.getService(this, 7669, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am=(AlarmManager)getSystemService(Context.ALARM_SERVICE);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (5 * 1000), delay * 1000, pendingIntent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}


}

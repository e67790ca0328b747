/*
 * On each broadcast it receives, starts AlertService, which schedules the repeating level check.
 */
package com.sysaza.zombiewatchdog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootListener extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startServiceIntent = new Intent(context, AlertService.class);
		context.startService(startServiceIntent);
	}
}

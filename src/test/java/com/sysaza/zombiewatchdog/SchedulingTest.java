/*
 * Checks the scheduling chain: creating AlertService sets an hourly RTC_WAKEUP alarm whose
 * PendingIntent starts LevelCheckService, and a boot broadcast starts AlertService.
 */
package com.sysaza.zombiewatchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class SchedulingTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void alertServiceSetsAnHourlyAlarmThatStartsLevelCheckService() {
		long now = System.currentTimeMillis();
		Robolectric.setupService(AlertService.class);

		ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		// 3 600 000 ms, one hour.
		assertEquals(3600 * 1000, alarm.getIntervalMs());
		// now is read before the service is created and the upper bound after, so the alarm's
		// first trigger is 5000 ms after the moment AlertService set it.
		assertTrue(alarm.getTriggerAtMs() >= now + 5000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 5000);
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		assertEquals(LevelCheckService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootCompletedStartsAlertService() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// The broadcast is delivered through the main looper, so the looper is idled before the
		// started service is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AlertService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}

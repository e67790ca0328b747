/*
 * main copies its arguments into the zwd.locations system property and runs run through JUnitCore,
 * because the runner creates the instance and calls run without arguments; the exit code is 0 only
 * when run finishes without a failure. run follows the launch chain step by step: the service
 * intent the activity started gives the AlertService to create, and the intent saved in that
 * service's alarm is reused for every check. The checks reach whatever answers on
 * R.string.api_host, such as stubs/FetchServer.
 */
package com.sysaza.zombiewatchdog;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/**
 * Starts the app in Robolectric, its host here, doing the host's part and no more: it launches
 * ZombieWatchdogActivity as the launcher would, creates the service the activity started, fires
 * the alarm that service set once for each "latitude longitude" pair of the arguments, with that
 * as the device's last known location (0 0: no fix), then shows the main screen again and prints
 * its texts and the notifications posted. Between two checks it waits for Enter, the hour that
 * passes, so stubs/regions.csv can be changed meanwhile. Not a test: nothing is asserted.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		System.setProperty("zwd.locations", String.join(" ", args));
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println(failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws IOException {
		// setup runs create, start and resume, so the first line printed shows the screen before
		// any check.
		ActivityController<ZombieWatchdogActivity> controller = Robolectric.buildActivity(ZombieWatchdogActivity.class).setup();
		ZombieWatchdogActivity activity = controller.get();
		show(activity);

		Intent service = shadowOf(activity).getNextStartedService();
		System.out.println("started " + service.getComponent().getShortClassName());
		Robolectric.buildService(AlertService.class, service).create();
		ScheduledAlarm alarm = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		Intent check = shadowOf(alarm.operation).getSavedIntent();
		System.out.println("alarm every " + alarm.getIntervalMs() / 1000 + " s starts " + check.getComponent().getShortClassName());

		// With no arguments the split yields one empty string and the loop never runs. An odd last
		// value is ignored: for example, 52.37 4.89 0 0 7 makes two checks, the second without a
		// fix.
		String[] locations = System.getProperty("zwd.locations").trim().split("\\s+");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (int i = 0; i + 1 < locations.length; i += 2) {
			if (i > 0) {
				System.out.println("Press Enter for the next check");
				in.readLine();
			}
			Location location = new Location(LocationManager.GPS_PROVIDER);
			location.setLatitude(Double.parseDouble(locations[i]));
			location.setLongitude(Double.parseDouble(locations[i + 1]));
			// Only 0 for both latitude and longitude counts as no fix.
			boolean fix = location.getLatitude() != 0 || location.getLongitude() != 0;
			shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix ? location : null);
			System.out.println("check at " + (fix ? locations[i] + ", " + locations[i + 1] : "no location fix"));
			// handleIntent runs the check on this thread, so it has finished before the screen is
			// refreshed.
			Robolectric.buildIntentService(LevelCheckService.class, check).create().handleIntent();

			// Pausing and resuming reruns onResume, which rereads the stored config into the two
			// text views.
			controller.pause().resume();
			show(activity);
		}
	}

	static void show(ZombieWatchdogActivity activity) {
		System.out.println("main screen: " + ((TextView) activity.findViewById(R.id.regionName)).getText()
				+ " | " + ((TextView) activity.findViewById(R.id.Alert)).getText());
		// All notifications posted so far are listed, so earlier ones print again after every
		// check.
		for (Notification notification : shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			System.out.println("notification: " + shadowOf(notification).getContentTitle() + " - " + shadowOf(notification).getContentText());
	}
}

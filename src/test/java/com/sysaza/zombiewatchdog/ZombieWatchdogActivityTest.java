/*
 * Tests the main screen. Launching it starts AlertService and shows the unknown region text, a row
 * stored afterwards appears only after a pause and resume, and the options menu holds one demo
 * item that opens DemoActivity.
 */
package com.sysaza.zombiewatchdog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ZombieWatchdogActivityTest {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Adds a row with fixed coordinates and level. The screen shows it only while it is the one
	 * stored row, so each test calls this at most once.
	 */
	static void store(Activity context, String regionName, String alert) {
		ConfigsDataSource datasource = new ConfigsDataSource(context);
		datasource.open();
		datasource.createConfig("40.71", "-74.0", "3", regionName, "2", alert);
		datasource.close();
	}

	@Test
	public void launchStartsAlertServiceAndShowsTheStoredRegionOnResume() {
		ActivityController<ZombieWatchdogActivity> controller = Robolectric.buildActivity(ZombieWatchdogActivity.class).setup();
		ZombieWatchdogActivity activity = controller.get();
		assertEquals(AlertService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
		assertEquals("Unknown region", text(activity, R.id.regionName));

		store(activity, "New York", "Outbreak confirmed.");
		// The texts are set in onResume, so the activity must pass through it again to show the
		// new row.
		controller.pause().resume();
		assertEquals("New York", text(activity, R.id.regionName));
		assertEquals("Outbreak confirmed.", text(activity, R.id.Alert));
	}

	@Test
	public void demoItemOpensDemoActivity() {
		ZombieWatchdogActivity activity = Robolectric.setupActivity(ZombieWatchdogActivity.class);
		// The PopupMenu only supplies an empty Menu for onCreateOptionsMenu to inflate into.
		Menu menu = new PopupMenu(activity, activity.findViewById(R.id.Alert)).getMenu();
		activity.onCreateOptionsMenu(menu);
		assertEquals(1, menu.size());
		MenuItem demo = menu.findItem(R.id.demob);
		assertEquals("Demo mode", demo.getTitle().toString());

		activity.onOptionsItemSelected(demo);
		assertEquals(DemoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}

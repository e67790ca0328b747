/*
 * Tests LevelCheckService against an HttpServer that answers /fetch.php on the port named in
 * R.string.api_host, with the device's last known GPS location set through Robolectric. Each check
 * runs the service synchronously, so the query it sent, the config row it stored and the
 * notifications it posted can be asserted right after.
 */
package com.sysaza.zombiewatchdog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelCheckServiceTest {

	Application app = RuntimeEnvironment.getApplication();
	HttpServer server;
	/**
	 * These fields are written by the server's handler thread and read by the test thread, hence
	 * volatile.
	 */
	volatile String reply;
	volatile String query;
	volatile int requests;

	/** Answers on R.string.api_host as the fetch.php server would, with the reply a test sets. */
	@Before
	public void setUp() throws IOException {
		// The service keeps the last stored level and region in statics, which outlive a test.
		LevelCheckService.level = null;
		LevelCheckService.regionname = null;
		// The port is parsed from the text after the first colon of api_host, so that string has
		// the form host:port.
		server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(app.getString(R.string.api_host).split(":")[1])), 0);
		server.createContext("/fetch.php", exchange -> {
			requests++;
			// getQuery gives the decoded query, for example lat=52.37&long=4.89 for the default
			// location.
			query = exchange.getRequestURI().getQuery();
			byte[] body = reply.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		locate(52.37, 4.89);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	void locate(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// A latitude of 0 stands for no fix: the provider's last known location becomes null,
		// whatever the longitude.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, latitude == 0 ? null : location);
	}

	void check(String status, String region, String name, String level) {
		// The message is always "Level" followed by the level, for example "Level 1", and the
		// service stores it as the alert. The values are inserted without escaping.
		reply = "{\"status\":\"" + status + "\",\"region\":\"" + region + "\",\"name\":\"" + name + "\",\"level\":\"" + level + "\",\"message\":\"Level " + level + "\"}";
		check();
	}

	void check() {
		// handleIntent runs onHandleIntent on the test thread, so the request, the database write
		// and any notification are done when it returns.
		Robolectric.buildIntentService(LevelCheckService.class, new Intent()).create().handleIntent();
	}

	ZwdConfig stored() {
		ConfigsDataSource datasource = new ConfigsDataSource(app);
		datasource.open();
		ZwdConfig config = datasource.countConfigRows() == 1 ? datasource.getConfig() : null;
		datasource.close();
		return config;
	}

	List<Notification> notifications() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	@Test
	public void firstCheckStoresTheRegionAndEscalationNotifies() {
		check("success", "7", "Raccoon City", "1");
		assertEquals("lat=52.37&long=4.89", query);
		assertEquals("Raccoon City", stored().getRegionName());
		assertEquals("Level 1", stored().getAlert());
		// The first stored level has nothing to escalate from, so no notification is posted.
		assertTrue(notifications().isEmpty());

		check("success", "7", "Raccoon City", "3");
		// Going from 1 to 3 in the same region posts one notification, which names level 3
		// PANDEMIC and opens ZombieWatchdogActivity.
		assertEquals("3", stored().getLevel());
		Notification notification = notifications().get(0);
		assertEquals("Zombie Watchdog Alert", shadowOf(notification).getContentTitle().toString());
		assertEquals("Raccoon City escalated to PANDEMIC", shadowOf(notification).getContentText().toString());
		assertEquals(R.drawable.watchdognotification, notification.icon);
		assertEquals(ZombieWatchdogActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void noNotificationForTheSameOrALowerLevelOrAnotherRegion() {
		check("success", "7", "Raccoon City", "2");
		check("success", "7", "Raccoon City", "2");
		check("success", "7", "Raccoon City", "1");
		// A new region at a higher level still posts nothing and replaces the stored row.
		check("success", "8", "Silent Hill", "4");
		assertEquals("Silent Hill", stored().getRegionName());
		assertTrue(notifications().isEmpty());
	}

	@Test
	public void withoutALocationFixTheStoredRegionIsAsked() {
		check("success", "7", "Raccoon City", "1");
		locate(0, 0);
		check("success", "7", "Raccoon City", "1");
		// Without a fix the service asks by the stored region id instead of by coordinates.
		assertEquals("region=7", query);
	}

	@Test
	public void onlySuccessOrUnknownRepliesAreStored() {
		check("error", "7", "Raccoon City", "1");
		assertEquals(null, stored());
		// A body that is not JSON is dropped without storing anything.
		reply = "<html>Server error</html>";
		check();
		assertEquals(null, stored());
		check("unknown", "0", "Unknown region", "0");
		assertEquals("Unknown region", stored().getRegionName());
	}

	@Test
	public void noNetworkMeansNoRequest() {
		// With no active network the service sends no request at all.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		check("success", "7", "Raccoon City", "1");
		assertEquals(0, requests);
		assertEquals(null, stored());
	}
}

/*
 * Runs as a background intent service that fetches the alert level for the device's current
 * position and raises a notification when that level goes up. onHandleIntent gets the last known
 * position from getGPS and loads the stored region and level from ConfigsDataSource into static
 * fields. If isOnline reports a connection, it posts to the fetch endpoint and hands the body to
 * parseResponse. parseResponse writes the server's region, level and message back to the single
 * config row and compares the old and new levels. The old values must be read before the response
 * overwrites the row, because the static fields are what carry them into parseResponse.
 */
package com.sysaza.zombiewatchdog;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class LevelCheckService extends IntentService {
	static String latitude;
	/**
	 * Fixed ID, so each new alert replaces the previous notification instead of stacking next to
	 * it.
	 */
	int NOTIFICATION_ID =6976;
	static String longitude;
	static String level;
	static String regionname;
	
	public LevelCheckService() {
		super("LevelCheckService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onHandleIntent(Intent intent) {
		
		// With no fix, both entries stay 0.0, which Double.toString renders as "0.0", the value
		// tested below.
		double[] loc = getGPS();
		latitude=Double.toString(loc[0]);
		longitude=Double.toString(loc[1]);
		// URL for sending the fetch.php HTTP request to
		String url = "http://"+getString(R.string.api_host)+"/fetch.php?lat=" + latitude
		+ "&long=" + longitude;
		//Get old data
		ConfigsDataSource datasource = new ConfigsDataSource(this);
		datasource.open();
		// Without exactly one stored row, level and regionname keep whatever an earlier call in
		// this process left, or null on the first run.
		if (datasource.countConfigRows()==1){
			ZwdConfig config = datasource.getConfig();
			regionname=config.getRegionName();
			level=config.getLevel();
			// When no location is available, the request asks by the stored region ID instead of
			// by coordinates.
			if (latitude.equals("0.0")||longitude.equals("0.0")){
				url = "http://"+getString(R.string.api_host)+"/fetch.php?region=" + config.getRegionId();
			}
		}
        datasource.close();
		// If the network is available...
        if (isOnline()) {
			// Create new HTTP client and post message
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost http = new HttpPost(url);

				// Store HTTP response
				HttpResponse response = httpClient.execute(http);
				InputStream in = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				StringBuilder str = new StringBuilder();
				String line = null;
				// A newline is appended to each line so the full body reaches parseResponse.
				while ((line = reader.readLine()) != null) {
					str.append(line + '\n');
				}
				reader.close();
				
				parseResponse(str.toString());

			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			} finally {
				// Releases the client's connections whether the request succeeded or threw.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
	public void parseResponse(String jsondata){
		try {
			JSONObject jObject = new JSONObject( jsondata );
			// getString throws JSONException for a missing key, which ends the method before
			// anything is stored.
			if(jObject.getString("status").equals("success") || jObject.getString("status").equals("unknown")){
				String newregionid = jObject.getString("region");
				String newregionname = jObject.getString("name");
				String newlevel = jObject.getString("level");
				String newalert = jObject.getString("message");
				ConfigsDataSource datasource = new ConfigsDataSource(this);
				datasource.open();
				// Keeps at most one config row: updates it when it exists and creates it
				// otherwise.
				if (datasource.countConfigRows()==1){
					datasource.updateConfig(latitude, longitude, newregionid, newregionname, newlevel, newalert);
					datasource.close();
				}else{
					datasource.createConfig(latitude, longitude, newregionid, newregionname, newlevel, newalert);
					datasource.close();
				}
				int leveli = 0;
				try {
					// A null or non-numeric stored level counts as 0, as does a bad new level
					// below.
					leveli = Integer.parseInt(level);
				} catch (NumberFormatException nfe) {}
				int nleveli = 0;
				try {
					nleveli = Integer.parseInt(newlevel);
				} catch (NumberFormatException nfe) {}
				// Alerts only within the same region, so a move to another region just records its
				// level. Example: stored "1" and new "3" in the same region gives "escalated to
				// PANDEMIC". Levels outside 0–4 leave slevel empty.
				if(newregionname.equals(regionname)){
					if (nleveli > leveli){
						String slevel = "";
						switch (nleveli){
						case 0:
							slevel = "SECURE";
							break;
						case 1:
							slevel = "ONSET";
							break;
						case 2:
							slevel = "OUTBREAK";
							break;
						case 3:
							slevel = "PANDEMIC";
							break;
						case 4:
							slevel = "APOCALYPSE";
							break;
						}
						Bundle bundle = new Bundle();
						// The activity gets alert=true in its extras when it is opened from this
						// notification.
						bundle.putBoolean("alert", true);
						NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						Notification notification = new Notification();
						notification.icon = R.drawable.watchdognotification;
						notification.tickerText = getText(R.string.notification_title);
						notification.when = System.currentTimeMillis();
						notification.flags |= Notification.FLAG_AUTO_CANCEL;
						Intent notificationIntent = new
						Intent(this,ZombieWatchdogActivity.class);
						notificationIntent.putExtras(bundle);
						PendingIntent intent = PendingIntent.getActivity(this, 0,
						notificationIntent, 0);
						notification.setLatestEventInfo(this, "Zombie Watchdog Alert", regionname + " escalated to " + slevel, intent);
						mNotificationManager.notify(NOTIFICATION_ID, notification);
					}
				}
			}
		} catch (JSONException e) {
		}
	}
	private double[] getGPS() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);

		/*
		 * Loop over the array backwards, and stop at the first provider
		 * that has a last known location
		 */
		Location l = null;
		
		// Stops at the first enabled provider, counting from the end of the list, that has a
		// cached location.
		for (int i = providers.size() - 1; i >= 0; i--) {
			l = lm.getLastKnownLocation(providers.get(i));
			if (l != null)
				break;
		}
		
		double[] gps = new double[2];
		if (l != null) {
			gps[0] = l.getLatitude();
			gps[1] = l.getLongitude();
		}
		
		return gps;
	}

	/**
	 * If available, check whether the network is available.
	 * 
	 * @return boolean whether network is available or not
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

}

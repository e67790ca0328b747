/*
 * Main screen. Creating it starts AlertService, and every resume reads the stored config through a
 * fresh ConfigsDataSource and shows its region name and alert. Its options menu leads to
 * DemoActivity.
 */
package com.sysaza.zombiewatchdog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

public class ZombieWatchdogActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		// Schedules the hourly level check from the first launch, as BootListener does after a
		// reboot.
		startService(new Intent(this, AlertService.class));
	}

	/**
	 * Shows the stored region and alert each time the screen comes to the front, so a check that
	 * ran meanwhile is seen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		TextView region = (TextView) findViewById(R.id.regionName);
		TextView alert = (TextView) findViewById(R.id.Alert);
		ConfigsDataSource datasource = new ConfigsDataSource(this);
		datasource.open();
		// Only exactly one stored row is shown. With none, as before the first check, the region
		// reads unknown_region and the alert view keeps whatever text it already had.
		if (datasource.countConfigRows()==1){
			ZwdConfig config = datasource.getConfig();
			region.setText(config.getRegionName());
			alert.setText(config.getAlert());
		}else{
			region.setText(R.string.unknown_region);
		}
		// Each resume opens its own data source, so it is closed here before returning.
		datasource.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.demob:
				startActivity(new Intent(this, DemoActivity.class));
				return true;
		}
		// Items other than demob go to the default handling.
		return super.onOptionsItemSelected(item);
	}
}

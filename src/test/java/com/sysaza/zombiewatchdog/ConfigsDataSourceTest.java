/*
 * Runs ConfigsDataSource through open, create, update, read, delete and close on the app's
 * database under Robolectric, which gives each test an empty database.
 */
package com.sysaza.zombiewatchdog;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigsDataSourceTest {

	@Test
	public void createsUpdatesReadsAndDeletesTheOneConfig() {
		ConfigsDataSource datasource = new ConfigsDataSource(RuntimeEnvironment.getApplication());
		datasource.open();
		assertEquals(0, datasource.countConfigRows());

		ZwdConfig created = datasource.createConfig("52.37", "4.89", "1", "Amsterdam", "0", "Quiet");
		assertEquals(1, created.getId());
		assertEquals("Amsterdam", created.getRegionName());

		// updateConfig takes no id: it rewrites the one existing row, so the count stays 1 and
		// getConfig returns the new values.
		datasource.updateConfig("40.71", "-74.0", "3", "New York", "2", "Outbreak");
		assertEquals(1, datasource.countConfigRows());
		ZwdConfig config = datasource.getConfig();
		assertEquals("3", config.getRegionId());
		assertEquals("New York", config.getRegionName());
		assertEquals("2", config.getLevel());
		assertEquals("Outbreak", config.getAlert());

		// Deleting the row just read back leaves the table empty again.
		datasource.deleteConfig(config);
		assertEquals(0, datasource.countConfigRows());
		datasource.close();
	}
}

/*
 * Plain holder for the stored config row, with every value except the id kept as a string, the
 * level included.
 */
package com.sysaza.zombiewatchdog;

/**
 * One row of the config table, as ConfigsDataSource reads and writes it.
 */
public class ZwdConfig {
	/**
	 * Row id assigned by ConfigsDataSource; the first row created in an empty database gets 1.
	 */
	private long id;
	private String latitude;
	private String longitude;
	private String regionId;
	private String regionName;
	private String level;
	private String alert;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Latitude and longitude can be set but not read back through this class.
	 */
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getRegionId() {
		return regionId;
	}

	public void setRegionId(String regionId) {
		this.regionId = regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public void setRegionName(String regionName) {
		this.regionName = regionName;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getAlert() {
		return alert;
	}

	public void setAlert(String alert) {
		this.alert = alert;
	}
}

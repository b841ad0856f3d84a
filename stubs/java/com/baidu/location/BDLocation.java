/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here.
 */
package com.baidu.location;

public final class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeNetWorkLocation = 161;
	/** No location could be had. */
	public static final int TypeServerError = 167;

	private final int locType;
	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;
	private final String address;

	BDLocation(int locType, double latitude, double longitude, String province, String city, String address) {
		this.locType = locType;
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
		this.address = address;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * This stub always gives a radius of 0, whereas the Baidu SDK gives the location's accuracy
	 * radius in metres.
	 */
	public float getRadius() {
		return 0f;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return null;
	}

	public String getStreet() {
		return null;
	}

	public String getStreetNumber() {
		return null;
	}

	public String getAddrStr() {
		return address;
	}
}

/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one location fix.
 */
package com.baidu.location;

public class BDLocation {

	private final String city, addrStr;
	private final double latitude, longitude;

	/**
	 * Only LocationClient in this package builds one, whereas the real class also has a public
	 * constructor and setters.
	 */
	BDLocation(String city, double latitude, double longitude, String addrStr) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
		this.addrStr = addrStr;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}
}

/*
 * Stand-in for the Baidu location SDK's com.baidu.location.LocationClientOption.
 */
package com.baidu.location;

public class LocationClientOption {

	/**
	 * This stub's LocationClient reads only addrType, so the other settings change nothing.
	 */
	boolean openGps;
	String addrType = "", coorType = "gcj02";
	int scanSpan, timeOut;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	// "all" 时返回地址
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}
}

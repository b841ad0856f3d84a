/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here.
 * The options are kept; the stand-in's answer does not depend on them.
 */
package com.baidu.location;

public final class LocationClientOption {
	private String serviceName;
	private String coorType;
	private String addrType;
	private boolean cacheDisabled;
	private int priority;
	private int timeOut;
	private int scanSpan;

	public void setServiceName(String name) {
		serviceName = name;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setAddrType(String type) {
		addrType = type;
	}

	public void disableCache(boolean disable) {
		cacheDisabled = disable;
	}

	public void setPriority(int p) {
		priority = p;
	}

	public void setTimeOut(int ms) {
		timeOut = ms;
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}
}

/*
 * Stand-in for the Baidu location SDK (com.baidu.location), which can't be had here.
 * There is no location service: the location is the system property "baidu.location", given as
 * "latitude,longitude,province,city,address", delivered as a network location to the listeners
 * when one is asked for; without it they get a location of type 167 (none could be had).
 */
package com.baidu.location;

import android.content.Context;

import java.util.ArrayList;

public final class LocationClient {
	private final ArrayList<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public boolean isStarted() {
		return started;
	}

	/** Delivers the location on another thread; 0 when it was asked for, 1 when not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		final BDLocation location = read();
		new Thread(new Runnable() {
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		}).start();
		return 0;
	}

	private static BDLocation read() {
		String[] parts = System.getProperty("baidu.location", "").split(",", 5);
		try {
			return new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(parts[0]),
					Double.parseDouble(parts[1]), parts[2], parts[3], parts[4]);
		} catch (RuntimeException e) {
			return new BDLocation(BDLocation.TypeServerError, 0, 0, null, null, null);
		}
	}
}

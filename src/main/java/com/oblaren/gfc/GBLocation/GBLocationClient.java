/*
 * Wraps a Baidu LocationClient as a single shared instance that caches the latest position and
 * address fields under mLock. createInstance must run before getInstance returns non-null, and
 * start must run before the sync requests, which return false while the client is stopped. Results
 * arrive through LocationReceiver, which writes the fields and calls notifyAll on this object; the
 * sync request methods wait on that monitor up to a timeout and then judge success from the stored
 * result code. stop clears the code and wakes any waiter; destroyInstance stops the client,
 * unregisters the listener and drops the instance.
 */
package com.oblaren.gfc.GBLocation;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class GBLocationClient {
	private static GBLocationClient _instance = null;

	/**
	 * Later calls return the first instance and ignore their context argument.
	 */
	public static final GBLocationClient createInstance(Context context) {
		if (_instance == null) {
			_instance = new GBLocationClient(context);
		}
		return _instance;
	}

	public static final void destroyInstance() {
		if (_instance != null) {
			_instance.trash();
			_instance = null;
		}
	}

	public static final GBLocationClient getInstance() {
		return _instance;
	}

	private final LocationClient mLocationClient;
	/**
	 * Guards every cached location field; the object's own monitor is used separately for waiting
	 * on results.
	 */
	final Object mLock = new Object();
	double mLatitude = 0D;
	double mLongitude = 0D;
	String mAddress = null;
	String mCity = null;
	String mCityCode = null;
	String mProvince = null;
	String mStreet = null;
	String mStreetNumber = null;
	float mRadius = 0F;
	/**
	 * Zero means no result yet, a null callback or a stopped client; otherwise it holds the type
	 * code of the last callback.
	 */
	int mResultCode = 0;

	private GBLocationClient(Context context) {
		// Uses the application context, so the instance keeps no reference to the component that
		// was passed in.
		mLocationClient = new LocationClient(context.getApplicationContext());
		mLocationClient.registerLocationListener(mBDLocationListener);
		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		option.disableCache(true); // 禁止启用缓存定位
		option.setPriority(2); // 网络定位优先
		option.setTimeOut(2000);
		mLocationClient.setLocOption(option);
	}

	/**
	 * Field initializers run before the constructor body, so this listener is already set when the
	 * constructor registers it.
	 */
	private final BDLocationListener mBDLocationListener = new LocationReceiver(
			this);

	public final String getAddress() {
		synchronized (mLock) {
			return mAddress;
		}
	}

	public final String getCity() {
		synchronized (mLock) {
			return mCity;
		}
	}

	public final String getCityCode() {
		synchronized (mLock) {
			return mCityCode;
		}
	}

	public final double getLatitude() {
		synchronized (mLock) {
			return mLatitude;
		}
	}

	public final double getLongitude() {
		synchronized (mLock) {
			return mLongitude;
		}
	}

	public final String getProvince() {
		synchronized (mLock) {
			return mProvince;
		}
	}

	public final float getRadius() {
		synchronized (mLock) {
			return mRadius;
		}
	}

	public final int getResultCode() {
		synchronized (mLock) {
			return mResultCode;
		}
	}

	public final String getStreet() {
		synchronized (mLock) {
			return mStreet;
		}
	}

	public final String getStreetNumber() {
		synchronized (mLock) {
			return mStreetNumber;
		}
	}

	public final boolean isGpsLocation() {
		return (getResultCode() == 61); // GPS 定位结果
	}

	public final boolean isNetworkLocation() {
		return (getResultCode() == 161); // 网络定位结果
	}

	public final void requestLocation() {
		mLocationClient.requestLocation();
	}

	public final boolean requestLocationSync(long timeout)
			throws InterruptedException {
		if (!mLocationClient.isStarted()) {
			return false;
		}
		// Requesting while holding this monitor means a callback that arrives before wait starts
		// blocks in LocationReceiver until wait releases the monitor, so its notifyAll isn't
		// missed; wait ends on any callback, on stop, or after timeout ms, and 0 waits without
		// limit.
		synchronized (this) {
			mLocationClient.requestLocation();
			this.wait(timeout);
		}
		// After a timeout the code left by an earlier callback is still read, so a previous fix
		// can make this true.
		return (isNetworkLocation() || isGpsLocation());
	}

	public final boolean requestNetworkLocationSync(long timeout)
			throws InterruptedException {
		if (!mLocationClient.isStarted()) {
			return false;
		}
		synchronized (this) {
			mLocationClient.requestLocation();
			this.wait(timeout);
		}
		return isNetworkLocation();
	}

	public final void setGpsFirst() {
		// Reapplies the client's current options with only the priority changed, keeping the
		// constructor's other settings.
		LocationClientOption option = mLocationClient.getLocOption();
		option.setPriority(1); // GPS 定位优先
		mLocationClient.setLocOption(option);
	}

	public final void setNetworkFirst() {
		LocationClientOption option = mLocationClient.getLocOption();
		option.setPriority(2); // 网络定位优先
		mLocationClient.setLocOption(option);
	}

	public final void start() {
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		}
	}

	public final void stop() {
		if (mLocationClient.isStarted()) {
			// Resetting the code makes both is*Location checks false; the notifyAll below then
			// wakes any sync request, which reads code 0.
			synchronized (mLock) {
				mResultCode = 0;
				mLocationClient.stop();
			}
			synchronized (this) {
				this.notifyAll();
			}
		}
	}

	public final void trash() {
		stop(); // 退出的时候停止
		mLocationClient.unRegisterLocationListener(mBDLocationListener);
	}
}

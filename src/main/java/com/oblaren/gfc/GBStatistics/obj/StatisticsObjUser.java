/*
 * Holds the device and user fields sent with the statistics as strings. Each starts empty, except
 * isUpdateUser, which starts at "0", so none is null unless a setter is given null. The
 * constructor stores nothing: init must be called to fill deviceId and packageVersionCode, and
 * every other field changes only through its setter.
 */
package com.oblaren.gfc.GBStatistics.obj;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * The device and user that the statistics are sent for.
 */
public final class StatisticsObjUser {
	private String deviceId = "";
	private String userId = "";
	private String isUpdateUser = "0";
	private String latestUpdateDate = "";
	private String deviceToken = "";
	private String accountName = "";
	private String packageVersionCode = "";
	private String province = "";
	private String city = "";
	private String address = "";

	/**
	 * The context is not kept; init takes it again.
	 */
	public StatisticsObjUser(Context context) {
	}

	/** Fills what the device tells: its id when none is stored, and the app's version code. */
	public void init(Context context) {
		// A device id already set through setDeviceId is kept, and only a null or empty one is
		// read from the system settings.
		if (deviceId == null || deviceId.length() == 0) {
			deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// Settings.Secure.getString returns null when the setting is absent, and that null is
			// stored as "" so the field stays non-null.
			if (deviceId == null) {
				deviceId = "";
			}
		}
		try {
			packageVersionCode = String.valueOf(context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			packageVersionCode = "";
		}
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getIsUpdateUser() {
		return isUpdateUser;
	}

	public void setIsUpdateUser(String isUpdateUser) {
		this.isUpdateUser = isUpdateUser;
	}

	public String getLatestUpdateDate() {
		return latestUpdateDate;
	}

	public void setLatestUpdateDate(String date) {
		this.latestUpdateDate = date;
	}

	public String getDeviceToken() {
		return deviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getPackageVersionCode() {
		return packageVersionCode;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}

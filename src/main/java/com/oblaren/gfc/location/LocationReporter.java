/*
 * Starts a Baidu LocationClient on construction and keeps the latest fix, which its
 * LocationReceiver writes, in package fields. The client asks for full address data in bd09ll
 * coordinates, with a scan span of 900 and the cache disabled. start() is called last, after the
 * listener and options are set, so the first callback already uses them.
 */
package com.oblaren.gfc.location;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public final class LocationReporter  {
	private LocationClient client = null;
    /** 经纬度字符串 ("纬度,经度") */
    String location = "";
    /** 地址字符串 */
    String address = null;
    /** 所在城市名称 */
    String city = null;
    private LocationCallback callback = null;
    private BDLocationListener locationListener = new LocationReceiver(this);

    public LocationReporter(final Context context) {

		// create a new LocationClient for receiving location
        this.client = new LocationClient(context.getApplicationContext());
        this.client.registerLocationListener(this.locationListener);
        final LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");
        option.setCoorType("bd09ll");
        option.setScanSpan(900);
        option.disableCache(true);
        this.client.setLocOption(option);

        this.client.start();
    }
}

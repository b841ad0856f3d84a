/*
 * Receives Baidu location callbacks for one GBLocationClient, storing the result code and, for the
 * two accepted codes, the address and coordinates in the client's fields. It takes the client's
 * monitor before mLock and calls notifyAll in finally, so threads in the sync request methods wake
 * even on a null location.
 */
package com.oblaren.gfc.GBLocation;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;

final class LocationReceiver implements BDLocationListener {
	final GBLocationClient client;

	LocationReceiver(GBLocationClient client) {
		this.client = client;
	}

	@Override
	public final void onReceiveLocation(BDLocation location) {
		GBLogUtils.DEBUG_DISPLAY(this, "@@@@@@@onReceiveLocation enter");
		synchronized (client) {
			try {
				synchronized (client.mLock) {
					if (location == null) {
						client.mResultCode = 0;
						return;
					}
					client.mResultCode = location.getLocType(); // 定位结果码
					// For any other code only mResultCode changes; the address and coordinates
					// keep the values of the last accepted fix.
					switch (client.mResultCode) {
						case 61: // GPS 定位
						case 161: // 网络定位
							client.mAddress = location.getAddrStr(); // 地址信息
							client.mProvince = location.getProvince(); // 获取省份信息
							client.mCity = location.getCity(); // 地区信息
							client.mCityCode = location.getCityCode(); // 地区代码
							client.mStreet = location.getStreet(); // 街道信息
							client.mStreetNumber = location.getStreetNumber(); // 获取街道号码
							client.mRadius = location.getRadius(); // 获取精度信息
							client.mLatitude = location.getLatitude(); // 获取纬度信息
							client.mLongitude = location.getLongitude(); // 获取经度信息
							break;
					}
				}
			} finally {
				// 唤醒等待定位结果的线程
				client.notifyAll();
				GBLogUtils.DEBUG_DISPLAY(this, "@@@@@@@onReceiveLocation exit.");
			}
		}
	}

	@Override
	public final void onReceivePoi(BDLocation location) {
	}
}

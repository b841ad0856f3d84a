/*
 * Baidu location listener that copies each accepted fix into its LocationReporter's package
 * fields: address, city and a "latitude,longitude" string. Only GPS, network and type 65 results
 * are accepted; other types and null locations leave the previous values in place.
 */
package com.oblaren.gfc.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

final class LocationReceiver implements BDLocationListener {

    private LocationReporter owner = null;

    LocationReceiver(final LocationReporter owner) {
        this.owner = owner;
    }

    @Override
    public final void onReceiveLocation(BDLocation location) {
        if (location == null) {
            return;
        }
        switch (location.getLocType()) {
            case BDLocation.TypeGpsLocation:
            case BDLocation.TypeNetWorkLocation:
            case 65:

            this.owner.address = location.getAddrStr();
            this.owner.city = location.getCity();
            // Latitude 39.9 and longitude 116.4 give "39.9,116.4".
            this.owner.location = String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
            break;
        default:
            ;
        }
    }

    @Override
    public final void onReceivePoi(BDLocation poiLocation) {

    }

}

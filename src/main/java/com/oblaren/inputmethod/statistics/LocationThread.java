/*
 * Looks up the device's network location, stores province, city and address on the statistics
 * user, then records the push registration id as the device token and uploads the user. Although
 * it extends Thread, LocationHelper posts it to a Handler, so run executes on that handler's
 * looper thread and its sleeps block that thread.
 */
package com.oblaren.inputmethod.statistics;

import android.content.Context;

import com.oblaren.gfc.GBLocation.GBLocationClient;
import com.oblaren.gfc.GBMiscUtils.log.GBLogUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.gfc.push.PushManager;

final class LocationThread extends Thread implements Runnable {

  private Context context;
 
  public LocationThread(Context context) {
    this.context = context;
  }
  
  public final void run() {
    // The client singleton is created and started once per run, before the loop reads it back
    // through getInstance.
    GBLocationClient.createInstance(context).start();

    try {
      int retry = 0;
      while (true) {
        // Each of the at most three attempts sleeps 5 s first, so three failures spend at least 15
        // s asleep before the loop gives up.
        sleep(5 * 1000);
        GBLogUtils.DEBUG_DISPLAY("GBRecmd", "Start Init GBLocation");

        GBLocationClient client = GBLocationClient.getInstance();
        
        if (client.requestNetworkLocationSync(3000L)) {
          StatisticsAgentAdvanced.getUser(context).setProvince(client.getProvince());
          StatisticsAgentAdvanced.getUser(context).setCity(client.getCity());
          StatisticsAgentAdvanced.getUser(context).setAddress(client.getAddress());

          GBLogUtils.DEBUG_DISPLAY("GBRecmd", "Province:" + client.getProvince());
          GBLogUtils.DEBUG_DISPLAY("GBRecmd", "City:" + client.getCity());
          GBLogUtils.DEBUG_DISPLAY("GBRecmd", "Address:" + client.getAddress());
          break;
        } else {
          GBLogUtils.DEBUG_DISPLAY("GBRecmd", "Failed To Get Location! Result Code: " + client.getResultCode());
        }
        retry++;
        if (retry >= 3) {
          break;
        }
      }
      
      // Reached after a success or after the third failure, so the token and the user upload
      // happen whether or not a location was found; an exception, such as an interrupted sleep,
      // skips both.
      StatisticsAgentAdvanced.setDeviceToken(context, PushManager.getRegistrationId(context));
      StatisticsAgentAdvanced.uploadUser(context);
    } catch (Exception e) {
      GBLogUtils.ERROR_DISPLAY("GBRecmd", "Exception!");
      e.printStackTrace();
    }
  }
}

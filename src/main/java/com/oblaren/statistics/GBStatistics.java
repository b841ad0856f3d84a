/*
 * Static wrapper that forwards event counts and activity resume/pause calls to MobclickAgent.
 * Those calls pass through only while the static openUmeng flag is true; the flag starts true and
 * openUmeng(boolean) changes it. onCreate fetches online configuration whether or not the flag is
 * set. getDeviceInfo separately builds a JSON string holding the Wi-Fi MAC address and a device
 * id.
 */
package com.oblaren.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class GBStatistics {
    /**
     * Shared by every event and lifecycle method below; false makes them do nothing.
     */
    private static boolean openUmeng = true;

    public static void openUmeng(boolean status)
    {
        openUmeng = status;
    }
    
    public static void onCreate(Context context)
    {
       // Not gated by openUmeng, so online config is requested even when event reporting is
       // switched off.
       MobclickAgent.updateOnlineConfig(context); 
    }

    /**
     * Returns JSON with "mac" and "device_id" keys, or null when any lookup throws, such as a
     * missing system service.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = tm.getDeviceId();

            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);

            // The device id falls back in order: telephony id, then MAC address, then
            // Settings.Secure.ANDROID_ID, each used only when the previous one is empty.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    
    /**
     * 统计点击行为事件
     * @param context
     * @param eventId
     */
    public static void onEvent(Context context, String eventId){
        if(openUmeng){
            MobclickAgent.onEvent(context,eventId);
        }
    }

    /**
     * 统计点击行为事件
     * @param context
     * @param eventId
     * @param label
     */
    public static void onEvent(Context context, String eventId, String label){
        if(openUmeng){
            MobclickAgent.onEvent(context, eventId, label);
        }
    }

    /**
     * 统计点击行为事件
     * @param context
     * @param eventId
     * @param key
     * @param value
     */
    public static void onEvent(Context context, String eventId, String key, String value){
        if(openUmeng){
            // A single key/value attribute is wrapped in a one-entry map, so this goes through the
            // same map-based MobclickAgent.onEvent as the overload below.
            Map<String, String> map = new HashMap<String, String>();
            map.put(key, value);
            MobclickAgent.onEvent(context, eventId, map);
        }
    }

    
    /**
     * 统计点击行为事件
     * @param context
     * @param eventId
     * @param aAttributes
     */
    public static void onEvent(Context context, String eventId, Map<String, String> aAttributes){
        if(openUmeng){
            MobclickAgent.onEvent(context, eventId, aAttributes);
        }
    }
    
    /**
     * Meant for an activity's onResume; MobclickAgent session tracking pairs it with onPause for
     * the same activity.
     */
    public static void onResume(Context context)
    {
        if(openUmeng){
            MobclickAgent.onResume(context);
        }
    }
    
    public static void onPause(Context context)
    {
        if(openUmeng){
            MobclickAgent.onPause(context);
        }
    }
}

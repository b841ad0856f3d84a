/*
 * Sets up push delivery and offers helpers around it. initPush enables push, stores the
 * registration id as the statistics device token, queues a location lookup and installs
 * BuzzwordMessageHandler. That handler later calls updateBuzzwords to feed pushed word lists into
 * the input engine.
 */
package com.oblaren.inputmethod.statistics;

import com.oblaren.inputmethod.R;
import android.content.Context;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbpush.GBPushAgent;
import com.oblaren.gfc.GBStatistics.StatisticsAgentAdvanced;
import com.oblaren.gfc.push.PushManager;
import com.oblaren.inputmethod.inputmode.pinyin.InputModeEngine;

public final class PushHelper {
  
  /**
   * Reassigned from GBPushAgent.getInstance by initPush, disablePush and getDeviceToken.
   */
  private static GBPushAgent pushAgent;
  
  public static void initPush(Context context)
  {
    PushManager.enablePush(context);
    PushManager.notifyAppStart(context);
    
    String registrationId = PushManager.getRegistrationId(context);
    EngineUtils.logError("GBRecmd", "Device Token:" + registrationId);
    // A null id is not stored here; LocationThread sets the token again after its lookup.
    if (registrationId != null)
    {
      StatisticsAgentAdvanced.setDeviceToken(context, registrationId);
    }
    
    LocationHelper.requestLocation(context);
    
    GBPushAgent.setRootDir(".gbime");
    pushAgent = GBPushAgent.getInstance(context);
    /* 通知栏小图标，资源文件的id */
    GBPushAgent.setNotificationIconId(R.drawable.gbime_app_recommend_icon);
    
    BuzzwordMessageHandler messageHandler = new BuzzwordMessageHandler();
    pushAgent.setMessageHandler(messageHandler);
  }
  
  static int updateBuzzwords(Context context, String text, String action, String lang) {
    int count = 0;
    
    if (text == null || text.length() == 0 )
      return count;

    // Falls back to 4 when lang is not a number, so "zh" gives 4 while "7" gives 7.
    int langCode = 4;
    try {
      langCode = Integer.parseInt(lang);
    } catch (Exception e) {}

    InputModeEngine ime = InputModeEngine.getInstance(context);
    // String.split drops trailing empty strings, so "a,b," yields two words, while "a,,b" keeps an
    // empty middle entry.
    String[] words = text.split(",");
    // Any action other than add or del leaves count at 0.
    if (action.equals("add")) {
      count = ime.addPhrases(langCode, words);
    } else if(action.equals("del")) {
      count = ime.addUserPhrases(langCode, words);
    }
    
    return count;
  }
  
  public static void disablePush(Context context)
  {
    pushAgent = GBPushAgent.getInstance(context);
    pushAgent.disable();
  }
  
  public static String getDeviceToken(Context context)
  {
    pushAgent = GBPushAgent.getInstance(context);
    String deviceToken = GBPushAgent.getDeviceToken(context);
    
    EngineUtils.logError("", "DeviceToken:" + deviceToken);
    
    return deviceToken;
  }
}

/*
 * Handles pushed custom messages whose type is buzzword and that carry non-empty text: the
 * comma-separated word list goes to PushHelper.updateBuzzwords, and additions that changed at
 * least one entry raise a notification. Every other custom message, and every notification
 * message, is passed to the base handler.
 */
package com.oblaren.inputmethod.statistics;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.text.TextUtils;

import com.oblaren.gbpush.GBPushAgent;
import com.oblaren.misc.NotificationUtil;
import com.umeng.message.entity.UMessage;

public final class BuzzwordMessageHandler extends GBPushAgent.MessageHandler {
  
    public final void dealWithCustomMessage(Context context, UMessage msg) // 自定义消息
    {
      String type = GBPushAgent.getParam(msg.extra, "type");
      if (type.equals("buzzword") && !TextUtils.isEmpty(msg.custom)) {
        // A missing lang or action defaults to "4" and "add", so a bare buzzword message adds
        // words under language code 4.
        String lang = GBPushAgent.getParam(msg.extra, "lang", "4");
        String action = GBPushAgent.getParam(msg.extra, "action", "add");
        String text = msg.custom;
        int count = PushHelper.updateBuzzwords(context, text, action, lang);
        if (action.equals("add") && count > 0) {
          // The notification body shows at most the first 20 characters of the raw text, so a
          // 30-character list is cut to 20.
          NotificationUtil.showNotification(context,
                                            "流行词更新...", "已更新" + count + "条热门词汇:", text.subSequence(0, Math.min(20, text.length())), "",
                                            0, 0, R.drawable.icon, null, null, 0);
        }
      }
      else {
        super.dealWithCustomMessage(context, msg);
      }
    }
    
    public final void dealWithNotificationMessage(Context context, UMessage msg) // 通知栏消息
    {
        super.dealWithNotificationMessage(context, msg);
    }
}

package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.text.InputType;

import com.oblaren.inputmethod.example.ImeHost;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PushTest {

	@After
	public void stopIme() {
		ImeHost.stop();
	}

	@Test
	public void pushedBuzzwordsAreAddedAndAnnounced() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		UMessage message = new UMessage();
		message.custom = "给力,点赞";
		message.extra.put("type", "buzzword");
		PushAgent.getInstance(host.ime).deliver(message, true);

		NotificationManager manager = (NotificationManager) host.ime.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(manager).size());
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("已更新2条热门词汇:", String.valueOf(shadowOf(shown).getContentTitle()));
	}
}

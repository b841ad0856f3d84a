/*
 * Delivers buzzword push messages, built as UMessage objects by buzzwords, straight to PushAgent
 * on a running input method. It checks the notification they raise and the candidates they add or
 * remove.
 */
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

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PushTest {

	@After
	public void stopIme() {
		ImeHost.stop();
	}

	/** A pushed buzzword message with these words, comma-separated. */
	private static UMessage buzzwords(String words) {
		// Callers may add more extras to the returned message, as the delete test does with
		// action.
		UMessage message = new UMessage();
		message.custom = words;
		message.extra.put("type", "buzzword");
		return message;
	}

	@Test
	public void pushedBuzzwordsAreAddedAndAnnounced() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		PushAgent.getInstance(host.ime).deliver(buzzwords("给力,点赞"), true);

		NotificationManager manager = (NotificationManager) host.ime.getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification, whose title counts the two pushed words.
		assertEquals(1, shadowOf(manager).size());
		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("已更新2条热门词汇:", String.valueOf(shadowOf(shown).getContentTitle()));
	}

	@Test
	public void aPushedBuzzwordFollowsItsCommittedStartUntilItIsDeleted() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		UMessage message = buzzwords("4G网络");
		PushAgent.getInstance(host.ime).deliver(message, true);
		// After ghi is pressed and the first candidate taken, the only candidate offered is the
		// rest of the pushed word; tapping it commits the whole word.
		host.press("ghi");
		host.tapCandidate(0);
		assertEquals(Arrays.asList("G网络"), host.candidates());
		host.tapCandidate(0);
		assertEquals("4G网络", host.text());

		// The same message with action set to del removes the word, so the same keys then leave no
		// follow-on candidates.
		message.extra.put("action", "del");
		PushAgent.getInstance(host.ime).deliver(message, true);
		host.press("ghi");
		host.tapCandidate(0);
		assertEquals(Arrays.asList(), host.candidates());
	}
}

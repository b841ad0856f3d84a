/*
 * Covers handwriting input through ImeHost on a 1080 x 1920 px screen. Handwriting is picked from
 * the mode grid, a level stroke is drawn on the writing popup, and the looper is advanced so
 * recognition runs. The tests check the offered candidates and committed text, the delete, space
 * and number keys, the return to the earlier mode, the kept size of the writing area, the
 * full-screen area, and an emoji offered for text before the cursor. Most tests switch back to
 * pinyin through the mode grid at the end.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.widget.PopupWindow;

import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.inputmode.handwrite.FullscreenHwFingerPaintView;
import com.oblaren.inputmethod.inputmode.handwrite.HalfscreenHwView;
import com.oblaren.inputmethod.xueu.XueuSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class HandwriteTest {

	@After
	public void stopIme() {
		ImeHost.stop();
	}

	/** A level stroke on the writing area, then the hold that ends the character. */
	private static void writeAStroke(ImeHost host, View area) {
		// Moves from x = 100 to 280 at y = 100 in 20 px steps, 10 ms apart, as one gesture by the
		// shared down time. The three idle seconds after the up are the hold that ends the
		// character.
		long t = SystemClock.uptimeMillis();
		area.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int i = 1; i < 10; i++) {
			area.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100 + i * 20, 100, 0));
		}
		area.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 280, 100, 0));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		host.idle();
	}

	/** Picks handwriting from the mode grid and gives its writing area once it is up. */
	private static View startHandwriting(ImeHost host) {
		host.tapInputMode("手写");
		// Two seconds let the writing popup come up; its content view is the area that receives
		// the strokes.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	@Test
	public void aWrittenStrokeIsRecognisedAfterTheHoldAndOffered() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		View area = startHandwriting(host);
		assertEquals("handwrite", XueuSettings.getInstance(host.ime).getMode());
		writeAStroke(host, area);
		// One level stroke yields these five candidates. The first is put in at once, and tapping
		// index 1 replaces it instead of adding, so the text is just 丁.
		assertEquals(Arrays.asList("一", "丁", "丂", "七", "丄"), host.candidates());
		assertEquals("一", host.text());
		host.tapCandidate(1);
		assertEquals("丁", host.text());
		host.tapInputMode("拼音九键");
	}

	@Test
	public void deleteTakesBackTheRecognisedCharacterSpaceKeepsItAndNumbersLeave() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		View area = startHandwriting(host);
		writeAStroke(host, area);
		// Delete takes the recognised character back out, leaving the editor empty.
		host.press("del");
		assertEquals("", host.text());
		writeAStroke(host, area);
		host.press("space");
		assertEquals("一", host.text());
		// Space keeps the character and ends composing: a span start of -1 means no composing span
		// is set.
		assertEquals(-1, BaseInputConnection.getComposingSpanStart(host.editor.getText()));
		host.press("123");
		// The 123 key leaves handwriting for number mode.
		assertEquals("number", XueuSettings.getInstance(host.ime).getMode());
		host.tapInputMode("拼音九键");
	}

	@Test
	public void backLeavesForTheRecentMode() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		startHandwriting(host);
		// The key coded 4122 leaves handwriting for the mode used before it, pinyin_NUMBERIC here.
		host.press("4122");
		assertEquals("pinyin_NUMBERIC", XueuSettings.getInstance(host.ime).getMode());
	}

	@Test
	public void reopenedHandwritingKeepsTheWritingAreaTheUserLeft() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// The first and third margins come off the width and the second and fourth off the height:
		// 1080 - 30 - 40 = 1010 and 1920 - 200 - 900 = 820.
		XueuSettings.getInstance(host.ime).getLayoutMetrics().setHandwriteMargins(30, 200, 40, 900);
		// Opened twice, so the size must also hold when handwriting is reopened.
		for (int i = 0; i < 2; i++) {
			startHandwriting(host);
			PopupWindow area = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			// The screen is 1080 x 1920.
			assertEquals(1080 - 30 - 40, area.getWidth());
			assertEquals(1920 - 200 - 900, area.getHeight());
			host.tapInputMode("拼音九键");
		}
	}

	@Test
	public void theFullHalfKeySwitchesTheWritingAreaWhichAlsoRecognises() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		assertTrue(startHandwriting(host) instanceof HalfscreenHwView);
		// The half-screen area comes first; the key labelled hw_full_half replaces it with the
		// full-screen one, which recognises the same stroke as 一.
		host.press(host.ime.getString(R.string.hw_full_half));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		PopupWindow after = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(after.isShowing() && after.getContentView() instanceof FullscreenHwFingerPaintView);
		writeAStroke(host, after.getContentView());
		assertEquals("一", host.text());
		host.tapInputMode("拼音九键");
	}

	@Test
	public void anEmojiIsSuggestedForTheTextBeforeTheCursor() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.editor.setText("真好");
		// The cursor sits after 真好, the text the emoji suggestion is drawn from; tapping the one
		// association appends 👍.
		host.editor.setSelection(2);
		startHandwriting(host);
		assertEquals(Arrays.asList("👍"), host.associations());
		host.tapAssociation(0);
		assertEquals("真好👍", host.text());
		host.tapInputMode("拼音九键");
	}
}

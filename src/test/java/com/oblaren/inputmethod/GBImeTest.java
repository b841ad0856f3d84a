package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;

import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.xueu.XueuSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GBImeTest {

	@Test
	public void startsWithPinyinKeyboard() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		assertEquals("pinyin_NUMBERIC", XueuSettings.getInstance(host.ime).getMode());
		assertTrue(host.keyboardView().isShown());
	}

	@Test
	public void typedKeysShowCandidatesAndTappedOneIsCommitted() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.press("abc");
		host.press("mno");
		assertEquals("26", host.composing());
		assertEquals(Arrays.asList("26", "2"), host.candidates());
		host.tapCandidate(1);
		assertEquals("2", host.text());
		assertEquals("6", host.composing());
	}
}

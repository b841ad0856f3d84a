package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.text.InputType;

import com.oblaren.inputmethod.candidate.VerticalCandidateView;
import com.oblaren.inputmethod.coinciding.CoincidingContainer;
import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.xueu.XueuSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ChineseInputTest {

	@After
	public void stopIme() {
		ImeHost.stop();
	}

	@Test
	public void strokeModeFromThePickerTypesStrokes() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.tapInputMode("笔画");
		assertEquals("bihua_NUMBERIC", XueuSettings.getInstance(host.ime).getMode());
		host.press("一");
		host.press("丨");
		assertEquals("12", host.composing());
		assertEquals(Arrays.asList("12", "1"), host.candidates());
		host.press("space");
		assertEquals("12", host.text());
		host.tapInputMode("拼音九键");
		assertEquals("pinyin_NUMBERIC", XueuSettings.getInstance(host.ime).getMode());
	}

	@Test
	public void coincidingColumnCommitsTheTappedSymbol() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		CoincidingContainer column = host.find(CoincidingContainer.class);
		column.performItemClick(null, 1, 1);
		host.idle();
		assertEquals("。", host.text());
	}

	@Test
	public void symbolPanelCommitsTheTappedSymbolAndCloses() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.press("sym");
		assertEquals("symbol", XueuSettings.getInstance(host.ime).getMode());
		host.tapAt(host.find(VerticalCandidateView.class), 20, 20);
		assertEquals("，", host.text());
		assertNotEquals("symbol", XueuSettings.getInstance(host.ime).getMode());
	}
}

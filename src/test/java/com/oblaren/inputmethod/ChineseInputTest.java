/*
 * Drives the keyboard through ImeHost on a fixed screen, one feature per test: nine-key pinyin
 * paging, English prediction and shift, the coinciding column, stroke, zhuyin, cangjie and plugin
 * modes, the symbol panel, candidate board, expression panel and mode manager. Each test starts a
 * host for a plain text field, works it by key labels, codes or screen taps, and checks the
 * committed or composing text, the candidates or the mode held by XueuSettings. Stored choices
 * outlive a test, so tests that change mode go back to 拼音九键 and the mode manager test turns its
 * modes back on.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.os.Environment;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.inputmethod.candidate.CandidatBoardView;
import com.oblaren.inputmethod.candidate.CandidateContainerTouch;
import com.oblaren.inputmethod.candidate.HorizontalScrollCandidateView;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.candidate.VerticalCandidateView;
import com.oblaren.inputmethod.coinciding.CoincidingContainer;
import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.inputmode.Category_Manager_Activity;
import com.oblaren.inputmethod.inputmode.symbol.SymbolView;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.xueu.XueuSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A fixed screen size and density keep view sizes stable, so the taps at fixed pixel positions
 * below hit the same items on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ChineseInputTest {

	@After
	public void stopIme() {
		// Each test starts its own host; stopping it here lets the next test start fresh.
		ImeHost.stop();
	}

	@Test
	public void moreCandidatesPageInAsTheStripScrolls() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.tapInputMode("拼音九键");
		// Twelve presses of the abc key; at first the strip holds no candidate with ID 8, so later
		// ones only arrive as pages come into view.
		for (int i = 0; i < 12; i++) {
			host.press("abc");
		}
		HorizontalScrollCandidateView strip = host.find(HorizontalScrollCandidateView.class);
		assertNull(strip.getCandiateInfoByID(8));
		ViewPager pager = (ViewPager) strip.findViewById(R.id.candidates_pager);
		// Two swipes, each drawn until the pager settles, leave two pages before the last.
		for (int page = 0; page < 2; page++) {
			pager.beginFakeDrag();
			// A drag of 60% of the pager's width to the left, enough to move one page forward.
			pager.fakeDragBy(-pager.getWidth() * 0.6f);
			pager.endFakeDrag();
			// Idling the main looper for a second and calling computeScroll by hand lets the page
			// change finish before the next drag.
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			pager.computeScroll();
			pager.computeScroll();
		}
		host.idle();
		// After two page moves the strip holds candidate 11, and its text is "2".
		assertEquals("2", strip.getCandiateInfoByID(11).getText());
	}

	@Test
	public void smartEnglishSwitchOffersTheEnginesWords() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.tapInputMode("英文");
		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_eng_abc_switch));
		host.press("h");
		host.press("i");
		assertEquals(Arrays.asList("hi", "h"), host.candidates());
		host.tapCandidate(0);
		assertEquals("hi", host.text());
		// Turning the switch off again and returning to nine-key pinyin leaves the settings as
		// later tests expect.
		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_eng_abc_switch));
		host.tapInputMode("拼音九键");
	}

	@Test
	public void shiftAndCapsLockGiveCapitalsOnTheEnglishKeyboard() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.tapInputMode("英文");
		// Keys by code (shift 4103, h 104, i 105, o 111, k 107, space 4116): their labels change
		// case. Shift once, then twice for caps lock, and a third time to leave it.
		for (String key : "4103 104 105 4116 4103 4103 111 107 4116 4103".split(" ")) {
			host.press(key);
		}
		assertEquals("HiOK", host.text());
		host.tapInputMode("拼音九键");
	}

	@Test
	public void theCoincidingColumnOffersTheFirstDigitKeysLetters() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.press("ghi");
		host.press("abc");
		CoincidingContainer column = host.find(CoincidingContainer.class);
		// The column holds one entry per letter of the first key pressed, ghi, so three with h at
		// position 1; choosing it turns the first key into that letter and leaves the second as
		// its digit, giving h2.
		assertEquals(3, column.getAdapter().getCount());
		assertEquals("h", ((Candidate) column.getAdapter().getItem(1)).getText());
		column.performItemClick(null, 1, 1);
		host.idle();
		assertEquals("h2", host.composing());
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
		// With nothing typed the column offers symbols, and position 1 commits 。 straight away.
		column.performItemClick(null, 1, 1);
		host.idle();
		assertEquals("。", host.text());
	}

	@Test
	public void symbolPanelCommitsTheTappedSymbolAndCloses() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.press("sym");
		assertEquals("symbol", XueuSettings.getInstance(host.ime).getMode());
		// Pixel 20,20 falls in the grid's first cell; committing from it also closes the panel, so
		// the mode leaves symbol.
		host.tapAt(host.find(VerticalCandidateView.class), 20, 20);
		assertEquals("，", host.text());
		assertNotEquals("symbol", XueuSettings.getInstance(host.ime).getMode());
	}

	@Test
	public void theEnglishKeyboardsSymbolKeyOpensTheEnglishSymbols() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// The 英 key switches to the English keyboard, whose symbol panel starts with an ASCII
		// comma instead.
		host.press("英");
		host.press("sym");
		host.tapAt(host.find(VerticalCandidateView.class), 20, 20);
		assertEquals(",", host.text());
	}

	@Test
	public void aLockedSymbolPanelStaysOpenForMoreSymbols() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.press("sym");
		// With the lock on, each tap commits and the panel stays; turning it off again lets the
		// next tap close it.
		host.find(SymbolView.class).findViewById(R.id.symbol_lock_button).performClick();
		host.tapAt(host.find(VerticalCandidateView.class), 20, 20);
		host.tapAt(host.find(VerticalCandidateView.class), 20, 20);
		assertEquals("，，", host.text());
		assertEquals("symbol", XueuSettings.getInstance(host.ime).getMode());
		host.find(SymbolView.class).findViewById(R.id.symbol_lock_button).performClick();
		host.tapAt(host.find(VerticalCandidateView.class), 20, 20);
		assertNotEquals("symbol", XueuSettings.getInstance(host.ime).getMode());
	}

	/** Types two keys and opens the candidate board from the strip's expand button. */
	private static CandidatBoardView openBoard(ImeHost host) {
		host.press("abc");
		host.press("def");
		host.find(CandidateContainerTouch.class).findViewById(R.id.btn_all_cand).performClick();
		// Idling 100 ms lets the board's opening run before it is read back from the container.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return host.find(CandidateContainerTouch.class).getCandidatBoardView();
	}

	@Test
	public void candidateBoardListsCommitsATappedCandidateAndCloses() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		CandidatBoardView board = openBoard(host);
		assertTrue(board.isShown());
		// Typing abc then def gives two candidates; the top-left cell commits 23 and the board
		// closes.
		assertEquals(2, ((VerticalCandidateView) board.findViewById(R.id.candidate_view)).getCandidateSize());
		host.tapAt(board.findViewById(R.id.candidate_view), 10, 10);
		assertEquals("23", host.text());
		assertFalse(board.isShown());
	}

	@Test
	public void candidateBoardTogglesToSingleCharactersAndDeletes() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		CandidatBoardView board = openBoard(host);
		VerticalCandidateView grid = (VerticalCandidateView) board.findViewById(R.id.candidate_view);
		// The toggle limits the board to single characters, one here, and a second press restores
		// both.
		board.findViewById(R.id.toggle_button).performClick();
		host.idle();
		assertEquals(1, grid.getCandidateSize());
		board.findViewById(R.id.toggle_button).performClick();
		host.idle();
		assertEquals(2, grid.getCandidateSize());
		View delete = board.findViewById(R.id.delete_button);
		long t = SystemClock.uptimeMillis();
		// The delete key gets a raw down and up 30 ms apart instead of a click; one delete removes
		// the last digit, leaving 2 composing, and back then closes the board without changing it.
		delete.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		host.idle();
		delete.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 5, 5, 0));
		host.idle();
		assertEquals("2", host.composing());
		board.findViewById(R.id.back_button).performClick();
		host.idle();
		assertFalse(board.isShown());
		assertEquals("2", host.composing());
	}

	/** Opens the expression panel from the toolbar and taps the first item of this tab. */
	private static void tapFirstExpression(ImeHost host, int tab) {
		host.find(ToolbarView.class).findViewById(R.id.expression_id).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// The panel opens as a popup window, so it is reached through the latest one shown; the
		// first child of the tab strip holds the tab buttons.
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) panel.findViewById(R.id.expression_tabs)).getChildAt(0);
		tabs.getChildAt(tab).performClick();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// The pager's first child is taken as the shown grid; its adapter builds a fresh view for
		// item 0, and clicking that view commits the expression.
		GridView page = (GridView) ((ViewGroup) panel.findViewById(R.id.expression_pager)).getChildAt(0);
		page.getAdapter().getView(0, null, page).performClick();
		host.idle();
	}

	@Test
	public void expressionPanelCommitsATappedTextExpression() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		tapFirstExpression(host, 1);
		assertEquals(host.ime.getResources().getStringArray(R.array.expression_symbols)[0], host.text());
	}

	@Test
	public void expressionPanelCommitsATappedEmoji() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		tapFirstExpression(host, 0);
		// The expected text is built from a code point above 0xFFFF, so it is a surrogate pair of
		// two chars.
		assertEquals(new String(Character.toChars(0x1F600)), host.text());
	}

	@Test
	public void modeManagerFromThePickerTurnsModesOffButKeepsOne() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// The picker's add entry launches the mode manager, and the test builds it from that
		// launch.
		host.tapInputMode(host.ime.getString(R.string.add));
		Activity manager = Robolectric.buildActivity(Category_Manager_Activity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		ViewPager pages = (ViewPager) manager.findViewById(R.id.common_viewpager);
		ListView modes = null;
		// Pages are matched by their first item's title starting with 拼音; the last match wins, and
		// with none the null list fails the test at the count.
		for (int page = 0; page < pages.getChildCount(); page++) {
			ListView list = (ListView) pages.getChildAt(page);
			if (((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.item_title)).getText().toString().startsWith("拼音")) {
				modes = list;
			}
		}
		int count = modes.getAdapter().getCount();
		// Unchecking every box in order: the manager refuses the last one, shows its toast and
		// keeps it checked, while the earlier ones go off.
		for (int i = 0; i < count; i++) {
			((CheckBox) modes.getAdapter().getView(i, null, modes).findViewById(R.id.item_checkbox)).setChecked(false);
		}
		// The last one stays on.
		assertTrue(ShadowToast.showedToast("至少要保留一个键盘"));
		assertTrue(((CheckBox) modes.getAdapter().getView(count - 1, null, modes).findViewById(R.id.item_checkbox)).isChecked());
		assertFalse(((CheckBox) modes.getAdapter().getView(0, null, modes).findViewById(R.id.item_checkbox)).isChecked());
		// The modes stay loaded for the next test of this class: turn them back on.
		for (int i = 0; i < count; i++) {
			((CheckBox) modes.getAdapter().getView(i, null, modes).findViewById(R.id.item_checkbox)).setChecked(true);
		}
	}

	@Test
	public void bpmfAndCangjieKeyboardsTypeThroughTheEngine() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.tapInputMode("注音");
		host.press("ㄅ");
		host.press("ㄆ");
		// Zhuyin keys are pressed by their labels, and the composing text is the symbols
		// themselves.
		assertEquals("ㄅㄆ", host.composing());
		assertEquals(Arrays.asList("ㄅㄆ", "ㄅ"), host.candidates());
		host.press("space");
		host.tapInputMode("仓颉");
		assertEquals("cangjie_QWERTY", XueuSettings.getInstance(host.ime).getMode());
		host.press("q");
		host.press("w");
		host.press("space");
		// Both spaces committed their composing text into the same field, so the two results join.
		assertEquals("ㄅㄆqw", host.text());
		host.tapInputMode("拼音九键");
	}

	@Test
	public void aModeZipOnStorageIsInstalledAndTypes() throws Exception {
		// A zip in the external .gbime/inputmode folder, holding a plugin XML that names one
		// keyboard, wubi_QWERTY labelled 五笔, whose langDataPath wb matches the wb.ebd entry beside
		// it.
		File zip = new File(Environment.getExternalStorageDirectory(), ".gbime/inputmode/wubi.zip");
		zip.getParentFile().mkdirs();
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		out.putNextEntry(new ZipEntry("xueu_plugin.xml"));
		out.write(("<plugins><plugin><Keyboard key=\"wubi_QWERTY\" name=\"wubi\" label=\"五笔\" icon=\"gbime_inputmode_pinyin_26\" layout=\"ime_pinyin_26\""
				+ " langDataPath=\"wb\" language=\"4\" mode=\"1\" category=\"中文\" isUsing=\"true\" /></plugin></plugins>").getBytes("UTF-8"));
		out.putNextEntry(new ZipEntry("wb.ebd"));
		out.write("lang=4".getBytes("UTF-8"));
		out.close();
		// No modes chosen yet, as on a first start: the plugin's isUsing then counts.
		SettingsStore.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit().remove("using_inputmode_key").commit();
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// Once installed at start, the plugin's label appears in the mode picker.
		host.tapInputMode("五笔");
		assertEquals("wubi_QWERTY", XueuSettings.getInstance(host.ime).getMode());
		host.press("q");
		host.press("w");
		assertEquals(Arrays.asList("qw", "q"), host.candidates());
		host.tapInputMode("拼音九键");
	}
}

/*
 * Exercises the keyboard service through ImeHost. Each test starts the host with an input type,
 * acts by key labels, key codes or feature labels, and then checks one of three things: the mode
 * name from XueuSettings, the editor and composing text, or the latest popup Robolectric recorded.
 * The areas covered are input modes, typing and candidates, the feature grid and its popups, sound
 * and vibration, voice input, useful expressions, and keyboard sizing. Two shadows, enabled per
 * test through @Config, count click sounds and hide requests in static counters that the tests
 * zero before counting.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.InputMethodService;
import android.media.AudioManager;
import android.os.Vibrator;
import android.graphics.Rect;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.preference.ListPreference;
import android.os.Looper;
import java.time.Duration;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblaren.gbime.engine.TextTransformer;
import com.oblaren.inputmethod.candidate.CandidateContainerTouch;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.iflytek.Settings_Voice;
import com.oblaren.inputmethod.settings.KeySoundManager;
import com.oblaren.inputmethod.settings.SettingsActivity;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;

import org.junit.After;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import com.oblaren.inputmethod.usefulexps.ExpsDatabaseHelper;
import com.oblaren.inputmethod.usefulexps.UsefulExpsEditActivity;
import com.oblaren.inputmethod.usefulexps.UsefulExpsUpdatActivity;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The qualifiers fix a 360 x 640 dp screen at xxhdpi, three pixels per dp, so measured sizes stay
 * the same from run to run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GBImeTest {

	@After
	public void stopIme() {
		ImeHost.stop();
	}

	/**
	 * Reads the mode name kept by the shared XueuSettings, such as pinyin_NUMBERIC, number or abc.
	 */
	private static String mode(ImeHost host) {
		return XueuSettings.getInstance(host.ime).getMode();
	}

	@Test
	public void startsWithPinyinKeyboard() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// A plain text field opens in pinyin_NUMBERIC with its keyboard view shown.
		assertEquals("pinyin_NUMBERIC", mode(host));
		assertTrue(host.keyboardView().isShown());
	}

	@Test
	public void aStoredChineseModeWhoseKeyboardIsGoneStartsInPinyin() {
		// The stored last Chinese mode names a mode with no keyboard, so starting must fall back
		// to pinyin_NUMBERIC rather than use it.
		SettingsStore.putString(RuntimeEnvironment.getApplication(), "xueu.lastZhMode", "pinyin_GONE");
		assertEquals("pinyin_NUMBERIC", mode(ImeHost.start(InputType.TYPE_CLASS_TEXT)));
	}

	@Test
	public void fieldTypePicksTheMode() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_NUMBER);
		// In number mode digits go straight into the editor: 7 then 0 read 70.
		assertEquals("number", mode(host));
		host.press("7");
		host.press("0");
		assertEquals("70", host.text());

		// The URI, email and password variations each pick their own mode. The password field
		// commits q at once instead of composing it.
		assertEquals("url", mode(ImeHost.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI)));
		assertEquals("email", mode(ImeHost.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)));
		host = ImeHost.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		assertEquals("password", mode(host));
		host.press("q");
		assertEquals("q", host.text());
	}

	@Test
	public void keysSwitchModesAndBack() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// The 英 key switches to abc mode. There, letters stay composing until space commits them,
		// so the editor reads qw.
		host.press("英");
		assertEquals("abc", mode(host));
		host.press("q");
		host.press("w");
		assertEquals("qw", host.composing());
		host.press("space");
		assertEquals("qw", host.text());
		host.press("中");
		assertEquals("pinyin_NUMBERIC", mode(host));
		// The 123 key enters number mode, and back returns to the mode it came from, here
		// pinyin_NUMBERIC.
		host.press("123");
		assertEquals("number", mode(host));
		host.press("back");
		assertEquals("pinyin_NUMBERIC", mode(host));
		host.press("sym");
		assertEquals("symbol", mode(host));
	}

	@Test
	public void featureGridStartsScreensAndTogglesSwitches() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.tapFeature("设置");
		// The settings feature only asks for an activity, so the test reads the recorded intent
		// rather than a live screen.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

		host.tapFeature("繁体");
		// This toggle stores simple_traditional_switch as true in the settings store.
		assertTrue(SettingsStore.getBoolean(host.ime, "simple_traditional_switch", false));
		// The controller's candidate texts now come out in traditional characters (raw s2t).
		assertEquals("東西", ((TextTransformer) host.ime.getFeature()).transform("东西"));
	}

	@Test
	public void aFeatureMarkedNewIsBadgedUntilTapped() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		String yiqiwo = host.ime.getString(R.string.gbime_extfeature_yiqiwo);
		// Index 1 of the compound drawables is the top one. A LayerDrawable there is the badge
		// stacked on the icon; it is gone once the feature is tapped and the looper has run.
		assertTrue(host.feature(yiqiwo).getCompoundDrawables()[1] instanceof LayerDrawable);
		host.feature(yiqiwo).performClick();
		host.idle();
		assertFalse(host.feature(yiqiwo).getCompoundDrawables()[1] instanceof LayerDrawable);
	}

	@Test
	public void editPanelSelectsCutsAndPastes() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.editor.setText("hello");
		// The cursor sits at the end of hello before the editor_id view opens the edit panel in a
		// popup.
		host.editor.setSelection(5);
		host.editor.getRootView().findViewById(R.id.editor_id).performClick();
		host.idle();
		View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// title_text selects the whole text, 0 to 5.
		panel.findViewById(R.id.title_text).performClick();
		host.idle();
		assertEquals(0, host.editor.getSelectionStart());
		assertEquals(5, host.editor.getSelectionEnd());
		// clear_btn empties the field, and hint_text brings hello back, so the cut text is pasted.
		panel.findViewById(R.id.clear_btn).performClick();
		host.idle();
		assertEquals("", host.text());
		panel.findViewById(R.id.hint_text).performClick();
		host.idle();
		assertEquals("hello", host.text());
	}

	/** Counts the key clicks played, the rest of the audio service as Robolectric has it. */
	@Implements(AudioManager.class)
	public static class ClickCountingAudio extends ShadowAudioManager {
		/**
		 * The counter is static so tests can read it without the shadow instance. It is shared by
		 * every test using this shadow, hence zeroed before each count.
		 */
		static int clicks;

		@Implementation
		protected void playSoundEffect(int effect, float volume) {
			clicks++;
		}
	}

	@Test
	public void backClosesTheToolbarsGrid() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// extension_feature_id opens the feature grid as a popup.
		host.find(ToolbarView.class).findViewById(R.id.extension_feature_id).performClick();
		host.idle();
		PopupWindow grid = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(grid.isShowing());
		// onKeyDown returns true, so back is consumed, and the grid popup is dismissed by it.
		assertTrue(host.ime.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(grid.isShowing());
	}

	/** Counts the input method's requests to hide itself, which go to the system. */
	@Implements(InputMethodService.class)
	public static class HideCountingService extends ShadowService {
		/**
		 * The counter is static for the same reason as the click counter and is zeroed by the test
		 * before it counts.
		 */
		static int hides;

		@Implementation
		protected void requestHideSelf(int flags) {
			hides++;
		}
	}

	@Test
	@Config(shadows = HideCountingService.class)
	public void theStripsHideIconHidesTheKeyboard() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.press("abc");
		// Zeroing after the key press discards any hide request made while typing, so only the
		// strip icon's request is counted.
		HideCountingService.hides = 0;
		host.find(CandidateContainerTouch.class).findViewById(R.id.settings_cose).performClick();
		assertEquals(1, HideCountingService.hides);
	}

	@Test
	@Config(shadows = ClickCountingAudio.class)
	public void heldDeleteRepeatsAndKeysSoundAndVibrateWhenSet() {
		// The click player keeps the audio service of its first start; this test's one counts.
		ReflectionHelpers.setStaticField(KeySoundManager.class, "instance", null);
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.press("abc");
		host.press("mno");
		host.press("def");
		// abc, mno and def compose three digits; holding delete for a second repeats it until
		// nothing is composed.
		host.hold("del", 1000);
		assertEquals("", host.composing());

		// With both keyboard flags set, one key press plays exactly one click and runs the
		// vibrator for 50 ms.
		SettingsManager.getInstance(host.ime).getKeyboardSettings().setSecondFlag(true);
		SettingsManager.getInstance(host.ime).getKeyboardSettings().setFirstFlag(true);
		ClickCountingAudio.clicks = 0;
		host.press("abc");
		assertEquals(1, ClickCountingAudio.clicks);
		Vibrator vibrator = (Vibrator) host.ime.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(50, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void singleHandSwitchHalvesTheKeyboard() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		XueuLayoutMetrics metrics = XueuSettings.getInstance(host.ime).getLayoutMetrics();
		host.tapFeature("单手");
		// One-handed mode is now stored, and the width available to pinyin_NUMBERIC shrinks below
		// the full width.
		assertTrue(metrics.loadHalfScreen());
		assertTrue(metrics.getAvailableWidth("pinyin_NUMBERIC", true) < metrics.getFullWidth());
	}

	@Test
	public void longPressedSpaceListensAndCommitsWhatIsHeardOrShowsTheError() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// With the speech.result property unset, holding space for 1.5 s opens the voice popup
		// with the no speech error.
		host.hold("space", 1500);
		View voice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("no speech", ((TextView) voice.findViewById(R.id.error_body)).getText().toString());
		// Advances the main looper one second so pending voice work runs before the second
		// attempt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		// With the property set, the same hold commits its value. The finally block clears it so
		// later tests see it unset.
		System.setProperty("speech.result", "你好");
		try {
			host.hold("space", 1500);
			assertEquals("你好", host.text());
		} finally {
			System.clearProperty("speech.result");
		}
	}

	@Test
	public void theVoiceLanguageSetInSettingsIsTheOneTickedBesideTheVoiceKey() {
		Settings_Voice settings = Robolectric.buildActivity(Settings_Voice.class).setup().get();
		ListPreference language = (ListPreference) settings.findPreference(settings.getString(R.string.language_key));
		// Calling the preference's change listener directly does what choosing en_us on the
		// settings screen would do.
		language.getOnPreferenceChangeListener().onPreferenceChange(language, "en_us");

		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// Space is held for a second, then released half a keyboard width to the left. The
		// language popup that opens has radio buttons tagged by language code.
		host.down("space");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// Sliding left off the held voice key offers the languages.
		host.up(-host.keyboardView().getWidth() / 2, 0);
		View languages = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(((RadioButton) languages.findViewWithTag("en_us")).isChecked());
	}

	@Test
	public void typedKeysShowCandidatesAndTappedOneIsCommitted() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.press("abc");
		host.press("mno");
		// abc then mno compose 26 and offer 26 and 2. Tapping index 1 commits 2 and leaves 6
		// composing.
		assertEquals("26", host.composing());
		assertEquals(Arrays.asList("26", "2"), host.candidates());
		host.tapCandidate(1);
		assertEquals("2", host.text());
		assertEquals("6", host.composing());
		// The first delete clears the leftover 6 from the composition while the editor still holds
		// 2.
		host.press("del");
		assertEquals("", host.composing());
		// With nothing composed, delete reaches the editor as a key event.
		host.press("del");
		assertEquals("", host.text());
	}

	@Test
	public void aTextFieldAfterAPasswordFieldOpensInTheLastChineseMode() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// startInput moves the same host to a new field; idle lets the mode switch finish.
		host.startInput(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		host.idle();
		assertEquals("password", mode(host));
		// Back in a text field, the last Chinese mode, pinyin_NUMBERIC, returns instead of
		// password.
		host.startInput(InputType.TYPE_CLASS_TEXT);
		host.idle();
		assertEquals("pinyin_NUMBERIC", mode(host));
	}

	@Test
	public void separatorClearAndEnterKeysOfThePinyinBoard() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.press("abc");
		// The key coded 4120, pressed between abc and def, shows as ' in the composition: 2'3.
		// Clear empties it, and after ghi the key coded 4117 commits the composed 4.
		host.press("4120");
		host.press("def");
		assertEquals("2'3", host.composing());
		host.press("clear");
		assertEquals("", host.composing());
		host.press("ghi");
		host.press("4117");
		assertEquals("4", host.text());
	}

	@Test
	public void usefulExpressionsPopupCommitsATappedPhrase() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_useful_expressions_text));
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView phrases = (ListView) popup.findViewById(R.id.useful_exps_content_list);
		// getView builds the first phrase row from the adapter. Clicking it commits its text, and
		// the length check stops two empty strings from passing.
		TextView first = (TextView) phrases.getAdapter().getView(0, null, phrases);
		first.performClick();
		host.idle();
		assertEquals(first.getText().toString(), host.text());
		assertTrue(host.text().length() > 0);
	}

	@Test
	public void aPhraseHoldingTheEditLabelIsTypedRatherThanOpeningTheEditScreen() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// The phrase contains the edit label, so a handler matching on text would open the edit
		// screen instead of typing.
		String phrase = host.ime.getString(R.string.useful_exps_edit) + "吧";
		new ExpsDatabaseHelper(host.ime).insertExp("常用语", phrase);
		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_useful_expressions_text));
		ListView phrases = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.useful_exps_content_list);
		// count - 2 is the row just before the last, which is where the test expects the inserted
		// phrase; the last row opens the edit screen.
		phrases.getAdapter().getView(phrases.getAdapter().getCount() - 2, null, phrases).performClick();
		host.idle();
		assertEquals(phrase, host.text());
	}

	@Test
	public void usefulExpressionsAreAddedAndDeletedOnTheEditScreen() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_useful_expressions_text));
		ListView phrases = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.useful_exps_content_list);
		int last = phrases.getAdapter().getCount() - 1;
		// The last row starts the edit screen, which is built here from the recorded intent.
		phrases.getAdapter().getView(last, null, phrases).performClick();
		ActivityController<UsefulExpsEditActivity> edit = Robolectric.buildActivity(UsefulExpsEditActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		GridView list = (GridView) edit.get().findViewById(R.id.expsEditGv);
		int before = list.getAdapter().getCount();

		// Outside delete mode, operateBtn starts the add screen. Saving there, then pausing and
		// resuming the edit screen, reloads its grid with one more row.
		edit.get().findViewById(R.id.operateBtn).performClick();
		UsefulExpsUpdatActivity add = Robolectric.buildActivity(UsefulExpsUpdatActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.contentEdit)).setText("See you soon");
		add.findViewById(R.id.contentSaveBtn).performClick();
		edit.pause().resume();
		assertEquals(before + 1, list.getAdapter().getCount());

		// Delete mode: the new phrase checked and deleted.
		edit.get().findViewById(R.id.selectBtn).performClick();
		// Each row is rebuilt by getView, and the row reading See you soon gets its checkbox
		// ticked.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if ("See you soon".equals(((TextView) row.findViewById(R.id.usesExpsEditContent)).getText().toString())) {
				((CheckBox) row.findViewById(R.id.editSelCb)).setChecked(true);
			}
		}
		// In delete mode, operateBtn removes the checked phrase, bringing the count back to
		// before.
		edit.get().findViewById(R.id.operateBtn).performClick();
		assertEquals(before, list.getAdapter().getCount());
	}

	@Test
	public void longPressedKeyGivesItsPopupCharacter() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// In a password field, holding w for 1.5 s types its popup character 2; a plain press then
		// types w, giving 2w.
		host.hold("w", 1500);
		host.press("w");
		assertEquals("2w", host.text());
	}

	@Test
	public void pressedKeyIsPreviewedAndASlideUpGivesItsPopupCharacter() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.tapInputMode("英文");
		// English is picked from the mode grid. With the third keyboard flag set, pressing w shows
		// a preview popup reading w.
		SettingsManager.getInstance(host.ime).getKeyboardSettings().setThirdFlag(true);
		host.down("w");
		PopupWindow preview = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("w", ((TextView) preview.getContentView()).getText().toString());
		// Releasing one key height away from where the press went down gives w's popup character,
		// 2. The next key press dismisses the old preview.
		host.up(0, host.keyboardView().getKeyboard().getKeyList().get(0).height);
		assertEquals("2", host.text());
		host.press("q");
		assertFalse(preview.isShowing());
		host.tapInputMode("拼音九键");
	}

	@Test
	public void shiftCyclesThroughShiftCapsLockAndOff() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Keys by code (shift 4103, a 97, b 98, c 99): their labels change case with the shift.
		host.press("4103");
		// Shift then a types A. The second shift press, caps lock, types B. The third turns it
		// off, so c stays small: ABc.
		host.press("97");
		host.press("4103");
		host.press("98");
		host.press("4103");
		host.press("99");
		assertEquals("ABc", host.text());
	}

	@Test
	public void keyboardHeightAdjustSavesTheDraggedHeight() {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		XueuLayoutMetrics metrics = XueuSettings.getInstance(host.ime).getLayoutMetrics();
		String mode = XueuSettings.getInstance(host.ime).getMode();
		boolean oneHanded = metrics.loadHalfScreen();
		// The height is read for the current mode and one-handed state, the same pair it is read
		// back with after the drag.
		int before = metrics.getHeightFor(mode, oneHanded);
		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_keyboard_height_adjustment_text));
		View frame = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		host.idle();
		// The top edge's handle dragged 40 px up, then confirmed.
		Rect handle = new Rect();
		frame.findViewById(R.id.topSide).getGlobalVisibleRect(handle);
		long t = SystemClock.uptimeMillis();
		// Down, move and up on the handle's centre form one gesture that ends 40 px higher, so
		// after OK the saved height is before + 40.
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, handle.centerX(), handle.centerY(), 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, handle.centerX(), handle.centerY() - 40, 0));
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, handle.centerX(), handle.centerY() - 40, 0));
		// okBuuton confirms the dragged height and closes the adjusting frame.
		frame.findViewById(R.id.okBuuton).performClick();
		host.idle();
		assertEquals(before + 40, metrics.getHeightFor(mode, oneHanded));
	}
}

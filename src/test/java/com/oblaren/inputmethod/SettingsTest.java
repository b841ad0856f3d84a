/*
 * Builds the settings activities with Robolectric and checks that each screen's controls store
 * what the input method reads back. The values are read through SettingsManager, HandWritePrefs
 * and the user-dictionary and contact importers. Most changes are driven by calling a preference's
 * own change listener. Dialog entries go through setInSeekBarDialog, which clicks the entry at its
 * root adapter position and confirms the latest dialog. Contacts is registered as the contacts
 * provider and answers every query with the same two names.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.text.InputType;
import android.widget.SeekBar;
import android.widget.TextView;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.content.Intent;

import com.oblaren.inputmethod.candidate.HorizontalScrollCandidateView;
import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.inputmode.handwrite.settings.HandWritePrefs;
import com.oblaren.inputmethod.settings.SettingsActivity;
import com.oblaren.inputmethod.settings.Settings_Input;
import com.oblaren.inputmethod.settings.Settings_Others;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.settings.Settings_Keyboard;
import com.oblaren.inputmethod.settings.userdict.ImportAndExportUserDict;
import com.oblaren.inputmethod.settings.userdict.ImportContacts;
import com.oblaren.inputmethod.inputmode.pinyin.settings.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsTest {

	@After
	public void stopIme() {
		// Runs after every test, including those that never start the input method.
		ImeHost.stop();
	}

	/**
	 * Collects the titles of the screen's top-level entries in order; String.valueOf turns a null
	 * title into "null".
	 */
	private static List<String> titles(PreferenceActivity activity) {
		PreferenceScreen screen = activity.getPreferenceScreen();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			titles.add(String.valueOf(screen.getPreference(i).getTitle()));
		}
		return titles;
	}

	/** Taps the screen's entry with this key, moves its dialog's seek bar there and confirms. */
	private static void setInSeekBarDialog(PreferenceScreen screen, String key, int seekBarId, int progress) {
		// The loop matches the found entry by identity against the root adapter's items to get the
		// position that onItemClick needs, as a tap would.
		Preference entry = screen.findPreference(key);
		for (int i = 0; i < screen.getRootAdapter().getCount(); i++) {
			if (screen.getRootAdapter().getItem(i) == entry) {
				screen.onItemClick(null, null, i, 0);
			}
		}
		// The entry's click shows an AlertDialog, taken as the latest dialog Robolectric recorded.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(seekBarId)).setProgress(progress);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper after confirming lets anything the positive button posts run
		// before the caller checks stored values.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void rootListsSectionsPluginSettingsAndAbout() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		List<String> titles = titles(activity);
		// The list is passed as the message so a failure shows every title.
		assertTrue(titles.toString(), titles.contains("键盘设置"));
		assertTrue(titles.toString(), titles.contains("模糊音"));
		assertTrue(titles.toString(), titles.contains("手写设置"));
		assertEquals("关于", titles.get(titles.size() - 1));
	}

	@Test
	public void keyboardBoxesSetTheFlagsTheKeyboardReads() {
		Settings_Keyboard activity = Robolectric.buildActivity(Settings_Keyboard.class).setup().get();
		PreferenceScreen screen = activity.getPreferenceScreen();
		// The first two entries are taken by position as the sound and vibration boxes; the sound
		// box's listener is called for both, with the second preference passed in the second call.
		CheckBoxPreference sound = (CheckBoxPreference) screen.getPreference(0);
		Preference.OnPreferenceChangeListener listener = sound.getOnPreferenceChangeListener();
		listener.onPreferenceChange(sound, Boolean.TRUE);
		assertTrue(SettingsManager.getInstance(activity).getKeyboardSettings().isSoundEnabled());
		listener.onPreferenceChange(screen.getPreference(1), Boolean.TRUE);
		assertTrue(SettingsManager.getInstance(activity).getKeyboardSettings().isVibrateEnabled());
	}

	@Test
	public void fuzzyPinyinBoxesAreKeptFromTheRootsEntry() {
		SettingsActivity root = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Both builds of the fuzzy screen use the intent carried by the root's entry, so both read
		// the same stored boxes.
		Intent fuzzy = root.getPreferenceScreen().findPreference("pinyin_fuzzy_settings").getIntent();
		ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class, fuzzy).setup();
		CheckBoxPreference box = (CheckBoxPreference) first.get().getPreferenceScreen().getPreference(0);
		boolean was = box.isChecked();
		// setChecked persists the new value for a persistent CheckBoxPreference, and the first
		// activity is also taken through pause, stop and destroy, so a save made on leaving runs
		// as well.
		box.setChecked(!was);
		first.pause().stop().destroy();
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class, fuzzy).setup().get();
		assertEquals(!was, ((CheckBoxPreference) again.getPreferenceScreen().getPreference(0)).isChecked());
	}

	@Test
	public void candidateFontDialogSizesTheStripsCandidates() {
		Settings_Keyboard activity = Robolectric.buildActivity(Settings_Keyboard.class).setup().get();
		// Position 4 on the font-size bar; the candidate cell is then expected at 28 sp, which
		// with the xxhdpi qualifier's scaledDensity of 3 is 84 px, within half a pixel.
		setInSeekBarDialog(activity.getPreferenceScreen(), activity.getString(R.string.settings_key_keyFontSize), R.id.seekBar, 4);

		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		host.press("abc");
		HorizontalScrollCandidateView strip = host.find(HorizontalScrollCandidateView.class);
		// The strip tags each cell with its candidate info, so the first candidate's cell is found
		// by that tag.
		TextView cell = (TextView) strip.findViewWithTag(strip.getCandiateInfoByID(0));
		assertEquals(28 * activity.getResources().getDisplayMetrics().scaledDensity, cell.getTextSize(), 0.5f);
	}

	@Test
	public void inputAndOtherScreensStoreWhatTheImeReads() {
		Settings_Input input = Robolectric.buildActivity(Settings_Input.class).setup().get();
		ListPreference mode = (ListPreference) input.findPreference(input.getString(R.string.settings_key_mode));
		// Setting the mode to close also disables the forecast entry on the same screen, checked
		// next.
		mode.getOnPreferenceChangeListener().onPreferenceChange(mode, "close");
		assertEquals("close", SettingsManager.getInstance(input).getPinyinSettings().getMode());
		assertFalse(input.findPreference(input.getString(R.string.settings_key_forecast)).isEnabled());

		Settings_Others others = Robolectric.buildActivity(Settings_Others.class).setup().get();
		Preference box = others.findPreference(others.getString(R.string.settings_key_forecaseEnable));
		// The box's listener is called directly with TRUE, as a tick would.
		box.getOnPreferenceChangeListener().onPreferenceChange(box, Boolean.TRUE);
		assertTrue(SettingsManager.getInstance(others).getOthersSettings().getEnabled());
	}

	@Test
	public void handwritingPenWidthAndTypeAreSavedOnLeaving() {
		SettingsActivity root = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		// Found by title rather than key, so the test follows the root entry titled 手写设置.
		Intent handwriting = root.getPreferenceScreen().getPreference(titles(root).indexOf("手写设置")).getIntent();
		ActivityController<com.oblaren.inputmethod.inputmode.handwrite.settings.SettingActivity> screen =
				Robolectric.buildActivity(com.oblaren.inputmethod.inputmode.handwrite.settings.SettingActivity.class, handwriting).setup();
		// This dialog's bar has the id R.id.SeekBar, unlike the keyboard screen's R.id.seekBar;
		// position 7 is set.
		setInSeekBarDialog(screen.get().getPreferenceScreen(), screen.get().getString(R.string.hw_width_key), R.id.SeekBar, 7);
		// 毛笔, the brush that the writing view draws with.
		((ListPreference) screen.get().findPreference(screen.get().getString(R.string.hw_pentype_key))).setValueIndex(0);
		// Values are read only after pause, since the screen saves them on leaving.
		screen.pause();
		// The width is the bar's position plus one.
		assertEquals(8, HandWritePrefs.getWidth());
		// Index 0 of the pen-type list is stored as brush.
		assertEquals("brush", HandWritePrefs.getPenType());
	}

	/** The device's contacts: two names. */
	public static class Contacts extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every query, whatever its projection or selection, gets the same two-row cursor with
			// only the display-name column.
			MatrixCursor names = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME});
			names.addRow(new Object[] {"张三"});
			names.addRow(new Object[] {"Tom"});
			return names;
		}

		@Override
		public String getType(Uri uri) {
			// Only query answers anything: no type and no inserted row are returned, and zero rows
			// are reported as changed.
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void importedUserWordsAreExportedAgain() throws Exception {
		// Mounted storage, since the import and export read and write gbime/data on it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		File data = new File(Environment.getExternalStorageDirectory(), "gbime/data");
		data.mkdirs();
		File chinese = new File(data, "chinese.txt");
		File english = new File(data, "english.txt");
		// Both files are written in UTF-16, the charset the exported files are also read back in
		// below; Java's UTF-16 encoder puts a byte-order mark first.
		Files.write(chinese.toPath(), Arrays.asList("你好", "世界", "朋友"), StandardCharsets.UTF_16);
		Files.write(english.toPath(), Arrays.asList("apple", "banana"), StandardCharsets.UTF_16);
		// Cleared so the wait below sees only this import's toast; its counts, 3 and 2, match the
		// lines written.
		ShadowToast.reset();
		new ImportAndExportUserDict().setContext(host.ime, host.ime.getString(R.string.toast_user_word_input));
		ImeHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("(中文导入:3 英文导入:2)"));

		// The files are removed before exporting, so any lines they hold afterwards can only come
		// from the words the import stored.
		chinese.delete();
		english.delete();
		ShadowToast.reset();
		new ImportAndExportUserDict().setContext(host.ime, host.ime.getString(R.string.toast_user_word_export));
		ImeHost.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertTrue(Files.readAllLines(chinese.toPath(), StandardCharsets.UTF_16).containsAll(Arrays.asList("你好", "世界", "朋友")));
		assertTrue(Files.readAllLines(english.toPath(), StandardCharsets.UTF_16).containsAll(Arrays.asList("apple", "banana")));
	}

	@Test
	public void importedContactsEndInAFinishDialogThatCloses() throws Exception {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		// Registered before the import runs, so the import's contact query reaches Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Activity screen = Robolectric.setupActivity(Activity.class);
		// A plain Activity hosts the import's dialogs.
		new ImportContacts().setContext(screen, null);
		// Waits for the dialog that has a confirm button, the finish dialog, rather than any
		// earlier one.
		ImeHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm) != null);
		Dialog finished = ShadowDialog.getLatestDialog();
		assertTrue(finished.isShowing());
		String title = String.valueOf(org.robolectric.Shadows.shadowOf(finished).getTitle());
		String done = screen.getString(R.string.toast_import_user_words_completed);
		// The title starts with the completed text, and either ending, completed or failed, is
		// accepted.
		assertTrue(title, title.equals(done + done) || title.equals(done + screen.getString(R.string.toast_import_user_words_failed)));
		finished.findViewById(R.id.btn_confirm).performClick();
		assertFalse(finished.isShowing());
	}
}

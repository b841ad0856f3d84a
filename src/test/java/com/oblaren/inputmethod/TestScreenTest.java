/*
 * Presses the buttons of the developers' TestActivity, with Robolectric's external storage marked
 * mounted. The tests check what each press leaves on disk and in toasts, and also cover the local
 * theme tab and AppProfileProvider. Several tests put a plain file where a folder is expected, so
 * listing that folder fails. They check that the import, install and theme-list paths still end as
 * stated. LocalThemeTest.find is reused to locate a theme in the grid by its name.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.InputType;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.oblaren.gfc.DownloadUtils.AppProfileProvider;
import com.oblaren.gfc.resource.ThemePreferences;
import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.theme.LocalThemeDetailActivity;
import com.oblaren.inputmethod.theme.ThemeUtils;
import com.oblaren.inputmethod.xueu.SettingsStore;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

import test.TestActivity;

/** The developers' test screen and the app-profile provider. */
@RunWith(RobolectricTestRunner.class)
public class TestScreenTest {

	@Test
	public void themeZipsOnTheStorageAreInstalled() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File zip = new File(Environment.getExternalStorageDirectory(), "gbime/theme/green.zip");
		// Copies the green theme from the app's assets to gbime/theme/green.zip on the storage,
		// where the button looks for archives to install.
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ext/theme/green.zip")) {
			FileUtils.copyInputStreamToFile(in, zip);
		}
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		screen.findViewById(R.id.button).performClick();
		assertTrue(new File(ThemeUtils.getThemeFolder("green"), "res.zip").isFile());
	}

	@Test
	public void theThemeShippedForTestingIsImportedAndDeletedWithoutTouchingTheOneInUse() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		// The import button installs the theme named blue into its theme folder without the input
		// method running.
		screen.findViewById(R.id.button_import_theme).performClick();
		assertTrue(new File(ThemeUtils.getThemeFolder("blue"), "res.zip").isFile());

		try {
			ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
			// A current-theme path outside the blue folder, so the deletion below must leave this
			// setting as it was.
			SettingsStore.putString(host.ime, "current_theme", "/themes/in-use/res.zip");
			GridView grid = (GridView) host.openThemeTab("local_theme").findViewById(R.id.theme_main_themeGrid);
			ImeHost.waitFor(() -> LocalThemeTest.find(grid, "Blue") >= 0);
			// Clicked by position only, with no view passed.
			grid.performItemClick(null, LocalThemeTest.find(grid, "Blue"), 0);
			Activity detail = Robolectric.buildActivity(LocalThemeDetailActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			detail.findViewById(R.id.delete).performClick();
			ImeHost.waitFor(detail::isFinishing);
			assertFalse(new File(ThemeUtils.getThemeFolder("blue")).exists());
			// Still the path set above after the blue theme is deleted.
			assertEquals("/themes/in-use/res.zip", SettingsStore.getString(host.ime, "current_theme", "default"));
		} finally {
			ImeHost.stop();
		}
	}

	@Test
	public void theAppProfileProviderKeepsWhatIsInserted() {
		// A device creates the manifest's providers as the process starts.
		Robolectric.setupContentProvider(AppProfileProvider.class, "com.oblaren.inputmethod.AppProfileProvider");
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		Uri uri = Uri.parse("content://com.oblaren.inputmethod.AppProfileProvider");
		ContentValues values = new ContentValues();
		values.put("url", "http://127.0.0.1/app.apk");
		values.put("pkgName", "com.example.app");
		Uri row = resolver.insert(uri, values);
		// The first insert into an empty table comes back as the provider URI with row id 1
		// appended.
		assertEquals(uri + "/1", row.toString());
		// Queried by package name as a selection argument; try-with-resources closes the cursor.
		try (Cursor cursor = resolver.query(uri, new String[] {"url"}, "pkgName=?", new String[] {"com.example.app"}, null)) {
			assertTrue(cursor.moveToFirst());
			assertEquals("http://127.0.0.1/app.apk", cursor.getString(0));
		}
	}

	@Test
	public void aRecycledRowOfTheEngineDataListShowsItsOwnFile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File data = new File(Environment.getExternalStorageDirectory(), "gbime/data");
		data.mkdirs();
		// Two empty data files give the list exactly two rows.
		assertTrue(new File(data, "a.dat").createNewFile() && new File(data, "b.dat").createNewFile());
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview_theme);
		// Row 0 is bound, then checked by a click, so its checked state must follow that row and
		// not the view.
		CheckBox row = (CheckBox) list.getAdapter().getView(0, null, list);
		String first = row.getText().toString();
		row.performClick();
		assertTrue(row.isChecked());
		// Passing the same view as convertView for row 1 makes the adapter reuse it; it must then
		// show the other file's name unchecked, and rebinding it to row 0 must restore both the
		// name and the tick.
		assertTrue(row == list.getAdapter().getView(1, row, list));
		assertFalse(first.equals(row.getText().toString()));
		assertFalse(row.isChecked());
		list.getAdapter().getView(0, row, list);
		assertEquals(first, row.getText().toString());
		assertTrue(row.isChecked());
	}

	@Test
	public void customWordsAreExportedBeforeTheStorageHasAGbimeFolder() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		screen.findViewById(R.id.button_export_words).performClick();
		// With no gbime folder on the storage, the export must create gbime/data itself and write
		// _0.txt there.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "gbime/data/_0.txt").isFile());
	}

	@Test
	public void aGbimeFolderThatCannotBeListedImportsAndInstallsNothing() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file in the folder's place can't be listed, as on a storage that can't be read.
		Environment.getExternalStorageDirectory().mkdirs();
		// After the storage root is made, createNewFile leaves a file named gbime, so gbime/data
		// and gbime/theme can't be directories.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "gbime").createNewFile());
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		screen.findViewById(R.id.button_import_data).performClick();
		// The import button shows an empty toast when nothing can be listed.
		assertEquals("", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.button).performClick();
		// The install button's toast names the theme folder path, gbime/theme under the storage
		// root.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "gbime/theme").getPath(),
				ShadowToast.getTextOfLatestToast());
	}

	/** Whether the local list marks its first entry, the default theme, as the one in use. */
	private static boolean defaultThemeInUse(Activity tab) {
		GridView grid = (GridView) tab.findViewById(R.id.theme_main_themeGrid);
		// An empty grid gives false, so a wait on this keeps polling until loading has produced
		// cells.
		return grid.getAdapter().getCount() > 0
				&& !grid.getAdapter().getView(0, null, grid).findViewById(R.id.theme_action).isEnabled();
	}

	@Test
	public void themeFoldersThatCannotBeListedStillLetTheLocalListFinishLoading() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		try {
			ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
			// The theme in use was in the app's theme folder and is gone, so the list ends
			// marking the default theme in use.
			File themes = new File(ThemeUtils.getThemeDir(host.ime));
			// The saved current theme points into a folder that does not exist.
			new ThemePreferences(host.ime).setThemeDirPath(new File(themes, "gone/res.zip").getPath());
			// A plain file in a theme folder's place can't be listed: first the storage's one.
			File storageThemes = new File(ThemeUtils.getThemeRoot());
			storageThemes.getParentFile().mkdirs();
			assertTrue(storageThemes.createNewFile());
			Activity tab = host.openThemeTab("local_theme");
			ImeHost.waitFor(() -> defaultThemeInUse(tab));
			assertTrue(defaultThemeInUse(tab));

			// Then the app's own.
			FileUtils.deleteDirectory(themes);
			// The app's theme folder was deleted just above and is replaced here by a file of the
			// same name, so the reopened tab meets an app folder it can't list.
			assertTrue(themes.createNewFile());
			Activity reopened = host.openThemeTab("local_theme");
			ImeHost.waitFor(() -> defaultThemeInUse(reopened));
			assertTrue(defaultThemeInUse(reopened));
		} finally {
			// Stops the input method even if an assertion fails.
			ImeHost.stop();
		}
	}
}

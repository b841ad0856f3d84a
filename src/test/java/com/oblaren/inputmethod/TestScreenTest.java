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
		screen.findViewById(R.id.button_import_theme).performClick();
		assertTrue(new File(ThemeUtils.getThemeFolder("blue"), "res.zip").isFile());

		try {
			ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
			SettingsStore.putString(host.ime, "current_theme", "/themes/in-use/res.zip");
			GridView grid = (GridView) host.openThemeTab("local_theme").findViewById(R.id.theme_main_themeGrid);
			ImeHost.waitFor(() -> LocalThemeTest.find(grid, "Blue") >= 0);
			grid.performItemClick(null, LocalThemeTest.find(grid, "Blue"), 0);
			Activity detail = Robolectric.buildActivity(LocalThemeDetailActivity.class,
					shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			detail.findViewById(R.id.delete).performClick();
			ImeHost.waitFor(detail::isFinishing);
			assertFalse(new File(ThemeUtils.getThemeFolder("blue")).exists());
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
		assertEquals(uri + "/1", row.toString());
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
		assertTrue(new File(data, "a.dat").createNewFile() && new File(data, "b.dat").createNewFile());
		TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.listview_theme);
		CheckBox row = (CheckBox) list.getAdapter().getView(0, null, list);
		String first = row.getText().toString();
		row.performClick();
		assertTrue(row.isChecked());
		assertTrue(row == list.getAdapter().getView(1, row, list));
		assertFalse(first.equals(row.getText().toString()));
		assertFalse(row.isChecked());
		list.getAdapter().getView(0, row, list);
		assertEquals(first, row.getText().toString());
		assertTrue(row.isChecked());
	}
}

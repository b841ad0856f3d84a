/*
 * Checks themes in a running input method. A folder theme whose res.zip holds colours is applied
 * by switchThemeWithLoader and sets the coinciding column's text colour, and switching to
 * "default" gives back the packaged colour. With Integer.MAX_VALUE as the last argument,
 * switchThemeWithLoader and switchTheme both refuse the theme and leave current_theme unchanged.
 * The theme manager, opened with the local label as "index", starts on page 0.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.widget.TextView;

import com.oblaren.inputmethod.coinciding.CoincidingContainer;
import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.theme.ThemeBroadcastManager;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeManagerActivity;
import com.oblaren.inputmethod.theme.ThemeUtils;
import com.oblaren.inputmethod.xueu.SettingsStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class ThemeTest {

	/**
	 * Each test starts its own input method through ImeHost.start, so it is stopped here and the
	 * next test starts fresh.
	 */
	@After
	public void stopIme() {
		ImeHost.stop();
	}

	/**
	 * Builds dir/res.zip with a single entry, gbime_theme_colors.xml, and returns dir, because the
	 * theme path passed to the switch calls is the folder and not the zip.
	 */
	private static File themeWithCoincidingColor(File dir, String color) throws Exception {
		dir.mkdirs();
		ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir, "res.zip")));
		zip.putNextEntry(new ZipEntry("gbime_theme_colors.xml"));
		// The colour comes after 16 KB of others, past the parser's first buffer.
		StringBuilder colors = new StringBuilder("<colors>");
		// Each filler entry takes 40 to 42 bytes depending on the digits of i: 10×40 + 90×41 +
		// 300×42 = 16,690. With "<colors>" that puts the wanted colour at byte 16,698, beyond
		// 16,384.
		for (int i = 0; i < 400; i++) {
			colors.append("<color name=\"unused_" + i + "\">#FF000000</color>");
		}
		colors.append("<color name=\"gbime_coinciding_text_color\">" + color + "</color></colors>");
		zip.write(colors.toString().getBytes("UTF-8"));
		// Closing writes the entry's end and the zip's central directory; without it the archive
		// can't be read.
		zip.close();
		return dir;
	}

	@Test
	public void switchedThemeRedrawsTheRunningIme() throws Exception {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		File theme = themeWithCoincidingColor(new File(host.ime.getFilesDir(), "red"), "#FFFF0000");

		ThemeUtils.switchThemeWithLoader(host.ime, 1, theme.getPath(), 0);
		host.idle();
		assertEquals(0xFFFF0000, ThemeDrawables.getInstance(host.ime).getColor(R.color.gbime_coinciding_text_color));
		CoincidingContainer column = host.find(CoincidingContainer.class);
		// The adapter builds a new cell, so its colour is what the column applies now, not one set
		// before the switch.
		TextView cell = (TextView) column.getAdapter().getView(0, null, column);
		assertEquals(0xFFFF0000, cell.getCurrentTextColor());

		ThemeUtils.switchThemeWithLoader(host.ime, 0, "default", 0);
		host.idle();
		assertEquals(host.ime.getResources().getColor(R.color.gbime_coinciding_text_color),
				ThemeDrawables.getInstance(host.ime).getColor(R.color.gbime_coinciding_text_color));
	}

	@Test
	public void aThemeForANewerAppIsRefusedAndNotRecordedAsInUse() throws Exception {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		File theme = themeWithCoincidingColor(new File(host.ime.getFilesDir(), "blue"), "#FF0000FF");
		// Read before the refused switches, falling back to "default" when nothing is stored, to
		// show that neither call writes it.
		String before = SettingsStore.getString(host.ime, "current_theme", "default");
		assertFalse(ThemeUtils.switchThemeWithLoader(host.ime, 1, theme.getPath(), Integer.MAX_VALUE));
		assertEquals(before, SettingsStore.getString(host.ime, "current_theme", "default"));
		assertFalse(ThemeUtils.switchTheme(host.ime, 1, theme.getPath(), Integer.MAX_VALUE));
		assertEquals(before, SettingsStore.getString(host.ime, "current_theme", "default"));
	}

	@Test
	public void theManagerAskedForTheLocalLabelOpensOnTheLocalThemes() {
		ImeHost.start(InputType.TYPE_CLASS_TEXT);
		Context app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, ThemeManagerActivity.class).putExtra("index", app.getString(R.string.theme_local));
		ActivityController<ThemeManagerActivity> manager = Robolectric.buildActivity(ThemeManagerActivity.class, intent).create();
		LocalActivityManager tabs = ReflectionHelpers.getField(manager.get(), "activityManager");
		shadowOf(tabs.getActivity("local_theme")).setParent(manager.get());
		int page = ((ViewPager) manager.get().findViewById(R.id.pager)).getCurrentItem();
		// The next test is a new process, whose input method registers a theme receiver of its own.
		ReflectionHelpers.setStaticField(ThemeBroadcastManager.class, "instance", null);
		assertEquals(0, page);
	}
}

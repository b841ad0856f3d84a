/*
 * Starts the input method through ImeHost and waits until the theme named green has been unpacked
 * to a res.zip under its theme path. It then finds the cell named Green in the local theme grid
 * and opens that cell's detail screen. The detail screen must show three previews and a hidden
 * delete button. The theme is applied twice: once with its version raised to Integer.MAX_VALUE,
 * which must leave the screen open, and once with the version restored, which must finish the
 * screen and change the color ThemeDrawables reports.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.theme.LocalThemeDetailActivity;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeInfo;
import com.oblaren.inputmethod.theme.ThemeManager;
import com.oblaren.inputmethod.theme.ThemeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The theme bundled in assets, on a first launch of its own. */
@RunWith(RobolectricTestRunner.class)
public class LocalThemeTest {

	@After
	public void stopIme() {
		// Runs after each test, so a test that fails midway still stops the input method it
		// started.
		ImeHost.stop();
	}

	/** The place of the theme of this name in the local grid, or -1. */
	static int find(GridView grid, String name) {
		// Builds each cell through the adapter instead of reading the grid's children, so it works
		// before the grid is laid out. An empty adapter, or one with no cell of that name, gives
		// -1. For example, with cells named A then Green, looking up Green returns 1.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View view = grid.getAdapter().getView(i, null, grid);
			if (name.equals(((TextView) view.findViewById(R.id.theme_name)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void bundledThemeIsUnpackedListedAndApplied() throws Exception {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		File bundled = new File(ThemeUtils.getThemePath(host.ime, "green"), "res.zip");
		// Polls for the unpacked archive before opening the tab, and again below until the grid
		// lists the theme, since the test does not drive either step itself.
		ImeHost.waitFor(bundled::isFile);
		GridView grid = (GridView) host.openThemeTab("local_theme").findViewById(R.id.theme_main_themeGrid);
		ImeHost.waitFor(() -> find(grid, "Green") >= 0);
		// Looked up again because the wait above keeps no result.
		int position = find(grid, "Green");

		// Its detail screen shows the three previews and applies it; a bundled theme can't be
		// deleted.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		// The item click only records a started intent; building the activity from that intent
		// creates the detail screen with its extras, such as themeName.
		Activity detail = Robolectric.buildActivity(LocalThemeDetailActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
		assertEquals(3, ((AdapterView<?>) detail.findViewById(R.id.preview)).getAdapter().getCount());
		assertEquals(View.GONE, detail.findViewById(R.id.delete).getVisibility());
		// One for a newer app is refused, and the screen still answers.
		ThemeInfo green = ThemeManager.getThemeByName(detail.getIntent().getStringExtra("themeName"));
		int version = green.version;
		// The detail screen's check reads this same ThemeInfo, so the version must be restored
		// before the second click for the apply to go through.
		green.version = Integer.MAX_VALUE;
		detail.findViewById(R.id.auto_action).performClick();
		assertFalse(detail.isFinishing());
		green.version = version;
		detail.findViewById(R.id.auto_action).performClick();
		assertTrue(detail.isFinishing());
		// Lets pending work run so the applied theme reaches ThemeDrawables before its color is
		// read.
		host.idle();
		assertEquals(0xFF1B5E20, ThemeDrawables.getInstance(host.ime).getColor(R.color.gbime_coinciding_text_color));
	}
}

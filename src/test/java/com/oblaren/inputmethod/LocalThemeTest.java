package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeManagerActivity;
import com.oblaren.inputmethod.theme.ThemeUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The theme bundled in assets, on a first launch of its own. */
@RunWith(RobolectricTestRunner.class)
public class LocalThemeTest {

	@After
	public void stopIme() {
		ImeHost.stop();
	}

	@Test
	public void bundledThemeIsUnpackedListedAndApplied() throws Exception {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		File bundled = new File(ThemeUtils.getThemePath(host.ime, "green"), "res.zip");
		ImeHost.waitFor(bundled::isFile);
		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_thememgr_text));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity manager = Robolectric.buildActivity(ThemeManagerActivity.class, started).setup().get();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// Robolectric answers a tab's getParent() from a record of its own; a device answers the
		// manager that hosts the tab.
		LocalActivityManager tabs = ReflectionHelpers.getField(manager, "activityManager");
		Activity local = tabs.getActivity("local_theme");
		shadowOf(local).setParent(manager);
		GridView grid = (GridView) local.findViewById(R.id.theme_main_themeGrid);
		ImeHost.waitFor(() -> grid.getAdapter().getCount() >= 2);
		View item = null;
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View view = grid.getAdapter().getView(i, null, grid);
			if ("Green".equals(((TextView) view.findViewById(R.id.theme_name)).getText().toString())) {
				item = view;
			}
		}
		item.findViewById(R.id.theme_action).performClick();
		host.idle();
		assertEquals(0xFF1B5E20, ThemeDrawables.getInstance(host.ime).getColor(R.color.gbime_coinciding_text_color));
	}
}

/*
 * Checks the layout manager against a keyboard layout unpacked under the app's files directory. A
 * helper writes the layout's meta data and a copy of the project's pinyin layout XML with the
 * clear key relabelled, then opens the manager from the feature grid. The tests choose that layout
 * either from the manager's grid or from its detail screen. They then look for CLR among the
 * current keyboard's key labels, which shows the keyboard was rebuilt from the unpacked files.
 */
package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.keyboard.Key;
import com.oblaren.inputmethod.layout.LayoutDetailActivity;
import com.oblaren.inputmethod.layout.LayoutManagerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class LayoutManagerTest {

	@After
	public void stopIme() {
		ImeHost.stop();
	}

	/** Unpacks a layout "Big" whose clear key reads CLR, opens the manager from the feature grid. */
	private static GridView openManagerWithBigLayout(ImeHost host) throws Exception {
		// The manager must find this folder; it carries the layoutName big and is shown as Big.
		File layout = new File(host.ime.getFilesDir(), "ext/keyboard/big");
		layout.mkdirs();
		Files.write(new File(layout, "MetaInfo.xml").toPath(),
				"<MetaInfo><layoutName>big</layoutName><displayName>Big</displayName></MetaInfo>".getBytes(StandardCharsets.UTF_8));
		// The source layout is read by a path relative to the working directory, so the tests must
		// run from the module folder; replace relabels every clear key as CLR.
		String pinyin = new String(Files.readAllBytes(new File("src/main/res/xml/ime_pinyin_9.xml").toPath()), StandardCharsets.UTF_8);
		Files.write(new File(layout, "ime_pinyin_9.xml").toPath(), pinyin.replace("keyLabel=\"clear\"", "keyLabel=\"CLR\"").getBytes(StandardCharsets.UTF_8));

		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_layoutmgr_text));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The manager screen is built from the intent the feature tap recorded.
		Activity manager = Robolectric.buildActivity(LayoutManagerActivity.class, started).setup().get();
		return (GridView) manager.findViewById(R.id.grid);
	}

	private static List<String> keyLabels(ImeHost host) {
		// String.valueOf turns a missing label into the text null, so the list holds no null
		// entries.
		List<String> labels = new ArrayList<String>();
		for (Key key : host.keyboardView().getKeyboard().getKeyList()) {
			labels.add(String.valueOf(key.label));
		}
		return labels;
	}

	@Test
	public void choosingAnUnpackedLayoutSwitchesTheKeyboard() throws Exception {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		GridView grid = openManagerWithBigLayout(host);
		// Two entries are listed, with the unpacked Big layout at index 1.
		assertEquals(2, grid.getAdapter().getCount());
		View big = grid.getAdapter().getView(1, null, grid);
		assertEquals("Big", ((TextView) big.findViewById(R.id.itemName)).getText().toString());
		big.findViewById(R.id.itemInstall).performClick();
		host.idle();
		// The label list is the failure message, showing which labels the keyboard has instead.
		assertTrue(keyLabels(host).toString(), keyLabels(host).contains("CLR"));
	}

	@Test
	public void theDetailScreenShowsTheLayoutAndUsesIt() throws Exception {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		GridView grid = openManagerWithBigLayout(host);
		// Clicking position 1 opens the detail screen for Big, which is built from the recorded
		// intent.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		LayoutDetailActivity detail = Robolectric.buildActivity(LayoutDetailActivity.class, started).setup().get();
		assertEquals("Big", ((TextView) detail.findViewById(R.id.layoutName)).getText().toString());
		Gallery previews = (Gallery) detail.findViewById(R.id.previewGallery);
		// The detail screen's gallery holds three previews.
		assertEquals(3, previews.getAdapter().getCount());

		detail.findViewById(R.id.layoutInstall).performClick();
		host.idle();
		// Using the layout finishes the detail screen and switches the keyboard, as install does
		// in the grid.
		assertTrue(detail.isFinishing());
		assertTrue(keyLabels(host).toString(), keyLabels(host).contains("CLR"));
	}
}

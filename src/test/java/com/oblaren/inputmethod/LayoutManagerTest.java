package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.oblaren.inputmethod.example.ImeHost;
import com.oblaren.inputmethod.keyboard.Key;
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

	@Test
	public void choosingAnUnpackedLayoutSwitchesTheKeyboard() throws Exception {
		ImeHost host = ImeHost.start(InputType.TYPE_CLASS_TEXT);
		File layout = new File(host.ime.getFilesDir(), "ext/keyboard/big");
		layout.mkdirs();
		Files.write(new File(layout, "MetaInfo.xml").toPath(),
				"<MetaInfo><layoutName>big</layoutName><displayName>Big</displayName></MetaInfo>".getBytes(StandardCharsets.UTF_8));
		String pinyin = new String(Files.readAllBytes(new File("src/main/res/xml/ime_pinyin_9.xml").toPath()), StandardCharsets.UTF_8);
		Files.write(new File(layout, "ime_pinyin_9.xml").toPath(), pinyin.replace("keyLabel=\"clear\"", "keyLabel=\"CLR\"").getBytes(StandardCharsets.UTF_8));

		host.tapFeature(host.ime.getString(R.string.gbime_extfeature_layoutmgr_text));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity manager = Robolectric.buildActivity(LayoutManagerActivity.class, started).setup().get();
		GridView grid = (GridView) manager.findViewById(R.id.grid);
		assertEquals(2, grid.getAdapter().getCount());
		View big = grid.getAdapter().getView(1, null, grid);
		assertEquals("Big", ((TextView) big.findViewById(R.id.itemName)).getText().toString());
		big.findViewById(R.id.itemInstall).performClick();
		host.idle();

		List<String> labels = new ArrayList<String>();
		for (Key key : host.keyboardView().getKeyboard().getKeyList()) {
			labels.add(String.valueOf(key.label));
		}
		assertTrue(labels.toString(), labels.contains("CLR"));
	}
}

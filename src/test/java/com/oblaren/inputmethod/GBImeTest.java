package com.oblaren.inputmethod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GBImeTest {

	@Test
	public void startsWithPinyinKeyboard() {
		// As on a device for this app's target SDK, the IME may override the session interface.
		android.compat.Compatibility.setOverrides(new android.compat.Compatibility.ChangeConfig(
				java.util.Collections.<Long>emptySet(), java.util.Collections.singleton(148086656L)));
		GBIme ime = Robolectric.buildService(GBIme.class).create().get();
		ime.onInitializeInterface();
		View view = ime.onCreateInputView();
		assertNotNull(view);
		EditText editor = new EditText(RuntimeEnvironment.getApplication());
		EditorInfo info = new EditorInfo();
		info.inputType = InputType.TYPE_CLASS_TEXT;
		InputMethod impl = (InputMethod) ime.onCreateInputMethodInterface();
		impl.startInput(editor.onCreateInputConnection(info), info);
		ime.onStartInputView(info, false);
		assertEquals("pinyin_NUMBERIC", com.oblaren.inputmethod.xueu.XueuSettings.getInstance(ime).getMode());
	}
}

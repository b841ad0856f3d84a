/*
 * Abstract keyboard layout whose keys are ThemedKeys. While the superclass constructor parses the
 * XML, createKey builds each key and keeps the ones with three particular codes as the shift,
 * space and delete keys. updateShiftKey then switches the shift key between a text label and
 * themed icons depending on the state. setSpaceLabel sets both space labels. updateTheme reloads
 * the shift icons before the superclass re-themes and re-lays out.
 */
package com.oblaren.inputmethod.keyboard;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Xml;

import com.oblaren.inputmethod.theme.ThemeDrawables;

import org.xmlpull.v1.XmlPullParser;

public abstract class ThemedKeyboard extends KeyboardLayout {
	// Keys
	private ThemedKey spaceKey;
	/**
	 * Like spaceKey and shiftKey, this is set from createKey during the superclass constructor. It
	 * must have no initializer, since one would run afterwards and reset it.
	 */
	private ThemedKey deleteKey;

	private Key shiftKey;

	private Drawable defaultIcon;
	private Drawable altIcon;

	private ThemeDrawables theme2;

	public ThemedKeyboard(Context context, XmlPullParser parser) {
		super(context, parser);

		theme2 = ThemeDrawables.getInstance(context);

		defaultIcon = theme2.getEnhancedDrawable(R.drawable.ic_lk_shift_default);
		altIcon = theme2.getEnhancedDrawable(R.drawable.ic_lk_shift_default);

		Resources res = context.getResources();
		res.getString(R.string.symbol_key_label);
		res.getString(R.string.phone_key_label);
	}

	public static int getDrawableResource(Context ctx, XmlPullParser xml, String name) {
		Resources res = ctx.getResources();

		AttributeSet as = Xml.asAttributeSet(xml);
		String buf = as.getAttributeValue(null, name);

		if ((buf != null) && (buf.indexOf("@drawable/") == 0)) {
			String rt = buf.substring(10);
			return res.getIdentifier(rt, "drawable", ctx.getPackageName());
		}

		return 0;
	}

	@Override
	protected Key createKey(Context ctx, Row row, XmlPullParser xml) {
		Xml.asAttributeSet(xml);

		ThemedKey key = new ThemedKey(ctx, row, xml);

		// If several keys share one of these codes, the last one parsed is kept.
		switch (key.codes[0]) {
		case 4117:
			shiftKey = key;
			break;
		case 4122:
			spaceKey = key;
			break;
		case 4123:
			deleteKey = key;
			break;
		}

		// Bounds match the drawable's intrinsic size so it draws at its natural size.
		if (null != key.preview) {
			key.preview.setBounds(0, 0, key.preview.getIntrinsicWidth(), key.preview.getIntrinsicHeight());
		}

		return key;
	}

	public void prepare() {
	}

	public final void updateShiftKey(Resources res, int state) {
		if (null == shiftKey) {
			return;
		}
		shiftKey.popupCharacters = null;
		shiftKey.outputText = null;

		// Keeps the low byte and bit 30. For example, 0x102 selects case 2, while any state with
		// bit 30 set reaches the default.
		switch (0x400000ff & state) {
		case 2:
			shiftKey.preview = null;
			shiftKey.icon = null;
			shiftKey.label = res.getText(R.string.keyboard_mode_all_caps);
			break;
		case 3:
			shiftKey.preview = null;
			shiftKey.icon = null;
			shiftKey.label = res.getText(R.string.keyboard_mode_shift);
			break;
		case 4:
			shiftKey.preview = null;
			shiftKey.icon = null;
			shiftKey.label = res.getText(R.string.keyboard_mode_alphabet);
			break;
		case 5:
			shiftKey.preview = null;
			shiftKey.icon = null;
			shiftKey.label = res.getText(R.string.keyboard_mode_symbol);
			break;
		case 6:
			shiftKey.preview = null;
			shiftKey.icon = null;
			shiftKey.label = res.getText(R.string.keyboard_mode_symbol2);
			break;
		// The default shows the shift icon with no label; preview and icon come from the same
		// drawable resource.
		default:
			shiftKey.preview = this.altIcon;
			shiftKey.icon = defaultIcon;
			shiftKey.label = null;
		}

		if (null != shiftKey.preview)
			shiftKey.preview
					.setBounds(0, 0, shiftKey.preview.getIntrinsicWidth(), shiftKey.preview.getIntrinsicHeight());
	}

	public final void setSpaceLabel(String label, String label2) {
		if (null != spaceKey) {
			spaceKey.label = label;
			spaceKey.label2 = label2;
		}
	}

	/**
	 * Returns null at this level.
	 */
	public ThemedKey[] getKeys() {
		return null;
	}

	public final ThemedKey getSpaceKey() {
		return spaceKey;
	}

	public final ThemedKey getDeleteKey() {
		return deleteKey;
	}

	@Override
	public void updateTheme() {
		defaultIcon = theme2.getEnhancedDrawable(R.drawable.ic_lk_shift_default);
		altIcon = theme2.getEnhancedDrawable(R.drawable.ic_lk_shift_default);
		super.updateTheme();
	}
}

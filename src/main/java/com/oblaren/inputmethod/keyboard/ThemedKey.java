/*
 * Key with an extra disabled icon, loaded through the theme from the keyDisableIcon attribute and
 * reloaded on theme change. It also carries sticky, locked and second-label state.
 */
package com.oblaren.inputmethod.keyboard;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.oblaren.inputmethod.theme.ThemeDrawables;

import org.xmlpull.v1.XmlPullParser;

public final class ThemedKey extends Key {
	public boolean sticky;
	public boolean locked;
	public CharSequence label2;

	private boolean visible = true;

	private Drawable icon2 = null;
	private Drawable disabledIcon = null;
	private int disableIconId;

	public ThemedKey(Context ctx, Row row, XmlPullParser xml) {
		super(ctx, row, xml);

		ThemeDrawables theme = ThemeDrawables.getInstance(ctx);
		// The id is 0 when the attribute is missing or not an @drawable reference.
		disableIconId = ThemedKeyboard.getDrawableResource(ctx, xml, "keyDisableIcon");
		disabledIcon = theme.getEnhancedDrawable(disableIconId);
		sticky = false;
		locked = false;
	}

	/**
	 * Returns the inherited background drawable, which setIcon replaces; getBackground returns
	 * icon instead.
	 */
	public final Drawable getIcon() {
		return background;
	}

	public final void setIcon(Drawable icon) {
		this.background = icon;
	}

	@Override
	public final void release(boolean parameter) {
		// Each call flips pressed, whatever the argument.
		pressed = !pressed;
	}

	public final Drawable getBackground() {
		return icon;
	}

	public final boolean isVisible() {
		return visible;
	}

	public final Drawable getHintIcon() {
		return icon2;
	}

	public final Drawable getDisabledIcon() {
		return disabledIcon;
	}

	@Override
	public final void updateTheme() {
		// Reloaded before the superclass refreshes its own drawables.
		disabledIcon = ThemeDrawables.getInstance(context).getEnhancedDrawable(disableIconId);
		super.updateTheme();
	}
}

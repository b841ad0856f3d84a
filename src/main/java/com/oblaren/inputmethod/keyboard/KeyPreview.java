/*
 * Shows a popup with a pressed key's label just above the key, and hides it again; the popup takes
 * no touch events. The text view is inflated once and reused. Each show sets the text and size,
 * measures it, and works out a width and a position relative to the key. It then either moves the
 * open popup or opens a new one. Positions are relative to the key and become window coordinates
 * through the anchor view, so setAnchor must be called before any preview is shown. Theme changes
 * recolor the text and swap the background.
 */
package com.oblaren.inputmethod.keyboard;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;

public final class KeyPreview implements ThemeListener {
	private Context context;

	private boolean hidden = false;

	/**
	 * Package-visible so PreviewHandler can dismiss it.
	 */
	PopupWindow popup;
	private TextView previewText;
	private LayoutInflater inflater;

	/**
	 * Height of every popup: the larger of the key_preview_height dimension and the measured
	 * height of the text view with its background.
	 */
	private int popupHeight;
	private int previewOffset;

	private int[] location;
	private View anchor;

	/**
	 * Base text size in pixels from the inflated layout. It is kept so a shrunk multi-line label
	 * can be reset on the next show.
	 */
	private int textSize;

	/**
	 * Popup origin relative to the anchor view, before the anchor's window location is added.
	 */
	private int previewX;
	private int previewY;

	public KeyPreview(Context ctx) {
		new PreviewHandler(this);
		context = ctx;

		ThemeDrawables theme = ThemeDrawables.getInstance(ctx);

		popup = new PopupWindow(ctx);
		popup.setAnimationStyle(0);

		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		previewText = (TextView) inflater.inflate(R.layout.key_preview, null);
		textSize = (int) previewText.getTextSize();
		previewText.setTextColor(theme.getColor(R.color.gb_key_preview_text_color));

		Drawable drawable = theme.getEnhancedDrawable(R.drawable.gb_key_popup);
		previewText.setBackgroundDrawable(drawable);
		popupHeight = ctx.getResources().getDimensionPixelOffset(R.dimen.key_preview_height);
		if (null != drawable) {
			// A measured text view relays out on setText, which reads its layout params.
			previewText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Both specs are UNSPECIFIED, so the view reports its natural size. For example, a 60
			// px dimension and a 72 px measured height give a popupHeight of 72.
			previewText.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
			int height = previewText.getMeasuredHeight();
			popupHeight = (popupHeight > height) ? popupHeight : height;
		}
		popup.setContentView(previewText);
		popup.setBackgroundDrawable(null);
		// The popup takes no touch events.
		popup.setTouchable(false);

		previewOffset = ctx.getResources().getDimensionPixelOffset(R.dimen.key_preview_offset);

		ctx.getResources().getDimension(R.dimen.key_preview_shadow_padding);
	}

	/**
	 * Dismisses only when the popup is showing, after a debug log.
	 */
	public final void close() {
		EngineUtils.logDebugTag("Hint", getClass().getName() + "#close");
		if (this.popup.isShowing()) {
			this.popup.dismiss();
		}
	}

	public final void setAnchor(View anchor) {
		this.anchor = anchor;
	}

	/**
	 * The preview shows text only, so just the label, position and key width are passed on.
	 */
	public final void showKeyPreview(CharSequence label, Drawable icon, int offsetX, int offsetY, int width, int height) {
		showPreview(label, offsetX, offsetY, width);
	}

	private void showPreview(CharSequence label, int offsetX, int offsetY, int width) {
		// The null check comes first, so the equals calls never run on null. Blank, empty and the
		// listed labels hide the popup instead of showing it.
		if ((label == null) || (label.equals(" ")) || (label.length() == 0) ||
				(label.equals("符")) || (label.equals("123")) || (label.equals("分词"))) {
			// These labels get no preview
			this.popup.dismiss();
			return;
		}
		if (null != previewText) {
			if (null != label) {
				previewText.setCompoundDrawables(null, null, null, null);
				previewText.setText(label);
				// Labels containing a line break use 70% of the base size, so 40 px becomes 28 px.
				if ((label.length() > 1) && (previewText.getText().toString().indexOf("\n") >= 0)) {
					previewText.setTextSize(0, textSize * 0.7F);
					previewText.setTypeface(Typeface.DEFAULT);
				}
				else {
					previewText.setTextSize(0, textSize);
					previewText.setTypeface(Typeface.DEFAULT);
				}
			}
			// Measured again after the text change so the width below reflects the new label.
			previewText.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
			previewText.setPadding(previewText.getPaddingLeft(), 0, previewText.getPaddingRight(), 10);

			// Width is the largest of the text's measured width, the key width plus side padding,
			// and the ol_key_width dimension. For example, 50, 80+10+10 and 90 give 100.
			int popupWidth = Math.max(previewText.getMeasuredWidth(),
					previewText.getPaddingLeft() + width + previewText.getPaddingRight());
			popupWidth = Math.max(popupWidth, (int) context.getResources().getDimension(R.dimen.ol_key_width));
			int height = popupHeight;
			ViewGroup.LayoutParams lp = previewText.getLayoutParams();
			if (null != lp) {
				lp.width = popupWidth;
				lp.height = popupHeight;
			}
			if (popupWidth == previewText.getMeasuredWidth()) {
				EngineUtils.logDebugTag("Hint", getClass().getName()
						+ "#showKeyPreview popupWidth == mPreviewText.getMeasuredWidth()");
				// Centers the popup over the key and raises it by its height, then lowers it by
				// previewOffset. offsetX 200, key width 80 and popup width 100 give x 190; offsetY
				// 300, height 72 and offset 10 give y 238.
				previewX = offsetX - (popupWidth - width) / 2;
				previewY = offsetY - height + previewOffset;

			} else {
				EngineUtils.logDebugTag("Hint", getClass().getName()
						+ "#showKeyPreview !mPreviewCentered");
				EngineUtils.logDebugTag("Hint", getClass().getName()
						+ "#showKeyPreview !mPreviewCentered y = " + offsetY + " and popupHeight = "
						+ height + " and mPreviewOffset = " + previewOffset);

				previewX = offsetX - (popupWidth - width) / 2;
				previewY = offsetY - height + previewOffset;
			}

			// Allocated once and reused for every later show.
			if (null == location) {
				location = new int[2];
			}
			// Needs the anchor set through setAnchor. The anchor's window coordinates are added so
			// the popup lands over the key.
			anchor.getLocationInWindow(location);
			int popupX = previewX + location[0];
			int popupY = previewY + location[1];
			// An open popup is moved and resized in place. Otherwise it is sized first and then
			// shown at the computed position, measured from the top-left.
			if (popup.isShowing()) {
				popup.update(popupX, popupY, popupWidth, height);
			} else {
				popup.setWidth(popupWidth);
				popup.setHeight(height);
				popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, popupX, popupY);
			}
		}
	}

	public final void showKey(CharSequence label, Drawable icon, int offsetX, int offsetY, int width, int height) {
		EngineUtils.logDebugTag("Hint", getClass().getName()
				+ "#showKey label = " + label + " and icon = " + icon);
		// Previews appear here only when the keyboard settings' third flag is on.
		if (SettingsManager.getInstance(context).getKeyboardSettings().getThirdFlag()) {
			showPreview(label, offsetX, offsetY, width);
		}
	}

	@Override
	public final void updateTheme() {
		ThemeDrawables theme = ThemeDrawables.getInstance(context);

		int color = theme.getColor(R.color.gb_key_preview_text_color);
		previewText.setTextColor(color);

		Drawable drawable = theme.getEnhancedDrawable(R.drawable.gb_key_popup);
		previewText.setBackgroundDrawable(drawable);
	}
}

/*
 * Draws a theme bitmap either as a list of FillingEntity regions passed to the host's drawFilling,
 * or as a single srcRect-to-dstRect copy. Nothing is drawn if the bitmap is null or recycled.
 * Alpha and colour filters are ignored, and the opacity is reported as UNKNOWN.
 */
package com.oblaren.inputmethod.theme;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.oblaren.gfc.resource.FillingEntity;

import java.util.ArrayList;

public final class ThemeDrawable extends Drawable {
	public String label;
	
	private ThemeDrawables host;
	private Bitmap bitmap;
	private Rect srcRect = new Rect();
	private Rect dstRect = new Rect();
	/**
	 * This stays null unless the region constructor is used, which makes draw take the rect path.
	 */
	private ArrayList regions = null;

	public ThemeDrawable(ThemeDrawables host, Bitmap bitmap, Rect srcRect, Rect dstRect) {
		super();
		this.host = host;
		this.bitmap = bitmap;
		// The caller's rects replace the default empty ones; if either is null, draw does nothing.
		this.srcRect = srcRect;
		this.dstRect = dstRect;
	}

	public ThemeDrawable(ThemeDrawables host, Bitmap bitmap, ArrayList regions) {
		super();
		this.host = host;
		this.bitmap = bitmap;
		this.regions = regions;
	}

	@Override
	public final void draw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled())
			return;
		// A non-empty region list takes priority. An empty list falls through to the rects, which
		// a region-built drawable still holds as its empty defaults.
		if (regions != null && regions.isEmpty() == false) {
			final int count = regions.size();
			// The host's draw filter is set on the canvas before drawing and is not restored
			// afterwards.
			canvas.setDrawFilter(host.drawFilter);
			for (int i = 0; i < count; ++i) {
				FillingEntity r = (FillingEntity) regions.get(i);
				host.drawFilling(canvas, bitmap, r);
			}
		}
		else if (srcRect == null || dstRect == null) {}
		else {
			canvas.setDrawFilter(host.drawFilter);
			canvas.drawBitmap(bitmap, srcRect, dstRect, null);
		}
	}

	@Override
	public final int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public final void setAlpha(int alpha) {}

	@Override
	public final void setColorFilter(ColorFilter cf) {}
}

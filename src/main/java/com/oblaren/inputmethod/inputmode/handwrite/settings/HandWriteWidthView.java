/*
 * Draws one red, round-capped horizontal line at y 25, inset 20 px from each side. setHWWidth sets
 * its stroke width to preview a pen width.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public final class HandWriteWidthView extends View {
	private Paint paint;
	private Path path;

	public HandWriteWidthView(final Context context, final AttributeSet attrs) {
		super(context, attrs);

		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setColor(0xffff0000);
		this.path = new Path();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		// The path is rebuilt on each draw because the view's width can change between draws.
		path.reset();
		path.moveTo(20, 25);
		path.lineTo(getWidth() - 20, 25);
		canvas.drawPath(path, paint);
	}

	public final void setHWWidth(final int width) {
		this.paint.setStrokeWidth(width);
	}
}

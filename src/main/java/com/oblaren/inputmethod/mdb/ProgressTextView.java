/*
 * Draws one line of text in two colours split at a progress point: the part left of the point uses
 * the finished colour and the rest the unfinished colour. setProgress and the colour setters
 * request a redraw, and draw reads all the stored state on each pass.
 */
package com.oblaren.inputmethod.mdb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

public class ProgressTextView extends View {

	private float progress;

	private int maxProgress = 100;

	private TextPaint pan;

	private String text = "";

	private int marginLeft;

	private int marginRight;

	private int unfinishedColor;

	private int finishedColor;

	private Object object = new Object();

	public ProgressTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pan = new TextPaint();
		pan.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		try {
			int width = getWidth();
			int height = getHeight();
			// Maps progress onto the width and keeps it left of the right margin; e.g. width 200
			// with progress 25 of 100 gives 50, while progress 100 with marginRight 10 is clamped
			// to 190.
			float progressWidth = ((float) width) * progress / maxProgress;
			if (progressWidth > width - marginRight) {
				progressWidth = width - marginRight;
			}
			Paint.FontMetricsInt fm = pan.getFontMetricsInt();
			// Centres the text vertically; fm.top is negative, so this places the middle of the
			// font's top-to-bottom box at half the height.
			int baselineY = (height - fm.bottom + fm.top) / 2 - fm.top;
			canvas.save();
			canvas.clipRect(0, 0, progressWidth, height);
			pan.setColor(finishedColor);
			canvas.drawText(text, marginLeft, baselineY, pan);
			canvas.restore();
			canvas.save();
			// The second pass draws the same text at the same spot, clipped to the span after the
			// split, so the two colours meet at the split.
			canvas.clipRect(progressWidth, 0, width - marginRight, height);
			pan.setColor(unfinishedColor);
			canvas.drawText(text, marginLeft, baselineY, pan);
			canvas.restore();
		} catch (Exception e) {
		}

	}

	public String getText() {
		return text;
	}

	public void setFinishedTextColor(int finishedColor) {
		this.finishedColor = finishedColor;
		postInvalidate();
	}

	public void setMarginLeft(int marginLeft) {
		this.marginLeft = marginLeft;
	}

	public void setMarginRight(int marginRight) {
		this.marginRight = marginRight;
	}

	public void setMaxProgress(int max) {
		this.maxProgress = max;
	}

	public void setProgress(float progress) {
		synchronized (object) {
			// Callers update progress one at a time; values above the maximum are stored as the
			// maximum, and an unchanged value skips the redraw.
			if (progress != this.progress) {
				this.progress = (progress >= maxProgress) ? maxProgress
						: progress;
				postInvalidate();
			}
		}
	}

	public void setText(String text) {
		// Null or empty text is ignored, keeping the previous text.
		if (!TextUtils.isEmpty(text)) {
			this.text = text;
		}
	}

	public void setTextSize(float textSize) {
		pan.setTextSize(textSize);
	}

	public void setUnfinishedTextColor(int unfinishedColor) {
		this.unfinishedColor = unfinishedColor;
		postInvalidate();
	}

}

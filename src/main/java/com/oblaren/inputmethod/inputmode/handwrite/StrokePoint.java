package com.oblaren.inputmethod.inputmode.handwrite;

/**
 * One drawn segment of a stroke, kept so the strokes can be drawn again; an end of (0,0) with
 * width 0 marks where a stroke starts.
 */
final class StrokePoint {
	final float startX;
	final float startY;
	final float endX;
	final float endY;
	final float width;

	StrokePoint(float startX, float startY, float endX, float endY, float width) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.width = width;
	}

	float getStartX() {
		return startX;
	}

	float getStartY() {
		return startY;
	}

	float getEndX() {
		return endX;
	}

	float getEndY() {
		return endY;
	}

	float getWidth() {
		return width;
	}
}

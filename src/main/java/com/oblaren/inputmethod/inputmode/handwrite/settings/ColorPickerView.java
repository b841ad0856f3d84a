/*
 * Draws a hue ring around a filled center circle and turns touches into a color. A touch or drag
 * on the ring sets the center paint's color by blending along the colors array at the touch angle,
 * and the center circle acts as a pressable button shown with a halo. The center paint's color is
 * the picker's only color state: getColor reads it and setColor writes it. onDraw recomputes the
 * static centerX, centerY and radius from the width, and onTouchEvent maps touches with the
 * geometry of the last draw.
 */
package com.oblaren.inputmethod.inputmode.handwrite.settings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view that allows the user to select a color.
 */
public final class ColorPickerView extends View {
	private Paint ringPaint;
	private Paint centerPaint;
	/**
	 * The first and last entries are both red, so the ring has no seam at angle 0.
	 * interpolateColor spreads these 9 colors over 8 equal segments.
	 */
	private final int[] colors = new int[] { Color.RED, Color.MAGENTA,
			Color.BLUE, Color.BLACK, Color.WHITE, Color.CYAN, Color.GREEN,
			Color.YELLOW, Color.RED };
	private boolean pressed;
	private boolean centerPressed;
	/**
	 * These are static and overwritten by every onDraw, so the initial numbers only apply to
	 * touches before the first draw.
	 */
	private static int radius = 32;
	private static int centerX = 80;
	private static int centerY = 80;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);

		final SweepGradient shader = new SweepGradient(0, 0, colors, null);
		this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(shader);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(32);
		this.centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * Linear blend of one channel, for example a=0, b=255, unit=0.5 gives 0+round(127.5)=128.
	 */
	private static int interpolate(int a, int b, float unit) {
		return a + Math.round(unit * (b - a));
	}

	public final int getColor() {
		return centerPaint.getColor();
	}

	@Override
	protected final void onDraw(final Canvas canvas) {
		// onMeasure makes the view square, so the center's y equals its x.
		centerX = this.getWidth() / 2;
		centerY = centerX;
		canvas.translate(centerX, centerX);
		// For a width of 280: centerX=140, radius=40 and stroke 80, so the oval's path radius is
		// 100. The ring then spans 60 to 140 from the center and reaches the view's edge.
		int radii = getWidth() / 7;
		radius = radii;
		ringPaint.setStrokeWidth(radius << 1);
		final float r = centerX - radius;
		canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
		canvas.drawCircle(0, 0, radius, centerPaint);

		if (pressed) {
			// setAlpha changes the paint's color value, so the color is saved here and restored
			// after the halo is drawn.
			int saveColor = centerPaint.getColor();
			centerPaint.setStyle(Paint.Style.STROKE);

			// The halo is fully opaque while the finger is still on the center and half
			// transparent once it slides off.
			if (centerPressed) {
				centerPaint.setAlpha(255);
			} else {
				centerPaint.setAlpha(128);
			}
			canvas.drawCircle(0, 0, radius + centerPaint.getStrokeWidth(), centerPaint);
			centerPaint.setStyle(Paint.Style.FILL);
			centerPaint.setColor(saveColor);
		}
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = getDefaultSize(getSuggestedMinimumWidth(),
				widthMeasureSpec);
		final int height = getDefaultSize(getSuggestedMinimumHeight(),
				heightMeasureSpec);

		final int chosenDimension = Math.min(width, height);

		setMeasuredDimension(chosenDimension, chosenDimension);
	}

	@Override
	public final boolean onTouchEvent(final MotionEvent event) {
		final float x = event.getX() - centerX;
		final float y = event.getY() - centerY;
		// A touch within radius of the center counts as a press on the center button instead of a
		// pick on the ring.
		final boolean inCenter = Math.sqrt(x * x + y * y) <= radius ? true
				: false;

		switch (event.getAction()) {
		case android.view.MotionEvent.ACTION_DOWN:
			// pressed records whether the gesture began on the center. Moves never change it, so a
			// drag that starts there never picks a color.
			pressed = inCenter;

			if (inCenter) {
				centerPressed = true;
				invalidate();
				break;
			}

			// a touch outside the center picks a color just like a move
		case android.view.MotionEvent.ACTION_MOVE:

			if (pressed) {
				if (centerPressed != inCenter) {
					centerPressed = inCenter;
					invalidate();
				}
			} else {
				// atan2 returns -pi..pi, and dividing by 2*pi gives -0.5..0.5. Negatives are
				// shifted up by 1, so unit covers 0..1 around the ring. A touch straight below the
				// center (x=0, y>0) gives 0.25.
				float unit = (float) Math.atan2(y, x) / 6.283185F;

				if (unit < 0) {
					unit += 1;
				}

				final Paint paint = this.centerPaint;
				final int[] colors = this.colors;
				paint.setColor(interpolateColor(colors, unit));
				invalidate();
			}

			break;

		case android.view.MotionEvent.ACTION_UP:

			// Release only clears the halo; the picked color stays in the center paint.
			if (pressed) {
				pressed = false;
				invalidate();
			}

			break;
		}

		return true;
	}

    private static int interpolateColor(final int[] colors, float unit) {
        int result;
        if (unit <= 0) {
            result = colors[0];
        } else if (unit >= 1) {
            result = colors[colors.length - 1];
        } else {
            // unit is strictly between 0 and 1 here, so i+1 stays within the array. With 9 colors,
            // unit 0.3 gives p=2.4, so i=2 (BLUE), i+1=3 (BLACK) and the fraction is 0.4.
            float p = unit * (colors.length - 1);
            final int i = (int) p;

            p -= i;

            // now p is just the fractional part [0...1) and i is the index
            int c0 = colors[i];
            int c1 = colors[i + 1];
            int a = interpolate(Color.alpha(c0), Color.alpha(c1), p);
            final int r = interpolate(Color.red(c0), Color.red(c1), p);
            final int g = interpolate(Color.green(c0), Color.green(c1), p);
            final int b = interpolate(Color.blue(c0), Color.blue(c1), p);

            result = Color.argb(a, r, g, b);
        }

        return result;
    }

	/**
	 * Does not call invalidate; the new color appears on the next draw.
	 */
	public final void setColor(final int color) {
		this.centerPaint.setColor(color);
	}
}

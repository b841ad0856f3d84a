/*
 * Draws handwriting ink into a bitmap, with the line width changing with finger speed.
 * handleStrokeEvent handles each touch event. A down event stamps a tilted nib shape and resets
 * the tracking state. Each move draws a tapered segment from the last point, thinner when the
 * finger moves faster. An up event draws a short tail that narrows to width 1. All state is held
 * in static fields, so only one stroke is tracked at a time, and configure must run before any
 * drawing because it creates the shared paint.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

public final class HandwriteCanvas {

	/**
	 * 处理绘制线的方法
	 * 
	 * @param x
	 *            手指触点X坐标
	 * @param y
	 *            手指触点Y坐标
	 * @param action
	 *            手指动作
	 * @param strokes
	 *            点集合
	 * @param bitmapFrame
	 *            绘制Bitmap
	 */
	public static void handleStrokeEvent(float x, float y, int action,
			ArrayList strokes, Bitmap bitmapFrame) {

		// A new Canvas wraps the caller's bitmap on every event, so all drawing lands directly in
		// bitmapFrame.
		Canvas canvas = new Canvas(bitmapFrame);

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The nib stamp size is maxWidth + 9, which is 29 with the default max of 20;
			// drawFilledOutline then cuts it to a third, rounded up, giving 10.
			drawFilledOutline(x, y, maxWidthFofDot + 9, 159, canvas);
			lastX = x;
			lastY = y;
			lastWidth = maxWidthFofDot;
			prevX = x;
			prevY = y;
			// The down point is recorded with zero width and a zero previous point, which marks
			// the start of a stroke in the list.
			strokes.add(new StrokePoint(x, y, 0, 0, 0));
			lastVelocity = 0;
			break;
		case MotionEvent.ACTION_UP:
			// The tail end is extrapolated by repeating the last move: prevX 60 and x 100 give px
			// 140.
			int px = (int) (x + (x - prevX) * 1.0f);
			int py = (int) (y + (y - prevY) * 1.0f);
			float abs1 = Math.abs(px - x);
			float abs2 = Math.abs(py - y);
			float j = abs1 > abs2 ? abs1 : abs2;
			// This caps the larger axis offset at 23 px and keeps the direction: offsets 40 and 10
			// become 23 and 5.75, and 5.75 truncates to 5.
			if (j > 23.0f) {
				px = (int) (x + (px - x) * (23.0f / j));
				py = (int) (y + (py - y) * (23.0f / j));
			}
			// The tail runs from the up point toward the extrapolated point, tapering from
			// lastWidth down to 1.
			drawStrokeSegment(px, py, 1.0f, x, y, lastWidth, canvas, strokes);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX;
			float dy = y - lastY;
			// This is the squared length of the move, not the length itself, and it serves as both
			// the speed measure and the smoothing weight.
			float distance = dx * dx + dy * dy;
			float vechicle = (float) Math
					.sqrt(distance / 20.0f);
			// Faster moves give thinner ink: a 20 px move has squared distance 400, and
			// sqrt(400/20) ≈ 4.47, so the target width is about 15.5 before it is clamped to [min,
			// max].
			float newWidth = maxWidthFofDot - vechicle;

			if (newWidth > maxWidthFofDot)
				newWidth = maxWidthFofDot;
			else if (newWidth < minWidthFofDot)
				newWidth = minWidthFofDot;

			float newVelocity = distance;
			// This is false only when both the smoothed speed and this move are zero; the else
			// branch then moves the width a quarter of the way toward the target.
			if (lastVelocity + distance > 0) {

				// For moves under about 3.2 px, the target's weight is scaled down further by
				// distance/10, so small jitter barely changes the width. Both branches truncate
				// the width to an int. On the first move after down, lastVelocity is 0, so the
				// result is the target itself: 15.5 becomes 15.
				if (distance < 10.0f) {
					newWidth = (int) ((3.0f * lastWidth * lastVelocity + newWidth
							* distance * (distance / 10.0)) / (distance * (distance / 10.0) + 3.0f
							* lastVelocity));
					newVelocity = (distance / 10 * distance + 3.0f * lastVelocity)
							/ (distance / 10 + 3.0f);
				} else {
					newWidth = (int) ((3.0f * lastWidth * lastVelocity + newWidth
							* distance) / (3.0f * lastVelocity + distance));
					// The smoothed speed is a 3:1 running average of the old speed and the new
					// squared distance: 0 and then 400 gives 100.
					newVelocity = (3.0f * lastVelocity + distance) / 4.0f;
				}
			} else {
				newWidth = (newWidth + 3.0f * lastWidth) / 4.0f;
			}

			// The state below is updated only after drawing, because drawStrokeSegment reads the
			// static lastX/lastY as the start of its path.
			drawStrokeSegment(x, y, newWidth, lastX, lastY, lastWidth, canvas,
					strokes);
			lastWidth = newWidth;
			lastVelocity = newVelocity;
			prevX = lastX;
			prevY = lastY;
			lastX = x;
			lastY = y;
			break;
		default:
			break;
		}
	}

	/**
	 * 绘制笔尖
	 * 
	 * @param x
	 *            触点
	 * @param y
	 *            触点
	 * @param canvas
	 *            绘图
	 */
	private static void drawFilledOutline(float x, float y, float s, double alpha, Canvas canvas) {

		double prob[] = new double[] { 0, 0.26, 0.5, 0.71, 0.87, 0.97, 1 };

		// The polygon spans from x-2s to x+s and from y-2s to y+s before rotation.
		s = (int) Math.ceil((double) s / 3.0);
		int num = 24;
		int tempX[] = new int[num];
		int tempY[] = new int[num];

		// Each pass fills one point in each of four 6-point arcs, giving 24 points in outline
		// order.
		for (int k = 0; k < 6; k++) {
			tempX[k] = (int) (x - s * 2 + 3 * s * prob[6 - k]);
			tempY[k] = (int) (y - 2 * s * prob[k]);

			tempX[k + 6] = (int) (x - s * 2 + s * prob[k]);
			tempY[k + 6] = (int) (y - 2 * s * prob[6 - k]);

			tempX[k + 12] = (int) (x - s * prob[6 - k]);
			tempY[k + 12] = (int) (y + s * prob[k]);

			tempX[k + 18] = (int) (x + s * prob[k]);
			tempY[k + 18] = (int) (y + s * prob[6 - k]);
		}

		tempX[6] = tempX[7];
		tempY[6] = tempY[5];

		// The whole shape is turned 19 degrees about the touch point.
		rotatePoints(tempX, tempY, num, x, y, 19);

		float dis[] = new float[num * 2];
		dis[0] = 0;
		for (int k = 0; k < num; k++) {
			dis[k * 2] = tempX[k];
			dis[k * 2 + 1] = tempY[k];
		}

		Path path = new Path();
		path.moveTo(tempX[0], tempY[0]);
		for (int k = 1; k < num; k++)
			path.lineTo(tempX[k], tempY[k]);
		path.close();

		canvas.drawPath(path, strokePaint);

		expandDirtyRect(path, canvas);
	}

	/**
	 * 功能：绘制笔尖始端用以显示 参数：x坐标、y坐标、s笔尖的直径大小、角度、绘图、画笔
	 */
	public static void drawOutline(float x, float y, float s, double alpha, Canvas canvas, Paint paint) {

		// This builds the same outline as drawFilledOutline but paints it with the caller's paint
		// and leaves the dirty rect untouched.
		double prob[] = new double[] { 0, 0.26, 0.5, 0.71, 0.87, 0.97, 1 };

		s = (int) Math.ceil((double) s / 3.0);
		int num = 24;
		int tempX[] = new int[num];
		int tempY[] = new int[num];

		for (int k = 0; k < 6; k++) {
			tempX[k] = (int) (x - s * 2 + 3 * s * prob[6 - k]);
			tempY[k] = (int) (y - 2 * s * prob[k]);

			tempX[k + 6] = (int) (x - s * 2 + s * prob[k]);
			tempY[k + 6] = (int) (y - 2 * s * prob[6 - k]);

			tempX[k + 12] = (int) (x - s * prob[6 - k]);
			tempY[k + 12] = (int) (y + s * prob[k]);

			tempX[k + 18] = (int) (x + s * prob[k]);
			tempY[k + 18] = (int) (y + s * prob[6 - k]);
		}

		tempX[6] = tempX[7];
		tempY[6] = tempY[5];

		rotatePoints(tempX, tempY, num, x, y, 19);

		float dis[] = new float[num * 2];
		dis[0] = 0;
		for (int k = 0; k < num; k++) {
			dis[k * 2] = tempX[k];
			dis[k * 2 + 1] = tempY[k];
		}

		Path path = new Path();
		path.moveTo(tempX[0], tempY[0]);
		for (int k = 1; k < num; k++)
			path.lineTo(tempX[k], tempY[k]);
		path.close();

		canvas.drawPath(path, paint);
	}

	/**
	 * This rect is owned by the caller and set by configure; it is rewritten in place after each
	 * draw, and null turns tracking off.
	 */
	private static RectF dirtyRect = null;

	// 按路径范围加笔宽外扩更新脏区域，并限制在画布内
	private static void expandDirtyRect(Path path, Canvas canvas) {

		if (dirtyRect != null) {

			// The padding uses the current lastWidth: a width of 15 gives 60 px on each side, and
			// each edge is then clamped to the canvas.
			float padding = lastWidth * 4;

			dirtyRect.setEmpty();
			path.computeBounds(dirtyRect, false);

			dirtyRect.left = dirtyRect.left - padding < 0 ? 0 : dirtyRect.left
					- padding;
			dirtyRect.top = dirtyRect.top - padding < 0 ? 0 : dirtyRect.top
					- padding;
			dirtyRect.right = dirtyRect.right + padding > canvas.getWidth() ? canvas
					.getWidth()
					: dirtyRect.right + padding;
			dirtyRect.bottom = dirtyRect.bottom + padding > canvas.getHeight() ? canvas
					.getHeight()
					: dirtyRect.bottom + padding;
		}
	}

	private static float minWidthFofDot = 5;

	private static float maxWidthFofDot = 20;

	private static float lastX;

	private static float lastY;

	/**
	 * This is the point before lastX/lastY, kept only to extrapolate the tail on up.
	 */
	private static float prevX;

	private static float prevY;

	private static float lastWidth;

	private static float lastVelocity;

	/**
	 * The method walks from the start toward (x, y) one pixel per step along the larger axis and a
	 * fractional amount along the other, so a move of (10, 4) gives 10 steps of (1, 0.4). The
	 * width changes by (wide - laststroe)/steps on each step so that it ends at wide. Each step
	 * draws a line and appends a StrokePoint holding the new point, the previous point and the
	 * width.
	 */
	private static void drawStrokeSegment(float x, float y, float wide,
			float lastX, float lastY, float laststroe, Canvas canvas,
			ArrayList strokes) {
		int d, d1;
		float f;
		float f1;
		float f2, tempX, tempY;

		f = x - lastX;
		f1 = y - lastY;
		d = (int) Math.abs(f);
		d1 = (int) Math.abs(f1);

		if (d > d1) {
			if (f > 0) {
				f = 1.0f;
			} else {
				f = -1.0f;
			}
			f1 = f1 / d;
			f2 = d;
		} else {
			if (f1 > 0) {
				f1 = 1.0f;
			} else {
				f1 = -1.0f;
			}
			if (f == 0)
				f = 0;
			else
				f = f / d1;
			f2 = d1;
		}
		// When both axis deltas are under one pixel there are zero steps, and nothing is drawn or
		// recorded.
		if (f2 <= 0)
			return;
		float step = (wide - laststroe) / f2;
		float lx, ly;

		// 起点取上一次记录的触点
		lx = HandwriteCanvas.lastX;
		ly = HandwriteCanvas.lastY;

		d = 0;

		Path path = new Path();
		path.moveTo(lx, ly);
		Paint paint = strokePaint;
		while (d < f2) {
			lastX += f;
			lastY += f1;
			laststroe += step;
			tempX = (int) lastX;
			tempY = (int) lastY;
			paint.setStrokeWidth(laststroe);
			canvas.drawLine(tempX, tempY, lx, ly, paint);
			strokes.add(new StrokePoint(tempX, tempY, lx, ly, laststroe));
			path.lineTo(tempX, tempY);

			lx = tempX;
			ly = tempY;
			d++;
		}

		expandDirtyRect(path, canvas);
		// The width is reset to 1 because strokePaint is shared with the nib stamp, which also
		// strokes its outline.
		paint.setStrokeWidth(1);
	}

	private static Paint strokePaint = null;

	/**
	 * 设置轨迹
	 * 
	 * @param maxWidth
	 *            最大值
	 * @param minWidth
	 *            最小值
	 * @param s
	 *            可不作处理
	 * @param dirtyRect
	 *            脏区域
	 * @param color
	 *            颜色
	 */
	public static void configure(int maxWidth, int minWidth, int s,
			RectF dirtyRect, int color) {

		maxWidthFofDot = maxWidth;
		minWidthFofDot = minWidth;
		HandwriteCanvas.dirtyRect = dirtyRect;

		// The paint is created once and reused, and its round joins and caps blend the per-pixel
		// lines together; the color is reapplied on every call.
		if (strokePaint == null) {
			strokePaint = new Paint();
			strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
			strokePaint.setStrokeJoin(Paint.Join.ROUND);
			strokePaint.setStrokeCap(Paint.Cap.ROUND);
		}

		strokePaint.setColor(color);
	}

	/**
	 * 旋转角度
	 */
	private static void rotatePoints(int[] tempX, int[] tempY, int num,
			float x, float y, double t) {
		// This converts degrees to radians, so 19 becomes about 0.33.
		double angle = (float) Math.PI * t / 180.0;
		int nX, nY;

		for (int i = 0; i < 24; i++) {

			nX = tempX[i];
			nY = tempY[i];

			tempX[i] = (int) (x
					+ ((nX - x) * Math.cos(angle) + (nY - y) * Math.sin(angle)));

			tempY[i] = (int) (y
					+ (-(nX - x) * Math.sin(angle) + (nY - y) * Math.cos(angle)));
		}
	}
}

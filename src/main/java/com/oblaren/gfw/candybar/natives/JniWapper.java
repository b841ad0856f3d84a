/*
 * Declares the static native entry points of a stroke renderer. There is an EGL-config creation
 * call and a teardown call, and sizing with initial paint setup. Each paint setting (color, stroke
 * widths, fading, speed step) can also be changed on its own. The rest are pointer down, move and
 * up events, rendering, reset and nativeFinishHW. The class keeps no state of its own.
 */
package com.oblaren.gfw.candybar.natives;

import javax.microedition.khronos.egl.EGLConfig;

public class JniWapper {
	public static native void nativeCreate(EGLConfig config);

	public static native void nativeDestory();

	public static native void nativeDown(float x, float y);

	public static native void nativeFinishHW();

	public static native void nativeInit(int width, int height,
			int PaintColor, int strokeWidth, int strokeWidthMin, int strokeWidthMax,
			boolean eableFading);

	public static native void nativeMove(float x, float y);

	public static native void nativeRender();

	public static native void nativeReset();

	public static native void nativeResize(int width, int height);

	public static native void nativeSetEableFading(boolean eable);

	public static native void nativeSetMaxWidth(int maxWidth);

	public static native void nativeSetMinWidth(int minWidth);

	public static native void nativeSetPaintColor(int paintColor);

	public static native void nativeSetSpeedStep(int speedStep);

	public static native void nativeSetStrokeWidth(int strokeWidth);

	public static native void nativeUp(float x, float y);
}

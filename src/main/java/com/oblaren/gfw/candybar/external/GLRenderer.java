/*
 * Renderer driven by GBHWSurfaceView on its GL thread. Each frame applies pending pen settings,
 * feeds queued touch events to the native engine, then draws. The surface callbacks hand creation
 * and size to native code.
 */
package com.oblaren.gfw.candybar.external;

import android.opengl.GLSurfaceView;

import com.oblaren.gfw.candybar.natives.JniWapper;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class GLRenderer implements GLSurfaceView.Renderer {

    private int surfaceWidth;
    private int surfaceHeight;
    private GBHWSurfaceView view;

    public GLRenderer(GBHWSurfaceView view) {
        this.view = view;
    }
    
    @Override
    public final void onDrawFrame(GL10 gl) {
        if (view.drawPending) {
            // 刷新配置
            view.applyHandwriteConfig();
            view.drawPending = false;
        }

        view.eventQueue.dispatch();
        JniWapper.nativeRender();
    }


    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        // Runs when either side is non-zero, so a 0x0 surface is skipped, as is any change while
        // the window is hidden.
        if (view.visible && (width != 0 || height != 0)) {
            view.applyHandwriteConfig();
            JniWapper.nativeResize(width, height);
        }
    }


    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        surfaceHeight = 0;
        surfaceWidth = 0;
        JniWapper.nativeCreate(config);
    }

}

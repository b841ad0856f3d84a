/*
 * Runnable queued to the GL thread that calls the native teardown.
 */
package com.oblaren.gfw.candybar.external;

import com.oblaren.gfw.candybar.natives.JniWapper;

final class DestroyTask implements Runnable {

    DestroyTask(GBHWSurfaceView view) {}

    @Override
    public final void run() {
        JniWapper.nativeDestory();
    }

}

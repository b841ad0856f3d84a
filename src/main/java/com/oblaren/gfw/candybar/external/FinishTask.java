/*
 * Runnable run on the GL thread that ends the native stroke, then drops touch events still waiting
 * in the shared queue.
 */
package com.oblaren.gfw.candybar.external;

import com.oblaren.gfw.candybar.natives.JniWapper;

final class FinishTask implements Runnable {

    private GBHWSurfaceView view;

    FinishTask(GBHWSurfaceView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        JniWapper.nativeFinishHW();
        view.eventQueue.clear();
    }

}

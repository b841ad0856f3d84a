/*
 * Feeds touch points to the handwriting engine in raw screen coordinates. Each touch event becomes
 * one point flagged 1 on ACTION_UP and 0 otherwise, and onFinish sends the last seen point again
 * with flag 2. onResize passes the writing area size to the engine. The last coordinates persist
 * between calls, so onFinish before any onTouch sends 0, 0.
 */
package com.oblaren.inputmethod.inputmode;

import android.view.MotionEvent;
import android.view.View;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.inputmode.handwrite.TouchListener;
import com.oblaren.inputmethod.inputmode.handwrite.engine.EngineFacade;

public final class HandwriteTouchListener implements TouchListener
{
    private EngineFacade handwriteRecognizer = null;

    private View anchorView = null;

    private View targetView = null;

    /**
     * Last raw coordinates seen by onTouch, reused by onFinish as the end point.
     */
    private float lastRawX = 0.0F;

    private float lastRawY = 0.0F;

    public HandwriteTouchListener(HandwriteController controller, EngineFacade engine, View anchorView,
            View targetView)
    {
        this.handwriteRecognizer = engine;
        this.anchorView = anchorView;
        this.targetView = targetView;
    }

    @Override
    public final void onFinish()
    {
        EngineUtils.logDebugTag("Handwrite", "" + getClass().getName() + "#onFinishWriteWord");
        // Each engine call is skipped when no engine was given.
        if (this.handwriteRecognizer != null) {
            this.handwriteRecognizer.addPoint((int) this.lastRawX, (int) this.lastRawY, 2);
        }
    }

    @Override
    public final void onResize(int width, int height)
    {
        if (this.handwriteRecognizer != null) {
            EngineUtils.logDebugTag("Handwrite", "" + getClass().getName() + "#setSize width = " + width
                    + " and height = " + height);
            this.handwriteRecognizer.setRange(width, height);
        }
    }

    @Override
    public final void onTouch(MotionEvent event)
    {
        if (event != null)
        {
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            int action = event.getAction();
            this.lastRawX = rawX;
            this.lastRawY = rawY;

            int[] anchorPosition = new int[2];
            if (this.anchorView != null) {
                this.anchorView.getLocationOnScreen(anchorPosition);
            }
            int[] targetPosition = new int[2];
            if (this.targetView != null) {
                this.targetView.getLocationOnScreen(targetPosition);
            }
            if (this.handwriteRecognizer != null)
            {
                boolean end = false;
                // Any action other than down, move or up, such as cancel, keeps end false and is
                // sent as a normal point.
                switch (action)
                {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    end = false;
                    break;
                case MotionEvent.ACTION_UP:
                    end = true;
                }

                // Coordinates are truncated to int; for example, 120.7 becomes 120.
                this.handwriteRecognizer.addPoint((int) rawX, (int) rawY,
                        end ? 1 : 0);
            }
        }
    }
}

/*
 * Frame that wraps a FloatPopup's content when a background is set. It draws that background and
 * dismisses the popup on a completed back press or on a touch outside its bounds. Accessibility
 * events are sent from the content view instead of the frame.
 */
package com.oblaren.gfw.candybar.external;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

final class PopupFrame extends FrameLayout {

    private FloatPopup popup;

    public PopupFrame(FloatPopup popup, Context context) {
        super(context);
        this.popup = popup;
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (getKeyDispatcherState() == null) {
                return super.dispatchKeyEvent(event);
            }

            // Back dismisses only on an up whose down this view tracked, with no repeat and no
            // cancel, so a long press or a press that began elsewhere does nothing.
            KeyEvent.DispatcherState state = getKeyDispatcherState();

            // 只在按键被按下和释放之间决定要做什么
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                if (state != null) {
                    state.startTracking(event, this);
                }
                return true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (state != null && state.isTracking(event) && !event.isCanceled()) {
                    popup.dismiss();
                    return true;
                }
            }
            return super.dispatchKeyEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        // A down at, say, x = -5 or y = getHeight() lies outside the frame, and ACTION_OUTSIDE
        // arrives when the window is told about touches beyond it. Both cases dismiss the popup
        // and consume the event.
        if ((event.getAction() == MotionEvent.ACTION_DOWN)
                && ((x < 0) || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
            popup.dismiss();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.dismiss();
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public final void sendAccessibilityEvent(int eventType) {
        if (popup.contentView != null) {
            popup.contentView.sendAccessibilityEvent(eventType);
        } else {
            super.sendAccessibilityEvent(eventType);
        }
    }

}

/*
 * Scroll callback for a FloatPopup that re-runs findDropDownPosition and update only when
 * hasAnchor is true and the popup has a view.
 */
package com.oblaren.gfw.candybar.external;

import android.view.ViewTreeObserver;
import android.view.WindowManager;

final class ScrollListener implements ViewTreeObserver.OnScrollChangedListener {

    private FloatPopup owner;

    ScrollListener(FloatPopup owner) {
        this.owner = owner;
    }

    @Override
    public final void onScrollChanged() {
        // 未记录锚点视图，滚动时不调整窗口位置
        final boolean hasAnchor = false;
        if (hasAnchor && owner.popupView != null) {
            WindowManager.LayoutParams pp = (WindowManager.LayoutParams) owner.popupView
                    .getLayoutParams();
            // The above-anchor result becomes the pressed state, which refreshes the background.
            owner.updatePressedState(owner.findDropDownPosition(null, pp, 0, 0));
            owner.update(pp.x, pp.y, -1, -1, true);
        }
    }

}

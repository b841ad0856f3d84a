/*
 * Adds a resizable frame around the handwriting popup window and keeps its placement in saved
 * margins. The margins and the visible display frame come from layout metrics. show sets the
 * frame's limits from the screen area above the keyboard and places it by the saved margins.
 * ResizePopup reports edge drags through onUpdate, which moves the PopupWindow and stores the new
 * margins. refresh recomputes the minimum size and redraws only while the frame is showing.
 */
package com.oblaren.inputmethod.inputmode.handwrite;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

import com.oblaren.inputmethod.common.ResizeListener;
import com.oblaren.inputmethod.common.ResizePopup;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;

public final class HandwritePopup implements ResizeListener {
    
    private ResizePopup floatingWindow;
    private XueuLayoutMetrics settings;
    private PopupWindow popupWindow;
    private Context context;
    private Rect centerRect;
    private Rect popupRect;
    private Rect windowRect;
    private Rect visibleFrame;
    private int marginTop;
    private int marginLeft;
    private int marginRight;
    private int marginBottom;
    /**
     * This is the saved left margin; posY, width and height hold the saved top, right and bottom
     * margins, as loaded in loadWindowMetrics.
     */
    private int posX;
    private int width;
    private int posY;
    private int height;

    public HandwritePopup(Context context, PopupWindow listener) {
        this.context = context;
        this.popupWindow = listener;
        this.settings = XueuSettings.getInstance(this.context).getLayoutMetrics();

        loadWindowMetrics();
        floatingWindow = new ResizePopup(this.context);
        floatingWindow.setParentView(popupWindow.getContentView());
        floatingWindow.setContentView(null);
        floatingWindow.setHandleVisibility(true, true, true, true);
        floatingWindow.setListener(this);
        updateCenterRect();
    }

    private void updateCenterRect() {
        int totalWidth = visibleFrame.right;
        int totalHeight = visibleFrame.bottom
                - (marginTop + marginBottom);
        int availableWidth = totalWidth - (marginLeft + marginRight);
        // The minimum size is half the area left after the margins: a right edge of 1080 with side
        // margins of 100 and 60 leaves 920, giving a minimum width of 460.
        centerRect = new Rect(marginLeft + (availableWidth / 4), marginTop
                + (totalHeight / 4) - visibleFrame.top, marginLeft
                + (availableWidth * 3 / 4), marginTop + (totalHeight * 3 / 4)
                - visibleFrame.top);
        centerRect.setEmpty();
        floatingWindow.setMaxBounds(centerRect);
        floatingWindow.setMinSize(availableWidth / 2, totalHeight / 2);
    }

    private void loadWindowMetrics() {
        View decorView = XueuSettings.getInstance(this.context)
                .getDecorView2();
        visibleFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        marginTop = settings.getCandidateHeight();
        marginLeft = settings.getCandidateBaseHeight();
        marginRight = settings.getKeyboardTopMargin();
        marginBottom = settings.getHandwriteBottomDefault();
        // These saved margins are what onUpdate changes and writes back.
        height = settings.loadHandwriteBottomMargin();
        posX = settings.loadHandwriteLeftMargin();
        width = settings.loadHandwriteRightMargin();
        posY = settings.loadHandwriteTopMargin();
    }

    public final void show() {
        loadWindowMetrics();

        int keyboardHeight = settings.getKeyboardHeight(
                "handwrite", false);

        // 最大区域：可见区域去掉底部键盘高度
        popupRect = new Rect(0, visibleFrame.top, visibleFrame.right,
                visibleFrame.bottom - keyboardHeight);

        floatingWindow.setMinBounds(popupRect);
        floatingWindow.setMaxSize(popupRect.width(), popupRect.height());

        int screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        windowRect = new Rect(posX, posY, visibleFrame.right - width,
                visibleFrame.bottom - height);
        // When the visible frame ends above the physical screen bottom, the top is raised by the
        // gap: a screen of 2340 with a visible bottom of 2200 moves it up 140.
        if (visibleFrame.bottom != screenHeight) {
            windowRect.top -= (screenHeight - visibleFrame.bottom);
        }

        floatingWindow.setCurrentRect(windowRect);
        floatingWindow.postShowFloatingWindow();
    }

    public final void setMode(int windowMode) {
        settings.setHandwriteBottomMargin(windowMode);
    }

    public final void dismiss() {
        floatingWindow.dismissPopupWindow();
    }

    public final void hideWindow() {
        floatingWindow.hidePopup();
    }

    public final boolean isShowing() {
        return floatingWindow.isShowing();
    }

    public final void refresh() {
        updateCenterRect();
        // The popup is re-posted only if it is already showing, so refresh never opens a hidden
        // window.
        if (floatingWindow.isShowing()) {
            floatingWindow.postShowFloatingWindow();
        }
    }

    @Override
    public final void onUpdate(int l, int t, int r, int b) {

        int popupWindowWidth = popupWindow.getWidth();
        int popupWindowHeight = popupWindow.getHeight();

        // A positive l or t moves the left or top edge right or down, and a positive r or b pushes
        // the right or bottom edge out. Dragging the left edge right by 20 adds 20 to the left
        // margin and cuts the width by 20.
        posY += t;
        height -= b;
        posX += l;
        width -= r;
        popupWindow.update(posX, height, popupWindowWidth - l + r,
                popupWindowHeight - t + b);
        // These values are persisted because show reloads the margins, so the next show keeps the
        // dragged placement.
        settings.setHandwriteMargins(posX, posY, width, height);

    }

}

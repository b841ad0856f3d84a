/*
 * Shows the adjust, left/right switch and exit buttons beside the one-handed keyboard, and turns
 * their taps into changes to the keyboard placement stored on the main view. The switch button
 * swaps the main view's left and right padding. The adjust button opens a resize popup around the
 * keyboard's current rectangle, and that popup reports changes back through onUpdate as padding
 * and height deltas. Both paths end in savePosition, which writes the padding and height into the
 * layout info for the current mode and refreshes input. Every click also closes the candidate
 * board and the toolbar popup.
 */
package com.oblaren.inputmethod;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.common.ResizeListener;
import com.oblaren.inputmethod.common.ResizePopup;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;

/**
 * The mainView reference is the shared state here: this view reads and writes the main view's
 * padding, screen height and mode fields directly instead of keeping its own copies.
 */
final class SingleHandView extends LinearLayout implements View.OnClickListener, ResizeListener, ThemeListener {
    private ImageView adjustButton;
    private GBImeMainView mainView;
    private ImageView switchButton;
    private ImageView exitButton;
    /**
     * Created on the first adjust tap and reused after that; it stays null until then, which is
     * why dismissPopup checks it.
     */
    ResizePopup popup;

    public SingleHandView(GBImeMainView mainView, Context context) {
        super(context);
        this.mainView = mainView;
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.gbime_single_hand_linear_layout, null);
        // 17 is Gravity.CENTER, so the inflated row is centred inside this layout.
        setGravity(17);
        addView(layout, mainView.getLayoutParams(null, -2, -1));
        this.adjustButton = (ImageView) layout.findViewById(R.id.single_hand_adjust_button);
        this.switchButton = (ImageView) layout.findViewById(R.id.single_hand_switch_button);
        this.exitButton = (ImageView) layout.findViewById(R.id.single_hand_exit_button);
        this.switchButton.setOnClickListener(this);
        this.adjustButton.setOnClickListener(this);
        this.exitButton.setOnClickListener(this);
        // Each button is a tenth of the full keyboard width; for example, a 1080 px full width
        // gives 108 px buttons.
        int buttonWidth = (int) (mainView.keyboardLayoutInfo.getFullWidth() * 0.1f);
        RelativeLayout.LayoutParams layoutParams_adjust = (RelativeLayout.LayoutParams) this.adjustButton.getLayoutParams();
        // The cast assumes the buttons sit in a RelativeLayout. A missing params object is skipped
        // and the layout's own size is kept. Rule 14 is RelativeLayout.CENTER_HORIZONTAL.
        if (layoutParams_adjust != null) {
            layoutParams_adjust.width = buttonWidth;
            layoutParams_adjust.addRule(14);
        }
        RelativeLayout.LayoutParams layoutParams_switch = (RelativeLayout.LayoutParams) this.switchButton.getLayoutParams();
        if (layoutParams_switch != null) {
            layoutParams_switch.width = buttonWidth;
            layoutParams_switch.addRule(14);
        }
        RelativeLayout.LayoutParams layoutParams_exit = (RelativeLayout.LayoutParams) this.exitButton.getLayoutParams();
        if (layoutParams_exit != null) {
            layoutParams_exit.width = buttonWidth;
            layoutParams_exit.addRule(14);
        }
        // Must run after the three findViewById calls above, because updateTheme sets images on
        // those buttons.
        updateTheme();
    }

    @Override
    public final void onClick(View v) {
        // A tap is logged to both helpers under the button's content description. A button without
        // one is not logged but is still handled below.
        CharSequence contentDescription = v.getContentDescription();
        if (contentDescription != null) {
            Context localContext = this.mContext;
            final String d = contentDescription.toString();
            EngineUtils.sendEvent(localContext, "Click_FBtn", d);
            EngineUtils2.logFunctionButtonClick(this.mContext, d);
        }
        // Fetched before the switch so the toolbar popup can be dismissed after any branch.
        final ToolbarView tw = this.mainView.getToolbarView();
        switch (v.getId()) {
            case R.id.single_hand_adjust_button:
                Rect visibleBounds = new Rect();
                // The keyboard rectangle is anchored to the bottom of the window's visible frame,
                // not the raw screen size.
                this.mainView.imeSettings.getDecorView2().getWindowVisibleDisplayFrame(visibleBounds);
                String mode = this.mainView.imeSettings.getMode();
                int kbHeight = this.mainView.keyboardLayoutInfo.getHeightFor(mode, true);
                int leftPadding = this.mainView.keyboardLayoutInfo.getLeftMarginFor(mode, true);
                int rightPadding = this.mainView.keyboardLayoutInfo.getRightMarginFor(mode, true);
                int bottomPadding = this.mainView.keyboardLayoutInfo.getBottomMarginFor(mode, true);
                int candHeight = this.mainView.keyboardLayoutInfo.getCandidateBarHeight(mode, true);
                this.mainView.keyboardLayoutInfo.setHalfScreen(this.mainView.singleMode);
                // This is a full-width rectangle of keyboard height ending at the visible bottom;
                // for example, a visible bottom of 2200 and kbHeight of 800 give a top of 1400.
                Rect standardBounds = new Rect(0, visibleBounds.bottom - kbHeight, visibleBounds.width(), visibleBounds.bottom);
                // Setup runs once; later taps only update bounds and sizes. Registering this view
                // as the listener routes the popup's resize results to onUpdate.
                if (this.popup == null) {
                    this.popup = new ResizePopup();
                    this.popup.setParentView(this.mainView.candidateLayout);
                    this.popup.setContentView(null);
                    this.popup.setHandleVisibility(true, true, true, true);
                    this.popup.setListener(this);
                }
                int stdWidth = this.mainView.keyboardLayoutInfo.getFullWidth();
                int stdHeight = this.mainView.keyboardLayoutInfo.getTotalHeight(mode);
                Rect minBounds = new Rect(standardBounds);
                Rect maxBounds = new Rect(standardBounds);
                // minBounds is the standard rectangle with its top raised by a quarter of the
                // candidate bar height; for example, a 120 px bar moves the top from 1400 to 1370.
                // setEmpty then zeroes all four edges of maxBounds.
                minBounds.top -= candHeight / 4;
                maxBounds.setEmpty();
                this.popup.setMinBounds(minBounds);
                this.popup.setMaxBounds(maxBounds);
                // Resizing is limited to 65–85% of the full width and 70–90% of the total height;
                // for a 1080 px width the width limits are 702 and 918 px.
                this.popup.setMinSize((int) (((float) stdWidth) * 0.65f), (int) (((float) stdHeight) * 0.7f));
                this.popup.setMaxSize((int) (((float) stdWidth) * 0.85f), (int) (((float) stdHeight) * 0.9f));
                int[] iArr = new int[2];
                this.mainView.candidateLayout.getLocationOnScreen(iArr);
                // The starting popup rectangle is the standard one, inset by this mode's saved
                // left and right margins, with its bottom raised by the saved bottom margin.
                Rect currentBounds = new Rect(standardBounds);
                currentBounds.left += leftPadding;
                currentBounds.right -= rightPadding;
                currentBounds.top = standardBounds.top;
                currentBounds.bottom = standardBounds.bottom - bottomPadding;
                this.popup.setCurrentRect(currentBounds);
                this.popup.postShowFloatingWindow();
                break;
            case R.id.single_hand_switch_button:
                // Swap the left and right padding
                this.mainView.leftPadding += this.mainView.rightPadding;
                // The swap uses sums instead of a temporary variable: left 0 and right 200 become
                // left 200 and right 0. An int overflow in the sum still gives the right result,
                // because the subtractions wrap back.
                this.mainView.rightPadding = this.mainView.leftPadding - this.mainView.rightPadding;
                this.mainView.leftPadding -= this.mainView.rightPadding;
                // The view is moved first; savePosition then stores the swapped margins and calls
                // refreshInput.
                this.mainView.updateMainViewLocation(this.mainView.screenWidth, this.mainView.screenHeight, this.mainView.leftPadding, this.mainView.rightPadding, this.mainView.bottomPadding);
                savePosition();
                break;
            case R.id.single_hand_exit_button:
                // Half-screen is cleared before refreshInput so the refresh sees the new flag.
                this.mainView.keyboardLayoutInfo.setHalfScreen(false);
                this.mainView.imeSettings.refreshInput();
                break;
        }
        // Runs after every branch, including clicks on views with any other id.
        if (this.mainView.candidatesView != null) {
            this.mainView.candidatesView.dismissCandidateBoardView();
        }
        if (tw != null) {
            tw.dismissPopupWindow();
        }
    }

    @Override
    protected final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Skipped while this view has zero width or height. State 1 fits the switch image with the
        // flag false and state 2 with true; any other state leaves the image as it is.
        if (r - l > 0 && b - t > 0) {
            if (this.mainView.singleModeState == 1) {
                ThemeDrawables.fitImageToView(this.switchButton, this.switchButton.getDrawable(), false);
            } else if (this.mainView.singleModeState == 2) {
                ThemeDrawables.fitImageToView(this.switchButton, this.switchButton.getDrawable(), true);
            }
        }
    }

    /**
     * Writes the main view's current left, right and bottom padding and its screenHeight field
     * into the layout info for the active mode, using the same true flag the adjust branch reads
     * with, then calls refreshInput. Called after the switch swap and after every resize update.
     */
    private void savePosition() {
        String mode = this.mainView.imeSettings.getMode();
        this.mainView.keyboardLayoutInfo.setLeftMargin(mode, this.mainView.leftPadding, true);
        this.mainView.keyboardLayoutInfo.setRightMargin(mode, this.mainView.rightPadding, true);
        this.mainView.keyboardLayoutInfo.setBottomMargin(mode, this.mainView.bottomPadding, true);
        this.mainView.keyboardLayoutInfo.setHeightFor(mode, this.mainView.screenHeight, true);
        this.mainView.imeSettings.refreshInput();
    }

    @Override
    public final void onUpdate(int touchPosition, int sState, int anchorXSingle, int anchorYSingle) {
        this.mainView.leftPadding += touchPosition;
        this.mainView.rightPadding -= anchorXSingle;
        this.mainView.bottomPadding -= anchorYSingle;
        this.mainView.screenHeight -= sState;
        savePosition();
    }

    /**
     * Does nothing if the popup was never created or is not showing.
     */
    protected final void dismissPopup() {
        if (this.popup != null && this.popup.isShowing()) {
            this.popup.dismissPopupWindow();
        }
    }

    @Override
    public final void updateTheme() {
        this.adjustButton.setImageDrawable(this.mainView.mThemeResSwitch.getEnhancedDrawableByName("gbime_single_hand_adjust"));
        this.exitButton.setImageDrawable(this.mainView.mThemeResSwitch.getEnhancedDrawableByName("gbime_single_hand_exit"));
        this.switchButton.setImageDrawable(this.mainView.mThemeResSwitch.getEnhancedDrawableByName("gbime_single_hand_left_right_switch"));
    }
}

/*
 * Runs the full candidate board: a vertical grid of candidates, a scrollable candidate list, a
 * horizontal bar of coinciding candidates, and a column of back, delete, page-up, page-down and
 * toggle buttons. onFinishInflate looks up the child views and wires their listeners. Owners then
 * inject providers and listeners through the setters and call showView or refleshCandidate to fill
 * the lists. A candidate click goes to the CandidateSelectListener and may close the board through
 * BoardDismisser. Button clicks play feedback and then scroll the list, forward a key code to the
 * KeyboardGestureListener, or dismiss. Size and theme changes resize buttons, spacers and margins
 * from XueuSettings metrics and ThemeDrawables values.
 */
package com.oblaren.inputmethod.candidate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateCursor;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.TextProvider;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.coinciding.CoincideActionListener;
import com.oblaren.inputmethod.inputmode.pinyin.InputModeEngine;
import com.oblaren.inputmethod.keyboard.KeyboardGestureListener;
import com.oblaren.inputmethod.support.FeedbackController;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;

public class CandidatBoardView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, MoreCandidatesListener,
        ThemeListener {
    private VerticalCandidateView candidateView = null;
    private HorizontalCandidateView coincidingBar = null;
    private View coincidingRoot;
    ThemeDrawables themeManager;
    private LinearLayout keyboardLayout;
    private ImageButton backButton = null;
    ImageButton deleteButton = null;
    private ImageButton upButton = null;
    private ImageButton downButton = null;
    private Button toggleButton = null;
    private View spacerRight;
    private View spacerLeft;
    private String labelOff = null;
    private String labelOn = null;
    /**
     * Colour used while up, down or toggle is pressed. It is read in the constructor and re-read
     * in updateTheme so a new theme takes effect on the next press.
     */
    int textColor;
    private float buttonTextSize;
    private FeedbackController feedback;
    private boolean soundEnabled;
    private boolean vibrateEnabled;
    VerticalScrollCandidateView scrollCandidateView = null;
    BoardDismisser listener;
    CandidateSelectListener candInfoListener = null;
    TextProvider composing = null;
    private CoincideActionListener coincideActionListener = null;
    private CandidateCursor coincidingProvider;
    /**
     * Built once with this board and handed to candidateView in setOnCandInfoActionListener in
     * place of the listener passed there.
     */
    private CandidateChooseListener chooseListener = new CandidateChooseListener(this);
    private SettingsManager settings = null;
    private CandidateCursor candidateProvider = null;
    KeyboardGestureListener keyboardListener;
    /**
     * Touch-down x of the delete button, which onDeleteTouch compares with the current x to detect
     * a leftward swipe.
     */
    int downX;
    Handler handler = new DeleteRepeatHandler(this);
    private InputModeEngine inputModeManager;

    /**
     * Only resources, singletons and the base button text size are read here; child views do not
     * exist until onFinishInflate, so nothing here may touch them.
     */
    public CandidatBoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();
        labelOff = res.getString(R.string.gbime_candidate_board_word_single);
        labelOn = res.getString(R.string.gbime_candidate_board_word_all);
        feedback = new FeedbackController(context);
        settings = SettingsManager.getInstance(context);
        themeManager = ThemeDrawables.getInstance(context);
        inputModeManager = InputModeEngine.getInstance(mContext);

        buttonTextSize = res.getDimensionPixelSize(R.dimen.keboard_labelTextSize);
        textColor = themeManager.getColor(R.color.gbime_keyboard_key_pressed_text_color);
    }

    /**
     * downButton is assigned in onFinishInflate, so this must only be called after inflation; true
     * disables the down arrow, false enables it.
     */
    public void canBottomScroll(boolean isBottom) {
        if (isBottom) {
            downButton.setEnabled(false);
        } else {
            downButton.setEnabled(true);
        }
    }

    /**
     * The board has only up and down arrows, so the horizontal scroll callbacks change nothing.
     */
    public void canLeftScroll(boolean isleft) {
    }

    public void canRightScroll(boolean isRight) {
    }

    public void canTopScroll(boolean isTop) {
        if (isTop) {
            upButton.setEnabled(false);
        } else {
            upButton.setEnabled(true);
        }
    }

    /**
     * Ignored; arrow state comes from updateArrowState and the canTopScroll/canBottomScroll
     * callbacks instead.
     */
    @Override
    public void hasMore(boolean more) {
    }

    /**
     * Maps the provider index to a label: index 1 gives labelOn, and any other index gives
     * labelOff, as does having no provider. For example, index 2 falls to modeId 0 and shows
     * labelOff.
     */
    private void refreshToggleButton() {
        int modeId = 0;
        if (candidateProvider != null) {
            int mId = candidateProvider.getIndex();
            if (mId == 0) {
                modeId = 0;
            } else if (mId == 1) {
                modeId = 1;
            } else {
                modeId = 0;
            }
        }
        String label = null;
        switch (modeId) {
            case 0:
                label = labelOff;
                break;
            case 1:
                label = labelOn;
                break;
        }
        // The toggle is usable only when the input mode engine reports language 4; otherwise it is
        // disabled and blanked so it shows no stale label.
        if (inputModeManager.getLanguage() == 4) {
            toggleButton.setEnabled(true);
            toggleButton.setText(label);
        } else {
            toggleButton.setEnabled(false);
            toggleButton.setText("");
        }
    }

    /**
     * Derives arrow state from content height. For example, children of 300 and 500 px make
     * totalHeight 800; with a visible height of 400, a scrollY of 400 reaches 800 and disables
     * down, while scrollY 0 disables up.
     */
    private void updateArrowState(int scrollY) {
        EngineUtils.logDebug("CandidatBoardView", getClass().getName() + "#arrow scrollY = " + scrollY);
        int totalHeight = 0;
        // Only direct children are summed, so with no children totalHeight stays 0 and the down
        // arrow is disabled.
        if (scrollCandidateView.getChildCount() > 0) {
            int count = scrollCandidateView.getChildCount();
            for (int i = 0; i < count; i++) {
                View v = scrollCandidateView.getChildAt(i);
                if (v != null) {
                    totalHeight += v.getHeight();
                }
            }
        }
        int realHeight = scrollCandidateView.getHeight();
        if (scrollY == 0) {
            upButton.setEnabled(false);
        } else {
            upButton.setEnabled(true);
        }
        if (realHeight + scrollY >= totalHeight) {
            downButton.setEnabled(false);
        } else {
            downButton.setEnabled(true);
        }
    }

    // A quick leftward swipe over the delete button sends the swipe key.
    static boolean onDeleteTouch(CandidatBoardView view, MotionEvent event) {
        float x = event.getX();
        int width = view.deleteButton.getWidth();
        // Both limits must hold. For example, a width of 100 with downX 180 and x 120 gives 60 >
        // 50, and the gesture must also end within 250 ms of the touch-down. A listener must also
        // be set. Returns false in every case.
        if ((int) (view.downX - x) > width / 2 && event.getEventTime() - event.getDownTime() < 250L
                && view.keyboardListener != null) {
            view.keyboardListener.onSwipeDown(4115);
        }
        return false;
    }

    /**
     * Dispatches by comparing the clicked view with the stored button references; any other view
     * is treated as a candidate item.
     */
    @Override
    public void onClick(View view) {
        if (view == backButton) {

            if (listener != null) {
                // Close the board first, then post ScrollToTopTask so it runs on the scroll view's
                // queue after this click returns.
                listener.dismiss();
            }
            if (scrollCandidateView != null) {
                scrollCandidateView.post(new ScrollToTopTask(this));
            }
        } else if (view == deleteButton) {
            // Delete gets the delete sound.
            playKeyFeedback(KeyEvent.KEYCODE_DEL);
            if (keyboardListener != null) {
                keyboardListener.onSwipeUp(4115);
            }
        } else if (view == upButton) {
            // Up, down and toggle all pass code 7 to playKeyFeedback.
            playKeyFeedback(7);
            // Pages up by one visible height less vertical padding. For example, scrollY 900,
            // measured height 500 and padding 10+10 give 900 − 500 + 20 = 420.
            int delY = scrollCandidateView.getScrollY() - scrollCandidateView.getMeasuredHeight() + scrollCandidateView.getPaddingTop() + scrollCandidateView.getPaddingBottom();
            scrollCandidateView.scrollTo(scrollCandidateView.getScrollX(), delY);
            // Reads getScrollY again after scrolling instead of reusing delY, so the arrows follow
            // the position the scroll view actually reached.
            updateArrowState(scrollCandidateView.getScrollY());
        } else if (view == downButton) {
            playKeyFeedback(7);
            // Pages down by the same step. From 420, with height 500 and padding 20, the target is
            // 420 + 500 − 20 = 900, undoing one page up.
            int delY = scrollCandidateView.getScrollY() + scrollCandidateView.getMeasuredHeight() - scrollCandidateView.getPaddingTop() - scrollCandidateView.getPaddingBottom();
            scrollCandidateView.scrollTo(scrollCandidateView.getScrollX(), delY);
            updateArrowState(scrollCandidateView.getScrollY());
        } else if (view == toggleButton) {
            playKeyFeedback(7);
            if (keyboardListener != null) {
                // Sends code 4151 to the keyboard listener. refreshToggleButton then re-reads the
                // provider index so the label follows any change the key causes.
                keyboardListener.onSwipeUp(4151);
            }
            refreshToggleButton();
        } else {
            // a candidate item was clicked
            Object tag = view.getTag();
            // Views whose tag is not a Candidate are ignored.
            if (tag instanceof Candidate) {
                Candidate cand = (Candidate) tag;
                // Without a select listener the click does nothing and the board stays open.
                if (candInfoListener != null) {
                    candInfoListener.onSelect(cand);
                    // The board closes only when no composing text remains: null or empty text
                    // dismisses, while leftover text keeps the board open for further picks. With
                    // no TextProvider set, any selection dismisses.
                    if (composing != null) {
                        String c = composing.getText();
                        if ((c == null || c.equals("")) && listener != null) {
                            listener.dismiss();
                        }
                    } else {
                        if (listener != null) {
                            listener.dismiss();
                        }
                    }
                }
            }
        }
    }

    /**
     * Recomputes the arrows on every draw, so scrolling not caused by the arrow buttons also
     * updates them. It requires scrollCandidateView to have been inflated.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateArrowState(scrollCandidateView.getScrollY());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        coincidingRoot = (RelativeLayout) findViewById(R.id.coinciding_root);
        candidateView = (VerticalCandidateView) findViewById(R.id.candidate_view);
        scrollCandidateView = (VerticalScrollCandidateView) findViewById(R.id.scroll_candidate_view);
        coincidingBar = (HorizontalCandidateView) findViewById(R.id.coinciding_view);
        BoardViewHolder refresher;
        refresher = new BoardViewHolder(this);

        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_layout);
        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        deleteButton = (ImageButton) findViewById(R.id.delete_button);
        // The delete button gets only a touch listener; its swipe handling goes through
        // DeleteKeyTouchListener rather than this class's onTouch.
        deleteButton.setOnTouchListener(new DeleteKeyTouchListener(this));

        upButton = (ImageButton) findViewById(R.id.up_button);
        upButton.setOnClickListener(this);
        // Up, down and toggle get both listeners: onTouch handles the pressed tint, and onClick
        // performs the action.
        upButton.setOnTouchListener(this);

        downButton = (ImageButton) findViewById(R.id.down_button);
        downButton.setOnClickListener(this);
        downButton.setOnTouchListener(this);

        toggleButton = (Button) findViewById(R.id.toggle_button);
        toggleButton.setOnClickListener(this);
        toggleButton.setOnTouchListener(this);

        spacerRight = findViewById(R.id.spacer_right);
        spacerLeft = findViewById(R.id.spacer_left);

        // An initial row height of 4 px; showView replaces it with a quarter of the keyboard
        // height.
        candidateView.setRowHeight(4);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refits the button drawables only once the board has a non-zero width and height. A
        // zero-size layout pass is skipped.
        if (right - left > 0 && bottom - top > 0) {
            if (backButton != null) {
                themeManager.fitImageButton(backButton, backButton.getDrawable(), true);
            }
            if (deleteButton != null) {
                themeManager.fitImageButton(deleteButton, deleteButton.getDrawable(), true);
            }
            if (upButton != null) {
                themeManager.fitImageButton(upButton, upButton.getDrawable(), true);
            }
            if (downButton != null) {
                themeManager.fitImageButton(downButton, downButton.getDrawable(), true);
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Rescales the buttons and spacers whenever the board's size changes, before the
        // superclass handles the change.
        updateKeyboard();
        setCandidatePos();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns false in every case, so the button's own touch handling still runs and clicks still
     * reach onClick.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        if (view == upButton || view == downButton || view == toggleButton) {

            int action = motionEvent.getAction();
            Drawable drawable;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (view == toggleButton) {
                        // The toggle is a text button, so it is recoloured rather than tinted.
                        toggleButton.setTextColor(textColor);
                    } else {
                        // The arrow icons are tinted with the pressed colour, and fitImageButton
                        // re-applies the tinted drawable.
                        drawable = ThemeDrawables.tintDrawable(((ImageButton) view).getDrawable(), textColor);
                        themeManager.fitImageButton(((ImageButton) view), drawable, true);
                    }

                    break;

                case MotionEvent.ACTION_UP: {
                    if (view == toggleButton) {
                        // On release the toggle returns to the theme's filter-button colour, the
                        // same one set in updateTheme.
                        toggleButton.setTextColor(themeManager.getColor(R.color.gbime_candidate_filter_btn_text_color));
                    } else {
                        // The arrow icon is tinted back with -1 on release.
                        drawable = ThemeDrawables.tintDrawable(((ImageButton) view).getDrawable(), -1);
                        themeManager.fitImageButton(((ImageButton) view), drawable, true);
                    }
                }
                break;
            }

        }

        return false;
    }

    /**
     * Sound and vibrate flags are re-read from settings on each press, so a settings change
     * applies to the next press without reattaching the board.
     */
    private void playKeyFeedback(int primaryCode) {
        EngineUtils.logDebug("CandidatBoardView", getClass().getName() + "#onPress primaryCode");
        soundEnabled = settings.getKeyboardSettings().isSoundEnabled();
        vibrateEnabled = settings.getKeyboardSettings().isVibrateEnabled();
        EngineUtils.logDebug("CandidatBoardView",
                getClass().getName() + "#onPress primaryCode isEnableSound = " + soundEnabled + " and isEnableVibrate = "
                        + vibrateEnabled);
        if (feedback != null) {
            if (vibrateEnabled) {
                // Vibration is scheduled directly. When sound is enabled, scheduleSettingsRefresh
                // is called with 50L and the key code.
                feedback.scheduleVibrate();
            }
            if (soundEnabled) {
                feedback.scheduleSettingsRefresh(50L, primaryCode);
            }
        }
    }

    // ===============================================================
    // attach listener
    public void setIComposing(TextProvider composing) {
        this.composing = composing;
    }

    /**
     * The dismisser is used by the back button and after candidate picks. With none set, those
     * paths leave the board open.
     */
    public void setCandidateBoardViewListener(BoardDismisser listener) {
        this.listener = listener;
    }

    public void setCoincideActionListener(CoincideActionListener coincideActionListener) {
        this.coincideActionListener = coincideActionListener;
    }

    /**
     * Stored until showView passes it to the coinciding bar; refleshCandidate redraws the bar only
     * when this is non-null.
     */
    public void setCoincidingProvider(CandidateCursor provider) {
        this.coincidingProvider = provider;
    }

    // ===============================================================

    public void refleshCandidate() {
        refreshToggleButton();
        if (candidateView != null) {
            candidateView.showCandidates();
        }
        if (coincidingBar != null && coincidingProvider != null) {
            coincidingBar.showCandidadtes();
        }
    }

    public void setCandidatePos() {
        // Both spacers are hidden first, so any mode outside 2, 4 and 8 leaves no spacer showing.
        spacerLeft.setVisibility(View.GONE);
        spacerRight.setVisibility(View.GONE);
        // The theme mode picks the spacers: 4 gives a left spacer of w/6, 8 a right spacer of w/6,
        // and 2 both at w/7. For example, w 1080 in mode 2 gives 154 px each.
        int mode = themeManager.getInt("gbime_toolbar_layout_mode", 1);
        XueuSettings ext = XueuSettings.getInstance(mContext);
        XueuLayoutMetrics layout = ext.getLayoutMetrics();
        String key = ext.getMode();
        boolean splitScreen = layout.loadHalfScreen();
        int w = layout.getAvailableWidth(key, splitScreen);
        // The two spacers are cast to different LayoutParams types, so the right spacer's parent
        // must be a RelativeLayout and the left spacer's a LinearLayout.
        RelativeLayout.LayoutParams paramsRight = (RelativeLayout.LayoutParams) spacerRight.getLayoutParams();
        LinearLayout.LayoutParams paramsLeft = (LinearLayout.LayoutParams) spacerLeft.getLayoutParams();
        switch (mode) {
            case 4:
                paramsLeft.width = w / 6;
                spacerLeft.setLayoutParams(paramsLeft);
                // INVISIBLE rather than VISIBLE keeps the spacer's width in the layout without
                // drawing anything.
                spacerLeft.setVisibility(View.INVISIBLE);
                break;
            case 8:
                paramsRight.width = w / 6;
                spacerRight.setLayoutParams(paramsRight);
                spacerRight.setVisibility(View.INVISIBLE);
                break;
            case 2:
                paramsLeft.width = w / 7;
                spacerLeft.setLayoutParams(paramsLeft);
                spacerLeft.setVisibility(View.INVISIBLE);

                paramsRight.width = w / 7;
                spacerRight.setLayoutParams(paramsRight);
                spacerRight.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * The provider is kept for refreshToggleButton even if called before inflation, when
     * candidateView is still null and only the field is set.
     */
    public void setCandidateProvider(CandidateCursor provider) {
        candidateProvider = provider;
        if (candidateView != null) {
            candidateView.setCandidateProvider(provider);
        }
    }

    public void setOnCandInfoActionListener(CandidateSelectListener listener) {

        // Candidate clicks reach this listener through onClick; candidateView itself receives
        // chooseListener, and only when it already exists.
        candInfoListener = listener;
        if (candidateView != null) {
            candidateView.setChooseListener(chooseListener);
        }
    }

    public void setOnKeyboardActionListener(
            KeyboardGestureListener listener) {
        keyboardListener = listener;
    }

    /**
     * coincidingBar is dereferenced without a null check, so this must run after onFinishInflate.
     */
    public void showView() {
        EngineUtils.logDebug("CandidatBoardView", getClass().getName() + "#showView");
        refreshToggleButton();

        EngineUtils.logDebug("CandidatBoardView", getClass().getName() + "#show");
        CandidateCursor provider = candidateProvider;
        // The coinciding bar receives its listener and provider here rather than in the setters,
        // so later calls to those setters take effect on the next showView.
        coincidingBar.setOnCandInfoActionListener(coincideActionListener);
        coincidingBar.setCandidateProvider(coincidingProvider);
        coincidingBar.showCandidadtes();
        if (candidateView != null) {
            XueuSettings ext = XueuSettings.getInstance(mContext);
            XueuLayoutMetrics layout = ext.getLayoutMetrics();
            String key = ext.getMode();
            boolean splitScreen = layout.loadHalfScreen();
            // A keyboard height of 800 gives rows of 200 px.
            int keyboardHeight = ext.getLayoutMetrics().getKeyboardHeight(key, splitScreen);
            // Row height is re-derived on each show, so a keyboard height change between shows is
            // picked up.
            candidateView.setRowHeight(keyboardHeight / 4);
            candidateView.showCandidates();
        }
    }

    /**
     * Ignored before inflation, when coincidingRoot is still null.
     */
    public void updateCoincidingViewBG(Drawable drawable) {
        if (coincidingRoot != null) {
            coincidingRoot.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Scales the back button and keyboard column width by the minimum width ratio. For example, a
     * 60 px dimension at ratio 0.8 gives 48 px for both, keeping them aligned.
     */
    public void updateKeyboard() {
        float ratio = XueuSettings.getInstance(mContext).getMinWidthRatio();
        float delbtW = getResources().getDimension(R.dimen.ime_candidate_all_button) * ratio;
        ViewGroup.LayoutParams p1 = backButton.getLayoutParams();
        p1.width = (int) delbtW;
        backButton.setLayoutParams(p1);
        ViewGroup.LayoutParams p2 = keyboardLayout.getLayoutParams();
        p2.width = (int) delbtW;
        keyboardLayout.setLayoutParams(p2);

        if (coincidingBar != null) {
            coincidingBar.updateKeyboard();
        }
        if (candidateView != null) {
            candidateView.updateKeyboard();
        }
        if (toggleButton != null) {
            // The toggle text is sized in pixels so the ratio scales the base size read in the
            // constructor directly.
            toggleButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ratio * buttonTextSize);
        }

        // The spacers depend on the available width, so they are recomputed after the buttons are
        // resized.
        setCandidatePos();
    }

    /**
     * This size-taking overload changes nothing; only the no-argument version resizes.
     */
    public void updateKeyboard(int w, int h) {
    }

    public void updateLayoutMargin() {
        // a theme value of 0 turns the button margins off
        int margin = themeManager.getInt("gbime_config_other_1", 1);
        // The same padding is applied on all four sides of each button and of the scroll view. The
        // buttons' params are cast to LinearLayout params and the scroll view's to RelativeLayout
        // params, matching their parents.
        int padding = (int) mContext.getResources().getDimension(R.dimen.keyboard_padding);
        if (margin == 0) {
            padding = 0;
        }
        if (deleteButton != null) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) deleteButton.getLayoutParams();
            p.setMargins(padding, padding, padding, padding);
            deleteButton.setLayoutParams(p);
        }
        if (upButton != null) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) upButton.getLayoutParams();
            p.setMargins(padding, padding, padding, padding);
            upButton.setLayoutParams(p);
        }
        if (toggleButton != null) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) toggleButton.getLayoutParams();
            p.setMargins(padding, padding, padding, padding);
            toggleButton.setLayoutParams(p);
        }
        if (downButton != null) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) downButton.getLayoutParams();
            p.setMargins(padding, padding, padding, padding);
            downButton.setLayoutParams(p);
        }
        if (scrollCandidateView != null) {
            RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) scrollCandidateView.getLayoutParams();
            p.setMargins(padding, padding, padding, padding);
            scrollCandidateView.setLayoutParams(p);
        }
    }

    /**
     * Each themed view is null-checked, so this can run before inflation and will simply skip the
     * missing views.
     */
    @Override
    public void updateTheme() {
        if (candidateView != null) {
            candidateView.setBackgroundDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_candidate_board_item_bg));
            candidateView.updateTheme();
        }
        if (coincidingBar != null) {
            coincidingBar.setBackgroundDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_coinciding_horizontal_item_bg));
            coincidingBar.updateTheme();
        }

        // textColor is refreshed so the next press tint in onTouch uses the new theme.
        textColor = themeManager.getColor(R.color.gbime_keyboard_key_pressed_text_color);

        if (toggleButton != null) {
            toggleButton.setTextColor(themeManager.getColor(R.color.gbime_candidate_filter_btn_text_color));
        }

        if (scrollCandidateView != null) {
            scrollCandidateView.setBackgroundDrawable(themeManager.getEnhancedDrawableByName("gbime_candidate_board_item_bg_normal"));
            scrollCandidateView.updateTheme();
        }

        if (backButton != null) {
            backButton.setImageDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_candidate_packup));
        }
        if (deleteButton != null) {
            deleteButton.setImageDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_keyboard_delete));
        }
        if (upButton != null) {
            upButton.setImageDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_candidate_arrow_up_icon));
        }
        if (downButton != null) {
            downButton.setImageDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_candidate_arrow_down_icon));
        }

        if (backButton != null) {
            backButton.setBackgroundDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_candidate_item));
        }
        if (deleteButton != null) {
            deleteButton.setBackgroundDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_keyboard_key_bg_function));
        }
        if (upButton != null) {
            upButton.setBackgroundDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_keyboard_key_bg_function));
        }
        if (downButton != null) {
            downButton.setBackgroundDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_keyboard_key_bg_function));
        }
        if (toggleButton != null) {
            toggleButton.setBackgroundDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_keyboard_key_bg_function));
        }
        // Spacer widths and margins read theme values, so both are recomputed after a theme
        // change.
        setCandidatePos();
        updateLayoutMargin();
    }
}

/*
 * A touch input method's candidate strip: a horizontally scrolling candidate list, an expand
 * button that opens a full candidate board in a floating popup, and a settings button that takes
 * the expand button's place when it is hidden. Providers, listeners and the composing text are
 * stored here and passed to the strip at once, and to the board each time it is opened. The theme
 * value gbime_toolbar_layout_mode sets how much width spacers take and how much is taken from the
 * strip. onFinishInflate must run before the other methods, since it finds the child views and
 * loads the metrics they use; updateKeyboard and updateTheme recompute widths afterwards.
 */
package com.oblaren.inputmethod.candidate;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateCursor;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.TextProvider;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.Tagged;
import com.oblaren.inputmethod.coinciding.CoincideActionListener;
import com.oblaren.inputmethod.common.FloatingPopup;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;

/**
 * Acts as click listener for the expand and settings buttons; the four scroll callbacks from
 * MoreCandidatesListener do nothing, and only hasMore has an effect.
 */
public class CandidateContainerTouch extends RelativeLayout implements
		View.OnClickListener, MoreCandidatesListener, ThemeListener {
	/**
	 * setType compares its argument only against TYPE_ASSO, so any value other than 1 is treated
	 * like TYPE_CAND.
	 */
	public static final int TYPE_ASSO = 1;
	public static final int TYPE_CAND = 0;
	private HorizontalScrollCandidateView candidateView;
	private int candidateType;
	private ImageButton expandButton = null;
	private CandidatBoardView boardView = null;
	private ViewGroup boardContainer = null;
	private FloatingPopup popupWindow = null;
	/**
	 * While false, hasMore and showCandidadtes leave the expand and settings buttons untouched.
	 */
	private boolean moreCandidatesShown;
	private XueuLayoutMetrics keyboardMetrics;
	/**
	 * Holds the result of loadHalfScreen() and is passed as the boolean to the width and height
	 * lookups; it is unboxed there, so it must be loaded before those calls.
	 */
	private Boolean isLandscape;
	private String inputMode;
	/**
	 * Available width for the current mode; it is the base for both the spacer widths and the
	 * strip width.
	 */
	private int candidateWidth;
	private ThemeDrawables themeManager;
	private LinearLayout moreLayout = null;
	private CandidateSelectListener candInfoListener = null;
	private CoincideActionListener coincideListener = null;
	private CandidateCursor candidateProvider = null;
	private CandidateCursor coincidingProvider = null;
	private TextProvider composing = null;
	private XueuSettings keyboardSettings;
	private View spacerLeft;
	private View spacerRight;

	/**
	 * Handed to the board each time it is shown.
	 */
	private BoardDismisser boardListener = new BoardDismisser(this);
	private ImageButton settingsButton = null;

	public CandidateContainerTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Obtained here so that updateTheme, called at the end of onFinishInflate, already has it.
		themeManager = ThemeDrawables.getInstance(context);
	}

	// Handwriting modes use the full width; otherwise the toolbar margin and the expand button are subtracted.
	private void updateCandidateWidth(int paramInt,
			String characterMap)
	{
	    if ((characterMap.equals("handwrite"))
	            || (characterMap.equals("handwrite_t"))) {
	        this.candidateView.updateCanWidth(paramInt);
	    }
	    else {
	        // k is the width that the toolbar layout mode keeps back; for paramInt 720, mode 2
	        // gives 2*720/7 = 205, modes 4 and 8 give 120, and mode 1 or any other value gives 0.
	        int k = 0;
	        switch (this.themeManager.getInt("gbime_toolbar_layout_mode", 1))
	        {
	        case 8:
	            k += paramInt / 6;
	            break;
	        case 1:
	            k += 0;
	            break;
	        case 2:
	            k += 2 * paramInt / 7;
	            break;
	        case 4:
	            k += paramInt / 6;
	            break;
	        }

	        // Both specs have mode 0 (UNSPECIFIED), so the button reports its natural width even
	        // before it has been laid out.
	        this.expandButton.measure(View.MeasureSpec.makeMeasureSpec(0, 0),
	                View.MeasureSpec.makeMeasureSpec(0, 0));
	        int m = expandButton.getMeasuredWidth();
	        // Fallback when the button measures as zero: for paramInt 720 and k 0, m = 144 and the
	        // strip gets 576.
	        if (m == 0) {
	            m = (paramInt - k) / 5;
	        }
	        this.candidateView.updateCanWidth(paramInt - m - k);
	    }
	}

	public void canBottomScroll(boolean paramBoolean) {
	}

	public void canLeftScroll(boolean paramBoolean) {
	}

	public void canRightScroll(boolean paramBoolean) {
	}

	public void canTopScroll(boolean paramBoolean) {
	}

	public void dismissCandidateBoardView() {
		if (popupWindow != null) {
			popupWindow.dismissPopupWindow();
		}
	}

	public CandidatBoardView getCandidatBoardView() {
		return boardView;
	}

	public Candidate getCandidateAtIndex(int i) {
		return candidateView.getCandiateInfoByID(i);
	}

	/**
	 * Returns 0 before inflation has found the candidate view.
	 */
	public int getCandidateSize() {
		int i;
		if (candidateView != null)
			i = candidateView.getCandListSize();
		else
			i = 0;
		return i;
	}

	public Candidate getCurWord() {
		return candidateView.getCurWord();
	}

	public Candidate getDataByIndex(int i) {
		return candidateView.getCandiateInfoByID(i);
	}

	/**
	 * Mode 2 gives screenWidth/7, modes 4 and 8 give screenWidth/6, and mode 1 or any other value
	 * gives 0; for 720 in mode 2 that is 102.
	 */
	public int getKBRightParamsWidth(int screenWidth) {
		int i = 0;

		switch (themeManager.getInt("gbime_toolbar_layout_mode", 1)) {
		case 2:
			i = screenWidth / 7;
			break;
		case 8:
			i = screenWidth / 6;
			break;
		case 4:
			i = screenWidth / 6;
			break;

		}

		return i;
	}

	public int getType() {
		return candidateType;
	}

	/**
	 * Only acts while the more area is shown, so calls made while it is hidden do not change the
	 * buttons.
	 */
	public void hasMore(boolean paramBoolean) {
		if (moreCandidatesShown) {
			showAllCandButton(paramBoolean);
		}
	}

	public void invalidate() {
		super.invalidate();
	}

	public boolean isPopupWindowShowing() {
		boolean bool = false;
		if (popupWindow != null) {
			bool = popupWindow.isShowing();
		}
		return bool;
	}

	/**
	 * The settings button only flushes the settings manager with 0; it does not open anything
	 * here.
	 */
	public void onClick(View view) {
		String tag = CandidateContainerTouch.class.getSimpleName();

		EngineUtils.logDebugTag(tag, getClass().getName() + "#onClick");

		if (view == expandButton) {
			showCandidateBoardView();
		} else if (view == settingsButton) {
			SettingsManager.getInstance(getContext()).flush(0);
		}
	}

	/**
	 * Dismissing here stops the board popup from staying on screen after the strip leaves its
	 * window.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dismissCandidateBoardView();
	}

	/**
	 * The board is inflated with a null root, so it never joins this hierarchy and appears only
	 * through the popup. The metrics are loaded before updateTheme because updateTheme reads
	 * candidateWidth and inputMode.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		boardView = ((CandidatBoardView) inflater.inflate(
				R.layout.candidate_board_view, null));
		boardContainer = ((ViewGroup) boardView
				.findViewById(R.id.candiate_board_view_contaner));

		candidateView = (HorizontalScrollCandidateView) findViewById(R.id.candidate_view);

		moreLayout = (LinearLayout) findViewById(R.id.candidate_more);
		expandButton = (ImageButton) findViewById(R.id.btn_all_cand);
		expandButton.setOnClickListener(this);

		settingsButton = (ImageButton) findViewById(R.id.settings_cose);
		settingsButton.setOnClickListener(this);

		spacerLeft = findViewById(R.id.spacer_left);
		spacerRight = findViewById(R.id.spacer_right);
		keyboardSettings = XueuSettings.getInstance(this.mContext);
		keyboardMetrics = keyboardSettings.getLayoutMetrics();
		inputMode = keyboardSettings.getMode();
		isLandscape = keyboardMetrics.loadHalfScreen();
		candidateWidth = keyboardMetrics.getAvailableWidth(inputMode,
				isLandscape.booleanValue());
		updateTheme();
	}

	/**
	 * Key events go to the candidate strip when it exists, so the strip's own key handling decides
	 * the return value.
	 */
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		String tag = CandidateContainerTouch.class.getSimpleName();

		EngineUtils.logDebugTag(tag, getClass().getName() + "#onKeyDown keyCode = "
				+ paramInt);
		if (candidateView != null)
			return candidateView.onKeyDown(paramInt, paramKeyEvent);
		else
			return super.onKeyDown(paramInt, paramKeyEvent);
	}

	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	    int i = r - l;
	    int j = b - t;
	    // The button images are refitted only after a layout with a non-zero width and height.
	    if ((i > 0) && (j > 0))
	    {
	        if (expandButton != null) {
	            themeManager.fitImageButton(expandButton, expandButton.getDrawable(), true);
	        }
	        if (settingsButton != null) {
	            themeManager.fitImageButton(settingsButton, settingsButton.getDrawable(), true);
	        }
	    }
	}

	protected void onSizeChanged(int width, int height, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		// Spacer widths depend on candidateWidth and the theme mode, and are reapplied on every
		// size change.
		setCandidatePos();
	}

	protected void onVisibilityChanged(View view, int visibility) {
		super.onVisibilityChanged(view, visibility);
		// Any value other than 0 (VISIBLE), meaning INVISIBLE or GONE, closes the board.
		if (visibility != 0) {
			dismissCandidateBoardView();
		}
	}

	/**
	 * Both spacers are set to GONE first, so modes that are not listed end with no spacer. Mode 2
	 * gives each spacer width/7, mode 4 only the right one width/6, and mode 8 only the left one
	 * width/6; for candidateWidth 720 in mode 2 that is 102 each. Spacers are set to INVISIBLE
	 * rather than VISIBLE, so they keep their width but draw nothing.
	 */
	public void setCandidatePos() {
		if (moreLayout != null) {
			spacerRight.setVisibility(View.GONE);
			spacerLeft.setVisibility(View.GONE);

			int layoutMode = themeManager.getInt("gbime_toolbar_layout_mode", 1);
			int i = candidateWidth;
			// The casts expect spacerLeft to sit directly in a RelativeLayout and spacerRight in a
			// LinearLayout; any other parent would throw ClassCastException.
			RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams) this.spacerLeft
					.getLayoutParams();
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.spacerRight
					.getLayoutParams();

			switch (layoutMode) {
			case 2:
				layoutParams.width = i / 7;
				spacerRight.setLayoutParams(layoutParams);
				spacerRight.setVisibility(View.INVISIBLE);

				layout.width = i / 7;
				spacerLeft.setLayoutParams(layout);
				spacerLeft.setVisibility(View.INVISIBLE);
				break;
			case 4:
				layoutParams.width = i / 6;
				spacerRight.setLayoutParams(layoutParams);
				spacerRight.setVisibility(View.INVISIBLE);
				break;
			case 8:
				layout.width = i / 6;
				spacerLeft.setLayoutParams(layout);
				spacerLeft.setVisibility(View.INVISIBLE);
				break;
			}
		}
	}

	public void setCandidateProvider(CandidateCursor provider) {
		candidateView.setCandidateProvider(provider);
		// Kept so that showCandidateBoardView can pass the same provider to the board.
		candidateProvider = provider;
	}

	public void setCandidateTextColor(int paramInt1, int paramInt2) {
		if (candidateView != null)
			candidateView.setCandidateTextColor(paramInt1, paramInt2);
	}

	public void setCoincideActionListener(CoincideActionListener listener) {
		coincideListener = listener;
	}

	public void setCoincidingProvider(CandidateCursor provider) {
		coincidingProvider = provider;
		// The board gets the provider now if it exists, and again each time it is shown.
		if (boardView != null) {
			boardView.setCoincidingProvider(coincidingProvider);
		}
	}

	public void setIComposing(TextProvider composing) {
		this.composing = composing;
		if (candidateView != null)
			candidateView.setIComposing(composing);
	}

	public void setIExt(Tagged paramTagged) {
	}

	public void setOnCandInfoActionListener(
			CandidateSelectListener paramCandidateActionListener) {
		candInfoListener = paramCandidateActionListener;
		if (candidateView != null)
			candidateView.setOnCandInfoActionListener(paramCandidateActionListener);
	}

	public void setType(int paramInt) {
		candidateType = paramInt;
		// The candidate view's association flag follows the type, so TYPE_CAND clears an earlier
		// setIsAsso(true).
		if (candidateView != null) {
			candidateView.setIsAsso(paramInt == TYPE_ASSO);
		}
	}

	/**
	 * Enabled state and alpha follow the flag, and the two buttons are never visible together: one
	 * is VISIBLE while the other is GONE.
	 */
	public void showAllCandButton(boolean isShowAllCandButton) {
		if (isShowAllCandButton) {
			this.expandButton.setAlpha(255);
			this.expandButton.setEnabled(true);
		} else {
			this.expandButton.setEnabled(false);
			this.expandButton.setAlpha(60);
		}
		if (isShowAllCandButton) {
			this.expandButton.setVisibility(View.VISIBLE);
			this.settingsButton.setVisibility(View.GONE);
		} else {
			this.expandButton.setVisibility(View.GONE);
			this.settingsButton.setVisibility(View.VISIBLE);
		}
	}

	public void showCandidadtes() {
		showCandidadtes(true);
	}

	/**
	 * paramBoolean matters only while the more area is shown and the list is not empty; an empty
	 * list always hides the expand button.
	 */
	public void showCandidadtes(boolean paramBoolean) 
	{
		this.candidateView.showCandidadtes();

		int i = getCandidateSize();

		if (this.moreCandidatesShown) {
            if (i == 0) {
                showAllCandButton(false);
            } else {
                this.showAllCandButton(paramBoolean);
            }
		}
		
		// An open board is refreshed so that it matches the strip.
		if (popupWindow != null && popupWindow.isShowing()
                && boardView != null) {
            boardView.refleshCandidate();
		}
	}

	public void showCandidateBoardView() {
		// Every stored provider and listener is passed on each time, so setter calls made while
		// the board was closed still reach it.
		if (boardView != null) {
			boardView.setCandidateProvider(candidateProvider);
			boardView.setCoincidingProvider(coincidingProvider);
			boardView.setOnCandInfoActionListener(candInfoListener);
			boardView.setCoincideActionListener(coincideListener);
			boardView.setIComposing(composing);
			boardView.setCandidateBoardViewListener(boardListener);

			if (boardContainer != null) {
			    // The board container takes this strip's measured height.
			    int oldmeasureHeight = getMeasuredHeight();
                ViewGroup.LayoutParams params = boardContainer.getLayoutParams();
                params.height = oldmeasureHeight;
                boardContainer.setLayoutParams(params);
			}

			boardView.showView();

			// The popup is created once, on first show, and reused afterwards.
			if (popupWindow == null) {
				popupWindow = new FloatingPopup();
				popupWindow.setParentView(this);
				popupWindow.setContentView(boardView);
			}

			int[] pos = new int[2];
			getLocationInWindow(pos);
			Rect localRect = new Rect();
			getWindowVisibleDisplayFrame(localRect);
			int boardWidth = getWidth();
			// The keyboard height is passed as the popup's height, and the popup is
			// anchored at this view's window position with this view's width.
			int keyboardHeight = keyboardMetrics.getKeyboardHeight(inputMode,
					isLandscape.booleanValue());
			popupWindow.postShowFloatingWindow(pos[0], pos[1], boardWidth,
					keyboardHeight);
		}
	}

	public void showMoreCandidate(boolean isShowMoreCandidate) {
		moreCandidatesShown = isShowMoreCandidate;
		int visibility;
		if (moreCandidatesShown) {
			visibility = View.VISIBLE;
		} else {
			visibility = View.GONE;
		}
		// GONE rather than INVISIBLE, so the hidden more area takes no layout space.
		moreLayout.setVisibility(visibility);
	}

	/**
	 * Refreshes the strip and an open board like showCandidadtes, but leaves the buttons alone.
	 */
	public void updateCandidates() {
		candidateView.showCandidadtes();
		
		if (popupWindow != null
                && popupWindow.isShowing() && boardView != null) {
            boardView.refleshCandidate();
        }
	}

	public void updateCavBG(Drawable drawable) {
		if (boardView != null)
			boardView.setBackgroundDrawable(drawable);
	}

	public void updateCoincidingViewBG(Drawable paramDrawable) {
		if (boardView != null)
			boardView.updateCoincidingViewBG(paramDrawable);
	}

	public void updateKeyboard() {
        // Mode and width are reloaded first, because updateCandidateWidth and setCandidatePos
        // below read inputMode and candidateWidth.
        inputMode = keyboardSettings.getMode();
        isLandscape = keyboardMetrics.loadHalfScreen();
        candidateWidth = keyboardMetrics.getAvailableWidth(
                inputMode, isLandscape.booleanValue());
        keyboardMetrics.getWidthRatio(inputMode,
                isLandscape.booleanValue());

        getResources().getDimension(R.dimen.candidate_button_height);
        RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) moreLayout
                .getLayoutParams();

        moreLayout.setLayoutParams(localLayoutParams);
        if (boardView != null) {
            boardView.updateKeyboard();
        }
        if (candidateView != null) {
            candidateView.updateKeyboard();
            updateCandidateWidth(candidateWidth, inputMode);
        }
        setCandidatePos();
	}

	public void updateKeyboard(int paramInt1, int paramInt2) {
	}

	/**
	 * Applies the theme's drawables to both buttons and the board. The strip width and spacers are
	 * then recomputed, because the toolbar layout mode comes from the theme.
	 */
	public void updateTheme() 
	{
		RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams) moreLayout
				.getLayoutParams();
		moreLayout.setLayoutParams(localLayoutParams);

		if (boardView != null)
			boardView.updateTheme();

		if (expandButton != null) {
			expandButton
					.setBackgroundDrawable(themeManager
							.getEnhancedDrawable(R.drawable.show_all_candidate_button));
		}
		if (settingsButton != null) {
			settingsButton
					.setBackgroundDrawable(themeManager
							.getEnhancedDrawable(R.drawable.gbime_toolbar_item_bg));
		}
		if (expandButton != null) {
			expandButton
					.setImageDrawable(themeManager
							.getEnhancedDrawable(R.drawable.show_all_candidate_button_arrow));
		}
		if (settingsButton != null) {
			settingsButton
					.setImageDrawable(themeManager
							.getEnhancedDrawable(R.drawable.gbime_toolbar_hidden_icon));
		}
		if (candidateView != null) {
			candidateView.updateTheme();
			// Runs only when the strip exists; setCandidatePos below checks moreLayout itself.
			updateCandidateWidth(candidateWidth, inputMode);
		}
		setCandidatePos();
	}

}

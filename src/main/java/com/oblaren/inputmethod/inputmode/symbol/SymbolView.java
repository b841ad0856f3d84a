/*
 * A symbol-picker keyboard panel made of a scrolling candidate grid of symbols, a coinciding
 * container of symbol groups, and lock, delete, page-up, page-down and close buttons. The
 * constructor loads thirteen string-array resources into symbolGroups. showGroup feeds one group
 * to the candidate view through a single reused SymbolCandidateProvider. Symbol picks and button
 * clicks reach keyboardActionListener as onText, onSwipeUp, onSwipeRight and onSwipeLeft calls.
 * onFinishInflate must run before showGroup, applyButtonBackgrounds or updateArrowButtons, since
 * they use the views it looks up without null checks.
 */
package com.oblaren.inputmethod.inputmode.symbol;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.inputmethod.candidate.VerticalCandidateView;
import com.oblaren.inputmethod.candidate.VerticalScrollCandidateView;
import com.oblaren.inputmethod.candidate.CandidateChooseListener2;
import com.oblaren.inputmethod.coinciding.CoincidingContainer;
import com.oblaren.inputmethod.keyboard.KeyboardGestureListener;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;

import java.util.ArrayList;

public class SymbolView extends LinearLayout implements View.OnClickListener, 
	View.OnTouchListener, CandidateChooseListener2, ThemeListener {

	private VerticalScrollCandidateView candidateScroll = null;
	private VerticalCandidateView candidateView = null;
	/**
	 * Package-visible so CoincideListener can add chosen candidates to its data provider.
	 */
	CoincidingContainer coincidingContainer = null;

	private ImageButton lockButton = null;
	/**
	 * Package-visible for KeyRepeatHandler, which checks isPressed to keep repeating, and for
	 * SymbolRepeatTouchListener.
	 */
	ImageButton deleteButton = null;
	private ImageButton pageUpButton = null;
	private ImageButton pageDownButton = null;
	private ImageButton closeButton = null;

	/**
	 * When true, picking a symbol does not send KEYCODE_BACK, so the panel stays open. It is
	 * cleared whenever the window stops being visible.
	 */
	private boolean locked = false;
	private StateListDrawable lockIcon = null;

	/**
	 * Names indexed by groupIndex for the statistics event in onChoose. They are set from outside
	 * through initSyllables.
	 */
	private String[] syllables;
	private String[][] symbolGroups = null;

	KeyboardGestureListener keyboardActionListener;
	private SymbolCandidateProvider candidateProvider;
	/**
	 * Index passed to the last showGroup call. It is stored even when out of range.
	 */
	private int groupIndex = 0;
	/**
	 * Created once per view and shared with SymbolRepeatTouchListener, which starts and stops its
	 * what-0 messages.
	 */
	Handler repeatHandler = new KeyRepeatHandler(this);
	private CoincideListener coincideListener;
	ThemeDrawables themeManager;
	private String mode;
	int highlightColor;
	/**
	 * Container selection chosen by setMode and restored in onSizeChanged.
	 */
	private int modeIndex;

	public SymbolView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// ViewGroups skip onDraw by default. This makes onDraw run so the arrow buttons get
		// updated.
		setWillNotDraw(false);
		themeManager = ThemeDrawables.getInstance(context);
		coincideListener = new CoincideListener(this);

		Resources resources = getResources();

		String[] symbolZh = resources.getStringArray(R.array.en_symbols);
		String[] symbolZhDun = resources.getStringArray(R.array.zh_symbols);
		String[] symbolDun = resources.getStringArray(R.array.expression_symbols);
		String[] symbolEnDun = resources.getStringArray(R.array.net_symbols);
		String[] symbolFh = resources.getStringArray(R.array.math_symbols);
		String[] symbolKo = resources.getStringArray(R.array.numerical_symbols);
		String[] symbolWenshu = resources.getStringArray(R.array.special_symbols);
		String[] symbolSeq = resources.getStringArray(R.array.table_symbols);
		String[] symbolHero = resources.getStringArray(R.array.hiragana_symbols);
		String[] symbolAd = resources.getStringArray(R.array.katakana_symbols);
		String[] symbolEq = resources.getStringArray(R.array.latin_symbols);
		String[] symbolEn = resources.getStringArray(R.array.greece_symbols);
		String[] symbolTabs = resources.getStringArray(R.array.russian_symbols);

		// The order fixes group indices: 0 is R.array.zh_symbols, 1 is en_symbols, 2 is
		// expression_symbols, and so on through 12 for russian_symbols. showGroup and the
		// coinciding container's start values index into this order.
		symbolGroups = new String[][] { splitWords(symbolZhDun), splitWords(symbolZh),
				splitWords(symbolDun), splitWords(symbolEnDun), splitWords(symbolFh),
				splitWords(symbolKo), splitWords(symbolWenshu), splitWords(symbolSeq),
				splitWords(symbolHero), splitWords(symbolAd), splitWords(symbolEq),
				splitWords(symbolEn), splitWords(symbolTabs) };

		// Press tint used by both touch listeners; updateTheme refreshes it.
		highlightColor = themeManager.getColor(R.color.gbime_keyboard_key_pressed_text_color);
	}

	private void updateLockState() {
		if (lockButton != null) {
			lockButton.setSelected(locked);
		}
	}

	/**
	 * An out-of-range index passes a null group to the provider. The provider is created on the
	 * first call and reused after that. It needs candidateView, so it is only valid after
	 * onFinishInflate.
	 */
	void showGroup(int index) {
		groupIndex = index;
		String[] group = null;
		if (0 <= index && index < symbolGroups.length) {
			group = symbolGroups[index];
		}

		if (candidateProvider == null) {
			candidateProvider = new SymbolCandidateProvider(this, group);
		} else {
			candidateProvider.setWords(group);
		}
		candidateView.setCandidateProvider(candidateProvider);
		candidateView.showCandidates();
	}

	/**
	 * Flattens space-separated entries. Example: ["a b", "c"] gives ["a", "b", "c"]. A double
	 * space yields an empty string that is kept, while String.split drops trailing empty pieces.
	 */
	private static String[] splitWords(String[] words) {
		ArrayList<String> result = new ArrayList<String>();

		for (int i = 0; i < words.length; i++) {
			String[] splitWords = words[i].split(" ");
			for (int j = 0; j < splitWords.length; j++) {
				result.add(splitWords[j]);
			}
		}

		return result.toArray(new String[0]);
	}

	private void applyButtonBackgrounds() {
		candidateView.setBackgroundDrawable(themeManager.getEnhancedDrawable( R.drawable.gbime_candidate_board_item_bg_normal ));
		lockButton.setBackgroundDrawable(themeManager.getEnhancedDrawable( R.drawable.gbime_keyboard_key_bg_function ));
		deleteButton.setBackgroundDrawable(themeManager.getEnhancedDrawable( R.drawable.gbime_keyboard_key_bg_function ));
		pageUpButton.setBackgroundDrawable(themeManager.getEnhancedDrawable( R.drawable.gbime_keyboard_key_bg_function ));
		pageDownButton.setBackgroundDrawable(themeManager.getEnhancedDrawable( R.drawable.gbime_keyboard_key_bg_function ));
		closeButton.setBackgroundDrawable(themeManager.getEnhancedDrawable( R.drawable.gbime_keyboard_key_bg_function ));
	}

	/**
	 * contentHeight is the sum of the scroll view's child heights. Example: content 1000, view
	 * height 300 and scrollY 700 give 300 + 700 >= 1000, so page-down is disabled; scrollY 0
	 * disables page-up.
	 */
	private void updateArrowButtons(int scrollY) {
		int contentHeight = 0;

		EngineUtils.logDebugTag("SymbolView", this.getClass().getName() + "#arrow " + "scrollY = " + scrollY);

		if (candidateScroll.getChildCount() > 0) {
			int childCount = candidateScroll.getChildCount();

			for (int i = 0; i < childCount; i++) {
				View child = candidateScroll.getChildAt(i);
				if (child != null) {
					contentHeight += child.getHeight();
				}
			}
		}

		int scrollViewHeight = candidateScroll.getHeight();

		if (scrollY==0) {
			pageUpButton.setEnabled(false);
		}
		else {
			pageUpButton.setEnabled(true);
		}
		
        // scrollY表示上边缘坐标
		if ((scrollViewHeight+scrollY)>=contentHeight) {
			pageDownButton.setEnabled(false);
		}
		else {
			pageDownButton.setEnabled(true);
		}

	}

	private void updateButtonIcons() {

		if (lockButton != null) {
			Drawable lockIconNormal = themeManager.getEnhancedDrawable( R.drawable.gbime_lock );
			Drawable lockIconSelected = themeManager.getEnhancedDrawable( R.drawable.gbime_unlock );
			// The selector switches image by the button's selected state, which updateLockState
			// sets from locked.
			lockIcon = ThemeDrawables.createSelectedSelector(lockIconSelected, lockIconNormal);

			lockButton.setImageDrawable(lockIcon);
		}

		if (deleteButton != null) {
			deleteButton.setImageDrawable(themeManager.getEnhancedDrawable(R.drawable.gbime_keyboard_delete));
		}

		if (pageUpButton != null) {
			pageUpButton.setImageDrawable(themeManager.getEnhancedDrawable( R.drawable.gbime_candidate_arrow_up_icon ));
		}

		if (pageDownButton != null) {
			pageDownButton.setImageDrawable(themeManager.getEnhancedDrawable( R.drawable.gbime_candidate_arrow_down_icon ));
		}

		if (closeButton != null) {
			closeButton.setImageDrawable(themeManager.getEnhancedDrawable( R.drawable.gbime_symbol_back_enable ));
		}

	}

	public KeyboardGestureListener getKeyboardActionListener() {
		return keyboardActionListener;
	}

	public String getMode() {
		return mode;
	}

	public void initSyllables(String[] words) {
		syllables = words;
	}

	public boolean isLock() {
		return locked;
	}

	/**
	 * Commits the text through onText. Only when onText returns true and syllables is set is a
	 * statistics event logged, and then groupIndex must be a valid index into syllables. If the
	 * panel is unlocked, KEYCODE_BACK is sent next. Finally code 7 goes to onSwipeRight and
	 * onSwipeLeft, the same as onClick sends for unlisted views.
	 */
	@Override
	public void onChoose(Candidate candidate) {

		if (keyboardActionListener != null) {
			if (candidate != null) {
				String word = candidate.getText();
				if (keyboardActionListener.onText(word) && syllables != null) {
					StatisticsAgent.onEvent(mContext, "InputMode", "CharD_Symbol_"+syllables[groupIndex]);
				}
			}
			if (!locked) {
				keyboardActionListener.onSwipeUp(KeyEvent.KEYCODE_BACK);
			}
			if (keyboardActionListener != null) {
				keyboardActionListener.onSwipeRight(7);
				keyboardActionListener.onSwipeLeft(7);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// This becomes the code passed to onSwipeRight and onSwipeLeft at the end: 4 for delete
		// and close, 80 for lock, DPAD up or down for paging, and 7 for any other view.
		int keyCode = 4;

		if (v == lockButton) {
			locked = !locked;
			updateLockState();
			keyCode = 80;

		} else if (v == deleteButton) {
			if (keyboardActionListener != null) {
				keyboardActionListener.onSwipeUp(KeyEvent.KEYCODE_DEL);
			}

		} else if (v == pageUpButton) {
			// Example: scrollY 600, height 300, padding 10 and 10. Page up targets 600-300+10+10 =
			// 320, and page down targets 600+300-10-10 = 880.
			int y = candidateScroll.getScrollY()
					- candidateScroll.getMeasuredHeight()
					+ candidateScroll.getPaddingTop()
					+ candidateScroll.getPaddingBottom();

			candidateScroll.scrollTo(candidateScroll.getScrollX(), y);
			// Reads the scroll position back after scrollTo, so the arrows reflect where the view
			// actually ended up.
			updateArrowButtons(candidateScroll.getScrollY());

			keyCode = KeyEvent.KEYCODE_DPAD_UP;

			// Analytics events; the same two are sent for both page directions.
			EngineUtils.sendEventSimple(mContext, "SymTP_C");
			EngineUtils2.logSymbolTapEvent(mContext);
		} else if (v == pageDownButton) {
			int y = candidateScroll.getScrollY()
					+ candidateScroll.getMeasuredHeight()
					- candidateScroll.getPaddingTop()
					- candidateScroll.getPaddingBottom();

			candidateScroll.scrollTo(candidateScroll.getScrollX(), y);
			updateArrowButtons(candidateScroll.getScrollY());

			keyCode = KeyEvent.KEYCODE_DPAD_DOWN;

			EngineUtils.sendEventSimple(mContext, "SymTP_C");
			EngineUtils2.logSymbolTapEvent(mContext);
		} else if (v == closeButton) {
			if (keyboardActionListener != null) {
				keyboardActionListener.onSwipeUp(KeyEvent.KEYCODE_BACK);
			}
		} else {
			keyCode = 7;
		}
		if (keyboardActionListener != null) {
			keyboardActionListener.onSwipeRight(keyCode);
			keyboardActionListener.onSwipeLeft(keyCode);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Calling invalidate inside onDraw schedules another draw, so the arrow states are
		// recomputed on every frame while the view is shown.
		updateArrowButtons(candidateScroll.getScrollY());
		invalidate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		candidateScroll = (VerticalScrollCandidateView) findViewById(R.id.symbol_scroll_view);
		candidateView = (VerticalCandidateView) findViewById(R.id.candidate_view);
		candidateView.setChooseListener(this);
		
		coincidingContainer = (CoincidingContainer) findViewById(R.id.symbol_coinciding_container);
		coincidingContainer.setCoincideActionListener(coincideListener);

		lockButton = (ImageButton) findViewById(R.id.symbol_lock_button);
		lockButton.setOnClickListener(this);
        // Lock, page and close buttons use this class's onTouch for tinting only. The delete
        // button gets SymbolRepeatTouchListener instead, which also drives repeat.
        lockButton.setOnTouchListener(this);

		deleteButton = (ImageButton) findViewById(R.id.symbol_delete_button);
		deleteButton.setOnClickListener(this);
		deleteButton.setOnTouchListener(new SymbolRepeatTouchListener(this));

		pageUpButton = (ImageButton) findViewById(R.id.symbol_page_up_button);
		pageUpButton.setOnClickListener(this);
        pageUpButton.setOnTouchListener(this);

		pageDownButton = (ImageButton) findViewById(R.id.symbol_page_down_button);
		pageDownButton.setOnClickListener(this);
		pageDownButton.setOnTouchListener(this);

		closeButton = (ImageButton) findViewById(R.id.symbol_close_button);
		closeButton.setOnClickListener(this);
        closeButton.setOnTouchListener(this);

		// Runs after candidateView is bound above, which showGroup needs.
		showGroup(0);
		coincidingContainer.setListViewSelection(0);

		applyButtonBackgrounds();
		updateButtonIcons();
		updateLockState();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);

		// Fitting is skipped while the view has zero width or height.
		if ((r - l) > 0 && (b - t) > 0) {
			if (lockButton != null) {
				themeManager.fitImageButton(lockButton, lockButton.getDrawable(), true);
			}

			if (deleteButton != null) {
				themeManager.fitImageButton(deleteButton, deleteButton.getDrawable(), true);
			}

			if (pageUpButton != null) {
				themeManager.fitImageButton(pageUpButton, pageUpButton.getDrawable(), true);
			}

			if (pageDownButton != null) {
				themeManager.fitImageButton(pageDownButton, pageDownButton.getDrawable(), true);
			}

			if (closeButton != null) {
				themeManager.fitImageButton(closeButton, closeButton.getDrawable(), true);
			}
		}
	}

	// 主要为了refresh
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Re-applies icons, backgrounds and margins for the new size.
		updateTheme();

		if (coincidingContainer != null) {
			// Restores the selection that setMode last chose.
			coincidingContainer.setListViewSelection(modeIndex);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        boolean result = false;
        
        // Only DOWN and UP change the tint here. Returning false lets onClick still fire.
        if (v == pageDownButton || v == pageUpButton || v == closeButton || v == lockButton) {
        	ImageButton button = (ImageButton)v;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                	Drawable downDrawable = themeManager.tintDrawable(button.getDrawable(), highlightColor);
                    themeManager.fitImageButton(button, downDrawable, true);
                	break;
                case MotionEvent.ACTION_UP:
                	Drawable upDrawable = themeManager.tintDrawable(button.getDrawable(), 0xFFFFFFFF);
                    themeManager.fitImageButton(button, upDrawable, true);
                	break;
            }
        }

        return result;
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);

		// Hiding the panel returns the container to selection 0 and unlocks it.
		if (visibility != View.VISIBLE) {

			if (coincidingContainer != null) {
				if (coincidingContainer != null) {
					coincidingContainer.setListViewSelection(0);
				}
			}

			locked = false;
			updateLockState();
		}
	}

	public void setKeyboardActionListener(KeyboardGestureListener listener) {
		keyboardActionListener = listener;
	}

	/**
	 * Unknown modes map to selection 0. A null mode leaves mode unchanged but resets modeIndex to
	 * 0. Before inflation, a non-null mode updates only mode and not modeIndex.
	 */
	public void setMode(String aMode) {
		if (aMode != null) {
			mode = aMode;
			if (coincidingContainer != null) {
				int selectIndex = 0;
				if (aMode.equals("symbol_zh")) {
					selectIndex = 0;
				}
				else if (aMode.equals("symbol_en")) {
					selectIndex = 1;
				}
				else if (aMode.equals("symbol_expression")) {
					selectIndex = 2;
				}
				else if (aMode.equals("symbol_other")) {
					selectIndex = 3;
				}
				modeIndex = selectIndex;
				coincidingContainer.setListViewSelection(selectIndex);
			}
		}
		else {
			modeIndex = 0;
			if (coincidingContainer!=null) {
				coincidingContainer.setListViewSelection(0);
			}
		}
	}

	public void updateKeyboard() {
		if (coincidingContainer != null) {
			coincidingContainer.updateKeyboard();
		}
		if (candidateView != null) {
			candidateView.updateKeyboard();
		}
	}

	// DO nothing
	public void updateKeyboard(int option, int command) {
	}

	public void updateLayoutMargin() {
		// Theme int with default 1. Any nonzero value applies keyboard_padding, truncated to int,
		// as the margin on all four sides; 0 removes the margins.
		boolean space = themeManager.getInt("gbime_config_other_1", 1)!=0;
		
		final int spaceSize = (int)( mContext.getResources().getDimension( R.dimen.keyboard_padding ) );
		final int spaceZeroSize = 0;
		
		int buttonMargin = space ? spaceSize : spaceZeroSize;
		
		if (lockButton != null) {
			// Each cast assumes the child sits directly in a LinearLayout; other layout params
			// would throw ClassCastException.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)lockButton.getLayoutParams();
			lp.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
			lockButton.setLayoutParams(lp);	
		}
		if (deleteButton != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)deleteButton.getLayoutParams();
			lp.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
			deleteButton.setLayoutParams(lp);	
		}
		if (pageUpButton != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)pageUpButton.getLayoutParams();
			lp.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
			pageUpButton.setLayoutParams(lp);	
		}
		if (pageDownButton != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)pageDownButton.getLayoutParams();
			lp.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
			pageDownButton.setLayoutParams(lp);	
		}
		if (closeButton != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)closeButton.getLayoutParams();
			lp.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
			closeButton.setLayoutParams(lp);	
		}
		
		if (coincidingContainer != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)coincidingContainer.getLayoutParams();
			lp.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
			coincidingContainer.setLayoutParams(lp);	
		}
		
		if (candidateScroll != null) {
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)candidateScroll.getLayoutParams();
			lp.setMargins(buttonMargin, buttonMargin, buttonMargin, buttonMargin);
			candidateScroll.setLayoutParams(lp);	
		}
	}
	
	@Override
    public void updateTheme() {
		// The color is refreshed first, so touches after a theme change use the new highlight.
		highlightColor = themeManager.getColor(R.color.gbime_keyboard_key_pressed_text_color);
		
		updateButtonIcons();
		// Dereferences every button and candidateView without checks, so this is only valid after
		// onFinishInflate.
		applyButtonBackgrounds();
		if(coincidingContainer!=null)
		{
			coincidingContainer.updateTheme();
		}
		if(candidateScroll!=null)
		{
			candidateScroll.updateTheme();
		}
		
		updateLayoutMargin();
    }
}

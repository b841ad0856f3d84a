/*
 * Manages a toolbar of five image buttons and the three floating popups they open. The input-mode
 * and feature buttons share one popup holding ToolbarPopupView, fed by one of two data sources;
 * the editor and expression buttons each have their own popup. selectedItemId records the button
 * whose popup is open: clicking that button again closes it, and any dismissal resets the
 * highlight. Per-button "new function" flags are kept in SettingsStore, shown as an icon overlay
 * and cleared on the first click. onFinishInflate must run before updateTheme or onClick, since
 * both use the buttons and child views it creates.
 */
package com.oblaren.inputmethod.candidate;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.common.FloatingPopup;
import com.oblaren.inputmethod.common.GBEditView;
import com.oblaren.inputmethod.extfeature.FeatureDataSource;
import com.oblaren.inputmethod.inputmode.InputModeDataSource;
import com.oblaren.inputmethod.inputmode.symbol.expression.ExpressionLayout;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.FinishInputViewListener;
import com.oblaren.inputmethod.xueu.SettingsStore;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;

public class ToolbarView extends LinearLayout implements View.OnClickListener,
		PopupWindow.OnDismissListener, ThemeListener, FinishInputViewListener {
	/**
	 * These type values match the nType chosen in onClick and the type that
	 * ToolbarPopupView.setDataSource acts on.
	 */
	public static final int TYPE_EDITOR = 2;
	public static final int TYPE_EXPRESSION = 3;
	public static final int TYPE_INPUTMODE = 1;
	public static final int TYPE_SETTINGS = 0;
	private ImageButton expressionCloseButton;
	/**
	 * A theme integer that selects how updateTheme shows the two layout groups.
	 */
	private int layoutMode;
	private ToolbarPopupView popupView;
	private ImageButton extFeatureButton;
	private ImageButton inputModeButton;
	private ImageButton settingsButton;
	private ImageButton expressionButton;
	private ImageButton editorButton;
	private View layoutGroupA;
	private View layoutGroupB;
	/**
	 * The three popups are created on first use in onClick and reused after that.
	 */
	private FloatingPopup inputModePopup;
	private FloatingPopup editorPopup;
	private FloatingPopup expressionPopup;
	private PositionPredicate keyDownListener;
	private FinishInputViewListener finishInputViewListener;
	private InputMethodChecker itemListener;
	private ThemeDrawables themeManager;
	private FeatureDataSource extFeatureManager;
	private InputModeDataSource inputModeManager;
	/**
	 * These flags mirror the SettingsStore keys written in the update*State methods and read in
	 * updateItemState.
	 */
	private boolean newFuncSetting = false;
	private boolean newFuncInputMode = false;
	private boolean newFuncExpression = false;
	private boolean newFuncEditor = false;
	private GBEditView editView;
	private ExpressionLayout expressionLayout;
	private LayoutInflater inflater = null;

	/**
	 * Holds the id of the button whose popup is open, or -1 for none.
	 */
	private int selectedItemId = -1;
	/**
	 * Holds the id last highlighted by highlightItem; onDraw compares it with selectedItemId so an
	 * unchanged selection is not highlighted again.
	 */
	private int activeItemId = -1;

	public ToolbarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.themeManager = ThemeDrawables.getInstance(mContext);
		this.extFeatureManager = new FeatureDataSource(mContext, this);
		this.inputModeManager = new InputModeDataSource(mContext, this);
	}

	/**
	 * Reapplies each flag through its update*State method. Since the value passed equals the
	 * field, nothing is written to the store. Each icon is then fitted by the theme. It runs from
	 * onLayout and from updateItemState when a flag changed.
	 */
	private void applyButtonStates() {
		updateSettingState(this.newFuncSetting);
		updateInputModeState(this.newFuncInputMode);
		updateExpressionState(this.newFuncExpression);
		updateEditorState(this.newFuncEditor);

		if (this.extFeatureButton != null) {
			this.themeManager.fitImageButton(
					this.extFeatureButton,
					this.extFeatureButton.getDrawable(), true);
		}

		if (this.inputModeButton != null) {
			this.themeManager.fitImageButton(
					this.inputModeButton, this.inputModeButton.getDrawable(),
					true);
		}

		if (this.settingsButton != null) {
			this.themeManager.fitImageButton(
					this.settingsButton, this.settingsButton.getDrawable(),
					true);
		}

		if (this.expressionButton != null) {
			this.themeManager.fitImageButton(
					this.expressionButton, this.expressionButton.getDrawable(),
					true);
		}

		if (this.editorButton != null)
			this.themeManager.fitImageButton(
					this.editorButton, this.editorButton.getDrawable(), true);
	}

	/**
	 * Selects the child whose id matches itemId and deselects the others. A child that is a
	 * RelativeLayout is checked through its second child, which holds the button.
	 */
	private void highlightItem(int itemId) {
		int n = getChildCount();
		for (int i = 0; i < n; i++) {
			View v = getChildAt(i);
			if ((v instanceof RelativeLayout)) {
				v = ((RelativeLayout) v).getChildAt(1);
			}

			if (v.getId() != itemId) {
				if (v.isSelected()) {
					v.setSelected(false);
					v.invalidate();
				}
			} else if ((!v.isSelected()) || (!v.isPressed())) {
				v.setSelected(true);

				this.activeItemId = itemId;
				v.invalidate();
			}
		}
	}

	/**
	 * A LayerDrawable is treated as icon plus overlay: turning it off keeps only layer 0. A plain
	 * drawable gets an overlay only when turned on. An already overlaid icon turned on, or a plain
	 * icon turned off, is left as it is.
	 */
	private void setButtonActive(ImageButton button, boolean active) {
		Drawable d = button.getDrawable();
		if (d != null)
			if ((d instanceof LayerDrawable)) {
				if (!active)
					d = ((LayerDrawable) d).getDrawable(0);
			} else if (active) {
				d = this.themeManager.overlayStatusIcon(d, 0.2F, 0.75F, 0.3F);
			}
		button.setImageDrawable(d);
	}

	/**
	 * Places the popup just under the toolbar, at the layout's left margin, as wide as the toolbar
	 * and as tall as the keyboard minus the candidate bar. For example, a toolbar at window y 1200
	 * and 100 px high gives Y 1300; a 800 px keyboard and a 120 px bar give 680 px.
	 */
	private void showPopup(FloatingPopup popup) {
		Rect rect = new Rect();
		int[] nLocationPos = new int[2];
		int nWidth = getMeasuredWidth();
		getLocationInWindow(nLocationPos);

		getWindowVisibleDisplayFrame(rect);

		XueuSettings xueuSeting = XueuSettings.getInstance(mContext);
		XueuLayoutMetrics layoutMetrics = xueuSeting.getLayoutMetrics();

		String mode = xueuSeting.getMode();
		boolean mSplit = layoutMetrics.loadHalfScreen();
		int keyboardHeight = layoutMetrics.getKeyboardHeight(mode, mSplit);
		int candidateBarHeight = layoutMetrics.getCandidateBarHeight(mode, mSplit);
		int indexMargin = layoutMetrics.getLeftMarginFor(mode, mSplit);

		int Y = nLocationPos[1] + getHeight();

		popup.postShowFloatingWindow(indexMargin, Y, nWidth, keyboardHeight - candidateBarHeight);
	}

	/**
	 * The icon is always updated, but the store is written only when the flag actually changes.
	 */
	private void updateSettingState(boolean value) {
		setButtonActive(this.extFeatureButton, value);
		if (value != this.newFuncSetting) {
			this.newFuncSetting = value;
			SettingsStore.putBoolean(this.mContext, "new_func_setting",
					this.newFuncSetting);
		}
	}

	private void updateInputModeState(boolean value) {
		setButtonActive(this.inputModeButton, value);
		if (value != this.newFuncInputMode) {
			this.newFuncInputMode = value;
			SettingsStore.putBoolean(this.mContext, "new_func_inputMode",
					this.newFuncInputMode);
		}
	}

	private void updateExpressionState(boolean value) {
		setButtonActive(this.expressionButton, value);
		if (value != this.newFuncExpression) {
			this.newFuncExpression = value;
			SettingsStore.putBoolean(this.mContext, "new_func_expression",
					this.newFuncExpression);
		}
	}

	private void updateEditorState(boolean value) {
		setButtonActive(this.editorButton, value);
		if (value != this.newFuncEditor) {
			this.newFuncEditor = value;
			SettingsStore.putBoolean(this.mContext, "new_func_editor",
					this.newFuncEditor);
		}
	}

	/**
	 * Closes whichever popups exist and then clears the selection and highlight.
	 */
	public void dismissPopupWindow() {
		if (this.inputModePopup != null) {
			this.inputModePopup.dismissPopupWindow();
		}

		if (this.editorPopup != null) {
			this.editorPopup.dismissPopupWindow();
		}

		if (this.expressionPopup != null) {
			this.expressionPopup.dismissPopupWindow();
		}

		resetToolbarView();
	}

	public InputMethodChecker getOnItemListener() {
		return this.itemListener;
	}

	@Override
	public void onClick(View v) {
		XueuSettings XueuSettingManager = XueuSettings.getInstance(mContext);
		XueuSettingManager.getMode();

		CharSequence clickEventName = v.getContentDescription();
		if (clickEventName != null) {
			EngineUtils.sendEvent(mContext, "Click_FBtn",
					clickEventName.toString());
			EngineUtils2.logFunctionButtonClick(mContext, clickEventName.toString());
		}

		CandidateDataSource dataSource = null;
		int nType = 0;
		switch (v.getId()) {
		default:
			// An unmatched id leaves dataSource null and nType 0. Unless it equals the selected
			// id, it reaches the branch below that just dismisses everything.
			break;
		case R.id.extension_feature_id:
			if (this.newFuncSetting) {
				updateSettingState(false);
			}
			dataSource = this.extFeatureManager;
			nType = 0;
			break;
		case R.id.input_mode_id:
			if (this.newFuncInputMode) {
				updateInputModeState(false);
			}

			dataSource = this.inputModeManager;
			nType = 1;
			break;
		case R.id.expression_id:
			if (this.newFuncExpression) {
				updateExpressionState(false);
			}
			nType = 3;
			break;
		case R.id.editor_id:
			if (this.newFuncEditor) {
				updateEditorState(false);
			}
			nType = 2;
			break;
		case R.id.settings_id:
			dismissPopupWindow();
			SettingsManager.getInstance(getContext()).flush(0);
			return;
		case R.id.btn_expression_close_id:
			dismissPopupWindow();
			this.selectedItemId = -1;
			return;
		}

		// The edit view is reset on every click that gets past the early returns, before any popup
		// is toggled.
		this.editView.reset();

		// Clicking the button whose popup is open closes all popups instead of reopening one.
		if (this.selectedItemId == v.getId()) {
			dismissPopupWindow();
			this.selectedItemId = -1;
		} else {
			// The other popups are closed only when they and the editor popup are both already
			// showing.
			if (nType == 2) {
				if ((this.inputModePopup != null)
						&& (this.inputModePopup.isShowing())
						&& (this.editorPopup != null)
						&& (this.editorPopup.isShowing())) {
					this.inputModePopup.dismissPopupWindow();
				}
				if ((this.expressionPopup != null)
						&& (this.expressionPopup.isShowing())
						&& (this.editorPopup != null)
						&& (this.editorPopup.isShowing())) {
					this.expressionPopup.dismissPopupWindow();
				}
				if (this.editorPopup == null) {
					this.editorPopup = new FloatingPopup();
					this.editorPopup.setParentView(this);
					this.editorPopup.setOnDismissListener(this);
					// 51 is Gravity.TOP | Gravity.LEFT, so the coordinates from showPopup are
					// measured from the top-left corner.
					this.editorPopup.setWindowGravity(51);
					this.editorPopup.setContentView(this.editView);
				}

				if (!this.editorPopup.isShowing())
					showPopup(this.editorPopup);
			} else if (nType == 3) {
				// Each time the expression popup opens, the layout returns to item 0 and its items
				// are rebuilt for the row count computed from the current layout.
				this.expressionLayout.setItem(0);
				if ((this.inputModePopup != null)
						&& (this.inputModePopup.isShowing())
						&& (this.expressionPopup != null)
						&& (this.expressionPopup.isShowing())) {
					this.inputModePopup.dismissPopupWindow();
				}
				if ((this.editorPopup != null) && (this.editorPopup.isShowing())
						&& (this.expressionPopup != null)
						&& (this.expressionPopup.isShowing())) {
					this.editorPopup.dismissPopupWindow();
				}
				if (this.expressionPopup == null) {
					this.expressionPopup = new FloatingPopup();
					this.expressionPopup.setParentView(this);
					this.expressionPopup.setOnDismissListener(this);
					this.expressionPopup.setWindowGravity(51);
					this.expressionPopup.setContentView(this.expressionLayout);
				}

				if (this.expressionLayout != null) {
					XueuLayoutMetrics lm = XueuSettings.getInstance(this.mContext).getLayoutMetrics();
					int n = lm.computeRowCount();

					this.expressionLayout.initExpressionItems(n);
				}
				if (!this.expressionPopup.isShowing())
					showPopup(this.expressionPopup);
			} else if (dataSource == null) {
				dismissPopupWindow();
			} else {
				if (this.inputModePopup == null) {
					this.inputModePopup = new FloatingPopup();
					this.inputModePopup.setParentView(this);
					this.inputModePopup.setOnDismissListener(this);
					this.inputModePopup.setWindowGravity(51);
					this.inputModePopup.setContentView(this.popupView);
				}

				// The panel content is loaded before the popup is shown, so a popup that is
				// already open switches to the new source in place.
				if (this.popupView != null)
					this.popupView.setDataSource(dataSource, nType);
				if ((this.inputModePopup.isShowing())
						&& (this.editorPopup != null)
						&& (this.editorPopup.isShowing())) {
					this.editorPopup.dismissPopupWindow();
				}

				if ((this.inputModePopup.isShowing())
						&& (this.expressionPopup != null)
						&& (this.expressionPopup.isShowing())) {
					this.expressionPopup.dismissPopupWindow();
				}

				if (!this.inputModePopup.isShowing()) {
					showPopup(this.inputModePopup);
				}
			}
			// Recording the clicked id lets onDraw highlight it and lets a second click close it.
			this.selectedItemId = v.getId();
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (this.expressionPopup != null) {
			this.expressionLayout = ((ExpressionLayout) this.inflater.inflate(
					R.layout.gbime_expressionlayout, null));

			this.expressionCloseButton = (ImageButton) this.expressionLayout
					.findViewById(R.id.btn_expression_close_id);
			this.expressionCloseButton.setOnClickListener(this);

			this.expressionPopup.setContentView(this.expressionLayout);
			this.expressionLayout.updateKeyboard();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		dismissPopupWindow();
	}

	@Override
	public void onDismiss() {
		resetToolbarView();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if ((this.selectedItemId != -1)
				&& (this.selectedItemId != this.activeItemId))
			highlightItem(this.selectedItemId);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		this.extFeatureButton = ((ImageButton) findViewById(R.id.extension_feature_id));
		this.extFeatureButton.setOnClickListener(this);

		this.inputModeButton = ((ImageButton) findViewById(R.id.input_mode_id));
		this.inputModeButton.setOnClickListener(this);

		this.settingsButton = ((ImageButton) findViewById(R.id.settings_id));
		this.settingsButton.setOnClickListener(this);

		this.expressionButton = ((ImageButton) findViewById(R.id.expression_id));
		this.expressionButton.setOnClickListener(this);

		this.editorButton = ((ImageButton) findViewById(R.id.editor_id));
		this.editorButton.setOnClickListener(this);

		this.layoutGroupA = findViewById(R.id.layout_group_a_id);
		this.layoutGroupB = findViewById(R.id.layout_group_b_id);

		if (this.popupView == null) {
			this.popupView = ((ToolbarPopupView) this.inflater.inflate(
					R.layout.gbime_candidate_popup, null));
			this.popupView.setToolbarView(this);
		}

		if (this.editView == null) {
			this.editView = new GBEditView(this.mContext);
		}

		if (this.expressionLayout == null) {
			this.expressionLayout = ((ExpressionLayout) this.inflater.inflate(
					R.layout.gbime_expressionlayout, null));

			this.expressionCloseButton = (ImageButton) this.expressionLayout
					.findViewById(R.id.btn_expression_close_id);
			this.expressionCloseButton.setOnClickListener(this);
		}

		updateTheme();
	}

	@Override
	public void onFinishInputView() {
		dismissPopupWindow();

		if (this.finishInputViewListener != null)
			this.finishInputViewListener.onFinishInputView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Action 0 is ACTION_DOWN and key 4 is KEYCODE_BACK: Back closes every popup and is
		// consumed if any popup is showing.
		if ((event.getAction() == 0) && (keyCode == 4)) {
			if ((this.inputModePopup != null)
					&& (this.inputModePopup.isShowing())) {
				dismissPopupWindow();
				return true;
			}
			if ((this.editorPopup != null) && (this.editorPopup.isShowing())) {
				dismissPopupWindow();
				return true;
			}
			if ((this.expressionPopup != null)
					&& (this.expressionPopup.isShowing())) {
				dismissPopupWindow();
				return true;
			}
		}

		// Other keys, or Back with no popup open, go to the key-down listener. The key is consumed
		// only when it returns true; otherwise the normal view handling runs.
		if (this.keyDownListener != null) {
			boolean isValid = this.keyDownListener.isPositionValid(keyCode);
			if (isValid)
				return isValid;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// Button states are applied only once the toolbar has a non-zero width and height.
		if ((r - l > 0) && (b - t > 0))
			applyButtonStates();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);

		// 0 is View.VISIBLE, so hiding the toolbar in any way closes its popups before the
		// highlight is reapplied.
		if (visibility != 0) {
			dismissPopupWindow();
		}

		highlightItem(this.selectedItemId);
	}

	/**
	 * Clears both ids so that onDraw does not highlight anything again.
	 */
	public void resetToolbarView() {
		this.selectedItemId = -1;
		this.activeItemId = -1;
		highlightItem(this.selectedItemId);
	}

	public void setOnFinishInputViewListener(FinishInputViewListener listener) {
		this.finishInputViewListener = listener;
	}

	public void setOnItemListener(InputMethodChecker listener) {
		this.itemListener = listener;
	}

	public void setOnKeyDownListener(PositionPredicate listener) {
		this.keyDownListener = listener;
	}

	/**
	 * Keeps the old flags, reloads them from the store and redraws the buttons only if one
	 * changed. The setting flag also needs the feature source to report a new feature. The
	 * input-mode flag also needs "new_func_add_inputmode", which defaults to true.
	 */
	public void updateItemState() {
		boolean newFuncSetting = this.newFuncSetting;
		boolean newFuncInputMode = this.newFuncInputMode;
		boolean newFuncExpression = this.newFuncExpression;
		boolean newFuncEditor = this.newFuncEditor;

		if (this.extFeatureManager != null) {
			boolean hasNewFeature = this.extFeatureManager.hasNewFeature();

			this.newFuncSetting = (SettingsStore.getBoolean(this.mContext,
					"new_func_setting", false) && hasNewFeature);
		}
		if (this.inputModeManager != null) {
			boolean enabled = SettingsStore.getBoolean(this.mContext,
					"new_func_add_inputmode", true);
			boolean spwd = SettingsStore.getBoolean(this.mContext,
					"new_func_inputMode", false);

			this.newFuncInputMode = ((spwd) && (enabled));
		}

		this.newFuncExpression = SettingsStore.getBoolean(this.mContext,
				"new_func_expression", false);

		this.newFuncEditor = SettingsStore.getBoolean(this.mContext,
				"new_func_editor", false);

		if ((newFuncInputMode != this.newFuncInputMode)
				|| (newFuncSetting != this.newFuncSetting)
				|| (newFuncExpression != this.newFuncExpression)
				|| (newFuncEditor != this.newFuncEditor)) {
			applyButtonStates();
		}
	}

	/**
	 * Passes the keyboard size change on to the popup panel, the edit view and the expression
	 * layout.
	 */
	public void updateKeyboard() {
		if (this.popupView != null) {
			this.popupView.updateKeyboard();
		}

		if (this.editView != null) {
			this.editView.updateKeyboard();
		}

		if (this.expressionLayout != null)
			this.expressionLayout.updateKeyboard();
	}

	public void updateKeyboard(int code, int lang) {
	}

	/**
	 * Gives the popup panel and the edit view the same background drawable.
	 */
	public void updatePopupWindowBG(Drawable colors) {
		if (this.popupView != null) {
			this.popupView.setBackgroundDrawable(colors);
		}
		if (this.editView != null)
			this.editView.setBackgroundDrawable(colors);
	}

	@Override
	public void updateTheme() {
		// The layout mode defaults to 1. Modes 1, 2, 4 and 8 set the groups to GONE, which frees
		// their space, or INVISIBLE, which keeps it. Any other value leaves their visibility as it
		// is.
		this.layoutMode = this.themeManager.getInt(
				"gbime_toolbar_layout_mode", 1);

		this.extFeatureButton.setBackgroundDrawable(this.themeManager
				.getEnhancedDrawable(R.drawable.btz_gbime_toolbar_item));
		this.inputModeButton.setBackgroundDrawable(this.themeManager
				.getEnhancedDrawable(R.drawable.btz_gbime_toolbar_item));
		this.settingsButton.setBackgroundDrawable(this.themeManager
				.getEnhancedDrawable(R.drawable.btz_gbime_toolbar_item));
		this.expressionButton.setBackgroundDrawable(this.themeManager
				.getEnhancedDrawable(R.drawable.btz_gbime_toolbar_item));
		this.editorButton.setBackgroundDrawable(this.themeManager
				.getEnhancedDrawable(R.drawable.btz_gbime_toolbar_item));

		switch (this.layoutMode) {
		case 1:
			this.layoutGroupA.setVisibility(View.GONE);
			this.layoutGroupB.setVisibility(View.GONE);
			break;
		case 2:
			this.layoutGroupA.setVisibility(View.INVISIBLE);
			this.layoutGroupB.setVisibility(View.INVISIBLE);
			break;
		case 4:
			this.layoutGroupA.setVisibility(View.GONE);
			this.layoutGroupB.setVisibility(View.INVISIBLE);
			break;
		case 8:
			this.layoutGroupA.setVisibility(View.INVISIBLE);
			this.layoutGroupB.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// The icons are reloaded from the theme without the new-function overlay, so that marker
		// is missing until applyButtonStates runs again.
		this.extFeatureButton.setImageDrawable(this.themeManager
				.getEnhancedDrawable(R.drawable.btz_gbime_toolbar_item_down));
		this.inputModeButton.setImageDrawable(this.themeManager
				.getEnhancedDrawable(R.drawable.bt_gbime_toolbar_mode));
		this.settingsButton.setImageDrawable(this.themeManager
				.getEnhancedDrawable(R.drawable.btz_gbime_toolbar_item_set));
		this.expressionButton.setImageDrawable(this.themeManager
				.getEnhancedDrawable(R.drawable.btz_gbime_toolbar_item_exp));
		this.editorButton.setImageDrawable(this.themeManager
				.getEnhancedDrawable(R.drawable.btz_gbime_toolbar_item_edit));

		// The child views are re-themed too, then the toolbar is redrawn with the new drawables.
		if (this.popupView != null) {
			this.popupView.updateTheme();
		}

		if (this.expressionLayout != null) {
			this.expressionLayout.updateTheme();
		}

		invalidate();
	}
}

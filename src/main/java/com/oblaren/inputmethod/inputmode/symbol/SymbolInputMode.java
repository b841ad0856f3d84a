/*
 * Runs a symbol keyboard mode on top of the shared input controller. The constructor loads the
 * symbol_table_options strings and onAttach supplies the inflater and feedback controller, so
 * onAttach must run before createTopView. createTopView inflates a SymbolView whose coinciding
 * list gets a CandidateList over those strings, and wraps it in a container that stays empty in
 * "symbol_expression" mode. createBottomView and setCurrentText reuse that container. Key and
 * swipe callbacks from the view commit text, send delete, switch mode or play feedback, and
 * onCreateKeyboard sizes the view from the shared layout metrics.
 */
package com.oblaren.inputmethod.inputmode.symbol;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateList;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.candidate.CandidateContainerTouch;
import com.oblaren.inputmethod.coinciding.CoincideActionListener;
import com.oblaren.inputmethod.coinciding.CoincidingContainer;
import com.oblaren.inputmethod.keyboard.KeyboardGestureListener;
import com.oblaren.inputmethod.inputmode.symbol.prefs.SymbolSettings;
import com.oblaren.inputmethod.support.FeedbackController;
import com.oblaren.inputmethod.Tagged;
import com.oblaren.inputmethod.xueu.XueuBaseController;
import com.oblaren.inputmethod.xueu.XueuInputMethodService;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;
import com.oblaren.inputmethod.xueu.XueuSettings;
import com.oblaren.inputmethod.xueu.config.ConfigItem;

public final class SymbolInputMode extends XueuBaseController implements CoincideActionListener, KeyboardGestureListener {
	private FeedbackController feedback;
	private LayoutInflater inflater;
	private CoincidingContainer coincidingContainer;
	private SymbolView symbolView;
	/**
	 * Symbol type given at construction; only "symbol_expression" is tested, and it keeps the
	 * symbol view out of the container.
	 */
	private String mode;
	/**
	 * Outer view returned by both createTopView and createBottomView; setCurrentText puts the
	 * symbol view back into it.
	 */
	private LinearLayout container;
	private String[] symbols;

	private Context context;

	public SymbolInputMode(XueuInputMethodService xueuInputMethodService, String symbolType) {
		super(xueuInputMethodService);

		// Stays null until onAttach, and onSwipeRight skips all feedback while it is null.
		feedback = null;

		context = xueuInputMethodService;
		mode = symbolType;

		symbols = context.getResources().getStringArray(R.array.symbol_table_options);
	}

	@Override
	public final void onAttach() {
		super.onAttach();
		// createTopView inflates through this field, so the views can only be built after
		// onAttach.
		inflater = getLayoutInflater();

		feedback = new FeedbackController(context);
	}

	@Override
	public final void onSwipeRight(final int primaryCode) {
		EngineUtils.logDebugTag("SymbolXueuInputMethod", getClass().getName()
				+ "#onPress primaryCode = " + primaryCode);
		SymbolSettings symbolSettings = SymbolSettings.getInstance(context);
		// Sound is gated by the settings' isEmojiEnabled flag and vibration by isTextEnabled; with
		// both false nothing is scheduled.
		boolean soundEnabled = symbolSettings.isEmojiEnabled();
		boolean vibrateEnabled = symbolSettings.isTextEnabled();

		if (feedback != null) {
			if (vibrateEnabled) {
				feedback.scheduleVibrate();
			}
			if (soundEnabled) {
				// The refresh is scheduled with a delay of 50 and carries the pressed key code.
				feedback.scheduleSettingsRefresh(50L, primaryCode);
			}
		}
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds container, symbolView and coincidingContainer as new instances; the returned
		// container is not used here, so the fields now point to views that have not yet been
		// attached.
		createTopView();
	}

	@Override
	public final void setActive(boolean active) {
		super.setActive(active);

		if (toolbar != null) {
			toolbar.onFinishInputView();
		}
	}

	@Override
	public final boolean isSupported(final Tagged tag) {
		// Tags that are not ConfigItem are always reported as supported.
		if (tag == null || !(tag instanceof ConfigItem)) {
			return true;
		}

		final ConfigItem item = (ConfigItem) tag;
		final String text = item.getKey();

		XueuSettings settings = XueuSettings.getInstance(context);
		settings.getZhMode();

		// The simple/traditional switch and the eng/abc switch are the only keys reported as
		// unsupported; every other key returns true.
		if (EngineUtils.isStringRes(context, text, R.string.gbime_extfeature_key_simple_traditional_switch)) {
			return false;
		}

		if (EngineUtils.isStringRes(context, text, R.string.gbime_extfeature_key_eng_abc_switch)) {
			return false;
		}

		EngineUtils.isStringRes(context, text, R.string.gbime_extfeature_key_single_hand_switch);

		return true;
	}

	@Override
	public final boolean onText(CharSequence text) {
		EngineUtils.logDebugTag("SymbolXueuInputMethod", getClass().getName()
				+ "#onText text = " + text);
		InputConnection ic = getInputConnection();
		if (text != null && ic != null) {
			// A newCursorPosition of 1 places the cursor after the committed text; false is
			// returned for null text or when no connection is available.
			return ic.commitText(text, 1);
		}
		return false;
	}

	@Override
	public final void onSwipeLeft(final int primaryCode) {
	}

	@Override
	public final void onFinishInputOptions(EditorInfo editorInfo, boolean restarting) {
		super.onFinishInputOptions(editorInfo, restarting);
		EngineUtils.logDebugTag("SymbolXueuInputMethod", getClass().getName()
				+ "#refreshCoinCandComp ");

		if (toolbar != null) {
			toolbar.invalidate();
		}

		if (coincidingContainer != null) {
			coincidingContainer.showCoinciding();
			coincidingContainer.invalidate();
			EngineUtils
					.logDebugTag(
							"SymbolXueuInputMethod",
							getClass().getName()
									+ "#refreshCoinCandComp mCoincidingCon2.height = "
									+ coincidingContainer.getHeight());
		}

		String currentText = getCurrentText();
		EngineUtils
				.logDebugTag("SymbolXueuInputMethod", getClass().getName()
						+ "#onStartInputView mode = !" + currentText + "!");
		// A non-null current text selects the symbol page by name; otherwise the coinciding list
		// selects item 1 instead.
		if (currentText != null) {
			if (symbolView != null) {
				symbolView.setMode(currentText);
			}
		} else if (coincidingContainer != null) {
			coincidingContainer.setListViewSelection(1);
		}

		if (symbolView != null) {
			symbolView.updateTheme();
		}
	}

	@Override
	public final void onCandidateContainerChanged(CandidateContainerTouch candidateContainer) {
		super.onCandidateContainerChanged(candidateContainer);
		// Symbol mode uses no candidate bar, so the service is told to hide it whenever the
		// container changes.
		inputService.setCandidateShown(false);
	}

	@Override
	public final boolean isDefault(Tagged tag) {
		if (tag == null || !(tag instanceof ConfigItem)) {
			return false;
		}

		final ConfigItem item = (ConfigItem) tag;
		final String key = item.getKey();
		final boolean isChecked = item.isChecked();

		// For the single-hand switch, the item's checked state is applied as half-screen, the
		// metrics are recalculated and input is refreshed; the method still returns false for
		// every tag.
		if (EngineUtils.isStringRes(context, key, R.string.gbime_extfeature_key_single_hand_switch)) {
			final XueuSettings settings = XueuSettings.getInstance(context);
			final XueuLayoutMetrics mLayoutMetrics = settings.getLayoutMetrics();
			mLayoutMetrics.setHalfScreen(isChecked);
			mLayoutMetrics.recalculate();
			settings.refreshInput();
		}
		return false;
	}

	@Override
	public final View createCompletionView() {
		return null;
	}

	@Override
	public final void onSwipeUp(final int primaryCode) {
		EngineUtils.logDebugTag("SymbolXueuInputMethod", getClass().getName()
				+ "#onKey primaryCode = " + primaryCode);

		// KEYCODE_DEL and KEYCODE_BACK are each paired with a second code that is handled the same
		// way.
		switch (primaryCode) {
		case KeyEvent.KEYCODE_DEL:
		case 4115:
			sendDownUpKeys(KeyEvent.KEYCODE_DEL);
			break;
		case KeyEvent.KEYCODE_BACK:
		case 4126:
			// Back leaves symbol mode through the "back" mode switch.
			switchToMode("back");
			break;
		default:
			break;
		}
	}

	@Override
	public final void onChooseCoincidingInfo(Candidate coincidingInfo) {
		// Only logs the chosen candidate; nothing is committed here.
		if (coincidingInfo != null) {
			String info = coincidingInfo.getText();
			EngineUtils.logDebugTag(
					"SymbolXueuInputMethod",
					getClass().getName() + "#onChooseCoincidingInfo info.text = "
							+ info + " and info.index = " + coincidingInfo.getStart());
		}
	}

	@Override
	public final void setCurrentText(String text) {
		super.setCurrentText(text);
		// text must be non-null; any value other than "symbol_expression" makes the symbol view
		// the container's only child.
		if (!text.equals("symbol_expression")) {
			symbolView.setMode(text);

			container.removeAllViews();
			container.addView(symbolView);
		}
		// Runs in every case, so the view is resized even when it was not re-added.
		onCreateKeyboard();
	}

	@Override
	public final View createTopView() {
		container = new LinearLayout(context);
		// Inflated without a parent, so its layout params stay null until it is added to the
		// container.
		symbolView = (SymbolView) inflater.inflate(R.layout.gbime_symbol_view, null);
		symbolView.initSyllables(symbols);
		// The coinciding list is a child of the symbol view and is replaced whenever the view is
		// rebuilt.
		coincidingContainer = (CoincidingContainer) symbolView
				.findViewById(R.id.symbol_coinciding_container);
		CandidateList candidateList = new CandidateList(context, symbols);
		coincidingContainer.setDataProvider(candidateList);
		symbolView.setKeyboardActionListener(this);
		if (!mode.equals("symbol_expression")) {
			container.addView(symbolView);
		}
		return container;
	}

	@Override
	public final void onSwipeDown(final int primaryCode) {
	}

	@Override
	public final View createBottomView() {
		// Builds the views lazily if the bottom view is requested first.
		if (container == null) {
			createTopView();
		}

		container.setContentDescription("symbol_view");
		return container;
	}

	@Override
	public final void onCreateKeyboard() {
		if (symbolView != null) {
			final XueuSettings settings = XueuSettings.getInstance(context);
			final XueuLayoutMetrics mLayoutMetrics = settings.getLayoutMetrics();
			final String mode = settings.getMode();
			final boolean isHalfScreen = mLayoutMetrics.loadHalfScreen();
			// Height comes from getScaledWidth and width from getAvailableWidth, both for the
			// settings mode and the half-screen flag.
			int height = mLayoutMetrics.getScaledWidth(mode, isHalfScreen);
			int width = mLayoutMetrics.getAvailableWidth(mode, isHalfScreen);

			final ViewGroup.LayoutParams params = symbolView.getLayoutParams();
			// Null params mean the view has no parent yet (for example in "symbol_expression"
			// mode), and then nothing is resized.
			if (params != null) {
				params.width = width;
				params.height = height;
				symbolView.setLayoutParams(params);
				symbolView.updateKeyboard();
			}
		}
	}

	public final boolean isLocked() {
		// False before createTopView has run.
		return symbolView != null && symbolView.isLock();
	}

	@Override
	public final void updateTheme() {
		if (symbolView != null) {
			symbolView.updateTheme();
		}
	}
}

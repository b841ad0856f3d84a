/*
 * A floating handler that lets the user drag the keyboard's top edge to change its height, using a
 * ResizePopup. setParentView stores the Context, subscribes to finish-input events when the parent
 * is a ToolbarView, and then builds the drag limits and the current rectangle. Each drag moves the
 * top edge by a delta; onUpdate applies it to the stored height for the current mode and refreshes
 * the input view. Finishing input or pressing a key closes the resize popup.
 */
package com.oblaren.inputmethod.extfeature;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.common.FloatingPopup;
import com.oblaren.inputmethod.common.ResizeListener;
import com.oblaren.inputmethod.common.ResizePopup;
import com.oblaren.inputmethod.xueu.FinishInputViewListener;
import com.oblaren.inputmethod.xueu.XueuSettings;
import com.oblaren.inputmethod.xueu.XueuLayoutMetrics;

public class KeyboardHeightAdjustHandler extends FloatingPopup implements ResizeListener, FinishInputViewListener {
	private String inputMode;
	private Context mContext;
	private ResizePopup mViewLocationAdjust = new ResizePopup();
	private XueuLayoutMetrics imeLayoutManage;
	private XueuSettings setting;
	private boolean isSingleHandMode;

	@Override
	public void onFinishInputView() {
		if (mViewLocationAdjust.isShowing()) {
			// setKeepShowing(true) is set on the popup before it is dismissed.
			mViewLocationAdjust.setKeepShowing(true);
			mViewLocationAdjust.dismissPopupWindow();
		}
		dismissPopupWindow();
	}

	@Override
	public void onKeyDown(int keyCode) {
		super.onKeyDown(keyCode);
		mViewLocationAdjust.dismissPopupWindow();
	}

	@Override
	public void onUpdate(int left, int top, int right, int bottom) {
		// Only the top edge moves. A drag of -20 on a 300 px keyboard stores 320; a zero delta
		// changes nothing.
		int delta = top;
		if(delta == 0) return;
		
		int oldHeight = imeLayoutManage.getHeightFor(inputMode, isSingleHandMode);
		imeLayoutManage.setHeightFor(inputMode, oldHeight - delta, isSingleHandMode);
		// The height is stored and recalculated before refreshInput, so the redraw uses the new
		// value.
		imeLayoutManage.recalculate();

		//update UI
		setting.refreshInput();
	}

	@Override
	public void postShowFloatingWindow() {
		mViewLocationAdjust.postShowFloatingWindow();
	}

	/**
	 * Needs mContext, so it runs from setParentView; the View argument is not used.
	 */
	@Override
	public void setContentView(View v) {
		mViewLocationAdjust.setContentView(null);
		setting = XueuSettings.getInstance(mContext);

		//members
		inputMode = setting.getMode();
		imeLayoutManage = setting.getLayoutMetrics(); 
		isSingleHandMode = imeLayoutManage.loadHalfScreen();

		imeLayoutManage.getLeftMarginFor(inputMode, isSingleHandMode);
		imeLayoutManage.getRightMarginFor(inputMode, isSingleHandMode);
		imeLayoutManage.getBottomMarginFor(inputMode, isSingleHandMode);

		int keyboardTotalHeight = imeLayoutManage.getTotalHeight(inputMode);
		// The drag range is a quarter of the total height each way. With height 400 and visible
		// bottom 1800 the normal top is 1400, the min top 1300 and the max top 1500.
		int minHeight = keyboardTotalHeight / 4;

		Rect visibleBounds = new Rect();
		setting.getDecorView2().getWindowVisibleDisplayFrame(visibleBounds);

		Rect normalBounds = new Rect(0, visibleBounds.bottom - keyboardTotalHeight, visibleBounds.right, visibleBounds.bottom);

		Rect minBounds = new Rect(normalBounds);
		minBounds.top -= minHeight;

		Rect maxBounds = new Rect(normalBounds);
		maxBounds.top += minHeight;

		mViewLocationAdjust.setMinBounds(minBounds);
		mViewLocationAdjust.setMaxBounds(maxBounds);

		//set current
		int currentKeyboardHeight = imeLayoutManage.getHeightFor(inputMode, isSingleHandMode);
		Rect currentBounds = new Rect(normalBounds);
		// Starts from the saved height, which can differ from the total height used for the
		// bounds.
		currentBounds.top = visibleBounds.bottom - currentKeyboardHeight;

		mViewLocationAdjust.setCurrentRect(currentBounds);

		// Only the second of the four handle flags is true.
		mViewLocationAdjust.setHandleVisibility(false, true, false, false);
		mViewLocationAdjust.setListener(this);
	}

	@Override
	public void setParentView(View v) {
		mContext = v.getContext();
		mViewLocationAdjust.setParentView(v);
		if (v instanceof ToolbarView) {
			((ToolbarView) v).setOnFinishInputViewListener(this);
		}
		setContentView(null);
	}
}

/*
 * Hosts a text-editing panel inside the input method, with cursor keys, select-mode, delete and
 * clipboard buttons. Its single child, editView, is one of three layouts: normal, short or wrap.
 * The layout is chosen by view height and orientation on each size change, and is cached per
 * orientation and layout id. Switching layouts re-binds the buttons, resets the select state and
 * resizes the keys from XueuSettings ratios. Clicks forward to EditorActions or the input engine.
 * Holding a cursor or delete key queues repeat messages on EditRepeatHandler.
 */
package com.oblaren.inputmethod.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.GBIme;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.support.SoftValueCache;
import com.oblaren.inputmethod.xueu.XueuBaseController;
import com.oblaren.inputmethod.xueu.XueuSettings;

public class GBEditView extends ViewGroup implements View.OnClickListener, View.OnTouchListener {

	XueuBaseController inputEngine;
	private LayoutInflater layoutInflater;
	public View editView;

	private ImageButton backButton;
	private ImageButton nextButton;
	private ImageButton previousButton;
	private ImageButton shiftButton;
	private ImageButton deleteButton;
	private ImageButton enterButton;
	private ImageButton clearButton;
	private TextView titleText;
	private TextView subtitleText;
	private TextView hintText;
	private LinearLayout buttonContainer;

	private Context context;
	View touchedView = null;

	/**
	 * The base key height. The two thresholds below are 75% and 50% of it and drive layout
	 * selection in onSizeChanged.
	 */
	private float baseSize;
	private float tallThreshold;
	private float shortThreshold;

	private int containerHeight;
	private int enterButtonSize;
	private int smallButtonSize;
	private int keyButtonSize;
	private int sideMargin;
	private int buttonMargin;

	private float keyIconSize;
	private float enterIconSize;
	private float smallIconSize;
	/**
	 * Id of the layout currently shown. applyLayout skips work when neither it nor the orientation
	 * has changed.
	 */
	private int currentLayoutId;

	private Handler handler = new EditRepeatHandler(this);
	private int orientation = Configuration.ORIENTATION_PORTRAIT;

	public GBEditView(Context context) {
		super(context);
		this.context = context;
		inputEngine = GBIme.getInstance().getFeature();
		baseSize = this.context.getResources().getDimension(R.dimen.f10key_height);
		// For example, a base of 200 pixels gives a tall threshold of 150 and a short threshold of
		// 100.
		tallThreshold = baseSize * 0.75f;
		shortThreshold = baseSize * 0.5f;
		layoutInflater = LayoutInflater.from(context);
		applyLayout(R.layout.editor_view_normal);
	}
	
	private void applyLayout(int layout) {
		int orientation = this.getResources().getConfiguration().orientation;
		if(currentLayoutId!=layout||orientation != this.orientation) {
			if (orientation != this.orientation) {
				this.orientation = orientation;
			}
			currentLayoutId = layout;
			removeView(editView);
			// The cache key joins orientation and layout id as text, so each orientation keeps its
			// own inflated copy of a layout.
			String key = ""+orientation+layout;
			SoftValueCache cache = SoftValueCache.getInstance();
			editView = (View) cache.get(key);
			if(editView==null) {
				editView = layoutInflater.inflate(layout, null);
				cache.put(key, editView);
			}
			else {
				// A cached view may still be attached to an earlier GBEditView and must be
				// detached before addView, which would otherwise reject a view that has a parent.
				ViewParent parent = editView.getParent();
				if (parent instanceof  GBEditView) {
					((GBEditView)parent).removeView(editView);
				}
			}
			// Order matters here: initView must bind the new buttons before reset and
			// updateKeyboard touch them.
			addView(editView);
			initView();
			reset();
			updateKeyboard();
		}
	}

	public void initView() {
		backButton = (ImageButton) editView.findViewById(R.id.back_btn);
		nextButton = (ImageButton) editView.findViewById(R.id.next_btn);
		previousButton = (ImageButton) editView.findViewById(R.id.preivous_btn);
		shiftButton = (ImageButton) editView.findViewById(R.id.shift_btn);
		deleteButton = (ImageButton) editView.findViewById(R.id.delete_btn);
		enterButton = (ImageButton) editView.findViewById(R.id.enter_btn);
		titleText = (TextView) editView.findViewById(R.id.title_text);
		subtitleText = (TextView) editView.findViewById(R.id.subtitle_text);
		hintText = (TextView) editView.findViewById(R.id.hint_text);
		clearButton = (ImageButton)editView.findViewById(R.id.clear_btn);
		buttonContainer = (LinearLayout)editView.findViewById(R.id.switch_container);
		backButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		previousButton.setOnClickListener(this);
		shiftButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		enterButton.setOnClickListener(this);
		titleText.setOnClickListener(this);
		hintText.setOnClickListener(this);
		subtitleText.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		deleteButton.setOnTouchListener(this);
		backButton.setOnTouchListener(this);
		nextButton.setOnTouchListener(this);
		previousButton.setOnTouchListener(this);
		shiftButton.setOnTouchListener(this);
		containerHeight = getResources().getDimensionPixelSize(R.dimen.f10key_container_height);
		enterButtonSize = getResources().getDimensionPixelSize(R.dimen.enter_key_size);
		// smallButtonSize reads the same dimension as enterButtonSize, so the two differ only in
		// how updateKeyboard uses them.
		smallButtonSize = getResources().getDimensionPixelSize(R.dimen.enter_key_size);
		keyButtonSize = getResources().getDimensionPixelSize(R.dimen.key_size);
		sideMargin = getResources().getDimensionPixelSize(R.dimen.common_space_4);
		buttonMargin = getResources().getDimensionPixelSize(R.dimen.common_space_3);
		keyIconSize = context.getResources().getDimension(R.dimen.key_icon_size);
		enterIconSize = context.getResources().getDimension(R.dimen.enter_key_icon_size);
		smallIconSize = context.getResources().getDimension(R.dimen.small_icon_size);
		context.getResources().getDimension(R.dimen.hint_icon_size);
	}

	@Override
	public void onClick(View v) {
		// Cursor keys map as follows: back moves up, next moves down, previous moves left and
		// shift moves right. The text labels select all, paste, copy and cut.
		switch (v.getId()) {
		// 删除
		case R.id.delete_btn:
			if (inputEngine != null) {
				inputEngine.sendDownUpKeys(KeyEvent.KEYCODE_DEL);
			}
			// After a delete, reset leaves select mode if it is on.
			reset();
			break;

		case R.id.back_btn:
			EditorActions.sendUp();
			break;

		case R.id.next_btn:
			EditorActions.sendDown();
			break;

		case R.id.preivous_btn:
			EditorActions.sendLeft();
			break;

		case R.id.shift_btn:
			EditorActions.sendRight();
			break;
		case R.id.enter_btn:
			EditorActions.toggleSelectMode();
			break;

		case R.id.title_text:
			EditorActions.selectAll();
			break;
		case R.id.hint_text:
			// Paste runs only when the clipboard holds text.
			if(EditorActions.hasClipboardText(context)) {
				EditorActions.paste();
			}
			break;
		case R.id.subtitle_text:
			EditorActions.copy();
			break;
		case R.id.clear_btn:
			EditorActions.cut();
			break;

		default:
			break;
		}
		// Runs after every click, so the keys' selected look follows any select-mode change.
		refreshKey();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		editView.layout(l, t, r, b);
		// Icons are scaled only once the view has a real size, because setImageButtonDrawable fits
		// icons to the buttons' current width and height.
		if (((r - l) > 0) && ((b - t) > 0)) {
			if(backButton!=null&&nextButton!=null&&previousButton!=null&&shiftButton!=null) {
				setImageButtonDrawable(backButton, backButton.getDrawable(), true, keyIconSize);
				setImageButtonDrawable(nextButton, nextButton.getDrawable(), true, keyIconSize);
				setImageButtonDrawable(previousButton, previousButton.getDrawable(), true, keyIconSize);
				setImageButtonDrawable(shiftButton, shiftButton.getDrawable(), true, keyIconSize);
			}
			if(enterButton!=null) {
				if(currentLayoutId==R.layout.editor_view_normal) {
					setImageButtonDrawable(enterButton, enterButton.getDrawable(), true, enterIconSize);
				}
				else {
					setImageButtonDrawable(enterButton, enterButton.getDrawable(), true, smallIconSize);
				}
			}
			if(deleteButton!=null&&clearButton!=null) {
				setImageButtonDrawable(deleteButton, deleteButton.getDrawable(), true, smallIconSize);
				setImageButtonDrawable(clearButton, clearButton.getDrawable(), true, smallIconSize);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// The single child is editView; it gets the same specs, so it fills this view.
		View child = getChildAt(0);
		child.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if ((oldw!=w)||(oldh!=h)) {
			float heightRatio = XueuSettings.getInstance(context).getPrimaryHeightRatio();
			int orientation = getResources().getConfiguration().orientation;
			// Portrait views use the normal layout when tall enough or when the primary height
			// ratio is below 1. Otherwise height decides. With thresholds of 150 and 100,
			// landscape at 90 gives wrap and landscape at 120 gives short.
			if (((h >= tallThreshold) || (heightRatio < 1.0f)) && (orientation != Configuration.ORIENTATION_LANDSCAPE)) {
				applyLayout(R.layout.editor_view_normal);
			} else {
				if (h <= shortThreshold) {
					applyLayout(R.layout.editor_view_wrap);
				} else {
					applyLayout(R.layout.editor_view_short);
				}
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// touchedView records the key being pressed.
			touchedView = v;
			break;
		case MotionEvent.ACTION_MOVE:
			// message code of the repeated key action
			int what = 0;
			switch (v.getId()) {
			case R.id.preivous_btn:
				what = 3;
				break;
			case R.id.shift_btn:
				what = 4;
				break;
			case R.id.delete_btn:
				what = 0;
				break;
			case R.id.next_btn:
				what = 2;
				break;
			case R.id.back_btn:
				what = 1;
				break;
			}
			// Only one message per code is queued at a time. A repeat starts only after the key
			// has been held for more than 200 ms, and then fires 50 ms later.
			if (!handler.hasMessages(what)) {
				if (event.getEventTime() - event.getDownTime() > 200L) {
					handler.sendEmptyMessageDelayed(what, 50L);
				}
			}
			break;
		default:
			// Up, cancel and other actions remove pending messages with code 0.
			handler.removeMessages(0);
			break;
		}
		// Returning false lets the click listener still receive the tap.
		return false;
	}

	public void refreshKey() {
		// The selected look of the enter and cursor keys follows EditorActions.isCapsLock.
		if(EditorActions.isCapsLock()) {
			enterButton.setSelected(true);
			nextButton.setSelected(true);
			backButton.setSelected(true);
			previousButton.setSelected(true);
			shiftButton.setSelected(true);
		}
		else {
			enterButton.setSelected(false);
			nextButton.setSelected(false);
			backButton.setSelected(false);
			previousButton.setSelected(false);
			shiftButton.setSelected(false);
		}
	}
	
	public void reset() {
		// If isCapsLock reports true, select mode is toggled once so the panel starts outside it.
		if(EditorActions.isCapsLock()) {
			EditorActions.toggleSelectMode();
		}
		refreshKey();
	}
	
	/**
	 * Scales the icon with an image matrix so that it fits within maxScaleSize and the button,
	 * centred. For example, max 48 with a width ratio of 1 and a 24x32 icon gives scale 1.5
	 * (36x48). In a 40x40 button, fitScale is 0.833, so scale drops to 1.25 (30x40).
	 */
	public void setImageButtonDrawable(ImageButton ib, Drawable d, boolean allowScaleUp, float maxScaleSize) {
		if (ib == null || d == null) {
			return;
		}
		int measuredWidth = (int)ib.getWidth();
		int measuredHeigight = (int)ib.getHeight();
		if (allowScaleUp) {
			// The size cap grows or shrinks with the keyboard's minimum width ratio.
			maxScaleSize *= XueuSettings.getInstance(context).getMinWidthRatio();
		}
		float w = d.getIntrinsicWidth();
		float h = d.getIntrinsicHeight();
		// A drawable with zero intrinsic size cannot be scaled, so the button is left as it is.
		if ((w == 0) || (h == 0)) {
			return;
		}
		float scale = Math.min(maxScaleSize / w, maxScaleSize / h);
		float scaledWidth = w * scale;
		float scaledHeight = h * scale;
		float fitScale = Math.min(measuredWidth / scaledWidth, measuredHeigight / scaledHeight);
		// Shrinking to fit the button is applied only when allowScaleUp is true.
		if (allowScaleUp && (fitScale < 1.0f)) {
			scale *= fitScale;
			scaledWidth = w * scale;
			scaledHeight = h * scale;
		}
		ib.setScaleType(ImageView.ScaleType.MATRIX);
		Matrix matrix = ib.getImageMatrix();
		if (matrix == null) {
			matrix = new Matrix();
		} else {
			matrix.reset();
		}
		// ImageView already offsets drawing by its padding, so the padding is subtracted to centre
		// the icon within the full button size.
		float dx = (measuredWidth - scaledWidth) / 2.0f - ib.getPaddingLeft();
		float dy = (measuredHeigight - scaledHeight) / 2.0f - ib.getPaddingTop();
		matrix.postScale(scale, scale);
		matrix.postTranslate(dx, dy);
		ib.setImageMatrix(matrix);
	}
	
	public void updateKeyboard(int fw, int fh) {
	}

	public void updateKeyboard() {
		XueuSettings settings = XueuSettings.getInstance(context);
		float heightRatio = settings.getSecondaryHeightRatio();
		float keyHeightRatio = settings.getPrimaryHeightRatio();
		float scale = settings.getMinHeightRatio();
		int orientation = getResources().getConfiguration().orientation;
		if( orientation == Configuration.ORIENTATION_PORTRAIT &&
				(currentLayoutId == R.layout.editor_view_short) ) {
			// The short layout in portrait gets 10% larger keys and a 10% taller container. For
			// example, a 100-pixel key becomes 110 pixels.
			heightRatio *= 1.1f;
			scale *= 1.1f;
		}
		// Margins scale with the primary height ratio, while button sizes scale with the minimum
		// height ratio.
		int spaceSize = (int)(keyHeightRatio * sideMargin);
		int spaceSize2 = (int)(keyHeightRatio * buttonMargin);
		int enterSize = (int)( scale * enterButtonSize );
		int smallSize = (int)( scale * smallButtonSize );
		int size = (int)( scale * keyButtonSize );
		//back, next, previous and shift buttons
		if (nextButton != null&&backButton!=null&&previousButton!=null&&shiftButton!=null) {
			// One params object is shared by all four cursor keys, so they always have the same
			// size.
			ViewGroup.LayoutParams lps = nextButton.getLayoutParams();
			if (lps != null) {
				lps.height = size;
				lps.width = size;
				nextButton.setLayoutParams(lps);
				backButton.setLayoutParams(lps);
				previousButton.setLayoutParams(lps);
				shiftButton.setLayoutParams(lps);
			}
		}
		//enter button
		if (enterButton != null) {
			// The existing params are copied into LinearLayout params so margins can be set.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(enterButton.getLayoutParams());
			if(currentLayoutId == R.layout.editor_view_normal) {
				params.height = enterSize;
				params.width = enterSize;
				params.setMargins(spaceSize2, spaceSize2, spaceSize2, spaceSize2);
			}
			else {
				params.height = smallSize;
				params.width = smallSize;
				//landscape mode
				if(orientation==Configuration.ORIENTATION_LANDSCAPE) {
					params.setMargins(spaceSize, 0, spaceSize2, 0);
				}
				else {
					// The portrait short and wrap layouts double the left margin of the enter key.
					params.setMargins(spaceSize2*2, 0, spaceSize2, 0);
				}
			}
			enterButton.setLayoutParams(params);
		}
		//switch container
		if(buttonContainer!=null) {
			LayoutParams params = buttonContainer.getLayoutParams();
			if(params!=null) {
				float containerMinHeight = heightRatio*containerHeight;
				params.height = (int)containerMinHeight;
				buttonContainer.setLayoutParams(params);
			}
		}
		//clear button
		if(clearButton!=null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(clearButton.getLayoutParams());
			params.width = smallSize;
			params.height = smallSize;
			params.leftMargin = spaceSize;
			params.rightMargin = spaceSize2;
			clearButton.setLayoutParams(params);
		}
		//delete button
		if(deleteButton!=null) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(deleteButton.getLayoutParams());
			params.width = smallSize;
			params.height = smallSize;
			params.setMargins(spaceSize2, spaceSize2, spaceSize2, spaceSize2);
			deleteButton.setLayoutParams(params);
		}
	}
}

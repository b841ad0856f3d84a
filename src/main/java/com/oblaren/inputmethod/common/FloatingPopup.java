package com.oblaren.inputmethod.common;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.oblaren.inputmethod.candidate.ToolbarView;
import com.oblaren.inputmethod.theme.ThemeListener;

/**
 * Shows a content view in a PopupWindow over a parent view; as a Runnable, show() can be posted
 * and run later on this handler's thread.
 */
public class FloatingPopup extends Handler implements ThemeListener, Runnable
{
	/** The widget will be displayed by this popup. */
	protected View mContentView;

	/** The parent view of this widget. */
	protected View mParentView;

	protected PopupWindow mWindow;

	/** The display gravity. See {@link Gravity} for details. */
	protected int mGravity = Gravity.TOP | Gravity.LEFT;

	/** The display position. */
	protected int[] mShowLocation = new int[2];

	/** The display width. */
	protected int mShowWidth;

	/** The display height. */
	protected int mShowHeight;

	private void show()
	{
		// Nothing is shown until setContentView has created the window and a parent is set.
		if (mWindow == null || mParentView == null) {
			return;
		}

		mParentView.isShown();
		final PopupWindow window = mWindow;
		boolean isShowing = window.isShowing();
		final View parentView = mParentView;
		final int[] pos = new int[2];
		parentView.getLocationOnScreen(pos);

		if (!isShowing) {
			// The parent must be attached to a window; otherwise this show is skipped and a later
			// post can retry.
			if (mParentView.getApplicationWindowToken() != null) {
				window.setWidth(mShowWidth);
				window.setHeight(mShowHeight);
				if (mContentView != null) {
					// A view can have only one parent, so it is detached from any previous one
					// before the popup shows it.
					if (mContentView.getParent() != null) {
						((ViewGroup) mContentView.getParent())
						        .removeView(mContentView);
					}
				}
				window.showAtLocation(parentView, mGravity,
				        mShowLocation[0], mShowLocation[1]);
			}
		} else {
			// An already visible popup is moved and resized in place rather than shown again.
			window.update(mShowLocation[0], mShowLocation[1], mShowWidth,
			        mShowHeight);
		}
	}

	public void dismissPopupWindow()
	{
		if (mWindow != null && mWindow.isShowing()) {
			mWindow.dismiss();
		}
		// Also drops a pending post, so a queued show cannot reopen the popup after dismissal.
		removeCallbacks(this);
	}

	public Drawable getBackgroundDrawable()
	{
		return mWindow != null ? mWindow.getBackground() : null;
	}

	public boolean isShowing()
	{
		return (mWindow != null && mWindow.isShowing());
	}

	/**
	 * Dismisses the popup when the back key is pressed.
	 * 
	 * @param keyCode The key code of the pressed key.
	 */
	public void onKeyDown(int keyCode)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismissPopupWindow();
		}
	}
	
	public void postShowFloatingWindow()
	{
		if (mWindow != null) {
			setShowPoint();
			// Position and size are taken now; only the showing waits for the handler queue.
			post(this);
		}
	}

	public void postShowFloatingWindow(int left, int top, int width, int height)
	{
		if (mWindow != null) {
			mShowLocation[0] = left;
			mShowLocation[1] = top;
			mShowWidth = width;
			mShowHeight = height;
			post(this);
		}
	}

	public void postShowFloatingWindow(View parentView, View contentView)
	{
		setParentView(parentView, contentView);
		postShowFloatingWindow();
	}

	@Override
	public void run()
	{
		show();
	}

	public void setAnimationStyle(int animationStyle)
	{
		if (mWindow != null) {
			mWindow.setAnimationStyle(animationStyle);
		}
	}

	/**
	 * Set the background drawable for the window.
	 * 
	 * @param drawable
	 */
	public void setBackgroundDrawable(Drawable drawable)
	{
		// Requires setContentView to have created the window first.
		mWindow.setBackgroundDrawable(drawable);
	}

	/** Sets the view shown by the popup, creating the window on first use. */
	public void setContentView(View contentView)
	{
		if (contentView != null) {
			mContentView = contentView;
			// The window is created once, from the first non-null view; later calls only swap its
			// content.
			if (mWindow == null && mContentView != null) {
				mWindow = new PopupWindow(mContentView);
				mWindow.setBackgroundDrawable(new BitmapDrawable());
				mWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
			}

			if (mWindow != null && mContentView != null) {
				mWindow.setContentView(mContentView);
			}
		}
	}

	/**
	 * Sets whether the PopupWindow is focusable or not.
	 * 
	 * @param focusable true if the popup window is focusable, false otherwise
	 * @see PopupWindow.setFocusable
	 */
	public void setFocusable(boolean focusable)
	{
		if (mWindow != null) {
			mWindow.setFocusable(focusable);
		}
	}

	/**
	 * Set a callback for all popup window dismiss events.
	 * 
	 * @param listener The listener to be called when the pop up is dismissed.
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener)
	{
		if (mWindow != null) {
			mWindow.setOnDismissListener(listener);
		}
	}

	/**
	 * Sets whether the PopupWindow is touchable outside.
	 * 
	 * @param touchable true if the popup window is touchable outside.
	 * @see PopupWindow.setOutsideTouchable
	 */
	public void setOutsideTouchable(boolean touchable)
	{
		if (mWindow != null) {
			mWindow.setOutsideTouchable(touchable);
		}
	}

	public void setParentView(View parentView)
	{
		mParentView = parentView;
		// A toolbar parent forwards its key-downs here, so Back can dismiss the popup while it
		// shows.
		if (mParentView instanceof ToolbarView) {
			((ToolbarView) mParentView)
			        .setOnKeyDownListener(new KeyDownForwarder(this));
		}
	}

	public void setParentView(View parentView, View contentView)
	{
		setParentView(parentView);
		setContentView(contentView);
	}

	/**
	 * Takes the display position and size from the parent view, limiting the
	 * width to the screen width.
	 */
	protected void setShowPoint()
	{
		if (mParentView != null) {
			mParentView.getLocationInWindow(mShowLocation);
			mParentView.getMeasuredWidth();
			mParentView.getMeasuredHeight();
			mShowWidth = mParentView.getMeasuredWidth();
			mShowHeight = mParentView.getMeasuredHeight();
			int[] pos = new int[2];
			mParentView.getLocationOnScreen(pos);
			// y stays the position within the parent's window, while x is replaced by the
			// on-screen x.
			mShowLocation[0] = pos[0];
			WindowManager manager = (WindowManager) mParentView.getContext()
			        .getSystemService(Context.WINDOW_SERVICE);
			// Width is capped at the display width; a 1200 px parent on a 1080 px display shows
			// 1080 wide.
			if (mShowWidth > manager.getDefaultDisplay().getWidth()) {
				mShowWidth = manager.getDefaultDisplay().getWidth();
			}

		}
	}

	public void setWindowGravity(int gravity)
	{
		mGravity = gravity;
	}

	/**
	 * Shows at once, unlike postShowFloatingWindow, which waits for the handler queue.
	 */
	public void showFloatingWindow(int x, int y, int w, int h)
	{
		if (mWindow != null) {
			mShowLocation[0] = x;
			mShowLocation[1] = y;
			mShowWidth = w;
			mShowHeight = h;
			show();
		}
	}

	public void updateKeyboard()
	{

	}

	public void updateKeyboard(int w, int h)
	{
		if (isShowing()) {
			// A visible popup is moved to the origin on the next queue pass; a hidden one only
			// stores the values for its next show.
			postShowFloatingWindow(0, 0, w, h);
		} else {
			mShowLocation[0] = 0;
			mShowLocation[1] = 0;
			mShowWidth = w;
			mShowHeight = h;
		}
	}

	@Override
	public void updateTheme()
	{
		
	}
}

/*
 * Reveals a header laid out above the content by changing the header's negative top margin.
 * onInterceptTouchEvent records where a touch starts and takes over a downward drag once the
 * content is at its top; onTouchEvent then moves the header by half the finger's travel, and on
 * release starts a HeaderScrollTask on a new thread toward shown (0) or hidden (minus
 * headerHeight). headerRefreshing pins it shown and calls the listener, and
 * onHeaderRefreshComplete() sends it back up.
 */
package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.R;

/**
 * A vertical layout whose header, hidden above the content, is pulled down to refresh: pulled
 * past its height it stays and the listener's onUpdate runs, until onHeaderRefreshComplete hides
 * it again.
 */
public class PullToRefreshView extends LinearLayout {
	View headerView;
	final HeaderRefreshHandler handler = new HeaderRefreshHandler(this);
	private final TextView headerText;
	private final int headerHeight;
	private final int touchSlop;
	private UpdateListener listener;
	private float lastY;

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48 density-independent pixels: at density 3.0 the header is 144 px tall.
		headerHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText(R.string.thememgr_pull_to_refresh_pull_label);
		headerView = headerText;
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		// A top margin of minus the height puts the whole header above the layout's top edge, so
		// it starts hidden.
		params.topMargin = -headerHeight;
		addView(headerView, 0, params);
	}

	public void setOnHeaderRefreshListener(UpdateListener l) {
		listener = l;
	}

	int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int margin) {
		LayoutParams params = (LayoutParams) headerView.getLayoutParams();
		params.topMargin = margin;
		headerView.setLayoutParams(params);
	}

	void headerRefreshing() {
		setHeaderTopMargin(0);
		headerText.setText(R.string.thememgr_pull_to_refresh_refreshing_label);
		if (listener != null) {
			listener.onUpdate();
		}
	}

	public void onHeaderRefreshComplete(CharSequence text) {
		headerText.setText(text);
	}

	public void onHeaderRefreshComplete() {
		headerText.setText(R.string.thememgr_pull_to_refresh_pull_label);
		new Thread(new HeaderScrollTask(this, -headerHeight)).start();
	}

	private boolean isContentAtTop() {
		// Child 0 is the header added in the constructor, so child 1 is the content; content that
		// is not an AbsListView always counts as at the top.
		View content = getChildAt(1);
		if (content instanceof AbsListView) {
			AbsListView list = (AbsListView) content;
			return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= list.getPaddingTop());
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = event.getRawY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// lastY comes from the ACTION_DOWN recorded here, so the finger must have moved down
			// by more than the touch slop before the gesture is taken from the content.
			return event.getRawY() - lastY > touchSlop && isContentAtTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger's travel, clamped to one header height either way: from -144 with a
			// 100 px move down, the margin becomes -94.
			int margin = getHeaderTopMargin() + (int) ((event.getRawY() - lastY) / 2);
			setHeaderTopMargin(Math.max(-headerHeight, Math.min(margin, headerHeight)));
			lastY = event.getRawY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Released with the header fully out (margin 0 or more) it is kept shown; any smaller
			// margin sends it back to hidden.
			new Thread(new HeaderScrollTask(this, getHeaderTopMargin() >= 0 ? 0 : -headerHeight)).start();
			return true;
		default:
			return true;
		}
	}
}

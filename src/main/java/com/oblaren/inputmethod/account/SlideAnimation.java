/*
 * Slides a view in a LinearLayout open or shut by moving its bottom margin between minus its
 * measured height and 0. Mode 0 expands from -height to 0; any other mode collapses to -height and
 * ends with the view GONE. The view needs LinearLayout.LayoutParams and a measured height before
 * construction.
 */
package com.oblaren.inputmethod.account;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

public final class SlideAnimation extends Animation {
	private View view;
	private int startHeight;
	private LinearLayout.LayoutParams layoutParams;
	private int mode;
	
	public SlideAnimation(View view, int mode) {
		super();
		this.view = view;
		startHeight = view.getMeasuredHeight();
		layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
		this.mode = mode;
		if (this.mode == 0) {
			layoutParams.bottomMargin = -startHeight;
		} else {
			layoutParams.bottomMargin = 0;
		}
		view.setVisibility(0);
	}
	
	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		if (interpolatedTime < 1.0f) {
			if (mode == 0) {
				// Example with height 120 at time 0.5: expanding gives -120 + 60 = -60, and
				// collapsing gives -(60) = -60.
				layoutParams.bottomMargin = -startHeight + (int)(startHeight * interpolatedTime);
			} else {
				layoutParams.bottomMargin = -(int)(startHeight * interpolatedTime);
			}
			view.requestLayout();
		} else {
			if (mode == 0) {
				layoutParams.bottomMargin = 0;
				view.requestLayout();
			} else {
				layoutParams.bottomMargin = -startHeight;
				view.setVisibility(8);
				view.requestLayout();
			}
		}
	}

}

/*
 * Touch handling for candidate text views inside a row layout of a HorizontalScrollCandidateView,
 * sharing that view's tracking flag and colours. A down highlights the touched item and dims the
 * row's first item, an up reports the view's tagged Candidate to the view's actionListener, and a
 * cancel gives the highlight back to the first item.
 */
package com.oblaren.inputmethod.candidate;

import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.xueu.XueuSettings;

final class CandidateTouchListener implements View.OnTouchListener {

    private HorizontalScrollCandidateView inmeview;

    CandidateTouchListener(HorizontalScrollCandidateView inmeview) {
	this.inmeview = inmeview;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
	TextView item = (TextView) v;
	TextView first = (TextView) ((LinearLayout) (item).getParent())
		.getChildAt(0);
	// The first item is matched by text equality, so a later item with the same text counts as the
	// first.
	boolean isItemTheFirst = false;
	if (first != null) {
	    isItemTheFirst = first.getText().equals(item.getText());
	}

	switch (event.getAction()) {
	case MotionEvent.ACTION_DOWN:
	    // While tracking is already set, further downs are refused with false so that only one
	    // touch drives the highlight; this listener never clears the flag itself.
	    if (!inmeview.tracking) {
		inmeview.tracking = true;
		item.setTextColor(inmeview.text_color_select);
		if (!isItemTheFirst) {
		    if (first != null) {
			first.setTextColor(inmeview.text_color_normal);
		    }
		}
	    } else {
		return false;
	    }
	    break;

	case MotionEvent.ACTION_MOVE:

	    break;

	case MotionEvent.ACTION_UP:
		// Outside handwriting mode, an up while the composing text is empty also sends an engine
		// event before the selection is reported.
		if(!XueuSettings.getInstance(inmeview.getContext()).getMode().contains("handwrite"))
		{
			if(inmeview.composing!=null&&"".equals(inmeview.composing.getText()))
			{
				EngineUtils.sendEventSimple(inmeview.getContext(), "CharD_HCan");
			}
		}
		inmeview.actionListener.onSelect((Candidate) v.getTag());

	    break;
	case MotionEvent.ACTION_CANCEL:
	    item.setTextColor(inmeview.text_color_normal);
	    if (first != null) {
		first.setTextColor(inmeview.text_color_select);
	    }
	    break;
	}
	return true;
    }

}

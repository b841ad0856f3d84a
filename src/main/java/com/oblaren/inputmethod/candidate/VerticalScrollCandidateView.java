/*
 * Hosts VerticalCandidateView in a ScrollView and drives its lazy layout. Each draw asks the child
 * whether more rows are needed near the scroll position and, if so, requests a new layout. Touches
 * handled here set the child's press and scroll flags, keeping its highlight and tap logic in
 * step. Theme updates are forwarded to the child and followed by a redraw.
 */
package com.oblaren.inputmethod.candidate;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gfc.GBStatistics.StatisticsAgent;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.XueuSettings;

public class VerticalScrollCandidateView extends ScrollView implements
        ThemeListener {
    private VerticalCandidateView candidateView;
    private XueuSettings settings;

    public VerticalScrollCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        settings = XueuSettings.getInstance(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
    	
        EngineUtils.logDebugTag("VerticalScrollCandidateView",
        		this.getClass().getName() + "#dispatchDraw");
        EngineUtils.logDebugTag("VerticalScrollCandidateView",
         		this.getClass().getName() + "#dispatchDraw height = "+getHeight());
        if (candidateView != null) {
        	
        	EngineUtils.logDebugTag("VerticalScrollCandidateView",
             		this.getClass().getName() + "#dispatchDraw JudgeCandidateInfoNeeded = "+candidateView.judgeCandidateInfoNeeded());
        	
        	// Checking on every draw lets scrolling trigger the next layout batch once the
        	// laid-out rows no longer reach six viewport heights past the scroll position.
        	if (candidateView.judgeCandidateInfoNeeded()) {        		
        		candidateView.requestLayout();
        		candidateView.invalidate();
			}
        }
        
        super.dispatchDraw(canvas);

    }
    
    @Override
    public void fling(int velocityY) {
    	// Halves the fling velocity, so flings travel a shorter distance.
    	super.fling(velocityY/2);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The child with id candidate_view is cast to VerticalCandidateView; the touch handling
        // below assumes it is present.
        candidateView = (VerticalCandidateView) findViewById(R.id.candidate_view);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	
    	int action = event.getAction();
    	
    	EngineUtils.logDebug(
                "VerticalScrollCandidateView",
                "VerticalScrollCandidateView" + "action:"+action);
    	
    	switch (action) {
		case MotionEvent.ACTION_DOWN:
			candidateView.setTouchDown(true);
			break;
			
		case MotionEvent.ACTION_MOVE:
			// Any move handled by the scroll view marks the child scrolled, which suppresses its
			// highlight and tap choice; the child clears the flag on its next press.
			candidateView.setScrolled(true);
			break;
			
		case MotionEvent.ACTION_UP:
			// A lift after a scroll in symbol mode is reported as a usage event through both
			// statistics calls below.
			if(candidateView.isScrolled()){
				String mode = settings.getMode();
				if("symbol".equals(mode)){
					StatisticsAgent.onEvent(mContext, "Func", "SymTP_S");
				}
			}
			candidateView.setTouchDown(false);
			if (candidateView.isScrolled() && "symbol".equals(XueuSettings.getInstance(mContext).getMode()))
			{
				EngineUtils.sendEventSimple(mContext,
						"SymTP_S");
				
			}
			break;
			
		
		default:
			break;
		}    	
    	
    	// The ScrollView still performs the actual scrolling.
    	return super.onTouchEvent(event);
    }

    @Override
    public void updateTheme() {
        if (candidateView != null) {
            candidateView.updateTheme();
            candidateView.invalidate();
        }
    }
}

/*
 * Draws candidates as a flow of rows inside a parent ScrollView and lays them out lazily. Each
 * measure pass lays out up to 50 more candidates into drawInfos. The parent ScrollView requests
 * these passes from its draw while judgeCandidateInfoNeeded reports that the laid-out rows do not
 * reach far enough below the scroll position. onDraw binary-searches drawInfos for the first
 * visible row and paints about 40 items around it. During a press it records the item under the
 * finger in selectedIndex. onTouchEvent then hands that item to the choose listener on lift,
 * unless the gesture became a scroll.
 */
package com.oblaren.inputmethod.candidate;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateCursor;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.EngineUtils2;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.XueuSettings;

import java.util.LinkedList;
import java.util.List;

public class VerticalCandidateView extends View implements ThemeListener {
    /**
     * Static, so shared by every instance. onDraw overwrites it for each item with the selected or
     * normal word color, and the constructor and updateTheme reset it to the normal word color.
     */
    private static int highlightColor = 0xffff0000;
    /**
     * Base text size from resources. updateKeyboard scales from this value rather than from the
     * paint, so repeated calls do not compound.
     */
    private static float textSize = 36f;

    /**
     * Last touch point in this view's coordinates. A touchX of -1 keeps every item outside the hit
     * test in onDraw, since item left edges are never negative.
     */
    private int touchX = -1;
    private int touchY = -1;
    /**
     * Y at touch-down; a later move more than one item height away from it marks the gesture as a
     * scroll.
     */
    private int touchDownY = 0;
    /**
     * Set by a large move here or by any move the scroll parent handles. While it is true, onDraw
     * shows no highlight and a lift chooses nothing.
     */
    private boolean scrolled = false;
    /**
     * Set on press, by this view or by the scroll parent, and cleared on lift; onDraw hit-tests
     * only while it is true.
     */
    private boolean touchDown = false;

    /**
     * Index that the last onDraw found under the finger, or -1; onTouchEvent reads it on lift.
     */
    private int selectedIndex;
    private int selectedColor;
    private int viewWidth;
    private int itemHeight;
    /**
     * Set by setRowHeight; when it is zero, measuring falls back to a four-row height.
     */
    private int rowCount;
    private Paint paint;
    private List candidates;
    private CandidateCursor candidateProvider = null;
    private CandidateChooseListener2 chooseListener;
    private Drawable backgroundDrawable;
    private Drawable endDrawable;
    private ScrollView scrollView = null;
    /**
     * Laid-out CandidateItem per candidate index, filled contiguously from 0. So size() is the
     * next index to lay out and size() - 1 is the last laid-out one.
     */
    private SparseArray drawInfos =
        new SparseArray(7000);
    private ThemeDrawables themeManager;

    public VerticalCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        themeManager = ThemeDrawables.getInstance(context);

        Resources r = getResources();
        highlightColor = themeManager.getColor(R.color.candidate_normal_word);
        textSize = r.getDimension(R.dimen.candidate_text_size);
        selectedColor = themeManager.getColor(R.color.candidate_highlight_word);
        backgroundDrawable = themeManager.getEnhancedDrawable(R.drawable.ime_vcand_item_bgnd);
        endDrawable = themeManager.getEnhancedDrawable(R.drawable.ime_vcand_item_shadow);
        float mPaddings = r.getDimension(R.dimen.candidate_text_paddings);

        paint = new Paint();
        paint.setColor(highlightColor);
        paint.setAntiAlias(true);
        paint.setTextSize(textSize);
        paint.setStrokeWidth(1.0f);

        // Row height from the font metrics, then taken from the dimension resource
        Paint.FontMetrics fm = paint.getFontMetrics();
        itemHeight = (int) Math.ceil(fm.descent - fm.top) + 2 + 40;
        itemHeight = r.getDimensionPixelSize(R.dimen.candidate_height);
        
        rowCount = 0;

        candidates = new LinkedList();

        setWillNotDraw(false);

        setHorizontalScrollBarEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    /**
     * Moves the touch point off every item and redraws, so no item stays highlighted.
     */
    private void resetSelection() {
        touchX = -1;
        invalidate();
    }

    protected final void setScrolled(boolean scrolled) {
        this.scrolled = scrolled;
    }


    protected final boolean isScrolled() {
        return scrolled;
    }
    
    protected final void setTouchDown(boolean touchDownFlag){
    	touchDown = touchDownFlag;
    }

    /**
     * This function is to add "...".
     *
     * @param name the string to be ellipsed
     * @param ellipseWidth the maximum width till which to ellipse.
     * @return the ellipsed string
     */
    public String ellipseWord(String name, int ellipseWidth) {
        // Drops one character per pass before measuring, so at least one character is always
        // removed and name must be non-empty. The loop stops once name plus the dots is narrower
        // than ellipseWidth.
        do {
            name = name.substring(0, name.length() - 1);
        } while (paint.measureText(name + "...") >= ellipseWidth);

        return name + "...";
    }

    /**
     * from the text Width to chek the candidate Wideth that you want
     */
        public int getCandDesireWidth(float textWidth) {
        // Snaps the text width, plus a fifth of a quarter as margin, up to whole quarters of the
        // view width, capped at the full width. With viewWidth 400: text 70 gives (70+20)/100 ->
        // 0, +1 -> 100; text 150 gives 170/100 -> 1, +1 -> 200; text 390 gives 5 quarters, capped
        // at 400.
        int quarterWidth = viewWidth / 4;
       
       int result = (quarterWidth * ((int) ((float) (textWidth + quarterWidth * 0.20) / quarterWidth) + 1));
       if(result>viewWidth) result = viewWidth;
       
       return result;
    }

    /**
     * compute candidates candidate string for Draw
     */
    public void getCandidateDrawInfoIfNeeded() {

        // Lays out the next batch of up to 50 candidates, continuing from the last laid-out item.
        // Items flow left to right, and each looks ahead at the next item's width. If the two
        // cannot share the rest of the row, the current item stretches to the row's end, so rows
        // are filled edge to edge.
        EngineUtils.logDebugTag("VerticalCandidateView",
          this.getClass().getName() + "#getCandidateDrawInfoIfNeeded");

        int count = candidates.size();

        Paint paint = this.paint;

        int maxWidth = viewWidth;
        int translateX = 0, translateY = 0;
        // Baseline offset that centers text in a row: half the spare height above the text size,
        // minus ascent, which is negative and so pushes the baseline down.
        float offsetY = (itemHeight - this.paint.getTextSize()) / 2.0f - this.paint.ascent();

        float x, y;

        int i;
        // Starts where the previous batch stopped. The range is clamped to the candidate count, so
        // an empty or fully laid-out list adds nothing.
        int startIndex = drawInfos.size();
        int endIndex = startIndex + 50;

        if (startIndex < 0) {
        	 startIndex = 0;
        }
        
        if (endIndex > count) {
        	 endIndex = count;
        }
               

        for (i = startIndex; i < endIndex; i++) {
            String item = ((Candidate) candidates.get(i)).getPinyin();
            String nextItem = null;

            if (i+1 > 0 && i+1 < candidates.size()) {
            	nextItem = ((Candidate) candidates.get(i+1)).getPinyin();
            }

            float strWid = paint.measureText(item);

            int desiredWidth = getCandDesireWidth(strWid);
            int nextDesiredWidth = 0;

        	//如果下面有元素提前获取下一个元素的宽度
            if (nextItem != null) {
            	nextDesiredWidth = getCandDesireWidth(paint.measureText(nextItem));
            }else if (i > 1) {
            	//如果是最后一个元素的处理，占满该行剩余的宽度
            	CandidateItem lastItem = (CandidateItem)drawInfos.get(i-1);
            	// The last candidate takes whatever width its row has left after the previous
            	// item. If the previous item ended its row, that is 0, and it takes a full row
            	// instead.
            	desiredWidth = viewWidth - (lastItem.weight+lastItem.type);
            	if (desiredWidth == 0) {
					desiredWidth = viewWidth;
				}
            	nextDesiredWidth = 0;
            }else {
            	// When the last candidate has index 0 or 1, it gets a whole row.
            	desiredWidth = viewWidth;
            	nextDesiredWidth = 0;
            }

            // First item of a later batch: translateX and translateY start at zero on each call,
            // so the row position is restored from the previously laid-out item.
            if (i != 0 && i == startIndex) {
            	CandidateItem lastItem = (CandidateItem)drawInfos.get(i-1);
            	translateX = lastItem.weight;
            	translateY = lastItem.count;
            	//如果这个元素在上一行放不下，拉大上边的元素
            	if (lastItem.weight + lastItem.type + desiredWidth > viewWidth) {
            		//处理translateY变量
            		lastItem.type = viewWidth - lastItem.weight;
            		// The previous item could not look ahead across batches. If this item does not
            		// fit after it, the previous item is widened to the row end, its text is
            		// recentered, and this item starts the next row.
            		float lastFloat = paint.measureText(lastItem.text);
                	lastItem.scale = lastItem.weight + (lastItem.type - lastFloat) / 2;
            		translateY += itemHeight;
            		drawInfos.put(i-1, lastItem);
            		translateX = 0;
            		maxWidth = viewWidth;
				}else {
					//处理translateX变量
					translateX = lastItem.weight+lastItem.type;
            		maxWidth = viewWidth - (lastItem.weight+lastItem.type);
				}
			}

            // Keeps this item's top-left before the look-ahead may move translateX and translateY
            // to the next row.
            int itemLeft = translateX;
            int itemTop = translateY;
            // Example with viewWidth 400 and desired widths 100, 200, 200. Item 0 fits with item 1
            // (300 <= 400) and ends at x 100. Items 1 and 2 need 400 but only 300 remain, so item
            // 1 stretches to 300 and closes the row. Item 2, the last, computes 400 - 400 = 0 and
            // so spans the next full row.
            if (desiredWidth + nextDesiredWidth > maxWidth) {
                // The next item does not fit in this row: stretch the current
                // item to the end of the row and continue on the next row.
              
                desiredWidth = viewWidth - translateX;
                // Centers the text in the item. A negative x, which onDraw ellipsizes, arises only
                // when the text is wider than its item.
                x = (desiredWidth - strWid) / 2 +  translateX;
                translateX = 0;
                maxWidth = viewWidth;

                y = translateY + offsetY;
                translateY += itemHeight;
            } else {
                x = (desiredWidth - strWid) / 2 + translateX;
                translateX += desiredWidth;
                maxWidth -= (desiredWidth);
                y = translateY + offsetY;
            }

            // As read elsewhere: type is the width, scale the text x, textSize the baseline y,
            // weight the left edge and count the top. onDraw and onTouchEvent hit-test with
            // weight, count, type and itemHeight.
            CandidateItem info = new CandidateItem(item, i);
            info.type = desiredWidth;
            info.scale = x;
            info.textSize = y;
            info.weight = itemLeft;
            info.count = itemTop;
            drawInfos.put(i, info);
           
            EngineUtils.logDebugTag("VerticalCandidateView",
                    this.getClass().getName() + "#getCandidateDrawInfoIfNeeded" + " i = "+i+" and  width = "+desiredWidth+" abd x = "+info.scale+" and y = "+info.textSize+" and translateX = "+info.weight+" and translateY = "+info.count);
        }
    }

    public int getCandidateSize() {
        return candidates.size();
    }

    public void initData() {
        // Drops the candidate list and every laid-out item, so the next measure pass starts at
        // index 0; touch and selection are cleared too.
        candidates.clear();
        drawInfos.clear();
        touchX = -1;
        touchY = -1;
        selectedIndex = -1;
    }

    public boolean judgeCandidateInfoNeeded() {
        // Needs scrollView to be set. Returns true when nothing is laid out and false once every
        // candidate is. Otherwise it returns true while the last laid-out item's top lies above
        // the scroll position plus six viewport heights. Example: scrollY 0 and height 200 give a
        // limit of 1200, so a last top of 1000 needs more layout.
        EngineUtils.logDebugTag("VerticalCandidateView",
                this.getClass().getName() + "#JudgeCandidateInfoNeeded");
        boolean isNeeded = false;
        int translateY = scrollView.getScrollY();
       
        translateY += scrollView.getHeight() * 5;
        
        if (drawInfos.size() == 0) {
            isNeeded = true;
        }else {
        	int temp = drawInfos.size() -1;
        	//如果已经布局到了最后一个元素，就不必再计算Size了。
        	if (temp == candidates.size() - 1) {
				isNeeded = false;
			}else {
				CandidateItem lastItem = (CandidateItem)drawInfos.get(temp);
				if (lastItem.count < translateY + scrollView.getHeight()) {
					isNeeded = true;
				}
			}
        }
        return isNeeded;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
      
        super.onConfigurationChanged(newConfig);

        // The width can change with the configuration, so the layout is discarded and rebuilt from
        // the provider.
        showCandidates();
    }

    @Override
    protected void onDraw(Canvas canvas) {
    	
        if(canvas!=null){
            super.onDraw(canvas);
        }

        if (candidates != null) {
            int count = drawInfos.size();
            
            if (count <= 0) {
            	super.onDraw(canvas);
            	return ;
            }

            int rightItemEdge = 0;
            
            int scrollTop = scrollView.getScrollY();

            // Binary search for the item at the top of the visible area
            int i = -1;
            if (scrollTop >= 0) {
            	// Each row holds at least one item and, because items are at least a quarter wide,
            	// at most four. So the item at the top of row scrollTop/itemHeight has an index
            	// between that row number and four times the next row number. If no item's row
            	// spans scrollTop, i stays -1 and drawing starts from index 0.
            	int leftTem = scrollTop / itemHeight;
        		int rightTem = (scrollTop / itemHeight + 1) << 2;
        		
        		if (rightTem > (drawInfos.size() - 1)) {
        			rightTem = (drawInfos.size() - 1);
				}
        		
        		while (leftTem <= rightTem) {
        			
        			int ncurrent = (leftTem + rightTem)/2;
        			
        			CandidateItem itemTemp = (CandidateItem)drawInfos.get(ncurrent);
        			
        			if (itemTemp != null) {
        				if (scrollTop >= itemTemp.count && scrollTop <= (itemTemp.count + itemHeight)) {
							i = ncurrent;
						   break;
						}else if (scrollTop > (itemTemp.count + itemHeight)) {
							leftTem = ncurrent + 1;
						}else if (scrollTop < itemTemp.count) {
							rightTem = ncurrent - 1;
						}
        			}
				}
        		
			}

            Paint paint = this.paint;

            int touchX = this.touchX;
            int touchY = this.touchY;

            CandidateItem dInfo;
            int scrollY = getScrollY();
            boolean isScrolled = this.scrolled;
           
            // Paints only a window running from 10 items before the top item to 30 after it,
            // clamped to the laid-out range.
            int begin = i - 10;
            int end = begin + 40;
            if (begin < 0) {
				begin = 0;
			}
            if (end >= count) {
				end = count;
			}
            
           paint.setColor(highlightColor);
            for (i = begin; i < end; i++) {
                dInfo = (CandidateItem) drawInfos.get(i);
              
                if(canvas!=null){
                    canvas.translate(dInfo.weight, dInfo.count);
                    
                    canvas.translate(-dInfo.weight, -dInfo.count);
                  
                }
                // Hit test: while a press is held and the gesture is not a scroll, the item
                // containing the touch point gets the pressed background and becomes
                // selectedIndex. The lift in onTouchEvent relies on this draw having run.
                if (((touchY + scrollY) >= dInfo.count) &&
                    ((touchY + scrollY) < (dInfo.count + itemHeight)) &&
                    (touchX >= dInfo.weight) &&
                    (touchX < (dInfo.weight + dInfo.type)) &&
                    (!isScrolled)&&
                    touchDown ) {
                    if(canvas!=null){
                        canvas.translate(dInfo.weight, dInfo.count);
                        backgroundDrawable.setBounds(0, 0, dInfo.type, itemHeight);
                        backgroundDrawable.draw(canvas);
                        canvas.translate(-dInfo.weight, -dInfo.count);
                    }

                    selectedIndex = i;
                }

                // The selected item keeps the selected color until the selection is cleared. Every
                // other item, and every item during a scroll, uses the normal word color read from
                // the theme.
                if ((selectedIndex == i) && (!scrolled)) {
                    highlightColor = selectedColor;
                } else {
                    highlightColor = themeManager.getColor(R.color.candidate_normal_word);
                }

                if(canvas!=null){
                    paint.setColor(highlightColor);
                    // A negative text x marks text wider than its item; it is shortened to fit the
                    // view width and drawn from the left edge.
                    if (dInfo.scale < 0) {
                    	canvas.drawText(ellipseWord(dInfo.text, viewWidth),
                                0, dInfo.textSize, paint);
					}else {
						canvas.drawText(dInfo.text,
                                dInfo.scale, dInfo.textSize, paint);
					}

                    paint.setFakeBoldText(false);
                }

                // The last candidate: fill the rest of its row
                if (i == (candidates.size() - 1)) {
                    rightItemEdge = dInfo.weight + dInfo.type;
                    // If the last item ends before about three quarters of the width, the shadow
                    // drawable fills the rest of its row. With viewWidth 400, the limit is 304.
                    if (((rightItemEdge) < (viewWidth / 4 * 3 + 4))
                        && (canvas != null)) {
                        canvas.translate(rightItemEdge, dInfo.count);
                        endDrawable.setBounds(0, 0, viewWidth - rightItemEdge,
                             itemHeight);
                        endDrawable.draw(canvas);
                        canvas.translate(-rightItemEdge, -dInfo.count);
                    }
                int desiredHeight;
                desiredHeight = scrollView.getMeasuredHeight();
                if (rowCount != 0) {
                	desiredHeight = scrollView.getMeasuredHeight() / rowCount * itemHeight;
				}else {
					desiredHeight = (scrollView.getMeasuredHeight() / 4) * itemHeight;
				}

                if(dInfo.textSize<desiredHeight){
                    canvas.translate(0, dInfo.count);
                    canvas.translate(0, -dInfo.count);
                }
            }
                
            }
        }
    }

    @Override
    protected void onFinishInflate() {
      
        super.onFinishInflate();

        // The parent must be the ScrollView, or the cast throws. Only a parent that already has a
        // height replaces itemHeight, setting it to that full height.
        scrollView = (ScrollView) getParent();
        ViewParent parent = getParent();
        if (parent != null && parent instanceof ScrollView && ((ScrollView) parent).getHeight() > 0) {          
            itemHeight = ((ScrollView) parent).getHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        EngineUtils.logDebugTag("VerticalCandidateView",
          this.getClass().getName() + "#onMeasure");
    
        // Each measure pass with a positive width lays out one more batch, so the layout grows as
        // the scroll parent keeps requesting passes.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);

        int desiredHeight;
        
        desiredHeight = MeasureSpec.getSize(heightMeasureSpec);
        boolean isNeeded = judgeCandidateInfoNeeded();
        if (viewWidth > 0) {
            getCandidateDrawInfoIfNeeded();
        }

        // With nothing laid out, key -1 is absent, get returns null, and the view is one row tall.
        CandidateItem lastItem = (CandidateItem) drawInfos.get(drawInfos.size() - 1);
        if (lastItem == null) {
        	setMeasuredDimension(viewWidth, itemHeight);
		}else {
			// The height is the bottom of the last laid-out row or the target height, whichever is
			// larger, so the view can scroll to the last row laid out so far. The target scales
			// the scroll view's height by rowCount, or is four rows when rowCount is 0.
			int translateY = lastItem.count + itemHeight;
			desiredHeight = scrollView.getMeasuredHeight();
			if (rowCount != 0) {
				desiredHeight = desiredHeight / rowCount * itemHeight;
			}else {
				desiredHeight = itemHeight * 4;
			}
			
			setMeasuredDimension(viewWidth, translateY >= desiredHeight ? translateY : desiredHeight);
		}
        
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // Coordinates are stored for onDraw, which does the hit test.
        touchX = (int) event.getX();
        touchY = (int) event.getY();
        
        EngineUtils.logDebug(
                "VerticalCandidateView",
                "VerticalCandidateView" + "action:"+ action+",mSelectedIndex:"+selectedIndex+",mScrolled = "+scrolled);
        
        switch (action) {
        case MotionEvent.ACTION_DOWN:
        	touchDown = true;
        	scrolled = false;
        	// The redraw lets onDraw find the item under the finger and set selectedIndex before
        	// the lift.
        	invalidate();
        	touchDownY = touchY;
        	break;
            
        case MotionEvent.ACTION_MOVE:
        	// Drifting more than one row from the press point turns the gesture into a scroll.
        	if (Math.abs(touchDownY - touchY) > itemHeight) {
				scrolled = true;
			}
            // Dragging to or above the top edge drops the selection.
            if (touchY <= 0
                && selectedIndex >= 0) {
              selectedIndex = -1;
            }
            invalidate();
            break;

        case MotionEvent.ACTION_UP:
            // Check if scrolled
            if (!scrolled) {
	            if (selectedIndex >= 0) {

		                boolean hiting_line_del = false;
		                // nPos is the touched row number plus one. With at most four items per
		                // row, nPos * 4 beyond the last laid-out index means the touched row may
		                // be the final one. Then, if every candidate is laid out and the touch is
		                // below the last item's top and right of its end, it falls in the empty
		                // space after the last candidate and chooses nothing.
		                int nPos = touchY / itemHeight + 1;
		                if (((nPos << 2) > (drawInfos.size() - 1))) {
		                	int i = (drawInfos.size() - 1);
		                
		                	if (drawInfos.size() == candidates.size()) {
		                	
		                		CandidateItem element = (CandidateItem)drawInfos.get(i);
		                	 	if (touchY >= element.count && touchX >= (element.weight + element.type)) 
								{
		                	 		hiting_line_del = true;
		               			}
		                	}
					
		                }
		                if (hiting_line_del == false) {
		                    Candidate wi =
		                        (Candidate) candidates.get(selectedIndex);
				
		                    if (chooseListener != null) {	
		                    	// Usage events are sent except in symbol mode; the listener is
		                    	// then told the chosen candidate.
		                    	if (!"symbol".equals(XueuSettings.getInstance(mContext).getMode())){
		                    		EngineUtils.sendEventSimple(mContext, "Click_VCan");
		                    		EngineUtils2.logCount(mContext, "CharD_Vcan");
		                    	}

		                        chooseListener.onChoose(wi);
		                    }
	
		                    EngineUtils.logDebugTag("VerticalCandidateView",
		                        this.getClass().getName() +
		                        "#onTouchEvent" + " mSelectedIndex = " + selectedIndex + " and wi = " + wi);
		                     // Clears all touch state and requests layout so the view re-measures
		                     // after the choice.
		                     touchDown = false;
		                     scrolled = false;
			                 selectedIndex = -1;
			                 resetSelection();
		                    requestLayout();
		                }
		                else {
		                	scrolled = false;
			                 selectedIndex = -1;
			                 resetSelection();
		                }
		            }
		            else {
		            	
		                scrolled = false;
		                selectedIndex = -1;
		                resetSelection();
		            }
            } else {
                touchDown = false;
                selectedIndex = -1;
                resetSelection();
            }
            break;
        }

        // Always consumes the event, so this view keeps receiving the rest of the gesture.
        return true;
    }

    public void setCandidateProvider(CandidateCursor provider) {
        candidateProvider = provider;
    }

    public void setChooseListener(CandidateChooseListener2 listener) {
        chooseListener = listener;
    }
    
    /**
     * Sets the number of rows the scroll view height is divided into.
     * @param tmpRowNum
     */
    public void setRowHeight(int tmpRowNum){
    	// Affects only onMeasure's target height; zero selects the four-row default.
    	rowCount = tmpRowNum;
    }

    public void showCandidates() {
        // Rebuilds from scratch. Row height becomes a quarter of the scroll view's measured
        // height, keeping the current value while that is 0. The view scrolls to the top and takes
        // the provider's list; without a provider it stays empty. The actual layout happens in the
        // requested measure pass.
        initData();

        if (scrollView == null) {
			scrollView = (ScrollView)getParent();
		}
        int temp = scrollView.getMeasuredHeight() / 4;
        itemHeight = temp==0? itemHeight:temp;
        
        scrollView.scrollTo(0, 0);

        if (candidateProvider != null) {
            candidates = candidateProvider.getCandidates();
        }

        requestLayout();
        invalidate();
    }

    public void updateKeyboard(int keyboard_width, int keyboard_height) {
    }

    public void updateKeyboard() {

        // Scales the base size from resources by the setting's ratio, so calling again does not
        // compound. showCandidates then rebuilds the layout with the new text widths; row height
        // is not derived from the text size here.
        float incrase = textSize * (XueuSettings.getInstance(mContext).getMinWidthRatio());
        if (paint != null) {
            paint.setTextSize(incrase);
        }

        if (getCandidateSize() != 0) {
            requestLayout();
            invalidate();
        }
        showCandidates();
    }

    @Override
    public void updateTheme() {
        // Reloads drawables and colors only; the caller must invalidate to repaint, as
        // VerticalScrollCandidateView does.
        backgroundDrawable = themeManager.getEnhancedDrawable(R.drawable.ime_vcand_item_bgnd);
        endDrawable = themeManager.getEnhancedDrawable(R.drawable.ime_vcand_item_shadow);

        highlightColor = themeManager.getColor(R.color.candidate_normal_word);
        selectedColor = themeManager.getColor(R.color.candidate_highlight_word);
    }
}

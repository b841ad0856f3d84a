/*
 * Shows candidate strings in one horizontal strip that scrolls inside its parent
 * HorizontalScrollView. Candidates are pulled from a CandidateCursor in batches of 20. Each loaded
 * candidate gets a pooled CandidateItem in candPositions, keyed by its index; its weight field
 * holds the item's left x and its type field holds its pixel width. Measuring, drawing,
 * hit-testing and the visible-index search all read these. showCandidadtes resets the strip and
 * loads the first batch, onMeasure loads more near the scroll end, and a tap sets downX so onDraw
 * records touchedIndex for ACTION_UP to report.
 */
package com.oblaren.inputmethod.candidate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateCursor;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.TextProvider;
import com.oblaren.inputmethod.coinciding.CoincideActionListener;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.XueuSettings;

import java.util.LinkedList;
import java.util.List;

public final class HorizontalCandidateView extends View implements ThemeListener {
    private CandidateCursor candidateProvider;
    private HorizontalScrollView scrollView;
    private Paint paint;
    /**
     * Parallel to candPositions: list index i and candPositions key i describe the same candidate.
     */
    private List candidates;
    private TextProvider composing;

    /**
     * Running cap on how many candidates may be loaded; each getNextBatchCandidate call raises it
     * by 20, even when the cursor has nothing more.
     */
    private int batchCount;
    /**
     * Left x for the next appended item, equal to the summed widths of the items laid out so far.
     */
    private int nextCandX;
    /**
     * Keys run contiguously from 0, so size()-1 is the last item and size() is the next free key.
     * The binary search relies on weight rising with the key.
     */
    private SparseArray candPositions;

    /**
     * Highlighted in onDraw when no finger is down; a negative value means no candidate is
     * highlighted.
     */
    private int activeIndex;
    private int lastActiveIndex;
    /**
     * Set by onDraw to the item it last drew highlighted, and read by ACTION_UP; -1 means none.
     */
    private int touchedIndex;
    /**
     * Finger x in this view's coordinates; -1 while no finger is down, which switches onDraw back
     * to highlighting activeIndex.
     */
    private int downX;

    private CoincideActionListener actionListener;

    private boolean dragging;

    public int text_color_normal;
    public int text_color_select;

    /**
     * Per-item stretch that onMeasure computes when all candidates together are narrower than the
     * parent.
     */
    private int extraSpacing;

    /**
     * Static, so every instance shares it and each constructor overwrites it from the resource. It
     * is added on both sides of the measured text width.
     */
    private static int padding = 10;

    private SettingsManager settings;

    private CandidateItemPool entryPool;

    /**
     * Static and shared by every instance; the constructor and setCandidateTextSize overwrite it.
     */
    private static float textSize = 36.0F;

    private MoreCandidatesListener scrollListener;

    public HorizontalCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.downX = -1;
        this.scrollView = null;
        this.composing = null;
        this.batchCount = 0;
        this.nextCandX = 0;
        this.candPositions = new SparseArray(7000);
        this.activeIndex = 0;
        this.lastActiveIndex = -1;
        this.text_color_normal = 0xFFFF0000;
        this.text_color_select = 0xFF428FDD;
        this.extraSpacing = 0;
        this.settings = null;

        this.settings = SettingsManager.getInstance(context);

        ThemeDrawables.getInstance(context);

        Resources res = getResources();

        // The keyboard font-size setting sets the shared textSize, which the paint uses below.
        textSize=settings.getKeyboardSettings().getFontSize();

        padding = res.getDimensionPixelOffset(R.dimen.candidate_tap_space);
        this.entryPool = new CandidateItemPool(this);

        this.candidates = new LinkedList();

        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(textSize);
        this.paint.setStrokeWidth(1.0F);

        //默认情况下，水平渐变显示
        this.setHorizontalFadingEdgeEnabled(true);
        //允许自己画东西
        this.setWillNotDraw(false);
        //隐藏水平滚动条
        this.setHorizontalScrollBarEnabled(false);
        //隐藏垂直滚动条
        this.setVerticalScrollBarEnabled(false);
    }

    // Binary search for the candidate under the parent's horizontal scroll position.
    private int findVisibleIndex() {
        // Compares against the parent's scroll x, not this view's own scroll. Ranges are inclusive
        // at both ends, so a boundary pixel can match either neighbour. Example: items [0,100],
        // [100,160], [160,260] and scrollX 120 give mid 1 on the first probe, and 120 lies in
        // [100,160], so 1 is returned. An empty list, or a scroll past the last item, gives -1.
        int left = this.scrollView.getScrollX();
        int max = this.candPositions.size() - 1;
        int min = 0;
        int mid = 0;

        while (min <= max) {
            mid = (min + max) / 2;
            CandidateItem middle = (CandidateItem) this.candPositions.get(mid);
            if (left >= middle.weight && left <= middle.weight + middle.type) {
                return mid;
            }
            if (left > middle.weight + middle.type) {
                min = mid + 1;
            } else if (left < middle.weight) {
                max = mid - 1;
            }
        }

        return -1;
    }

    /**
     * Returns null when activeIndex is negative, for example after setActiveCandidate(-1), or when
     * it lies beyond the loaded list.
     */
    public final Candidate getActiveCandidate() {
        Candidate info;
        if ((this.activeIndex >= 0) && (this.activeIndex < this.candidates.size())) {
            info = (Candidate) this.candidates.get(this.activeIndex);
        } else {
            EngineUtils.logDebug("HorizontalCandidateView", "no active candidateInfof");
            info = null;
        }
        return info;
    }

    public final int getActiveCandidateIndex() {
        return this.activeIndex;
    }

    public final CoincideActionListener getCandInfoActionListener() {
        return this.actionListener;
    }

    public final int getCandListSize() {
        return this.candidates.size();
    }

    public final Candidate getCandiateInfoByID(int index) {
        Candidate candidateInfo = null;
        if ((this.candidates != null) && (index >= 0) && (index < this.candidates.size())) {
            candidateInfo = (Candidate) this.candidates.get(index);
        }
        return candidateInfo;
    }

    /**
     * Items are laid end to end from x 0, so the right edge of the last item is the total strip
     * width.
     */
    public final int getCandsWidth() {
        int width = 0;
        // An empty list gives 0 here.
        int index = this.candPositions.size() - 1;

        CandidateItem item = null;

        if (index >= 0) {
            item = (CandidateItem) this.candPositions.get(index);
        }

        if (item != null) {
            width = item.weight + item.type;
        }

        return width;
    }

    /**
     * Raises the cap by 20, then appends candidates until the cap is reached or the cursor reports
     * no more. Returns true whenever the cursor had more at the start, even if nothing was added.
     * The first call loads keys 0 to 19 and the second loads keys 20 to 39. The string shown and
     * measured is the candidate's getPinyin().
     */
    public final boolean getNextBatchCandidate() {
        EngineUtils.logDebugTag("HorizontalCandidateView", getClass().getName() + "#getNextBatchCandidate");

        this.batchCount += 20;
        int availCount = this.batchCount;
        if (this.candidateProvider == null || !candidateProvider.hasMore()) {
            return false;
        }

        int start = this.candPositions.size();

        // A fresh list must start at x 0; otherwise its first item would sit after the previous
        // list's width.
        if (start == 0) {
            this.nextCandX = 0;
        }

        while (this.candidateProvider.hasMore() && start < availCount) {
            Candidate candidateInfo = this.candidateProvider.current();

            if (candidateInfo == null) {
                break;
            }

            String text = candidateInfo.getPinyin();
            this.candidates.add(candidateInfo);

            float textWidth = this.paint.measureText(text);

            CandidateItem entry = this.entryPool.obtain();

            entry.text = text;
            entry.weight = this.nextCandX;
            // Width is the text width plus padding on both sides, rounded to the nearest pixel.
            // Example: text 47.3 and padding 10 give 47.3 + 20 + 0.5 = 67.8, which truncates to
            // 67.
            entry.type=((int) (textWidth + (padding << 1) + 0.5F));
            this.candPositions.put(start, entry);
            this.nextCandX += entry.type;

            start++;
        }

        // requestLayout lets onMeasure grow the view to the new total width; invalidate redraws
        // it.
        requestLayout();
        invalidate();

        return true;
    }

    /**
     * Clears the candidates and positions and returns pooled items. nextCandX is reset later by
     * getNextBatchCandidate when it sees an empty list; activeIndex is left unchanged.
     */
    public final void initData() {
        this.batchCount = 0;
        this.downX = -1;
        this.touchedIndex = -1;

        if (this.candidates != null) {
            this.candidates.clear();
        }

        if (this.candPositions != null) {
            this.candPositions.clear();
        }

        if (this.entryPool != null) {
            this.entryPool.reset();
        }
    }

    /**
     * True when the cursor has more and the visible right edge plus a 300 px lookahead passes the
     * loaded width. Example: scrollX 400, parent width 720 and loaded width 1300 give 1420 > 1300,
     * so a batch is needed. A candidateProvider must be set before this is called.
     */
    public final boolean judgeCandidateInfoNeeded() {
        EngineUtils.logDebugTag("HorizontalCandidateView", getClass().getName() + "#JudgeCandidateInfoNeeded");
        HorizontalScrollView temp = (HorizontalScrollView) getParent();
        boolean flag = false;
        if (!this.candidateProvider.hasMore()) {
            flag = false;
        } else {
            int width = temp.getScrollX(); // 偏移量x轴
            flag=width + temp.getMeasuredWidth() + 300 > getCandsWidth();
        }
        return flag;
    }

    /**
     * True when the strip ends more than 10 px short of the parent width. On an empty list get(-1)
     * yields null, so the result is false.
     */
    public final boolean judgeViewRemeasureNeeded() {
        EngineUtils.logDebugTag("HorizontalCandidateView", getClass().getName() + "#judgeViewRemeasureNeeded");
        int index = this.candPositions.size() - 1;
        CandidateItem item = (CandidateItem) this.candPositions.get(index);
        boolean flag = false;
        if (item == null) {
           flag = false;
        } else {
            int width = item.weight + item.type;
            flag=width < this.scrollView.getMeasuredWidth() - 10;
        }
        return flag;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        EngineUtils.logDebugTag("HorizontalCandidateView", getClass().getName() + "#onDraw");
        long startDraw = System.currentTimeMillis();
        if (this.candidates.size() == 0 || this.candidates == null) {
            return;
        }

        int count = this.candPositions.size();

        long startDrawRangeTime = System.currentTimeMillis();
        int centerIndex = findVisibleIndex();
        long finishDrawRangeTime = System.currentTimeMillis();
        EngineUtils.logDebugTag("HorizontalCandidateView", getClass().getName() + "#onDraw time DrawRangeTime = " + (finishDrawRangeTime - startDrawRangeTime));

        int start = centerIndex - 5;
        int end = start + 30;

        if (start < 0) {
            start = 0;
        }

        if (end > count) {
            end = count;
        }

        int height = getHeight();
        Paint p = this.paint;
        int touchX = this.downX;
        int offsetX = getScrollX();

        // Puts the top of a textSize-high box at (height - textSize) / 2; subtracting the negative
        // ascent moves down to the baseline. Example: height 60, textSize 36 and ascent -33 give
        // 12 + 33 = 45.
        int baseline = (int) ((height - this.paint.getTextSize()) / 2.0F - this.paint.ascent());

        p.setColor(this.text_color_normal);

        // Reset on every pass, so only an item drawn in this pass can become the tapped item.
        this.touchedIndex = -1;

        int i = start;
        while (i < end) {
            CandidateItem entry = (CandidateItem) this.candPositions.get(i);

            p.setColor(this.text_color_normal);

            // With no finger down the active candidate is highlighted. Otherwise the item under
            // touch x plus this view's scroll is highlighted, using each item's laid-out range.
            if (((touchX == -1) && (i == this.activeIndex)) || (
                    ((touchX + offsetX) >= entry.weight)
                            && ((touchX + offsetX) < (entry.weight + entry.type)))) {

                if (canvas != null) {
                    canvas.translate(entry.weight + this.extraSpacing * i, 0.0F);
                    canvas.translate(-(entry.weight + this.extraSpacing * i), 0.0F);
                    p.setColor(this.text_color_select);
                }
                this.touchedIndex = i;
            }
            if (canvas != null) {
                float width = p.measureText(entry.text);
                // Centres the text inside its item's width; the onMeasure stretch is already
                // folded into weight and type.
                float startX = entry.weight + (entry.type - width) / 2.0F;
                canvas.drawText(entry.text, startX, baseline, p);
                int rcount = this.candPositions.size();
            }
            i++;
        }

        long finishDraw = System.currentTimeMillis();
        EngineUtils.logDebugTag("HorizontalCandidateView", getClass().getName() + "#onDraw time draw time = " + (finishDraw - startDraw));
        // When drawing starts at the first item and the whole strip fits in the parent, the
        // listener is told there is nothing more to scroll to.
        if ((start == 0) && (this.scrollListener != null)) {
            if (getCandsWidth() <= this.scrollView.getWidth()) {
                this.scrollListener.hasMore(false);
            }
        }
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        this.scrollView = ((HorizontalScrollView) getParent());
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        EngineUtils.logDebugTag("HorizontalCandidateView", getClass().getName() + "#onMeasure");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (judgeCandidateInfoNeeded()) {
            getNextBatchCandidate();
        }

        Rect bounds = new Rect();
        this.extraSpacing=0;
        int height = (int) (   + this.paint.getTextSize() + bounds.top +bounds.bottom   );
        int index = this.candPositions.size() - 1;

        // With an empty list, get(0) gives null and only super.onMeasure's size is kept.
        if (index <= 0) {
            index = 0;
        }

        CandidateItem end = (CandidateItem) this.candPositions.get(index);

        if (this.scrollView == null) {
            this.scrollView = ((HorizontalScrollView) getParent());
        }
        if (end != null) {
            // When the strip is at least as wide as the parent, the view takes the strip's width
            // so the HorizontalScrollView can scroll it.
            if (end.weight + end.type >= this.scrollView.getMeasuredWidth()) {
                setMeasuredDimension(end.weight + end.type, resolveSize( height,heightMeasureSpec));
                EngineUtils.logDebugTag("HorizontalCandidateView",getClass().getName() + "#onMeasure end");
            } else {
                // Spread the remaining width evenly across all candidates.
                this.extraSpacing=((this.scrollView.getMeasuredWidth() - (end.weight + end.type)) / this.candPositions.size());
                setMeasuredDimension(this.scrollView.getMeasuredWidth(), resolveSize(height, heightMeasureSpec));

                int i = 0;
                int x = 0;
                while (i < this.candPositions.size()) {
                    CandidateItem tempEntry = (CandidateItem) this.candPositions.get(i);

                    tempEntry.weight = x;
                    tempEntry.type += this.extraSpacing;
                    x += tempEntry.type;
                    i++;
                }
                EngineUtils.logDebugTag("HorizontalCandidateView",getClass().getName() + "#onMeasure end");
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int downTouchX = (int) event.getX();
                this.downX = downTouchX;
                this.dragging = false;
                invalidate();
                break;
            default:
                this.dragging = false;
                this.touchedIndex = -1;
                requestLayout();
                break;
            case MotionEvent.ACTION_UP: {
                invalidate();
                if ((this.touchedIndex >= 0) && (this.touchedIndex < this.candidates.size())) {
                    // Outside a mode whose name contains "handwrite", and with empty composing
                    // text, an event named by this literal is sent before the choice is reported.
                    if (!XueuSettings.getInstance(mContext).getMode().contains("handwrite") && (this.composing != null)) {
                        if ("".equals(this.composing.getText())) {
                            EngineUtils.sendEventSimple(mContext, "CharD_HCan");
                        }
                    }
                    Candidate candinfo = (Candidate) this.candidates.get(this.touchedIndex);
                    if (this.actionListener != null) this.actionListener.onChooseCoincidingInfo(candinfo);
                }
                // Restores the active-candidate highlight on the next draw.
                this.downX = -1;
                this.dragging = false;
                this.touchedIndex = -1;
                requestLayout();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int moveTouchX = (int) event.getX();
                int moveTouchY = (int) event.getY();
                this.downX = moveTouchX;
                if ((moveTouchY <= 0) && (this.touchedIndex >= 0)) {
                    this.touchedIndex = -1;
                }
                break;
            }
        }
        return true;
    }

    /**
     * A negative index is stored, which clears the highlight, and the previous index goes to
     * lastActiveIndex, clamped to 0. An index at or past the list size is logged and ignored. The
     * view redraws in every case.
     */
    public final void setActiveCandidate(int index) {
        EngineUtils.logDebugTag("HorizontalCandidateView",getClass().getName() + "#onDraw setActiveCandidate index = "+index);
        if (index < 0) {
            this.lastActiveIndex = this.activeIndex;
            this.activeIndex = index;

            if (this.lastActiveIndex < 0) {
                this.lastActiveIndex = 0;
            }
        } else if ((index >= 0) && (index < this.candidates.size())) {
            this.activeIndex = index;
        } else {
            EngineUtils.logError("HorizontalCandidateView", "setActiveCandidate index error");
        }
        invalidate();
    }

    public final void setCandidateProvider(CandidateCursor provider) {
        this.candidateProvider = provider;
    }

    public final void setCandidateTextColor(int resTextColor, int activeTextColor) {
        this.text_color_normal = resTextColor;
        this.text_color_select = activeTextColor;

        invalidate();
    }

    public final void setCandidateTextSize(int suggestedSize) {
        // Only the shared static size changes; the paint picks it up in updateKeyboard.
        textSize= suggestedSize;
    }

    public final void setIComposing(TextProvider composing) {
        this.composing = composing;
    }

    public final void setOnCandInfoActionListener(CoincideActionListener listener) {
        this.actionListener = listener;
    }

    public final void setOnScrollActionListener(MoreCandidatesListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Clears state, rewinds the cursor with setIndex(-1) and scrolls back to x 0 before loading
     * the first batch, so the new list draws from its start.
     */
    public final void showCandidadtes() {
        EngineUtils.logDebugTag("HorizontalCandidateView",getClass().getName() + "#showCandidadtes");
        initData();
        if (this.candidateProvider != null) {
            this.candidateProvider.setIndex(-1);
        }

        if (this.scrollView != null) {
            this.scrollView.scrollTo(0, 0);
        }

        getNextBatchCandidate();
    }

    /**
     * Lays every item out again from its text width under the current paint, without the
     * extraSpacing stretch. nextCandX ends at the total width, so later batches append after it.
     */
    public final void updateCandidateInfo() {
        EngineUtils.logDebugTag("HorizontalCandidateView",getClass().getName() + "#updateCandidateInfo");
        int size = this.candPositions.size();
        this.nextCandX = 0;

        int i = 0;
        int x = 0;

        while (i < size) {
            CandidateItem entry = (CandidateItem) this.candPositions.get(i);
            String text = entry.text;
            float textWidth = this.paint.measureText(text);

            entry.weight = this.nextCandX;
            entry.type = ((int) (textWidth + (padding << 1) + 0.5F));
            x = this.nextCandX;
            this.nextCandX = (x + entry.type);
            i++;
        }

        requestLayout();
        invalidate();
    }

    public final void updateCandidates() {
        EngineUtils.logDebugTag("HorizontalCandidateView",getClass().getName() + "#updateCandidates");
        if (this.scrollView != null) {
            this.scrollView.scrollTo(0, 0);
        }
        updateCandidateInfo();
    }

    /**
     * The paint size becomes the ratio times the shared textSize; for example, ratio 0.8 and size
     * 36 give 28.8. All items are then laid out again.
     */
    public final void updateKeyboard() {
        float minFixRatio = XueuSettings.getInstance(mContext).getMinWidthRatio();
        float newSize = minFixRatio * textSize;

        if (this.paint != null) {
            this.paint.setTextSize(newSize);
        }

        updateCandidates();
    }

    public final void updateKeyboard(int mWidth, int mHeight) {
    }

    @Override
    public final void updateTheme() {
    }
}

/*
 * Shows candidates as pages of rows in a ViewPager. Each candidate becomes a pooled TextView
 * tagged with its Candidate, and addToRow packs these into pooled LinearLayout rows; a row's index
 * matches the pager's currentPage. showCandidadtes resets and loads an initial count that depends
 * on handwriting mode and orientation, and getNextBatchCandidate appends more. dispatchTouchEvent
 * highlights the cell under a finger on the current row and reports it on release unless the
 * finger travelled sideways beyond textSize. updateCanWidth rebuilds all rows for a new width.
 */
package com.oblaren.inputmethod.candidate;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.gbime.engine.Candidate;
import com.oblaren.gbime.engine.CandidateCursor;
import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.gbime.engine.TextProvider;
import com.oblaren.gfc.location.LocationCallback;
import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.settings.SettingsManager;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.XueuSettings;

import java.util.ArrayList;

public class HorizontalScrollCandidateView extends RelativeLayout implements ThemeListener {
    private CandidateCursor candidateProvider;
    LayoutInflater inflater;
    /**
     * Every loaded candidate in load order; updateCanWidth rebuilds the rows from it.
     */
    private ArrayList candidates;
    ArrayList rows;

    public int text_color_normal;
    public int text_color_select;

    protected CandidateSelectListener actionListener;

    TextProvider composing;

    private LinearLayoutPool rowFactory;
    private TextViewPool cellFactory;

    private boolean handwriteMode;
    private ViewPager viewPager;
    private CandidatePagerAdapter pagerAdapter;

    private SettingsManager settings;

    /**
     * When true, no cell is coloured as selected and getCurWord returns null.
     */
    private boolean associating;

    private float textSize;

    /**
     * A cell's text size is divided by this when the cell is at least as wide as its laid-out row.
     */
    private float shrinkFactor;

    /**
     * True from ACTION_DOWN to ACTION_UP, so a repeated down within one gesture is ignored.
     */
    boolean tracking;

    Handler handler;

    /**
     * Static, so the count is shared by every instance while targetCount belongs to each instance.
     */
    private static int loadedCount = 0;

    int currentPage = 0;

    private float downX = -1;

    /**
     * Set once horizontal travel exceeds textSize; the gesture then no longer counts as a tap.
     */
    private boolean moved = false;

    private TextView touchedView;

    private TextView selectedView;

    /**
     * Row width budget, set by updateCanWidth; it is 0 until then.
     */
    public int mWidth = 0;

    private int targetCount = 0;

    public HorizontalScrollCandidateView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.composing = null;
        this.text_color_normal = 0xFFFF0000;
        this.text_color_select = 0xFF428FDD;

        this.textSize= (float) 22.0;
        // Example: a 30 px cand_text_size dimension gives 3 * 30 / 5 = 18.
        this.shrinkFactor = 3.0F * mContext.getResources().getDimension(R.dimen.cand_text_size) / 5.0F;
        this.candidates = new ArrayList(2000);

        this.rowFactory = null;
        this.cellFactory = null;
        this.settings = null;
        new CandidateTouchListener(this);
        this.moved = false;

        this.handler = new ScrollHandler(this);
        this.inflater = ((LayoutInflater) context.getSystemService("layout_inflater"));
        this.rowFactory = new LinearLayoutPool(this);
        this.cellFactory = new TextViewPool(this);
        this.settings = SettingsManager.getInstance(context);
    }

    /**
     * Rereads the font-size setting on every call, so any textSize set by updateKeyboard is
     * replaced here. The tag carries the Candidate that touch handling and getCurWord read back.
     */
    private TextView createView(Candidate info) {
        textSize=settings.getKeyboardSettings().getFontSize();
        TextView view = this.cellFactory.obtain();
        view.setText(info.getPinyin());
        view.setTextSize(this.textSize);
        view.setTag(info);
        return view;
    }

    /**
     * Builds a new adapter over the current rows each time and restores currentPage.
     */
    private void refreshPager() {
        this.pagerAdapter = new CandidatePagerAdapter(this.rows);
        this.viewPager.setAdapter(this.pagerAdapter);
        this.pagerAdapter.notifyDataSetChanged();
        this.viewPager.setCurrentItem(this.currentPage);
    }

    /**
     * A row is closed when the new cell would pass 32/33 of mWidth or the row already holds more
     * than 5 children (9 in landscape). So a row holds at most 6 cells, or 10 in landscape.
     * Example: mWidth 660 gives a limit of 640, and a 600 px row plus a 60 px cell closes the row.
     */
    private void addToRow(TextView tv) {
        int tvWidth = getMeasureSpecWidth(tv);

        tv.setTextColor(this.text_color_normal);

        boolean newRow = false;

        if ((this.rows != null) && (this.rows.size() != 0)) {
            LinearLayout lastLayout = (LinearLayout) this.rows
                    .get(this.rows.size() - 1);

            int layoutWidth = (int) getMeasureSpecWidth(lastLayout);

            if ((tvWidth + layoutWidth > this.mWidth * 32 / 33)
                    || (lastLayout.getChildCount() > (isLandscape() ? 9 : 5))) {
                // The row is full: spread its leftover width over the children's padding.
                int childCount = 0;
                // Continuing the example, 40 px are left over; with 4 children each side gets 40 /
                // 4 / 2 = 5 px. A single-child row gets no padding.
                int space = this.mWidth * 32 / 33 - layoutWidth;
                childCount = lastLayout.getChildCount();
                if (childCount >= 2) {
                    int pading = space / childCount / 2;
                    if (pading > 0) {
                        for (int i = 0; i < childCount; i++) {
                            TextView childTV = (TextView) lastLayout
                                    .getChildAt(i);
                            childTV.setPadding(
                                    childTV.getPaddingLeft() + pading,
                                    childTV.getPaddingTop(),
                                    childTV.getPaddingRight() + pading,
                                    childTV.getPaddingBottom());
                        }
                    }
                }

                this.rows.add(this.rowFactory.obtain());
                newRow = true;
            }
        } else {
            this.rows.add(this.rowFactory.obtain());
            newRow = true;
        }

        int index = this.rows.size() - 1;

        LinearLayout currentRow = (LinearLayout) this.rows.get(index);

        // Shrinking applies only once the row has been laid out, because getWidth() is 0 before
        // that.
        if ((currentRow.getWidth() > 0) && (tvWidth >= currentRow.getWidth())) {
            tv.setTextSize(tv.getTextSize() / this.shrinkFactor);
        }

        currentRow.addView(tv);

        // The first cell of each new row starts coloured as selected, making it the page's default
        // candidate.
        if ((newRow) && (!this.associating)) {
            TextView firstCandidate = (TextView) currentRow.getChildAt(0);
            firstCandidate.setTextColor(this.text_color_select);
        }

        // The pager is rebuilt after every added cell.
        refreshPager();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        boolean result = false;

        if (this.rows.size() > 0) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!this.tracking) {
                        this.tracking = true;
                        this.moved = false;

                        this.downX = ev.getX();

                        LinearLayout layout = (LinearLayout) this.rows.get(this.currentPage);

                        this.selectedView = (TextView) layout.getChildAt(0);

                        this.touchedView = null;

                        int count = layout.getChildCount();

                        for (int i = 0; i < count; i++) {
                            if (this.downX < layout.getChildAt(i).getRight()) {
                                this.touchedView = ((TextView) layout.getChildAt(i));
                                break;
                            }
                        }

                        if ((!this.associating) && (this.touchedView != null)) {
                            if (this.selectedView != null) {
                                this.selectedView.setTextColor(this.text_color_normal);
                            }
                            this.touchedView.setTextColor(this.text_color_select);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if ((!this.moved) && (this.touchedView != null)) {
                        if (!this.handwriteMode && this.composing != null) {
                            if ("".equals(this.composing.getText())) {
                                EngineUtils.sendEventSimple(mContext, "CharD_HCan");
                            }
                        }
                        this.actionListener.onSelect((Candidate) this.touchedView.getTag());
                        this.selectedView = null;
                    } else if (!this.associating) {
                        if (this.touchedView != null) {
                            this.touchedView.setTextColor(this.text_color_normal);
                        }
                        if (this.selectedView != null) {
                            this.selectedView.setTextColor(this.text_color_select);
                        }
                    }
                    this.tracking = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The threshold compares pixels with textSize; for example, 22 means more than
                    // 22 px of sideways travel.
                    if ((!this.moved) && (Math.abs(ev.getX() - this.downX) > this.textSize)) {
                        this.moved = true;
                        if (!this.associating) {
                            if (this.selectedView != null) {
                                this.selectedView.setTextColor(this.text_color_select);
                            }
                            if (this.touchedView != null) {
                                this.touchedView.setTextColor(this.text_color_normal);
                            }
                        }
                    }
                    break;
            }

            try {
                result = super.dispatchTouchEvent(ev);
            } catch (Exception e) {
                refreshPager();
            }
        }

        return result;
    }

    public CandidateSelectListener getCandInfoActionListener() {
        return this.actionListener;
    }

    public int getCandListSize() {
        return this.candidates.size();
    }

    public Candidate getCandiateInfoByID(int index) {
        Candidate info = null;

        if ((this.candidates != null) && (index >= 0) && (index < this.candidates.size())) {
            info = (Candidate) this.candidates.get(index);
        }

        return info;
    }

    /**
     * Returns the first cell's candidate on the current page, or null when associating or when
     * that page or cell is absent.
     */
    public Candidate getCurWord() {
        Candidate info = null;

        if (this.associating) {
            return null;
        }
        try {
            LinearLayout layout = (LinearLayout) this.rows.get(this.currentPage);
            info = (Candidate) layout.getChildAt(0).getTag();
        } catch (Exception e) {
            info = null;
        }

        return info;
    }

    public int getMeasureSpecWidth(View view) {
        // Measures with UNSPECIFIED specs, so the result is the view's natural width regardless of
        // any parent; the view keeps this measurement.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        return width;
    }

    /**
     * Adds currentCount to the target and loads until the shared loadedCount reaches it. A null
     * candidate or null text ends the loop, so every stored candidate has non-null text. Returns
     * true whenever the cursor had more at the start.
     */
    public boolean getNextBatchCandidate(int currentCount) {
        this.targetCount += currentCount;

        if ((this.candidateProvider == null) || (!this.candidateProvider.hasMore())) {
            return false;
        }

        while ((this.candidateProvider.hasMore()) && (loadedCount < this.targetCount)) {
            Candidate info = this.candidateProvider.current();

            if ((info == null) || (info.getText() == null)) {

                break;
            }

            this.candidates.add(info);

            loadedCount += 1;

            TextView tv = createView(info);

            addToRow(tv);
        }

        return true;
    }

    public LocationCallback getOnCandInfoActionListener() {
        return null;
    }

    public void initData() {
        // Both counters return to 0, rows becomes a new empty list, and both pools are reset, so
        // the next load starts at page 0.
        this.targetCount = 0;
        loadedCount = 0;

        if (this.candidates != null) {
            this.candidates.clear();
        }

        this.currentPage = 0;
        this.rows = new ArrayList();
        this.cellFactory.reset();
        this.rowFactory.reset();
    }

    public boolean isLandscape() {
        // Despite the variable's name, it holds the screen height in pixels. Example: mWidth 1920
        // against height 1080 is landscape; mWidth 0 never is.
        int orientation = mContext.getResources().getDisplayMetrics().heightPixels;
        return this.mWidth > orientation;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        this.viewPager = ((ViewPager) findViewById(R.id.candidates_pager));

        this.viewPager.setOnPageChangeListener(new ScrollPageChangeListener(this));
    }

    public void setCandidateProvider(CandidateCursor provider) {
        this.candidateProvider = provider;
    }

    public void setCandidateTextColor(int resTextColor, int activeTextColor) {
        this.text_color_normal = resTextColor;
        this.text_color_select = activeTextColor;
    }

    public void setIComposing(TextProvider composing) {
        this.composing = composing;
    }

    public void setIsAsso(boolean associating) {
        this.associating = associating;
    }

    public void setOnCandInfoActionListener(CandidateSelectListener listener) {
        this.actionListener = listener;
    }

    public void showCandidadtes() {
        initData();

        if (this.candidateProvider != null) {
            // The cursor is advanced and then set to index -1 before loading.
            this.candidateProvider.next();
            this.candidateProvider.setIndex(-1);
        }

        // Initial count: 30 in handwriting landscape, 18 in handwriting portrait, 12 otherwise in
        // landscape and 8 otherwise in portrait.
        int initNumber = this.handwriteMode ? isLandscape() ? 30 : 18 : isLandscape() ? 12 : 8;

        getNextBatchCandidate(initNumber);
    }

    public void updateCanWidth(int width) {
        // Rebuilds only when a current word exists. The rows are refilled from the stored
        // candidates, with new pooled cells under the new width. currentPage then moves to a row
        // holding a candidate whose text equals the old first word; the break leaves only the
        // inner loop, so a later matching row wins.
        this.mWidth = width;

        if ((this.candidates != null) && (this.candidates.size() > 0)) {
            Candidate selectInfo = getCurWord();

            if (selectInfo != null) {
                this.rows = new ArrayList();

                for (Candidate info : (ArrayList<Candidate>) this.candidates) {
                    TextView tv = createView(info);
                    addToRow(tv);
                }

                if (selectInfo != null) {
                    int rowCount = this.rows.size();
                    for (int row = 0; row < rowCount; row++) {
                        LinearLayout layout = (LinearLayout) this.rows.get(row);
                        int childCount = layout.getChildCount();
                        for (int child = 0; child < childCount; child++) {
                            View view = layout.getChildAt(child);
                            Candidate info = (Candidate) view.getTag();

                            if (info.getText().equals(selectInfo.getText())) {
                                this.currentPage = row;
                                refreshPager();
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    public void updateKeyboard() {
        // Handwriting mode means the mode name contains "handwrite"; textSize becomes the ratio
        // times 22.
        this.handwriteMode = XueuSettings.getInstance(mContext).getMode().contains("handwrite");

        float minFixRatio = XueuSettings.getInstance(mContext).getMinWidthRatio();
        this.textSize = minFixRatio * 22.0F;
    }

    public void updateKeyboard(int mWidth, int mHeight) {
    }

    @Override
    public void updateTheme() {
    }
}

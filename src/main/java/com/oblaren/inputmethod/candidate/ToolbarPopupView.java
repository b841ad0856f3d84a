/*
 * Drives the popup panel the toolbar opens: a paged view, a row of page indicators and, for
 * input-mode sources, a row of category tabs. setDataSource stores the source and a type. Type 1
 * shows and rebuilds the tabs, type 0 hides them, and then it calls loadSource. loadSource pages
 * the source, hands the page count and source to the page factory and adapter, recolours the tabs
 * and rebuilds one indicator per page. onFinishInflate must run before either, because it looks up
 * the child views, creates the adapter and reads sizes and colours. Tab clicks and page changes go
 * to listener objects that are given this view.
 */
package com.oblaren.inputmethod.candidate;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.common.CustomViewpager;
import com.oblaren.inputmethod.extfeature.FeatureDataSource;
import com.oblaren.inputmethod.inputmode.InputModeDataSource;
import com.oblaren.inputmethod.inputmode.InputModePageFactory;
import com.oblaren.inputmethod.inputmode.InputModePagerAdapter;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.XueuSettings;

import java.util.ArrayList;
import java.util.List;

public class ToolbarPopupView extends LinearLayout implements ThemeListener {
  /**
   * The item states are separate bits (2, 4, 8 and 16), so several can be OR-ed into one int and
   * tested with a mask.
   */
  public static final int ITEM_STATE_AVAILABLE = 0x02;
  public static final int ITEM_STATE_CHECKED = 0x08;
  public static final int ITEM_STATE_NEW_FUNC = 0x10;
  public static final int ITEM_STATE_UNAVAILABLE = 0x04;
  private int sourceType;
  private CandidateDataSource dataSource;
  private LinearLayout indicatorContainer;
  private CustomViewpager viewPager;
  private LinearLayout inputTypeLayout;
  private InputModePagerAdapter pagerAdapter;
  private InputModePageFactory pageBuilder;
  private ThemeDrawables themeManager;
  private float itemHeight;
  private int selectedTextColor;
  private XueuSettings settingsManager;
  private int normalTextColor;
  private float textSize;
  private View separator;
  private float density;
  /**
   * One TextView per tab, in the order of the source's items, rebuilt by setInputTypeLayout;
   * separator lines are not added here.
   */
  private List textViews = new ArrayList();

  /**
   * A single listener is shared by every tab; each tab tells it apart by the index stored in its
   * tag.
   */
  private OnClickListener itemClickListener = new ToolbarClickListener(this);

  public ToolbarPopupView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * StartSource names the item to open on; it is matched against getItems() to find the tab to
   * highlight and the page to scroll to. dataSource must already be set, and the child views must
   * exist from onFinishInflate.
   */
  final void loadSource(String StartSource) {
      int sources = 0;
      // The page factory is created on the first load and reused after that; only its data is
      // replaced.
      if (pageBuilder == null) {
          pageBuilder = new InputModePageFactory(mContext);
      }
      dataSource.getTotalCount();
      if (dataSource instanceof InputModeDataSource) {
          dataSource = CandidateDataSource.class.cast(dataSource);
          InputModeDataSource inputmodedatasource = (InputModeDataSource) dataSource;
          List sourcs = dataSource.getItems();
          // With items [a, b, c] and StartSource "b", nIndex is 1. An unknown name gives -1, so no
          // page is scrolled to and no tab gets the selected colour.
          int nIndex = sourcs.indexOf(StartSource);
          if (nIndex >= 0 ) {
              dataSource.scrollToPage(nIndex);
          }
          // The item map is rebuilt here, ahead of the lookup by name just below.
          inputmodedatasource.buildItemMap();
          List items = (List) dataSource.getItemByName(StartSource);
          List pages = inputmodedatasource.paginate(items);
          // text views sit at even positions, separators between them
          for (int i = 0 ; i < ((LinearLayout)inputTypeLayout).getChildCount();i = i+2) {
              TextView child = (TextView) inputTypeLayout.getChildAt(i);
              // i/2 turns a child position into a tab index; for example, child 4 is tab 2, which
              // is coloured as selected when nIndex is 2.
              if (nIndex ==(i/2)) {
                  child.setTextColor(selectedTextColor);
              }
              else {
                  child.setTextColor(normalTextColor);
              }
          }
          // The page count sets both how many pages the factory reports and how many indicators
          // are built below.
          sources = pages.size();
          pageBuilder.setData(sources, dataSource);
          pagerAdapter.setSource(pageBuilder);
          // Old page views are removed before the adapter is set again, so the pager builds its
          // pages from the new data.
          viewPager.removeAllViews();
          viewPager.setAdapter(pagerAdapter);
      } else if (dataSource instanceof FeatureDataSource) {
          FeatureDataSource featureDataSource = (FeatureDataSource) dataSource;
          List pages = featureDataSource.getPages();
          sources = pages.size();
          pageBuilder.setData(pages.size(), dataSource);
          pagerAdapter.setSource(pageBuilder);
          viewPager.removeAllViews();
          viewPager.setAdapter(pagerAdapter);
      }
      // Indicators are rebuilt on every load; with zero or one page none are shown.
      indicatorContainer.removeAllViews();
      if (1 < sources) {
          for (int i = 0; i < sources; i++) {
            ImageView indicator = new ImageView(mContext);
            // The first dot starts enabled; setIndicatorState moves the enabled state as pages
            // change.
            if (i == 0) {
              indicator.setEnabled(true);
            } else {
              indicator.setEnabled(false);
            }
            // Sizes are dp converted to pixels. At density 2.0 each dot is 14 by 4 px, with 4 px
            // side margins and 8 px top and bottom margins.
            int margin = (int)(2.0F * this.density);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)(7.0F * this.density), (int)(2.0F * this.density));

            params.setMargins(margin, 2 * margin, margin, 2 * margin);
            indicator.setLayoutParams(params);

            indicator.setBackgroundResource(R.drawable.btz_gbime_toolbar_indicator);

            indicatorContainer.addView(indicator);
          }
      }
  }

  public CandidateDataSource getDataSource() {
    return this.dataSource;
  }

  /**
   * The scale factor for the tab row's height comes from the secondary width ratio in the shared
   * settings.
   */
  public float getZoomScale() {
    return XueuSettings.getInstance(mContext).getSecondaryWidthRatio();
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    this.themeManager = ThemeDrawables.getInstance(mContext);
    this.settingsManager = XueuSettings.getInstance(mContext);

    this.viewPager = (CustomViewpager)findViewById(R.id.focus_viewpager);
    this.indicatorContainer = ((LinearLayout)findViewById(R.id.focus_indicator_container));
    this.inputTypeLayout = ((LinearLayout)findViewById(R.id.inputmode_type_layout));
    this.separator = findViewById(R.id.separator);

    this.pagerAdapter = new InputModePagerAdapter(mContext);
    this.viewPager.setAdapter(this.pagerAdapter);

    this.viewPager.setOnPageChangeListener(new ToolbarPageChangeListener(this));

    // This starting height is replaced by the bottom-bar height whenever updateKeyboard runs.
    this.itemHeight = mContext.getResources().getDimension(R.dimen.xue_item_height);

    this.textSize = mContext.getResources().getDimension(R.dimen.inputmode_category_textsize);

    new DisplayMetrics();
    this.density = getResources().getDisplayMetrics().density;

    this.selectedTextColor = getResources().getColor(R.color.gbime_extfeature_shortcut_checked_color);

    // updateTheme fills normalTextColor, which setInputTypeLayout and loadSource apply to the
    // tabs.
    updateTheme();
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  /**
   * Type 1 is the input-mode source and type 0 is the feature source. Any other type only stores
   * the source and type, and leaves the current pages as they are.
   */
  public void setDataSource(CandidateDataSource new_dataSource, int type) {
    this.dataSource = new_dataSource;
    this.sourceType = type;
    this.dataSource.getTotalCount();

    if (this.sourceType == 1) {
      this.inputTypeLayout.setVisibility(View.VISIBLE);
      this.separator.setVisibility(View.VISIBLE);
      setInputTypeLayout();
      // The settings' fallback mode names the item the input-mode panel opens on.
      loadSource(settingsManager.getFallbackMode());
    } else if (this.sourceType == 0) {
      this.inputTypeLayout.setVisibility(View.GONE);
      this.separator.setVisibility(View.GONE);
      loadSource("settings");
    }
  }

  /**
   * Enables only the dot at index; an index outside the dot count disables all of them.
   */
  public void setIndicatorState(int index) {
    for (int i = 0; i < this.indicatorContainer.getChildCount(); i++)
      this.indicatorContainer.getChildAt(i).setEnabled(index == i);
  }

  /**
   * Does nothing without a data source. Each item gets a weight-1, zero-width tab so the tabs
   * share the row equally, with a 1 px line between neighbours but none after the last. n items
   * therefore give 2n-1 children, which matches loadSource stepping by 2.
   */
  public void setInputTypeLayout() {
    if (this.dataSource != null) {
      List<View> inputTypes = new ArrayList();
      List globalitems = this.dataSource.getItems();

      this.textViews.clear();
      this.inputTypeLayout.removeAllViews();
       XueuSettings settingsmanager;
       settingsmanager = XueuSettings.getInstance(mContext);
      float mines = settingsmanager.getMinWidthRatio();
      for(int j = 0; j < globalitems.size();j++){
          LinearLayout.LayoutParams inputTypeLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
          inputTypeLayoutParams.weight = 1;

          TextView textView = new TextView(mContext);
          textView.setGravity(Gravity.CENTER);
          textView.setText((CharSequence) globalitems.get(j));
          textView.setTextColor(normalTextColor);
          // Text size is the category size scaled by the minimum width ratio; for example, 30 px
          // times 0.8 gives 24 px.
          textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * mines);
          // The tag records the tab's index for the shared click listener.
          textView.setTag(Integer.valueOf(j));
          textView.setOnClickListener(itemClickListener);
          textView.setLayoutParams(inputTypeLayoutParams);
          this.textViews.add(textView);
          this.inputTypeLayout.addView(textView);
          if (j != globalitems.size() - 1) {
              View line = new View(mContext);
              LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);
              line.setBackgroundColor(Color.parseColor("#afb6bb"));
              line.setLayoutParams(lineParams);
              this.inputTypeLayout.addView(line);
          }
      }
    }
  }

  public void setToolbarView(ToolbarView toolbarView) {
    if (toolbarView != null) {
      toolbarView.getOnItemListener();
    }
  }

  /**
   * Rescales the tab row and reloads input-mode content after a keyboard size change. The bar
   * height is truncated, scaled and truncated again; for example, 120.6 px becomes 120, and with a
   * scale of 0.85 the height is 102 px. The cast requires the tab row to sit in a RelativeLayout.
   */
  public void updateKeyboard() {
    float s = getZoomScale();
    this.itemHeight = mContext.getResources().getDimension(R.dimen.emoji_type_bottombar_height);

    int newItemHeight = (int)(s * (int)this.itemHeight);
    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.inputTypeLayout.getLayoutParams();
    if (params != null) {
      params.height = newItemHeight;
      this.inputTypeLayout.setLayoutParams(params);

      // The theme colour is refreshed only when the tab row already has layout params.
      updateTheme();
    }

    if (this.dataSource != null) {
      this.dataSource.getTotalCount();
      // Feature sources are not reloaded here; only the input-mode panel is rebuilt from the
      // fallback mode.
      if ((this.dataSource instanceof InputModeDataSource))
        loadSource(settingsManager.getFallbackMode());
    }
  }

  public void updateKeyboard(int code, int lang) {
  }

  @Override
  public void updateTheme()
  {
      normalTextColor = this.themeManager.getColor(R.color.theme_focus_backgroud_for_modechoice);
  }
}

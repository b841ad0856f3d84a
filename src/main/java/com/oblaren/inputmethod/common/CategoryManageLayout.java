/*
 * Builds a tab strip of category labels above a ViewPager, with a sliding indicator, from a
 * CandidateDataSource. onFinishInflate looks up the pager, label container and indicator, and
 * gives the pager an InputModePagerAdapter, so it must run before setDataSource or
 * setCategoryLayout. setDataSource wraps the source in a CategoryPageAdapter and re-attaches the
 * pager adapter. setCategoryLayout fills the strip with one equal-width label per item and sizes
 * the indicator. Label taps go through CategoryClickListener to setCurrentViewPager, which moves
 * the pager and recolours the labels.
 */
package com.oblaren.inputmethod.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.R;
import com.oblaren.inputmethod.candidate.CandidateDataSource;
import com.oblaren.inputmethod.inputmode.InputModePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class CategoryManageLayout extends LinearLayout
{
	private LinearLayout categoryContainer;
	private InputModePagerAdapter inputModeAdapter;
	private CategoryPageAdapter pageAdapter;
	private List categoryViews = new ArrayList();
	private int categoryCount = 0;
	CandidateDataSource dataSource;
	/**
	 * A single listener instance is shared by every label; it finds the page by the label's text.
	 */
	private OnClickListener categoryClickListener = new CategoryClickListener(this);
	private ViewPager viewPager;
	ImageView indicator;
	/**
	 * Width of one tab slot in pixels, and also the width given to the indicator.
	 */
	int itemWidth;
	Drawable indicatorDrawable;
	
	public CategoryManageLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
	}
	
	final void highlightCategory(int pos) {
		// labels and dividers alternate, so only every second child is a label
		for (int i = 0; i < categoryContainer.getChildCount(); i += 2) {
			View view = categoryContainer.getChildAt(i);
			// Children alternate label and divider, so child 4 is the third label and maps to page
			// 2.
			int facePos = i / 2; 
			if(facePos==pos) {
				((TextView)view).setTextColor(Color.rgb(0x4d, 0xc2, 0xf8));
			}
			else {
				((TextView)view).setTextColor(Color.rgb(0x1c, 0x1c, 0x1c));
			}
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		indicator = (ImageView)findViewById(R.id.common_indicator);
		viewPager = (ViewPager)findViewById(R.id.common_viewpager);
		categoryContainer = (LinearLayout)findViewById(R.id.common_category);
		indicatorDrawable = mContext.getResources().getDrawable(R.drawable.bottom_tab_indicator);
		inputModeAdapter = new InputModePagerAdapter(mContext);
		viewPager.setAdapter(inputModeAdapter);
		// Page changes are reported to CategoryPageListener, which holds this layout.
		viewPager.setOnPageChangeListener(new CategoryPageListener(this, (byte) 0));
	}
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Rebuilds the strip from scratch each call, so it can be called again after the source's
	 * items change.
	 */
	public void setCategoryLayout() {
		if(dataSource!=null) {
			List<String> category = new ArrayList<String>();
			category = dataSource.getItems();
			categoryViews.clear();
			categoryContainer.removeAllViews();
			for (int i = 0; i < category.size(); i++) {
				// Zero width with weight 1 splits the container evenly among the labels.
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(0,LayoutParams.MATCH_PARENT);
				param.weight = 1;
				TextView label = new TextView(mContext);
				label.setGravity(Gravity.CENTER);
				String title = category.get(i);
				label.setText(title);
				label.setTextColor(Color.BLACK);
				label.setTextSize(18);
				label.setTag(i);
				// The first label starts highlighted to match the pager's initial page 0.
				if(i==0) {
					label.setTextColor(Color.rgb(0x4d, 0xc2, 0xf8));
				}
				label.setOnClickListener(categoryClickListener);
				label.setLayoutParams(param);
				categoryViews.add(label);
				categoryContainer.addView(label);
				// Dividers go only between labels, so n labels give 2n-1 children. This is the
				// layout highlightCategory's step of 2 relies on.
				if(i<category.size()-1) {
					ImageView verSplit = new ImageView(mContext);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(1,LayoutParams.MATCH_PARENT);
					verSplit.setLayoutParams(params);
					verSplit.setBackgroundColor(Color.parseColor("#bec5c8"));
					categoryContainer.addView(verSplit);
				}
			}
		}
		if(dataSource!=null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
			categoryCount = dataSource.getItems().size();
			int width = ((Activity)mContext).getWindowManager().getDefaultDisplay().getWidth();
			// The indicator spans one tab. For example, a 1080-pixel display with 3 categories
			// gives itemWidth 360.
			itemWidth = width/categoryCount;
			params.width = itemWidth;
			indicator.setLayoutParams(params);
		}
	}
	
	/**
	 * Animates to the page and recolours the labels so the strip and pager stay in step.
	 */
	public void setCurrentViewPager(int num) {
		viewPager.setCurrentItem(num, true);
		highlightCategory(num);
	}

	public void setDataSource(CandidateDataSource source)
	{
		dataSource = source;
		// Clearing the adapter makes setItems build a new CategoryPageAdapter for the new source
		// instead of reusing the old one.
		pageAdapter = null;
		setItems();
	}
	
	public void setItems() {
		if(pageAdapter==null) {
			pageAdapter = new CategoryPageAdapter(this,dataSource);
		}
		inputModeAdapter.setSource(pageAdapter);
		// Removing the views and setting the adapter again makes the pager rebuild its pages from
		// the new source.
		viewPager.removeAllViews();
		viewPager.setAdapter(inputModeAdapter);
	}

}

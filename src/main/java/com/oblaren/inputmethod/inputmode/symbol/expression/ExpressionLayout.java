/*
 * Hosts the expression panel: a tab strip of groups, a ViewPager of item grids with a row of page
 * dots, and a delete button. onFinishInflate finds the child views, applies the theme and builds
 * the emoji and text groups. Selecting a tab through setItem hands that group to the page provider
 * and resets the pager. Grid taps arrive in onGridItemClick and are committed to the current
 * InputConnection. The delete button sends one delete on click and repeated deletes through
 * RepeatDeleteHandler while it is held.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblaren.inputmethod.GBIme;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.XueuBaseController;
import com.oblaren.inputmethod.xueu.XueuSettings;

import java.util.ArrayList;
import java.util.List;

public class ExpressionLayout extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, OnGridItemClickListener, ThemeListener {

Context 	context;
private float 				density;
private ThemeDrawables 		themeHelper;
/**
 * Sends keys and supplies the InputConnection; RepeatDeleteHandler also uses it.
 */
XueuBaseController 	inputController;

ExpressionData 		expressionData; 
/**
 * The view last touched down; RepeatDeleteHandler checks it to stop repeating once the view is
 * released.
 */
View 				pressedView = null;
private float 				keyHeight;
private float 				keyWidth;
private List 				items = null;
private ImageButton 		deleteButton;
private ImageButton 		leftButton;
private Drawable 			selectedDrawable;
private Handler 			repeatHandler = new RepeatDeleteHandler(this);
private HorizontalScrollView tabScroll;
private LinearLayout 		indicatorLayout;
private LinearLayout 		tabContainer;
private RelativeLayout 		topPanel;
private RelativeLayout 		bottomPanel;
private ViewPager 			viewPager;
private ExpressionPagerAdapter 	pagerAdapter;
private ExpressionPageProvider 	pageProvider;

public ExpressionLayout(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
}

public ExpressionLayout(Context context, AttributeSet attrs) {
	super(context, attrs);
}

public ExpressionLayout(Context context) {
	super(context);
}

public float getZoomScale(){
	return XueuSettings.getInstance(this.context).getMinWidthRatio();
}

/**
 * columnCount is the row count from ExpressionData, so each page holds grid columns times rows
 * items; with 3 rows that is 18 emoji or 12 text items. The tab container must be the first child
 * of the scroll view. Each tab's tag is its group index, which onClick parses back. The method
 * ends by selecting the first group.
 */
public void initExpressionItems(int columnCount) {
	
	this.items.clear();
	ExpressionGroup group;
	group = new ExpressionGroup(this, 1, "emoji");
	group.iconRes = R.drawable.gbime_emoji_type_icon;
	group.background = this.selectedDrawable;
	group.columns = 6;	//each row has 6 columns
	group.items = this.expressionData.getEmojiPages(6 * columnCount);
	this.items.add(group);
	
	
	group = new ExpressionGroup(this, 2, "text");
	group.iconRes = R.drawable.gbime_symbol_type_icon;
	group.background = null;
	group.columns = 4;	//each row has 4 columns
	group.items = this.expressionData.getTextPages(4 * columnCount);
	this.items.add(group);
	
	this.tabContainer = (LinearLayout) this.tabScroll.getChildAt(0);
	this.tabContainer.removeAllViews();
	for(int i = 0; i < this.items.size(); i++){
		group = (ExpressionGroup) this.items.get(i);
		ImageView imgView = new ImageView(this.context);
		imgView.setImageResource(group.iconRes);
		imgView.setBackgroundDrawable(group.background);
		imgView.setOnClickListener(this);
		imgView.setTag(i);
		this.tabContainer.addView(imgView);
	}
	setItem(0);

}

@Override
public void onClick(View paramView) {
	
	if (this.deleteButton == paramView) {
		this.inputController.sendDownUpKeys(KeyEvent.KEYCODE_DEL);
	} else {
		setItem(Integer.parseInt(paramView.getTag().toString()));
	}
}

@Override
protected void onFinishInflate() {
	super.onFinishInflate();
	this.context = getContext();
	
	this.inputController = GBIme.getInstance().getFeature();
	this.themeHelper = ThemeDrawables.getInstance(this.context);
	
	this.expressionData = new ExpressionData(this.context);
	this.items = new ArrayList();
	
	this.viewPager = (ViewPager) findViewById(R.id.expression_pager);
	this.indicatorLayout = (LinearLayout) findViewById(R.id.expression_dots);
	this.tabScroll = (HorizontalScrollView) findViewById(R.id.expression_tabs);
	this.leftButton = (ImageButton) findViewById(R.id.expression_left_button);
	this.deleteButton = (ImageButton) findViewById(R.id.expression_delete_button);
	
	this.topPanel = (RelativeLayout) findViewById(R.id.expression_top);
	this.bottomPanel = (RelativeLayout) findViewById(R.id.expression_bottom);
	
	this.deleteButton.setOnClickListener(this);
	this.deleteButton.setOnTouchListener(this);
	this.pagerAdapter = new ExpressionPagerAdapter(this.context);
	this.viewPager.setAdapter(pagerAdapter);
	this.viewPager.setOnPageChangeListener(new PageChangeListener(this));
	
	// read bottom panel height and side button width
	this.keyHeight 	= 	this.context.getResources().getDimension(R.dimen.emoji_type_bottombar_height);
	this.keyWidth  	= 	this.context.getResources().getDimension(R.dimen.gbime_featues_view_item_icon_width);
	
	DisplayMetrics dm = new DisplayMetrics();
	this.density = getResources().getDisplayMetrics().density;
	
	
	//apply theme drawables.
	updateTheme();
	initExpressionItems(expressionData.getColumnCount());
   
}

@Override
public void onGridItemClick(int mode, ExpressionItem item) {
	if(mode != ExpressionGroup.CustomMode){
		if(item.label.length() <= 0){
			onText(item.text);
		}else{
			onText("[" + item.label + "]");
		}
	}else{
		onText(item.iconName);
	}

}

/**
 * Returns false without committing when there is no text or no InputConnection; the cursor
 * position 1 places the cursor after the committed text.
 */
public boolean onText(CharSequence text) {
	InputConnection inputConnection = this.inputController.getInputConnection();
	if ((text == null) || (inputConnection == null)) {
		return false;
	}

	return inputConnection.commitText(text, 1);
}

@Override
public boolean onTouch(View paramView, MotionEvent paramMotionEvent) {
	// The action codes are 0 down, 1 up and 2 move; any other action, such as cancel, stops the
	// repeat just as up does.
	switch (paramMotionEvent.getAction()) {
	case 0: 
		pressedView = paramView;
		break;
	case 1: 
		this.repeatHandler.removeMessages(0);
		break;
	case 2: 
		// start repeating deletion once the button has been held long enough
		if ((!repeatHandler.hasMessages(0)) && (paramMotionEvent.getEventTime() - paramMotionEvent.getDownTime() > 200L)) {
			// The first repeat fires 50 ms later, and the hasMessages check keeps later move
			// events from queueing more.
			repeatHandler.sendEmptyMessageDelayed(0, 50L);
		}
		break;
	default:
		this.repeatHandler.removeMessages(0);
		break;
	}
	// Returning false leaves the button's own handling in place, so the click still sends the
	// first delete.
	return false;
}

/**
 * Enables only the dot at index and disables all others.
 */
public void setIndicatorState(int index){
	
	for(int i = 0; i < this.indicatorLayout.getChildCount(); i++){
		boolean state = (index == i) ? true : false;
		this.indicatorLayout.getChildAt(i).setEnabled(state);
	}
}

/**
 * Creates the page provider on first use and highlights the chosen tab. It then rebuilds one dot
 * per page with only the first enabled, and passes the group to the provider before setting the
 * pager adapter again.
 */
public void setItem(int index){
	if(this.pageProvider == null ){
		this.pageProvider = new ExpressionPageProvider(this);
	}
	
	ExpressionGroup group = (ExpressionGroup) this.items.get(index);
	
	for(int i = 0; i < this.tabContainer.getChildCount(); i++){
		Drawable drawable = (i == index) ? selectedDrawable : null;
		View view = this.tabContainer.getChildAt(i);
		view.setBackgroundDrawable(drawable);
	}
	
	
	int pageCount = group.items.size();
	this.indicatorLayout.removeAllViews();
	for (int i = 0; i < pageCount; i++) {
		ImageView udView = new ImageView(this.context);
		if (i == 0){
			udView.setEnabled(true);
		} else {
			udView.setEnabled(false);
		}
		
		// Each dot is 7 by 2 dp, with 2 dp margins at the sides and 4 dp above and below,
		// converted to pixels with the screen density.
		int margin = (int) (2 * this.density);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) (7 * this.density), (int) (2 * this.density));
		params.setMargins(margin, margin*2, margin, margin*2);
		udView.setLayoutParams(params);
		udView.setBackgroundResource(R.drawable.gbime_page_indicator_bg);
		this.indicatorLayout.addView(udView);
	}
	
	this.pageProvider.setGroup(group);
	this.pagerAdapter.setProvider(pageProvider);
	
	//reset pager adapter to set current item to default first page.
	this.viewPager.removeAllViews();
	this.viewPager.setAdapter(pagerAdapter);
	
}

/**
* Resize the bottom panel and the side buttons.
*/
public void updateKeyboard(){
	// Reads the base sizes again and scales them by the secondary width ratio. Values are cut to
	// whole pixels before and after scaling, so 40.5 px at 0.8 gives 32. Only views that already
	// have layout params are changed.
	float zoomScale = XueuSettings.getInstance(this.context).getSecondaryWidthRatio();
	
	this.keyHeight 	= 	this.context.getResources().getDimension(R.dimen.emoji_type_bottombar_height);
	this.keyWidth  	= 	this.context.getResources().getDimension(R.dimen.gbime_featues_view_item_icon_width);
	
	
	int panelHeight = (int) ((int) this.keyHeight * zoomScale);
	int buttonWidth = (int) ((int) this.keyWidth * zoomScale);		
	
	LayoutParams params = (LayoutParams) this.bottomPanel.getLayoutParams();
	if(params != null){
		params.height = panelHeight;
		this.bottomPanel.setLayoutParams(params);
	}
	
	params = (LayoutParams) this.leftButton.getLayoutParams();
	if(params != null){
		params.width = buttonWidth;
		this.leftButton.setLayoutParams(params);
	}
	
	params = (LayoutParams) this.deleteButton.getLayoutParams();
	if(params != null){
		params.width = buttonWidth;
		this.deleteButton.setLayoutParams(params);
	}

}

public void updateKeyboard(int w, int h){
	
}


@Override
public void updateTheme(){
	this.selectedDrawable = this.themeHelper.getPlainDrawable(R.drawable.gbime_expression_type_btn_pressed);
	
	if(this.leftButton != null){
		this.leftButton.setBackgroundDrawable(this.themeHelper.getPlainDrawable(R.drawable.gbime_expression_type_btn_back));
	}
	
	if(this.deleteButton != null){
		this.deleteButton.setBackgroundDrawable(this.themeHelper.getPlainDrawable(R.drawable.gbime_expression_type_btn_del));
	}
	
	if(this.topPanel != null){
		this.topPanel.setBackgroundDrawable(this.themeHelper.getEnhancedDrawable(R.drawable.gbime_expression_page_bg));
	}
}



}

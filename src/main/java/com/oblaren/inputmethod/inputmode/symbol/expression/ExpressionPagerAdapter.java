/*
 * Connects the page provider to the ViewPager: the page count and page views come from the
 * provider, and each page object is the view itself.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public final class ExpressionPagerAdapter extends PagerAdapter{

private ExpressionPageProvider provider;

public ExpressionPagerAdapter(Context localContext){
	
}

public final void setProvider(ExpressionPageProvider pageProvider){
	this.provider = pageProvider;
	notifyDataSetChanged();
}

@Override
public final void destroyItem(ViewGroup group, int position, Object object)
{
	// The view goes to the provider's pool before removal, so createPage can reuse it.
	this.provider.recycleView((View)object);
	group.removeView((View)object);  
}

@Override    
public final void finishUpdate(ViewGroup arg0) {    
	super.finishUpdate(arg0);    
}    

@Override    
public final int getCount(){  
	
	int count = 0;
	
	if(provider != null){
		count = provider.getPageCount();
	}
    return count;    
}    
  
@Override    
public final int getItemPosition(Object object){  
   // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a group
   // set through setProvider never shows old grids.
   return PagerAdapter.POSITION_NONE;
} 
 
@Override    
public final Object instantiateItem(ViewGroup group, int position){   
	View view = null;
	if(this.provider != null){
		view = this.provider.createPage(position);
	}
	group.addView(view);
	return view;
}

@Override
public final boolean isViewFromObject(View arg0, Object arg1){   
	return arg0 == arg1;
}
}

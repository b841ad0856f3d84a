/*
 * Builds the grid view for each page of the current group. Grids released by the pager go into a
 * pool, and createPage reuses the first pooled grid with its adapter before it creates a new one.
 * setGroup must be called before createPage, which reads the group's column count, mode and page
 * list.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.oblaren.inputmethod.common.GridviewLayout;

import java.util.ArrayList;
import java.util.List;

public class ExpressionPageProvider{

ArrayList recycledViews;
private ExpressionGroup group;
final ExpressionLayout layout;

public ExpressionPageProvider(ExpressionLayout layout){
	this.layout = layout;
	this.recycledViews = new ArrayList();
}

public int getPageCount(){
	int count = 0;
	if((this.group != null) && (this.group.items != null)){
		count = this.group.items.size();
	}
	return count;
}

public View createPage(int position){
	
	ExpressionAdapter 	adapter;
	GridviewLayout 		gridView;
	
	
	// A new grid gets its own adapter, a transparent background and selector, stretched columns
	// and centered content.
	if(this.recycledViews.size() == 0){
		gridView = new GridviewLayout(this.layout.context);
		adapter = new ExpressionAdapter(this.layout.context);
		gridView.setAdapter(adapter);
		gridView.setBackgroundColor(Color.TRANSPARENT);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setCacheColorHint(0);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setVerticalScrollBarEnabled(false);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params);
		gridView.setGravity(17);

	}else{
		gridView = (GridviewLayout) this.recycledViews.get(0);
		recycledViews.remove(gridView);
		adapter = (ExpressionAdapter) gridView.getAdapter();
	}

	// A reused grid is set up again every time, because its previous page may have belonged to a
	// group with a different column count and mode.
	gridView.setNumColumns(this.group.columns);
	gridView.setAdapter(adapter);
	adapter.setListener(this.layout);

	List items 	= (List) group.items.get(position);
	int curMode = group.type;
	// Passes the row count so the adapter can fit that many rows into the grid's height.
	int verticalCount = this.layout.expressionData.getColumnCount();
	adapter.setData(curMode, items, verticalCount); 

	return gridView;
}

public void recycleView(View view){
	if(view != null){
		(this.recycledViews).add(view);
	}

}

public void setGroup(ExpressionGroup group){
	this.group = group;

}


}

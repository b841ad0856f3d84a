/*
 * Binds one page of expression items into grid cells, showing each as an asset image in emoji mode
 * or as a shrink-to-fit text label in text mode. The page provider calls setData with the group
 * mode, the page's items and the row count, and getView then sizes every cell so that many rows
 * fit into the parent's height. Colors come from ThemeDrawables and are read again on
 * construction, on each setData and on updateTheme. A tap on a cell goes through ItemClickListener
 * to the listener set with setListener, together with the adapter's mode at that moment.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblaren.inputmethod.support.SoftValueCache;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;
import com.oblaren.inputmethod.xueu.XueuSettings;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ExpressionAdapter extends BaseAdapter implements ThemeListener{

private Context 		context;
private ThemeDrawables 	themeHelper;
private List 			items;

OnGridItemClickListener listener;
int 					mode;
private int 			columns;

private int 			itemSize;
private int 			itemWidth;
private int 			itemHeight;
private float 			textSize = 0.0f;
private int 			padding	= 0;
private Drawable 		defaultIcon;

private int textColor;
private int itemBackground;

public ExpressionAdapter(Context context){
	this.context = context;
	this.defaultIcon = context.getResources().getDrawable(R.drawable.emoji_null);
	this.textSize = context.getResources().getDimension(R.dimen.emoji_symbol_text_size);
	this.padding = (int) context.getResources().getDimension(R.dimen.emoji_image_padding);
	this.itemWidth = (int) context.getResources().getDimension(R.dimen.emoji_symbol_width);
	this.itemHeight = (int) context.getResources().getDimension(R.dimen.emoji_symbol_height);
	this.itemSize = (int) context.getResources().getDimension(R.dimen.emoji_image_width);
	
	this.themeHelper = ThemeDrawables.getInstance(this.context);
	updateTheme();

}

/**
 * Looks up the drawable in the shared SoftValueCache under a key made from a fixed prefix and the
 * file name, and loads it from assets on a miss. A failed load returns null and caches nothing, so
 * the next call tries again; a cached value that is not a Drawable also gives null.
 */
private Drawable loadEmojiDrawable(String fileName){
	SoftValueCache cache = SoftValueCache.getInstance();
	String key = SoftValueCache.joinKey("getEmojiDrawable", fileName);
	Object value = cache.get(key);
	Drawable localObject1;
	if (value == null){
		try{
			InputStream is = this.context.getAssets().open(fileName);
			Drawable drawable = Drawable.createFromStream(is, fileName);
			is.close();
			localObject1 = drawable;
			cache.put(key, localObject1);
		}catch (IOException localIOException){
			localIOException.printStackTrace();
			localObject1 = null;
		}

	}else if ((value instanceof Drawable)){
		localObject1 = (Drawable)value;
	}else{
		localObject1 = null;
	}
	return localObject1;

}

private float getZoomScale(){
	return XueuSettings.getInstance(context).getMinWidthRatio();
}

/**
 * verticalCount is the number of rows the grid must fit into its height, and getView divides the
 * parent height by it. The theme is read again so that a reused adapter picks up color changes.
 */
public final void setData(int mode, List items, int verticalCount){
	this.items = items;
	this.mode = mode;
	this.columns = verticalCount;
	updateTheme();
	notifyDataSetChanged();
}

public final void setListener(OnGridItemClickListener listener){
	this.listener = listener;
}

@Override
public final int getCount(){
	return (this.items != null) ? this.items.size() : 0;
}

@Override
public final Object getItem(int position){
	return ((this.items != null) && (position >= 0) && (position < this.items.size())) ? this.items.get(position) : null;
}

@Override
public final long getItemId(int position){
	return position;
}

@Override
public final View getView(int position, View convertView, ViewGroup parent){
	ItemViewHolder item;
	// Unlike getItem, there is no bounds check here, so items must already be set and position
	// must be in range.
	ExpressionItem expressionItem = (ExpressionItem)this.items.get(position);

	if(convertView == null){
		item = new ItemViewHolder(this);
		convertView = LayoutInflater.from(this.context).inflate(R.layout.item_face, null);
		item.label = ((TextView)convertView.findViewById(R.id.item_face_text));
		convertView.setTag(item);
	}else{
		item = (ItemViewHolder)convertView.getTag();
	}
	// bind the click to the item currently shown, also on recycled views
	convertView.setOnClickListener(new ItemClickListener(this, expressionItem));

	// A cell whose icon name or text is empty for its mode falls through to the last branch, which
	// blanks it.
	if((this.mode == ExpressionGroup.EmojiMode) && (expressionItem.iconName.length() > 0)){
		TextView label = item.label;
		String fileName = "emoji_icon" + File.separator + expressionItem.iconName;
		Drawable drawable = loadEmojiDrawable(fileName);
		if(drawable == null){
			label.setBackgroundDrawable(defaultIcon);
		}else{
			label.setBackgroundDrawable(drawable);
		}

	}else if ((this.mode == ExpressionGroup.TextMode) && (expressionItem.text.length() > 0)){

		item.label.setBackgroundColor(this.itemBackground);
		item.label.setText(expressionItem.text);
		// 17 is Gravity.CENTER, which centers the text both ways.
		item.label.setGravity(17);
		item.label.setTextColor(this.textColor);

		ViewGroup.LayoutParams params = item.label.getLayoutParams();
		params.width  = this.itemWidth;
		params.height = this.itemHeight;
		item.label.setLayoutParams(params);

		// The text must fit into 90% of the cell width; an itemWidth of 100 px allows 90 px of
		// text.
		float viewWidth = params.width * 0.9f;
		TextPaint paint = new TextPaint();
		float curSize = textSize * getZoomScale();
		paint.setTextSize(curSize);

		// shrink the text until it fits into the item
		float textWidth = paint.measureText(expressionItem.text);
		// Steps down one pixel per pass and stops at the first size at which the text is narrower
		// than viewWidth.
		while (textWidth >= viewWidth){
			curSize --;
			paint.setTextSize(curSize);
			textWidth = (int)paint.measureText(expressionItem.text);
		}
		item.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, curSize);
	}else{
		// Blank padding items from ExpressionData have empty text and icon, and they must clear
		// whatever a recycled view still shows.
		item.label.setText("");
		item.label.setBackgroundDrawable(null);
	}
	
	float zoomScale = getZoomScale();
	int curPadding = (int)(padding * zoomScale);
	int parentHeight = parent.getHeight();
	
	// listHeight is the height one row gets; the field columns holds the row count passed to
	// setData.
	int listHeight = parentHeight / columns;
	int width;
	int height;
	int paddingVertical;
	
	// When zoomed down and a row cannot hold itemSize plus padding on both sides, the cell shrinks
	// to fit. For example, padding 10 at 0.8 gives 8, and a 240 px parent with 3 rows gives 80 -
	// 16 = 64. With itemSize 72 the cell becomes 64 px high, text cells keep itemWidth, and other
	// cells become 64 px square.
	if((zoomScale < 1)&&((listHeight - 2 * curPadding) < itemSize)){
		if((mode == ExpressionGroup.TextMode) && (expressionItem.text.length() > 0)){
			width = itemWidth;
		}else{
			width = listHeight - 2 * curPadding;
		}
		height = listHeight - 2 * curPadding;
		paddingVertical = curPadding;
	}
	else{
		if((mode == ExpressionGroup.TextMode) && (expressionItem.text.length() > 0)){
			width 	= itemWidth;
			height 	= itemHeight;
			// Otherwise the cell keeps its fixed size and the leftover height is split evenly
			// above and below each row: a 300 px parent with 3 rows of 80 px gives (300 - 240) / 6
			// = 10 px on each side.
			paddingVertical = (parentHeight - height * columns) / (2*columns);
		}else{
			width = itemSize;
			height = itemSize;
			paddingVertical = (parentHeight - height * columns) / (2*columns);
		}
	}

	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
	item.label.setLayoutParams(params);
	convertView.setPadding(curPadding, paddingVertical, curPadding, paddingVertical);
	
	return convertView;
}

@Override
public void updateTheme(){
	this.itemBackground = this.themeHelper.getColor(R.color.gbime_expression_symbol_bg_color);
	this.textColor 		= this.themeHelper.getColor(R.color.gbime_expression_symbol_text_color);
}




}

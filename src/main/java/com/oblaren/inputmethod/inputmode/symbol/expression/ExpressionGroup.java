/*
 * Holds one tab: its icon, tab background, grid column count, list of pages and mode; the
 * constructor keeps only its type argument.
 */
package com.oblaren.inputmethod.inputmode.symbol.expression;

import android.graphics.drawable.Drawable;

import java.util.List;

final class ExpressionGroup
{
	public int columns;
	public int iconRes;
	public Drawable background;
	public List items;
	public int type;
	public static final int EmojiMode = 1;
	public static final int TextMode = 2;
	public static final int CustomMode = 3;
	
	
	public ExpressionGroup(ExpressionLayout expressionLayout , int i, String str){
		this.type = i;
	}
}

/*
 * Shows the composing text as one line of text over a themed background, sized to fit that text.
 * update() pulls the text from the provider, caches it in composingText, hides the view when it is
 * null or empty, and otherwise sets the layout params to a fixed height and the measured text
 * width. onDraw paints only the cached copy, so update() has to run after the provider's text
 * changes. updateTheme() reloads the background and text colour but keeps the text size.
 */
package com.oblaren.inputmethod.composing;

import com.oblaren.inputmethod.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.oblaren.gbime.engine.EngineUtils;
import com.oblaren.inputmethod.theme.ThemeDrawables;
import com.oblaren.inputmethod.theme.ThemeListener;

/**
 * 拼音字母动态显示视图 。
 */
public final class ComposingView extends View implements ThemeListener{

	/**
	 * Stays null until setProvider is called; while null, getComposingText returns null and
	 * update() hides the view.
	 */
	private ComposingTextProvider provider;
	
	private int textColor;
	private int textSize;
	
	/**
	 * Fixed pixel height from the composingViewHeight dimension, applied to the layout params on
	 * every update.
	 */
	private int composingHeight = 0;
	private TextPaint textPaint;
	/**
	 * Cache of the last text read in update(); onDraw reads this field, not the provider.
	 */
	private String composingText = null;
	//背景
	private Drawable backgroundDrawable;
	public ComposingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		final Resources res = context.getResources();
		
		ThemeDrawables theme = ThemeDrawables.getInstance(context);
		//背景
		backgroundDrawable = theme.getEnhancedDrawable(R.drawable.gbime_composing_bg_icon);
		setBackgroundDrawable(backgroundDrawable);
		
		//文字
		textColor = theme.getColor(R.color.gbime_composing_text_color);
		textSize = res.getDimensionPixelSize(R.dimen.textSizeSmall);
		textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setColor(textColor);

        composingHeight = (int)res.getDimension(R.dimen.composingViewHeight);
	}

	public final String getComposingText(){
		return (provider != null) ? provider.getText() : null;
	}
	
	@Override
	protected final void onDraw(Canvas canvas) {
		EngineUtils.logDebugTag("ComposingView", "onDraw");
		String sText = composingText;
		// Draws nothing for null or empty text, leaving only the background.
		if(sText == null ||sText.equals("") ||  sText.length() <= 0){
			EngineUtils.logDebugTag("ComposingView", "onDraw composing = !"+sText+"! and return");
			return;
		}
		Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
		// The 5 px inset here matches the extra 10 px added to the width in update(), giving 5 px
		// on each side of the text.
		final int x = getPaddingLeft() + 5;
        // Centres the text's top-to-bottom extent vertically and converts that to a baseline. With
        // height 40, top -30 and bottom 8: (40 - 8 - 30) / 2 = 1, minus top gives baseline 31, so
        // the glyphs span 1 to 39.
        final int y = (getHeight() - fmi.bottom + fmi.top) / 2 - fmi.top;
        
        String comText = sText;
        if(comText != null) {
        	canvas.drawText(comText, x, y, textPaint);
        }

	}
	
	/**
	 * 设置数据 。
	 * @param p
	 * 		数据提供者
	 */
	public final void setProvider(final ComposingTextProvider p) {
		provider = p;
	}
	
	public final void update() {
		
		final ViewGroup.LayoutParams lp = getLayoutParams();
		// Without layout params the method does nothing at all, so neither the text nor the
		// visibility changes.
		if(lp != null){
			//高
			final int height = composingHeight;
			//宽
			composingText = getComposingText();
			final String composingResult = composingText;
			
			// Made visible first so that any earlier hidden state is cleared, then hidden again
			// below if there is no text.
			setVisibility(VISIBLE);
			if(composingText == null || composingText.equals("")){
				setVisibility(INVISIBLE);
				return;
			}
			// Width is padding plus 10 plus the measured text. With 4 px padding on each side and
			// 50 px of text this gives 4 + 4 + 10 + 50 = 68.
			float width  = getPaddingLeft() + getPaddingRight() + 10 + textPaint.measureText(composingResult, 0, composingResult.length());
			EngineUtils.logDebugTag("ComposingView", getClass().getName()+"#onMeasure composingText = "+composingResult +" and width = "+width +" and height = "+height);
			lp.width = (int)width;
			lp.height = height;
			setLayoutParams(lp);
		}
		
	}

	@Override
	public final void updateTheme() {
		ThemeDrawables theme = ThemeDrawables.getInstance(mContext);
		//背景
		backgroundDrawable = null;
		// Only the colour of the existing paint changes; the text size set in the constructor
		// stays.
		backgroundDrawable = theme.getEnhancedDrawable(R.drawable.gbime_composing_bg_icon);
		setBackgroundDrawable(backgroundDrawable);
		//文字
		textColor = theme.getColor(R.color.gbime_composing_text_color);
		if(textPaint != null){
			textPaint.setColor(textColor);
		}
	}
}

/*
 * Image view that can be forced to a fixed size and can draw an extra bitmap over its image.
 * resetSize stores a width and height and requests layout, and onMeasure then measures exactly to
 * them while the stored width is nonzero. setIsNew turns the overlay on and supplies its bitmap.
 * onDraw then scales that bitmap to half the measured width and places it with its left edge 6 dp
 * inside the right edge and its top 5 dp down.
 */
package com.oblaren.inputmethod.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LGImageView extends ImageView {

    private int fixedHeight;
    private int fixedWidth;
	private boolean isNew;
	private Matrix matrix;
    private Bitmap bitmap;

    public LGImageView(Context context) {
		super(context);
		isNew = false;
        fixedWidth = 0;
        fixedHeight = 0;
		matrix = new Matrix();
	}

    public LGImageView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	isNew = false;
        fixedWidth = 0;
        fixedHeight = 0;
		matrix = new Matrix();
	}
	/** Converts a dip value to pixels. */
	private static int dipToPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;  
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 5 dip at density
		// 1.5 gives 7.5 + 0.5, which becomes 8.
		int px = (int) (dip * scale + 0.5f);
		return  px; 
	}
	
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
        if(isNew && getDrawable() != null){
        	// With a missing or recycled bitmap the overlay is skipped, but the base image has
        	// already been drawn by super.
        	if(bitmap == null || bitmap.isRecycled())
        		return;
         	try{
                int w = getMeasuredWidth();
                int width = bitmap.getWidth();
                // The anti-alias and filter flags smooth the scaled bitmap.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                matrix.reset();
                // The scale is the same on both axes. For example, a 200 px wide view with a 50 px
                // bitmap gives a factor of 2, so the overlay is drawn 100 px wide.
                matrix.postScale( w/2f / width, w/2f / width);
                // w/2f*2 equals w, so x is the right edge minus 6 dp.
                float x = w/2f*2 - dipToPx(getContext(), 6);
                int y = dipToPx(getContext(), 5);
                matrix.postTranslate(x, y);
                canvas.drawBitmap(bitmap, matrix, null);
          	}
            catch (Exception e) {
			}
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasueSpec){
        // A zero width means there is no fixed size. The height is used only while the width is
        // set, so resetSize(0, h) restores normal measuring.
        if(fixedWidth != 0){
            super.onMeasure(MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY),MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));   
        }else{        
            super.onMeasure(widthMeasureSpec, heightMeasueSpec);   
        } 
    }
    
    public void resetSize(int width, int height){
        fixedWidth = width;  
        fixedHeight = height;
        this.requestLayout();   
    } 
    
    public void setIsNew(boolean flag, Bitmap mBitmap){
    	isNew = flag;
    	bitmap = mBitmap;
    }
}

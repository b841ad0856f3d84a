/*
 * ImageView that can overlay a second bitmap near its top-right corner when marked new. It can
 * also be forced to a fixed size that overrides the parent's measure specs.
 */
package com.oblaren.inputmethod.theme;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WGImageView extends ImageView {
	private Matrix matrix;
	private boolean isNew = false;
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	private Bitmap image;

	public void setIsNew(boolean isNew, Bitmap image) {
		this.isNew = isNew;
		this.image = image;
	}

	public WGImageView(Context context) {
		super(context);
		matrix = new Matrix();
	}

	public WGImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		matrix = new Matrix();
	}

	private static int dipToPx(Context context, int dip) {
		// Rounds half up by adding 0.5 before truncating, so 5 dip at density 1.5 gives 8 px.
		int px = (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
		return px;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The overlay needs the flag, a drawable on the view and a bitmap that is not recycled. It
		// is scaled evenly to a third of the view width: a width of 300 and a 50 px image give
		// scale 2, placed at x 200 minus 6 dp and y 5 dp.
		if(isNew && getDrawable() != null && image != null && !image.isRecycled()){
			try {
				int width = getMeasuredWidth();
				int imageWidth = image.getWidth();
	            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
	                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
	            matrix.reset();
	            matrix.postScale(width/3f/imageWidth, width/3f/imageWidth);
	            matrix.postTranslate((width/3f*2) - dipToPx(mContext, 6) , dipToPx(mContext, 5) );
				canvas.drawBitmap(image, matrix, null);
			} catch (Exception e) {
			}
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A fixed width of 0 means no fixed size, and fixedHeight is only used together with a
		// nonzero fixedWidth.
		if(fixedWidth != 0) {
	    super.onMeasure(MeasureSpec.makeMeasureSpec(fixedWidth, MeasureSpec.EXACTLY),  
	    				MeasureSpec.makeMeasureSpec(fixedHeight, MeasureSpec.EXACTLY));
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	public void resetSize(int width,int height) {
		this.fixedWidth = width;
		this.fixedHeight = height;
		
		requestLayout();
	}
}

/*
 * Image button that draws a cyan blurred glow in the shape of its bitmap while it is pressed or
 * focused. The paint is built once in the constructor. The drawable is captured when the view is
 * attached, and every state change triggers a redraw so the glow appears or disappears.
 */
package com.oblaren.inputmethod.common.WebShell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class HighLightImageButton extends ImageButton {

    private Paint highlightPaint;
    private Drawable drawable;

    public HighLightImageButton(Context context) {
        this(context, null);
    }

    public HighLightImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HighLightImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.CYAN);
        highlightPaint.setFilterBitmap(true);
        highlightPaint.setAntiAlias(true);
        // The 15 dp blur radius is converted to pixels, so at a density of 2.0 the radius is 30
        // px.
        float scale = getContext().getResources().getDisplayMetrics().density;
        float size = 15 * scale;
        BlurMaskFilter blur = new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL);
        highlightPaint.setMaskFilter(blur);
        CornerPathEffect effect = new CornerPathEffect(0.5f);
        highlightPaint.setPathEffect(effect);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Press and focus changes do not otherwise repaint the overlay, so onDraw is asked to run
        // again.
        postInvalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The drawable is cached here, so an image set after the view is attached is not used for
        // the glow until it is attached again.
        drawable = getDrawable();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The glow is drawn only for a BitmapDrawable, because the mask comes from its Bitmap.
        // Other drawables get no highlight.
        if ((this.isPressed() || this.isFocused()) && drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            Bitmap b = bd.getBitmap();
            // extractAlpha keeps only the alpha channel with the blur applied, producing a glow
            // silhouette that can be larger than the source bitmap.
            Bitmap wcb = b.extractAlpha(highlightPaint, null);
            int vw = getWidth();
            int bw = wcb.getWidth();
            int vh = getHeight();
            int bh = wcb.getHeight();
            // The silhouette is centred in the view. For example, a view 96 px wide with an 80 px
            // glow gives left = (96 - 80) / 2 = 8.
            int left = (vw - bw) / 2;
            int top = (vh - bh) / 2;
            canvas.drawBitmap(wcb, left, top, highlightPaint);
            if (b != null)
                b.isRecycled();
        }
    }
}

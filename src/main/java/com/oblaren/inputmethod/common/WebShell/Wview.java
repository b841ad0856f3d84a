/*
 * WebView subclass that keeps a LocationCallback registered through
 * setOnCustomScroolChangeListener. It checks for that callback in onScrollChanged after the base
 * WebView has handled the scroll.
 */
package com.oblaren.inputmethod.common.WebShell;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.oblaren.gfc.location.LocationCallback;

public class Wview extends WebView {

    private LocationCallback scrollChangeListener;

    @SuppressWarnings("deprecation")
    public Wview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public Wview(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public Wview(Context context) {
        super(context);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The base class runs first, so the WebView's own scroll handling is unchanged.
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollChangeListener) {
            LocationCallback listener = scrollChangeListener;
        }
    }

    public void setOnCustomScroolChangeListener(LocationCallback t) {
        // Passing null clears the stored callback, and onScrollChanged then skips it.
        this.scrollChangeListener = t;
    }

}

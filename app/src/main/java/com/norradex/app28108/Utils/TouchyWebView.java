/*
 * A WebView that keeps touch gestures for itself when it sits inside scrolling or paging parents.
 */
package com.norradex.app28108.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class TouchyWebView extends WebView {
    public TouchyWebView(Context context) {
        super(context);
    }

    public TouchyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Asking the ancestors not to intercept on every event stops an enclosing scroll view or
        // pager from taking over a drag that the page should handle.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);

    }
}

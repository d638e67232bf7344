/*
 * Lays out children like a RelativeLayout but takes every touch event for itself, so the children
 * only display content and the layout's own click handling receives the touches.
 */
package com.dz.financing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 子控件不可点击的RelativeLayout：所有触摸都被拦下，子控件只做展示。
 */
public class ChildClickableRelativeLayout extends RelativeLayout {

    public ChildClickableRelativeLayout(Context context) {
        super(context);
    }

    public ChildClickableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildClickableRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting from ACTION_DOWN onward means no child ever sees the gesture; each event
        // goes to this layout's onTouchEvent.
        return true;
    }
}

/*
 * Single-line text that scrolls as a marquee forever, without needing focus.
 */
package com.dz.financing.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 单行跑马灯文字，不需要获得焦点就一直滚动。
 */
public class MarqueTextView extends TextView {

    public MarqueTextView(Context context) {
        this(context, null);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        // Passing textViewStyle keeps the normal TextView styling when the view is inflated from
        // XML.
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MarqueTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * TextView only runs the marquee while focused or selected, so the view always reports focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}

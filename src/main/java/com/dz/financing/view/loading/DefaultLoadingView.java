/*
 * A ProgressBar subclass with no behaviour of its own: each constructor passes straight to
 * ProgressBar's, so its look and animation come from the style and attributes it is built with.
 */
package com.dz.financing.view.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 默认加载动画：系统的圆形进度条，可见时转动，隐藏或移出窗口时停止。
 */
public class DefaultLoadingView extends ProgressBar {

    public DefaultLoadingView(Context context) {
        super(context);
    }

    public DefaultLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DefaultLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

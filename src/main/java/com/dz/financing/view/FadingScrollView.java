/*
 * Scroll view that links a title bar's opacity to how far the content has scrolled, relative to
 * the height of a chosen reference view. Every scroll change recomputes one 0–1 value, which is
 * applied to the fading view and also passed to the changeColor callback, so a caller can restyle
 * other parts at the same moment.
 */
package com.dz.financing.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滑动时渐显标题栏的ScrollView：标题栏的透明度随滑过的距离从0升到1，滑过整个参照控件的高度时完全不透明。
 */
public class FadingScrollView extends ScrollView {

    private View mFadingView;
    private View mFadingHeightView;
    private changeColor mChangeColor;

    public FadingScrollView(Context context) {
        super(context);
    }

    public FadingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FadingScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 需要渐显的控件（标题栏）
     */
    public void setFadingView(View view) {
        mFadingView = view;
    }

    /**
     * 滑过这个控件的高度时标题栏完全显示
     */
    public void setFadingHeightView(View view) {
        mFadingHeightView = view;
    }

    public void setChangeColor(changeColor changeColor) {
        mChangeColor = changeColor;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Before layout the reference height is 0, which would make the division below infinite,
        // so nothing changes until it is measured.
        if (mFadingHeightView == null || mFadingHeightView.getHeight() == 0) {
            return;
        }
        // With a 300px reference view, scrolling 150px gives 0.5 and 600px is clamped to 1; a
        // negative overscroll offset is clamped to 0.
        float alpha = Math.max(0f, Math.min(1f, (float) t / mFadingHeightView.getHeight()));
        if (mFadingView != null) {
            mFadingView.setAlpha(alpha);
        }
        if (mChangeColor != null) {
            // Gets the same clamped alpha that was applied to the fading view.
            mChangeColor.changeUI(alpha);
        }
    }

    public interface changeColor {
        void changeUI(float alpha);
    }
}

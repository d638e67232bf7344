/*
 * Puts a badge on top of an existing view by swapping that view out of its parent for a
 * FrameLayout that holds the view and then the badge. The swap happens in the constructor, so the
 * target must already sit in a ViewGroup. The position code and the margins are stored in fields,
 * and every setter reapplies them to the badge's layout params.
 */
package com.dz.financing.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 小红点：把目标控件包进一个 FrameLayout，红点叠在目标上，创建后即显示。
 * 位置：1 左上，2 右上，5 中间，6 右侧中间。
 */
public class BadgeView extends TextView {

    /**
     * Position code; 2 and any code other than 1, 5 or 6 place the badge at the top right.
     */
    private int mPosition = 2;
    /**
     * Both margins stay 0 until setBadgeMargin is called.
     */
    private int mMarginH;
    private int mMarginV;

    public BadgeView(Context context, View target) {
        super(context);
        setGravity(Gravity.CENTER);
        applyTo(target);
    }

    private void applyTo(View target) {
        // target.getParent() must be a ViewGroup, or this cast and the indexOfChild call below
        // fail.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout container = new FrameLayout(getContext());
        // The container takes the target's place and layout params in the parent.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        parent.removeView(target);
        parent.addView(container, index, lp);
        // The target fills the container, so the container's size equals the target's.
        container.addView(target, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the FrameLayout draws the badge above it.
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        applyLayout();
    }

    private void applyLayout() {
        // The cast holds because applyTo has already put the badge inside a FrameLayout.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        // The horizontal margin is a left margin for position 1 and a right margin for 6 and the
        // default; positions 5 and 6 ignore the vertical margin.
        switch (mPosition) {
            case 1:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(mMarginH, mMarginV, 0, 0);
                break;
            case 5:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            case 6:
                lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                lp.setMargins(0, 0, mMarginH, 0);
                break;
            default:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, mMarginV, mMarginH, 0);
                break;
        }
        setLayoutParams(lp);
    }

    public void setBadgePosition(int position) {
        mPosition = position;
        applyLayout();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        mMarginH = horizontal;
        mMarginV = vertical;
        applyLayout();
    }

    /**
     * A rounded background; the radius is clamped to half the side, so a square badge is a dot.
     */
    public void setBadgeBackgroundColor(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // 8dp in pixels: on a density-2 screen the radius is 16px.
        drawable.setCornerRadius(8 * getResources().getDisplayMetrics().density);
        setBackgroundDrawable(drawable);
    }
}

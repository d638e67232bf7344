/*
 * Hosts one GestureDrawline, built with the verify flag, saved code and callback it is given. It
 * sizes that child as a square whose side is the available width, shrunk to the height limit when
 * there is one. The square is placed at the top and centred horizontally.
 */
package com.dz.financing.view.gesture;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 手势密码面板：在父布局里按宽度放一个正方形的九宫格（GestureDrawline），水平居中。
 */
public class GestureContentView extends ViewGroup {

    private GestureDrawline mDrawline;

    /**
     * @param isVerify 是否为验证模式（与passWord比较），否则只回调输入的手势码
     * @param passWord 已保存的手势码
     */
    public GestureContentView(Context context, boolean isVerify, String passWord, GestureDrawline.GestureCallBack callBack) {
        super(context);
        mDrawline = new GestureDrawline(context, isVerify, passWord, callBack);
        addView(mDrawline);
    }

    /**
     * 设置手势解锁显示到哪个布局里面
     */
    public void setParentView(ViewGroup parent) {
        parent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void clearDrawlineState(long delayTime) {
        mDrawline.clearDrawlineState(delayTime);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int size = width;
        // With a height limit the square shrinks: width 1080 and height 900 give a 900 square,
        // while this view stays 1080 wide.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(heightMeasureSpec));
        }
        int exactly = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        mDrawline.measure(exactly, exactly);
        setMeasuredDimension(width, size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Half the spare width goes on each side, and the top edge is at 0.
        int left = (r - l - mDrawline.getMeasuredWidth()) / 2;
        mDrawline.layout(left, 0, left + mDrawline.getMeasuredWidth(), mDrawline.getMeasuredHeight());
    }
}

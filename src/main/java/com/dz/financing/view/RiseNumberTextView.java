/*
 * Counts a TextView's text up from 0 to a target number. withNumber sets the target, and the
 * overload used decides whether it is shown as an integer or with two decimals. start then builds
 * a new ValueAnimator over mDuration. Its update listener rewrites the text each frame, and its
 * end listener calls the callback if there is one.
 */
package com.dz.financing.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

/**
 * 数字增长动画：在 duration 内从 0 增长到目标数字，结束后回调 EndListener。
 * 小数保留两位，整数不带小数。
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

    public interface EndListener {
        void onEndFinish();
    }

    private float mNumber;
    private boolean mIsInt;
    /**
     * Milliseconds; start reads it when it builds the animator, so setDuration must come first.
     */
    private long mDuration = 1000;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context) {
        super(context);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RiseNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        mNumber = number;
        mIsInt = false;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        mNumber = number;
        mIsInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        mDuration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    @Override
    public void start() {
        ValueAnimator animator = mIsInt ? ValueAnimator.ofInt(0, (int) mNumber) : ValueAnimator.ofFloat(0, mNumber);
        animator.setDuration(mDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                // Float mode always shows two decimals, e.g. 0.5 as "0.50", while int mode prints
                // the Integer as is.
                setText(mIsInt ? String.valueOf(value) : new DecimalFormat("0.00").format(value));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }
}

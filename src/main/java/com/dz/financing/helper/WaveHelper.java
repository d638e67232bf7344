/*
 * Animates a DoubleWaveView on two channels: a repeating linear shift that moves the waves
 * sideways one full wavelength per second, and a single decelerating rise of the water from empty
 * to the level given to setProgress. setProgress must come before start, because start reads the
 * level when it builds the level animator. start first calls cancel, so a restart never leaves two
 * animators writing to the same view. The attach listener pauses and resumes only the shift
 * animator; the level animator keeps running.
 */
package com.dz.financing.helper;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.dz.financing.view.DoubleWaveView;

/**
 * 驱动一个DoubleWaveView：水位从0升到setProgress给的百分比，波浪一直向一侧平移。
 * 控件离开窗口时动画暂停，回到窗口时继续，以免列表里看不见的行一直在跑动画。
 */
public class WaveHelper {

    private DoubleWaveView mWaveView;
    /**
     * Target level as a 0–1 ratio; setProgress(75) stores 0.75.
     */
    private float mLevel;
    private ValueAnimator mShiftAnimator;
    private ValueAnimator mLevelAnimator;

    public WaveHelper(DoubleWaveView waveView) {
        mWaveView = waveView;
        mWaveView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mShiftAnimator != null) {
                    mShiftAnimator.resume();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mShiftAnimator != null) {
                    mShiftAnimator.pause();
                }
            }
        });
    }

    /**
     * 设置水位百分比（0–100），在start之前调用
     */
    public void setProgress(float percent) {
        mLevel = percent / 100f;
    }

    public void start() {
        // Ends any running pair first, so a second start replaces the animators instead of adding
        // more.
        cancel();
        mShiftAnimator = ValueAnimator.ofFloat(0f, 1f);
        mShiftAnimator.setDuration(1000);
        mShiftAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mShiftAnimator.setInterpolator(new LinearInterpolator());
        mShiftAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWaveView.setWaveShiftRatio((float) animation.getAnimatedValue());
            }
        });
        // Reads mLevel at this moment: with 0.75 the water climbs from 0 to 0.75 over one second,
        // fast at first and slowing near the top.
        mLevelAnimator = ValueAnimator.ofFloat(0f, mLevel);
        mLevelAnimator.setDuration(1000);
        mLevelAnimator.setInterpolator(new DecelerateInterpolator());
        mLevelAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mWaveView.setWaterLevelRatio((float) animation.getAnimatedValue());
            }
        });
        mShiftAnimator.start();
        mLevelAnimator.start();
    }

    /**
     * Ends both animations: the water jumps to its target level and the waves stop moving.
     */
    public void cancel() {
        if (mShiftAnimator != null) {
            mShiftAnimator.end();
            // mLevelAnimator is non-null whenever mShiftAnimator is, because start assigns both,
            // so the single check above covers both.
            mLevelAnimator.end();
            mShiftAnimator = null;
            mLevelAnimator = null;
        }
    }
}

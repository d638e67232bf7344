/*
 * Stand-in for the loop banner library (com.kevin.loopview.AdLoopView), which no registry serves
 * here. A ViewPager of the LoopData items' images (BaseLoopAdapter) that turns to the next page,
 * after the last back to the first, every setInterval milliseconds while it is attached, and reports
 * a tapped page to the OnItemClickListener. setScrollDuration is only stored.
 */
package com.kevin.loopview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.kevin.loopview.internal.BaseLoopAdapter;
import com.kevin.loopview.internal.LoopData;

public class AdLoopView extends ViewPager {
    private BaseLoopAdapter mAdapter;
    private BaseLoopAdapter.OnItemClickListener mListener;
    private long mInterval = 3000;
    private long mScrollDuration;

    private final Runnable mTurn = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && mAdapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % mAdapter.getCount());
            }
            postDelayed(this, mInterval);
        }
    };

    public AdLoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshData(LoopData loopData) {
        mAdapter = new BaseLoopAdapter(getContext(), loopData);
        mAdapter.setOnItemClickListener(mListener);
        setAdapter(mAdapter);
        restart();
    }

    public void setInterval(long interval) {
        mInterval = interval;
        restart();
    }

    public void setScrollDuration(long duration) {
        mScrollDuration = duration;
    }

    public void setOnClickListener(BaseLoopAdapter.OnItemClickListener listener) {
        mListener = listener;
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(listener);
        }
    }

    private void restart() {
        removeCallbacks(mTurn);
        if (isAttachedToWindow()) {
            postDelayed(mTurn, mInterval);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurn);
        super.onDetachedFromWindow();
    }
}

/*
 * Shows one notice line at a time and, with more than one line, flips to the next every three
 * seconds, the new line sliding up from below while the old one slides out at the top.
 * startWithList replaces all lines, and each line's click reports its index in the given list and
 * its TextView to the listener.
 */
package com.dz.financing.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 上下翻动的公告栏：每条文字一行，每3秒换下一条，点击时回调当前条目的位置。
 */
public class MarqueeView extends ViewFlipper {

    private static final int INTERVAL = 3000;
    /**
     * In and out animations share this duration, so the new line pushes the old one up in a single
     * motion.
     */
    private static final int ANIM_DURATION = 500;

    private OnItemClickListener mOnItemClickListener;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private Animation slide(float fromY, float toY) {
        // Offsets are fractions of the line's own height: the in animation goes from 1 (one height
        // below) to 0, and the out animation goes from 0 to -1.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    /**
     * Replaces whatever was shown before with one line per string. Flipping runs only with more
     * than one line.
     */
    public void startWithList(List<String> notices) {
        // Stopping and clearing first means a second call replaces the lines instead of appending
        // to them or flipping over stale ones.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < notices.size(); i++) {
            // Each click listener captures its own index, so a click reports the line's position
            // in the list.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(notices.get(i));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            // Each line fills the flipper, so a one-height shift moves it fully out of view.
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // An empty list shows nothing and a single line stays still.
        if (notices.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}

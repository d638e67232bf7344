/*
 * Compound button that swaps its label for a spinning progress bar while work runs. The views come
 * from one layout and the label from the first styled attribute, and the control starts disabled.
 * Callers pair clickOpen, which shows the spinner and blocks clicks, with clickClose, which
 * restores the label and enables clicks again.
 */
package com.dz.financing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dz.financing.R;

/**
 * 圆进度按钮
 */
public class CircleProgressButton extends FrameLayout {

    private TextView mTv;

    private ProgressBar mProgress;


    public CircleProgressButton(Context context) {
        super(context);
        initViews(context, null);
    }

    public CircleProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_circle_progress_button, this);
        mTv = (TextView) findViewById(R.id.tv_circle_progress_button);
        mProgress = (ProgressBar) findViewById(R.id.progress_circle_progress_button);
        parseAttrs(context, attrs);

        // Starts disabled, so it takes clicks only after clickClose or an explicit
        // setEnabled(true).
        setEnabled(false);
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressButton);
            // Index 0 is the first attribute of the CircleProgressButton styleable. When it is
            // absent the result is null and goes straight to the TextView.
            String text = typedArray.getString(0);
            setText(text);
            typedArray.recycle();
        }
    }

    public void setText(String text) {
        mTv.setText(text);
    }

    public void setProgressVisibility(int visibility) {
        // Guards against a layout without the progress view; the other methods use mProgress
        // unchecked.
        if (mProgress != null) {
            mProgress.setVisibility(visibility);
        }
    }

    /**
     * 点击相关
     */
    public void clickOpen() {
        mTv.setVisibility(View.GONE);
        mProgress.setVisibility(View.VISIBLE);
        setEnabled(false);
    }

    public void clickClose() {
        mTv.setVisibility(View.VISIBLE);
        mProgress.setVisibility(View.GONE);

        setEnabled(true);
    }
}

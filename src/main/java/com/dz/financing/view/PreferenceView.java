/*
 * Settings-style row with an icon, title and second line of text on the left and a title and icon
 * on the right, all from one layout. Five styled attributes fill these slots in order: left icon,
 * left title, left content, right title, right icon. Icons treat -1 as not set. The left text
 * setters skip values StringHelper.notEmptyAndNull rejects, so missing attributes keep the
 * layout's defaults, but the right title has no such check. Getters expose text and some child
 * views for callers that need to change them further.
 */
package com.dz.financing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.helper.StringHelper;

public class PreferenceView extends RelativeLayout {

    private ImageView mIvLeftIcon;
    private TextView mTvLeftTitle;
    private TextView mTvLeftContent;
    private ImageView mIvRightIcon;
    private TextView mTvRightTitle;


    public PreferenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public PreferenceView(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_preference, this);
        mIvLeftIcon = (ImageView) findViewById(R.id.iv_preference_left_icon);
        mTvLeftTitle = (TextView) findViewById(R.id.tv_preference_left_title);
        mTvLeftContent = (TextView) findViewById(R.id.tv_preference_left_content);
        mIvRightIcon = (ImageView) findViewById(R.id.iv_preference_right_icon);
        mTvRightTitle = (TextView) findViewById(R.id.tv_preference_right_title);
        parseAttrs(context, attrs);
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PreferenceView);
            // getResourceId returns the default -1 when the attribute is absent, and
            // setLeftIconRes then ignores it. Index 4 below works the same way for the right icon.
            int leftIconRes = typedArray.getResourceId(0, -1);
            setLeftIconRes(leftIconRes);
            String leftTitleText = typedArray.getString(1);
            setLeftTitleText(leftTitleText);
            String leftContentText = typedArray.getString(2);
            setLeftContentText(leftContentText);
            String rightTitleText = typedArray.getString(3);
            setRightTitleText(rightTitleText);
            int rightIconRes = typedArray.getResourceId(4, -1);
            setRightIconRes(rightIconRes);
            typedArray.recycle();
        }
    }

    public void setLeftIconRes(int leftIconRes) {
        if (leftIconRes != -1) {
            mIvLeftIcon.setImageResource(leftIconRes);
        }
    }

    public void setLeftIconVisiblity(int visibility) {
        mIvLeftIcon.setVisibility(visibility);
    }

    /**
     * Exposes the child view so callers can load images into it directly.
     */
    public ImageView getLeftImageView() {
        return mIvLeftIcon;
    }

    public void setLeftTitleText(String leftTitleText) {
        if (StringHelper.notEmptyAndNull(leftTitleText)) {
            mTvLeftTitle.setText(leftTitleText);
        }
    }

    public void setLeftTitleColor(int leftTitleColor) {
        mTvLeftTitle.setTextColor(leftTitleColor);
    }

    public String getLeftTitleText() {
        // Returns an empty string instead of failing when the view was not bound.
        return mTvLeftTitle == null ? "" : mTvLeftTitle.getText().toString();
    }

    public void setLeftContentText(String leftContentText) {
        if (StringHelper.notEmptyAndNull(leftContentText)) {
            mTvLeftContent.setText(leftContentText);
        }
    }

    public void setRightTitleText(String rightTitleText) {
        // Applies any value without a check. A missing right-title attribute therefore passes null
        // here and replaces whatever text the layout had.
        mTvRightTitle.setText(rightTitleText);
    }

    public void setRightTitleColor(int rightTitleColor) {
        mTvRightTitle.setTextColor(rightTitleColor);
    }

    /**
     * unit is a TypedValue complex unit such as sp or px, read by TextView.setTextSize.
     */
    public void setRightTitleSize(int unit, float size) {
        mTvRightTitle.setTextSize(unit, size);
    }

    public String getRightTitleText() {
        return mTvRightTitle == null ? "" : mTvRightTitle.getText().toString();
    }

    public void setRightIconRes(int rightIconRes) {
        if (rightIconRes != -1) {
            mIvRightIcon.setImageResource(rightIconRes);
        }
    }

    public TextView getRightTextView() {
        return mTvRightTitle;
    }

    public void setRightIconVisibility(int visibility){
        mIvRightIcon.setVisibility(visibility);
    }
}

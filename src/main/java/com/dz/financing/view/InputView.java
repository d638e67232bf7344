/*
 * Labelled text field: a title TextView and an EditText, both from one layout. Title, starting
 * content and hint can come from XML attributes 0 to 2 or from setters. Each of these text setters
 * applies a value only when StringHelper.notEmptyAndNull passes it, so unset attributes keep the
 * layout's defaults. The other methods pass input type, focusability, maximum length and text
 * watchers straight to the EditText.
 */
package com.dz.financing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.helper.StringHelper;

/**
 * 输入view
 */
public class InputView extends LinearLayout {

    private TextView mTvTitle;

    private EditText mEtContent;


    public InputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public InputView(Context context) {
        super(context);
        initView(context, null);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_input, this);

        mTvTitle = (TextView) findViewById(R.id.tv_input_title);
        mEtContent = (EditText) findViewById(R.id.et_input_content);

        // Must run after the findViewById calls, since the setters it triggers write into mTvTitle
        // and mEtContent.
        parseAttrs(context, attrs);
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputView);

            String titleText = typedArray.getString(0);
            setTitleText(titleText);

            String contentText = typedArray.getString(1);
            setContentText(contentText);

            String hintText = typedArray.getString(2);
            setHintText(hintText);

            typedArray.recycle();
        }
    }

    public void setTitleText(String titleText) {
        if (StringHelper.notEmptyAndNull(titleText)) {
            mTvTitle.setText(titleText);
        }
    }

    public void setContentText(String contentText) {
        if (StringHelper.notEmptyAndNull(contentText)) {
            mEtContent.setText(contentText);
        }
    }

    public void setHintText(String hintText) {
        if (StringHelper.notEmptyAndNull(hintText)) {
            mEtContent.setHint(hintText);
        }
    }

    public String getContentText() {
        // Returns an empty string rather than failing if the field was never bound.
        return mEtContent == null ? "" : mEtContent.getText().toString();
    }

    public void setContentFocusable(boolean focus) {
        mEtContent.setFocusable(focus);
    }

    public void setContentInputType(int type) {
        mEtContent.setInputType(type);
    }

    public void setContentLength(int length) {
        // Replaces the whole filter array, so any filters set earlier are dropped. A length of 11
        // lets at most 11 characters be typed or pasted.
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    public void addContentTextChangedListener(TextWatcher textTextChangedListener) {
        mEtContent.addTextChangedListener(textTextChangedListener);
    }
}

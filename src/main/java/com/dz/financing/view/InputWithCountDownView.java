/*
 * Pairs an InputView with a CountDownView for code-entry forms, both inflated from one layout. XML
 * attributes 0 to 2 feed the input's title, content and hint, and attribute 3 sets the button's
 * starting label. Each setter checks its value with StringHelper.notEmptyAndNull before handing it
 * to the child, which checks it again. Callers drive the countdown through getCountDownView and
 * read the typed text through getContentText.
 */
package com.dz.financing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.dz.financing.R;
import com.dz.financing.helper.StringHelper;

/**
 * 带验证码的输入view
 */
public class InputWithCountDownView extends LinearLayout {

    private InputView mViewInput;

    private CountDownView mViewCountDown;

    public InputWithCountDownView(Context context) {
        super(context);
        initViews(context, null);
    }

    public InputWithCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {

        // Inflating builds the child CountDownView, whose own constructor sets its default label.
        // Because parseAttrs runs afterwards, attribute 3 can replace that label.
        LayoutInflater.from(context).inflate(R.layout.view_input_with_count_down, this);
        mViewInput = (InputView) findViewById(R.id.view_input_with_count_down_input);
        mViewCountDown = (CountDownView) findViewById(R.id.view_input_with_count_down_count_down);
        parseAttrs(context, attrs);
    }

    private void parseAttrs(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.InputWithCountDownView);
            String titleText = typedArray.getString(0);
            setTitleText(titleText);

            String contentText = typedArray.getString(1);
            setContentText(contentText);

            String hintText = typedArray.getString(2);
            setHintText(hintText);

            String countDownBeforeText = typedArray.getString(3);
            setCountDownBeforeText(countDownBeforeText);

            typedArray.recycle();
        }
    }

    public void setTitleText(String titleText) {
        if (StringHelper.notEmptyAndNull(titleText)) {
            mViewInput.setTitleText(titleText);
        }
    }

    public void setContentText(String contentText) {
        if (StringHelper.notEmptyAndNull(contentText)) {
            mViewInput.setContentText(contentText);
        }
    }

    public void setHintText(String hintText) {
        if (StringHelper.notEmptyAndNull(hintText)) {
            mViewInput.setHintText(hintText);
        }
    }

    public String getContentText() {
        // Falls back to an empty string when the child input was not found. The inner call already
        // returns a String.
        return mViewInput == null ? "" : mViewInput.getContentText().toString();
    }

    public void setCountDownEnable(boolean enable) {
        // Only toggles the enabled state. A running countdown still disables the button on each
        // tick and enables it when it finishes.
        mViewCountDown.setEnabled(enable);
    }

    public void setCountDownBeforeText(String countDownBeforeText) {
        if (StringHelper.notEmptyAndNull(countDownBeforeText)) {
            mViewCountDown.setText(countDownBeforeText);
        }
    }

    public CountDownView getCountDownView() {
        return mViewCountDown;
    }

    public InputView getInputView() {
        return mViewInput;
    }
}

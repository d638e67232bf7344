/*
 * Stand-in for Android-PickerView (com.bigkoo.pickerview.OptionsPickerView), which no registry
 * serves here. show() opens a dialog (title, 取消/确定) with two or three linked NumberPicker
 * columns: the second lists options2Items.get(first), the third options3Items.get(first).get(second).
 * 确定 calls onOptionsSelect(o1, o2, o3, v). Text size and colour, divider colour, labels and the
 * mask colour are only stored.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder mBuilder;
    private List<?> mOptions1Items;
    private List<?> mOptions2Items;
    private List<?> mOptions3Items;
    private int mOption1, mOption2, mOption3;

    private OptionsPickerView(Builder builder) {
        mBuilder = builder;
        mOption1 = builder.mOption1;
        mOption2 = builder.mOption2;
    }

    public void setPicker(List<?> options1Items, List<?> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    /** options2Items holds one list per first-column item, options3Items one list of lists. */
    public void setPicker(List<?> options1Items, List<?> options2Items, List<?> options3Items) {
        mOptions1Items = options1Items;
        mOptions2Items = options2Items;
        mOptions3Items = options3Items;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        mOption1 = option1;
        mOption2 = option2;
        mOption3 = option3;
    }

    public void show() {
        Context context = mBuilder.mContext;
        final LinearLayout columns = new LinearLayout(context);
        final NumberPicker picker1 = addColumn(columns);
        // The second column is always added, so a null options2Items gives it a single blank row,
        // whereas Android-PickerView hides its second wheel when there is no second list.
        final NumberPicker picker2 = addColumn(columns);
        final NumberPicker picker3 = mOptions3Items == null ? null : addColumn(columns);
        fill(picker1, mOptions1Items, mOption1);
        fill(picker2, item(mOptions2Items, picker1.getValue()), mOption2);
        if (picker3 != null) {
            fill(picker3, item(item(mOptions3Items, picker1.getValue()), picker2.getValue()), mOption3);
        }
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(picker2, item(mOptions2Items, newVal), 0);
                if (picker3 != null) {
                    fill(picker3, item(item(mOptions3Items, newVal), 0), 0);
                }
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (picker3 != null) {
                    fill(picker3, item(item(mOptions3Items, picker1.getValue()), newVal), 0);
                }
            }
        });
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(mBuilder.mTitle)
                .setView(columns)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mOption1 = picker1.getValue();
                        mOption2 = picker2.getValue();
                        mOption3 = picker3 == null ? 0 : picker3.getValue();
                        mBuilder.mListener.onOptionsSelect(mOption1, mOption2, mOption3, columns);
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(mBuilder.mOutSideCancelable);
        dialog.show();
        if (mBuilder.mCancelColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mBuilder.mCancelColor);
        }
        if (mBuilder.mSubmitColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mBuilder.mSubmitColor);
        }
    }

    private static NumberPicker addColumn(LinearLayout columns) {
        NumberPicker picker = new NumberPicker(columns.getContext());
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        columns.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static List<?> item(List<?> lists, int index) {
        return lists != null && index < lists.size() ? (List<?>) lists.get(index) : null;
    }

    private static void fill(NumberPicker picker, List<?> items, int value) {
        int size = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(1, size)];
        texts[0] = "";
        for (int i = 0; i < size; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setValue(Math.max(0, Math.min(value, texts.length - 1)));
    }

    public static class Builder {
        private final Context mContext;
        private final OnOptionsSelectListener mListener;
        private String mTitle;
        private int mCancelColor;
        private int mSubmitColor;
        private int mDividerColor;
        private int mTextColorCenter;
        private int mContentTextSize;
        private int mBackgroundId;
        private int mOption1, mOption2;
        private boolean mCenterLabel;
        private String[] mLabels;
        private boolean mOutSideCancelable = true;

        public Builder(Context context, OnOptionsSelectListener listener) {
            mContext = context;
            mListener = listener;
        }

        public Builder setTitleText(String title) {
            mTitle = title;
            return this;
        }

        public Builder setCancelColor(int color) {
            mCancelColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            mSubmitColor = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            mDividerColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            mTextColorCenter = color;
            return this;
        }

        public Builder setContentTextSize(int size) {
            mContentTextSize = size;
            return this;
        }

        public Builder setBackgroundId(int color) {
            mBackgroundId = color;
            return this;
        }

        public Builder setSelectOptions(int option1, int option2) {
            mOption1 = option1;
            mOption2 = option2;
            return this;
        }

        public Builder isCenterLabel(boolean centerLabel) {
            mCenterLabel = centerLabel;
            return this;
        }

        public Builder setLabels(String label1, String label2, String label3) {
            mLabels = new String[]{label1, label2, label3};
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            mOutSideCancelable = cancelable;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}

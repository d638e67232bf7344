/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves here. The
 * data PieChart draws: one PieDataSet plus how its values are written (formatter, text size in sp,
 * colour).
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {
    private final PieDataSet mDataSet;
    private PercentFormatter mValueFormatter;
    private float mValueTextSize = 13f;
    private int mValueTextColor = 0xFF000000;

    public PieData(PieDataSet dataSet) {
        mDataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return mDataSet;
    }

    public void setValueFormatter(PercentFormatter formatter) {
        mValueFormatter = formatter;
    }

    public PercentFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueTextSize(float size) {
        mValueTextSize = size;
    }

    public float getValueTextSize() {
        return mValueTextSize;
    }

    public void setValueTextColor(int color) {
        mValueTextColor = color;
    }

    public int getValueTextColor() {
        return mValueTextColor;
    }
}

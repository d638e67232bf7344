/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.PieChart), which no registry
 * serves here. Draws the PieData's slices in their colours, each sized by its share of the sum of
 * the values, starting at the rotation angle (degrees clockwise from 3 o'clock); then the hole, each
 * value (as a percentage of the sum with setUsePercentValues) and the centre text, shrunk to fit
 * inside the hole. animateY grows the slices with the easing. Description, legend, entry labels,
 * touch rotation, drag deceleration and highlighting are not drawn or handled: their setters only
 * store the value.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final ComponentBase mDescription = new ComponentBase();
    private final ComponentBase mLegend = new ComponentBase();
    private final float[] mExtraOffsets = new float[4];// dp: left, top, right, bottom
    private PieData mData;
    private CharSequence mCenterText;
    private boolean mUsePercentValues;
    private boolean mDrawCenterText = true;
    private boolean mDrawEntryLabels = true;
    private boolean mDrawHole = true;
    private boolean mRotationEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mDragDecelerationEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;// percent of the radius
    private float mRotationAngle = 270f;
    private float mPhase = 1f;// share of each slice drawn, run by animateY

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        mData = data;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public ComponentBase getDescription() {
        return mDescription;
    }

    public ComponentBase getLegend() {
        return mLegend;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setDragDecelerationEnabled(boolean enabled) {
        mDragDecelerationEnabled = enabled;
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    /** Clears highlights; this stand-in draws none. */
    public void highlightValues(Object[] highlights) {
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(easing);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        PieDataSet set = mData == null ? null : mData.getDataSet();
        float total = 0;
        for (int i = 0; set != null && i < set.getEntries().size(); i++) {
            total += set.getEntries().get(i).getValue();
        }
        // With no data, or with values summing to zero or less, this stub draws nothing at all,
        // not even the hole or centre text, whereas MPAndroidChart's chart writes its no-data text
        // when no data has been set.
        if (total <= 0) {
            return;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float left = getPaddingLeft() + mExtraOffsets[0] * dm.density;
        float top = getPaddingTop() + mExtraOffsets[1] * dm.density;
        float right = getWidth() - getPaddingRight() - mExtraOffsets[2] * dm.density;
        float bottom = getHeight() - getPaddingBottom() - mExtraOffsets[3] * dm.density;
        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        float radius = Math.min(right - left, bottom - top) / 2;
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mData.getValueTextSize(), dm));
        if (outside) {// room for the lines and the text
            radius = (radius - mTextPaint.measureText("100.0 %"))
                    / (1 + set.getValueLinePart1Length() + set.getValueLinePart2Length());
        }
        if (radius <= 0) {
            return;
        }
        float holeRadius = mDrawHole ? radius * mHoleRadius / 100 : 0;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setStyle(Paint.Style.FILL);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntries().size(); i++) {
            float sweep = set.getEntries().get(i).getValue() / total * 360f * mPhase;
            mPaint.setColor(set.getColor(i));
            canvas.drawArc(mOval, angle, sweep, true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(cx, cy, holeRadius, mPaint);
        }
        angle = mRotationAngle;
        mTextPaint.setColor(mData.getValueTextColor());
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(set.getValueLineColor());
        for (PieEntry entry : set.getEntries()) {
            float sweep = entry.getValue() / total * 360f * mPhase;
            double middle = Math.toRadians(angle + sweep / 2);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            angle += sweep;
            float value = mUsePercentValues ? entry.getValue() / total * 100 : entry.getValue();
            String text = mData.getValueFormatter() != null
                    ? mData.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
            float x, y;
            if (outside) {
                float r0 = holeRadius + (radius - holeRadius) * set.getValueLinePart1OffsetPercentage() / 100;
                float r1 = radius * (1 + set.getValueLinePart1Length());
                float x2 = cx + r1 * cos + Math.signum(cos) * radius * set.getValueLinePart2Length();
                canvas.drawLine(cx + r0 * cos, cy + r0 * sin, cx + r1 * cos, cy + r1 * sin, mPaint);
                canvas.drawLine(cx + r1 * cos, cy + r1 * sin, x2, cy + r1 * sin, mPaint);
                mTextPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                x = x2 + (cos >= 0 ? 4 : -4) * dm.density;
                y = cy + r1 * sin;
            } else {
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                x = cx + (holeRadius + radius) / 2 * cos;
                y = cy + (holeRadius + radius) / 2 * sin;
            }
            canvas.drawText(text, x, y + mTextPaint.getTextSize() / 3, mTextPaint);
        }
        if (mDrawCenterText && !TextUtils.isEmpty(mCenterText)) {
            mTextPaint.setColor(Color.BLACK);
            mTextPaint.setTextAlign(Paint.Align.LEFT);
            mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, dm));
            int width = (int) ((holeRadius > 0 ? holeRadius : radius) * 1.4f);// the square inside the hole
            while (StaticLayout.getDesiredWidth(mCenterText, mTextPaint) > width && mTextPaint.getTextSize() > 1) {
                mTextPaint.setTextSize(mTextPaint.getTextSize() * 0.9f);// until the longest line fits
            }
            StaticLayout layout = new StaticLayout(mCenterText, mTextPaint, width,
                    Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
            canvas.save();
            canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }
}

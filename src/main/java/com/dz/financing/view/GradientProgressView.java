/*
 * Draws a rounded grey track and, over it, a filled part from the left whose width is the stored
 * 0–100 progress share of the view width. The fill uses a horizontal gradient from light red to
 * red, and the track and the fill use the same corner radius, half the view height, so their left
 * ends match.
 */
package com.dz.financing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * 渐变色进度条，进度0–100：灰色圆角底条上画出从浅红到红的已售部分。
 */
public class GradientProgressView extends View {

    private static final int COLOR_BG = 0xFFEEEEEE;
    private static final int COLOR_START = 0xFFFFA98F;
    private static final int COLOR_END = 0xFFF6515D;

    /**
     * Always kept within 0–100 by setProgress.
     */
    private int mProgress;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF mRect = new RectF();

    public GradientProgressView(Context context) {
        super(context);
    }

    public GradientProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * Values outside 0–100 are clamped.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // The previous draw left the gradient shader on the shared paint; without clearing it the
        // track would be drawn with the gradient instead of grey.
        mPaint.setShader(null);
        mPaint.setColor(COLOR_BG);
        mRect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // At 0 only the track is drawn.
        if (mProgress == 0) {
            return;
        }
        // A 300px-wide view at progress 40 fills up to 120px.
        mRect.right = getWidth() * mProgress / 100f;
        // The gradient ends at the fill's right edge, so the fill always reaches full red at its
        // end, whatever the progress.
        mPaint.setShader(new LinearGradient(0, 0, mRect.right, 0, COLOR_START, COLOR_END, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}

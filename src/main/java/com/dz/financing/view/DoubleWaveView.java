/*
 * Draws two sine waves clipped to a circle, filling everything below each wave, so the water
 * height shows a ratio. Two setters store the water level and the horizontal shift and then
 * redraw; WaveHelper drives both over time. The back wave is drawn first, translucent and a
 * quarter wavelength ahead, and the opaque front wave covers all but its crests.
 */
package com.dz.financing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 双层水波进度：圆形区域里画前后两条正弦波，水位表示已售比例，由WaveHelper驱动水位和波的平移。
 */
public class DoubleWaveView extends View {

    /**
     * 波浪颜色：红（在售，默认）、灰（1）、蓝（2）
     */
    private static final int COLOR_RED = 0xFFF6515D;
    private static final int COLOR_GRAY = 0xFFD1D1D1;
    private static final int COLOR_BLUE = 0xFF7587F4;
    /**
     * 后面一层波的不透明度和相对前一层错开的波长比例
     */
    private static final int BEHIND_ALPHA = 0x66;
    /**
     * A quarter of the view width, so the two waves never line up.
     */
    private static final float BEHIND_OFFSET = 0.25f;
    /**
     * 振幅占控件高度的比例
     */
    private static final float AMPLITUDE_RATIO = 0.05f;

    private int mWaveColor = COLOR_RED;
    /**
     * 0 draws the wave around the bottom edge, 1 around the top; the value is not clamped.
     */
    private float mWaterLevelRatio;
    /**
     * Shifts 0 and 1 draw the same wave, so a shift that loops from 0 to 1 moves without a jump.
     */
    private float mWaveShiftRatio;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Path mWavePath = new Path();
    private Path mCirclePath = new Path();

    public DoubleWaveView(Context context) {
        super(context);
    }

    public DoubleWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DoubleWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 1 = gray, 2 = blue; any other value gives the red on-sale colour.
     */
    public void setWaveColor(int type) {
        mWaveColor = type == 1 ? COLOR_GRAY : type == 2 ? COLOR_BLUE : COLOR_RED;
        invalidate();
    }

    /**
     * 水位，0为空，1为满
     */
    public void setWaterLevelRatio(float waterLevelRatio) {
        mWaterLevelRatio = waterLevelRatio;
        invalidate();
    }

    /**
     * 波的水平平移，以波长（控件宽度）为单位，0到1为一个周期
     */
    public void setWaveShiftRatio(float waveShiftRatio) {
        mWaveShiftRatio = waveShiftRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Skips drawing before layout; drawWave divides by the width.
        if (width == 0 || height == 0) {
            return;
        }
        mCirclePath.reset();
        mCirclePath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mCirclePath);
        mPaint.setColor(mWaveColor);
        // setAlpha comes after setColor because setColor also sets the alpha channel, and the
        // colours here are fully opaque.
        mPaint.setAlpha(BEHIND_ALPHA);
        drawWave(canvas, width, height, mWaveShiftRatio + BEHIND_OFFSET);
        mPaint.setAlpha(0xFF);
        drawWave(canvas, width, height, mWaveShiftRatio);
        canvas.restore();
    }

    private void drawWave(Canvas canvas, int width, int height, float shift) {
        // Wave centre line from the top: a 200px view at level 0.4 gives 120, and the amplitude
        // gives 10px peaks either side.
        float level = height * (1 - mWaterLevelRatio);
        float amplitude = height * AMPLITUDE_RATIO;
        mWavePath.reset();
        // Starts at the bottom left and, after tracing the wave, ends at the bottom right, so the
        // closed shape fills everything under the wave.
        mWavePath.moveTo(0, height);
        for (int x = 0; x <= width; x++) {
            // One full sine period spans the width; adding shift slides it sideways by that
            // fraction of the width.
            double angle = 2 * Math.PI * ((float) x / width + shift);
            mWavePath.lineTo(x, level + amplitude * (float) Math.sin(angle));
        }
        mWavePath.lineTo(width, height);
        mWavePath.close();
        canvas.drawPath(mWavePath, mPaint);
    }
}

/*
 * Draws a moving wave whose filled area rises with a progress value. onMeasure builds nine control
 * points spanning one wavelength left of the view and one across it. onDraw shifts those points
 * sideways, lifts them by the drawn progress, fills under the curve with a vertical gradient and
 * posts a delayed message. The handler then moves the shift and the drawn progress one step and
 * invalidates, so drawing and stepping keep each other going. setmProgress only sets the target,
 * which the drawn level climbs toward one unit per step.
 */
package com.dz.financing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.dz.financing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 水波动画
 */
public class WaveView extends View {

    /**
     * 颜色
     */
    private int mWaveColor;
    /**
     * 进度
     */
    private int Progress = 0;
    /**
     * 当前绘制的进度，逐步追赶Progress
     */
    private int ProgressWave = 0;
    /**
     * The m time step.
     */
    private int mTimeStep = 10;
    /**
     * 速度
     */
    private int mSpeed = 5;
    /**
     * The m points.
     */
    private List<Point> mPoints;
    /**
     * The m paint.
     */
    private Paint mPaint;
    /**
     * The m paint line.
     */
    private Paint mPaintLine;
    /**
     * 波浪高度
     */
    private int mWaveHeight;
    /**
     * 波浪长度
     */
    private int mWaveLength;
    /**
     * 波浪长度变化
     */
    private int mLeftWaveMoveLength;
    /**
     * 绘制路径
     */
    private Path mPath;
    /**
     * 是否已测量
     */
    private boolean isMeasure = false;
    /**
     * 控件高度
     */
    private int mViewHeight;
    /**
     * 渐变
     */
    private LinearGradient linearGradient;
    /**
     * 渐变颜色
     */
    private int[] colorSweep = {Color.GREEN,

            Color.WHITE};
    /**
     * Line颜色.
     */
    private int colorLine = 0XFFBCC1EF;
    /**
     * Handler
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            initWaveMove();
        }
    };

    /**
     * 初始化运动波
     */
    private void initWaveMove() {
        // Only ever climbs, one unit per step. With a 10 ms step, going from 0 to 100 takes about
        // 100 steps plus frame time, and a later lower target leaves the level where it is.
        if (ProgressWave < Progress) {
            ProgressWave++;
        }
        mLeftWaveMoveLength += mSpeed;
        // The point pattern repeats every mWaveLength pixels, so wrapping the shift back to 0
        // after a full width gives the same shape with no visible jump. With width 1000 and speed
        // 5 that is every 200 steps.
        if (mLeftWaveMoveLength >= mWaveLength) {
            mLeftWaveMoveLength = 0;
        }
        invalidate();
    }

    /**
     * Instantiates a new wave view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public WaveView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getAttr(context, attrs, defStyle);
        // 初始化
        init();
    }

    /**
     * Instantiates a new wave view.
     *
     * @param context the context
     */
    public WaveView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new wave view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public WaveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 初始化
     */
    private void init() {
        mPoints = new ArrayList<Point>();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        mPath = new Path();
        mPaintLine = new Paint();
        mPaintLine.setAntiAlias(true);
        mPaintLine.setColor(colorLine);
        mPaintLine.setStyle(Paint.Style.STROKE);

    }

    /**
     * 获取属性.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    private void getAttr(Context context, AttributeSet attrs, int defStyle) {
        TypedArray typedArray = context
                .obtainStyledAttributes(attrs, R.styleable.WaveView, defStyle, 0);
        mWaveColor = typedArray.getColor(0, 0XFFFF0000);
        typedArray.recycle();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Points are built on the first measure and rebuilt whenever the measured width or
        // height changes.
        if (!isMeasure || getMeasuredWidth() != mWaveLength
                || getMeasuredHeight() != mViewHeight) {
            mPoints.clear();
            mViewHeight = getMeasuredHeight();
            // A zero measured height falls back to 900 so the wave still has a size to work with.
            if (mViewHeight == 0) {
                mViewHeight = 450 + 450;
            }

            // For a 400-pixel-high view the wave amplitude is 20 pixels and the baseline sits at
            // 380.
            mWaveHeight = mViewHeight / 20;
            mWaveLength = getMeasuredWidth();

            int y = 0;
            // Nine points at quarter-wavelength steps cover two full waves. With width 1000 the x
            // values run -1000, -750, up to 1000. Every four points follow the y pattern baseline,
            // trough at the bottom edge, baseline, crest.
            for (int i = 0; i < 9; i++) {
                y = 0;
                switch (i % 4) {
                    case 0:
                        // 平衡线
                        y = mViewHeight - mWaveHeight;
                        break;
                    case 1:
                        // 最低点
                        y = mViewHeight;
                        break;
                    case 2:
                        // 平衡线
                        y = mViewHeight - mWaveHeight;
                        break;
                    case 3:
                        // 最高点
                        y = mViewHeight - mWaveHeight - mWaveHeight;
                        break;
                    default:
                        break;
                }

                Point point = new Point(-mWaveLength + (mWaveLength * i / 4), y);
                mPoints.add(point);
            }

            isMeasure = true;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilt each frame from the current height. The gradient runs from one twentieth below
        // the top to one twentieth above the bottom and is mirrored beyond that.
        linearGradient = new LinearGradient(0.0f, mViewHeight / 20,
                0.0f, mViewHeight - mViewHeight / 20, colorSweep,
                null, Shader.TileMode.MIRROR);
        mPaint.setShader(linearGradient);
        mPath.reset();
        // Every point is lifted by (h - h/10) * ProgressWave / 400. For h 400 and ProgressWave 100
        // that is 360 * 100 / 400 = 90 pixels, and the full lift of 360 is reached at 400.
        mPath.moveTo(mPoints.get(0).x + mLeftWaveMoveLength, mPoints.get(0).y
                - (mViewHeight - (mViewHeight / 10)) * ProgressWave / 400);
        int i = 0;
        // Each quadTo uses an odd point as control and the next even point as end, covering points
        // 1 to 8 and leaving i at 8.
        for (i = 0; i < mPoints.size() - 2; i = i + 2) {
            mPath.quadTo(mPoints.get(i + 1).x + mLeftWaveMoveLength, mPoints
                            .get(i + 1).y
                            - (mViewHeight - (mViewHeight / 10)) * ProgressWave / 400,
                    mPoints.get(i + 2).x + mLeftWaveMoveLength, mPoints
                            .get(i + 2).y
                            - (mViewHeight - (mViewHeight / 10)) * ProgressWave / 400);

        }
        // Drops to the bottom edge below the last point and runs back under the first, so the
        // closed path fills everything under the curve.
        mPath.lineTo(mPoints.get(i).x + mLeftWaveMoveLength, mViewHeight);
        mPath.lineTo(mPoints.get(0).x + mLeftWaveMoveLength, mViewHeight);
        mPath.close();
        canvas.drawPath(mPath, mPaint);

        // Posting here schedules the next animation step 10 ms after each draw, so the wave keeps
        // moving for as long as it is drawn.
        handler.sendEmptyMessageDelayed(0, mTimeStep);
        mPath.reset();
        for (int j = 0; j < 7; j = j + 2) {
            mPath.moveTo(
                    mPoints.get(j).x + mLeftWaveMoveLength,
                    mPoints.get(j).y
                            - (mViewHeight - (mViewHeight / 10)) * ProgressWave / 400);
            int x1 = mPoints.get(j + 1).x + mLeftWaveMoveLength;
            int y1 = mPoints.get(j + 1).y
                    - (mViewHeight - (mViewHeight / 10)) * ProgressWave / 400;
            int x2 = mPoints.get(j + 2).x + mLeftWaveMoveLength;
            int y2 = mPoints.get(j + 2).y
                    - (mViewHeight - (mViewHeight / 10)) * ProgressWave / 400;
            mPath.quadTo(x1, y1, x2, y2);
        }
    }

    /**
     * 设置百分比.
     *
     * @param mProgress the m progress
     */
    public void setmProgress(int mProgress) {
        // Sets only the target; the drawn level climbs toward it one unit per handler step.
        this.Progress = mProgress;
    }

    /**
     * 设置 线条颜色.
     *
     * @param color the color
     */
    public void setLineColor(int[] color) {
        // Replaces the gradient colours used by the fill; null is ignored and the current colours
        // are kept.
        if (color != null) {
            colorSweep = color;
        }
    }
}

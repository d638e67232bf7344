/*
 * Draws a 3×3 grid of points and turns a touch stroke into a code string. Touches add each point
 * the finger comes near to mSelected, in order. On lift the indexes become digits 1–9, which
 * either go to the callback as a new code or are compared with the saved code. Input then stays
 * locked until clearDrawlineState runs mClearRunnable. onDraw reads mSelected and mPointStates, so
 * each touch change ends with invalidate.
 */
package com.dz.financing.view.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dz.financing.constant.AppConstant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 手势密码的九个点和连线：手指经过的点被选中并连起来，抬起时把选中点的编号（1–9，按经过顺序）拼成手势码，
 * 验证模式下和已保存的手势码比较，否则交给回调。之后在clearDrawlineState之前不再接受输入。
 */
public class GestureDrawline extends View {

    private static final int COLOR_NORMAL = 0xFFD1D1D1;
    private static final int COLOR_SELECTED = 0xFF7587F4;
    private static final int COLOR_WRONG = 0xFFF6515D;

    private boolean mIsVerify;
    private String mPassWord;
    private GestureCallBack mCallBack;

    /**
     * 每个点的状态，取AppConstant.POINT_STATE_*
     */
    private int[] mPointStates = new int[9];
    /**
     * Point indexes 0–8 in the order the finger reached them; each appears at most once.
     */
    private List<Integer> mSelected = new ArrayList<>();
    private float mMoveX;
    private float mMoveY;
    private boolean mTouching;
    private boolean mDrawEnable = true;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Runnable mClearRunnable = new Runnable() {
        @Override
        public void run() {
            Arrays.fill(mPointStates, AppConstant.POINT_STATE_NORMAL);
            mSelected.clear();
            mDrawEnable = true;
            invalidate();
        }
    };

    public GestureDrawline(Context context, boolean isVerify, String passWord, GestureCallBack callBack) {
        super(context);
        mIsVerify = isVerify;
        mPassWord = passWord;
        mCallBack = callBack;
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    private float cell() {
        return getWidth() / 3f;
    }

    private float centerX(int index) {
        // Column is index % 3 and row is index / 3: with width 300, index 5 sits at column 2, row
        // 1, centre (250, 150).
        return cell() * (index % 3) + cell() / 2;
    }

    private float centerY(int index) {
        return cell() * (index / 3) + cell() / 2;
    }

    private float radius() {
        return cell() / 6;
    }

    private int colorOf(int state) {
        return state == AppConstant.POINT_STATE_WRONG ? COLOR_WRONG
                : state == AppConstant.POINT_STATE_SELECTED ? COLOR_SELECTED : COLOR_NORMAL;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDrawEnable) {
            return true;
        }
        mMoveX = event.getX();
        mMoveY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                mTouching = true;
                // Every down or move event tests all nine points and skips those already chosen.
                // With a 100 px cell, radius() is about 16.7, so the hit distance is about 33.3.
                for (int i = 0; i < 9; i++) {
                    // A point is hit when the finger is within twice its radius of the centre.
                    if (!mSelected.contains(i)
                            && Math.hypot(mMoveX - centerX(i), mMoveY - centerY(i)) < radius() * 2) {
                        mSelected.add(i);
                        mPointStates[i] = AppConstant.POINT_STATE_SELECTED;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouching = false;
                // A touch that hit no point sends nothing and leaves input enabled.
                if (mSelected.isEmpty()) {
                    break;
                }
                // Locks input before the callbacks run, so they decide when clearDrawlineState
                // frees it.
                mDrawEnable = false;
                StringBuilder code = new StringBuilder();
                for (int index : mSelected) {
                    // Digits are index + 1: top-left, centre, bottom-right (0, 4, 8) give "159".
                    code.append(index + 1);
                }
                if (!mIsVerify) {
                    // mCallBack is called without a null check, so it must be set whenever a
                    // stroke completes.
                    mCallBack.onGestureCodeInput(code.toString());
                } else if (code.toString().equals(mPassWord)) {
                    mCallBack.checkedSuccess();
                } else {
                    // The points are marked before checkedFail and before invalidate, so the
                    // failed path redraws in the wrong colour.
                    for (int index : mSelected) {
                        mPointStates[index] = AppConstant.POINT_STATE_WRONG;
                    }
                    mCallBack.checkedFail();
                }
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPaint.setStrokeWidth(radius() / 3);
        for (int i = 1; i < mSelected.size(); i++) {
            int from = mSelected.get(i - 1);
            int to = mSelected.get(i);
            // Each segment takes the colour of the point it ends at, so a failed path turns wholly
            // to the wrong colour.
            mPaint.setColor(colorOf(mPointStates[to]));
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), mPaint);
        }
        // The line from the last point to the finger shows only during a touch.
        if (mTouching && !mSelected.isEmpty()) {
            int last = mSelected.get(mSelected.size() - 1);
            mPaint.setColor(COLOR_SELECTED);
            canvas.drawLine(centerX(last), centerY(last), mMoveX, mMoveY, mPaint);
        }
        for (int i = 0; i < 9; i++) {
            mPaint.setColor(colorOf(mPointStates[i]));
            canvas.drawCircle(centerX(i), centerY(i), radius(), mPaint);
        }
    }

    /**
     * 延迟delayTime毫秒后清除连线和选中状态，并重新接受输入
     */
    public void clearDrawlineState(long delayTime) {
        // Cancels an earlier pending clear so only the newest delay counts; a delay of 0 or less
        // clears at once.
        removeCallbacks(mClearRunnable);
        if (delayTime > 0) {
            postDelayed(mClearRunnable, delayTime);
        } else {
            mClearRunnable.run();
        }
    }

    public interface GestureCallBack {
        /**
         * 设置手势时，输入完成后回调输入的手势码
         */
        void onGestureCodeInput(String inputCode);

        void checkedSuccess();

        void checkedFail();
    }
}

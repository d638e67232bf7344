/*
 * Stand-in for SwipeBackLayout (me.imid.swipebacklayout.lib.app.SwipeBackActivity), which no
 * registry serves here. An AppCompatActivity that, while swipe-back is enabled, finishes itself
 * when a drag that starts near the left edge ends more than a third of the screen to the right.
 */
package me.imid.swipebacklayout.lib.app;

import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

public class SwipeBackActivity extends AppCompatActivity {
    private static final int EDGE_DP = 20;

    private boolean mSwipeBackEnable = true;
    private float mDownX = -1;// 从左边缘开始拖动时的起点，否则为 -1

    public void setSwipeBackEnable(boolean enable) {
        mSwipeBackEnable = enable;
        mDownX = -1;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeBackEnable) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    float edge = EDGE_DP * getResources().getDisplayMetrics().density;
                    mDownX = ev.getX() <= edge ? ev.getX() : -1;
                    break;
                case MotionEvent.ACTION_UP:
                    float width = getResources().getDisplayMetrics().widthPixels;
                    boolean swiped = mDownX >= 0 && ev.getX() - mDownX > width / 3;
                    mDownX = -1;
                    if (swiped) {
                        // 视图收到取消而不是抬起，拖动不会变成点击
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(ev);
                        // Unlike SwipeBackLayout, the page never slides with the finger; it just
                        // finishes when the drag ends.
                        finish();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mDownX = -1;
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}

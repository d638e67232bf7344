/*
 * Lays out every adapter item left to right in a single row and scrolls it horizontally by
 * dragging or flinging through a GestureDetector and a Scroller. A data change sets mItemsChanged,
 * and the next onMeasure throws away all children and builds new ones from the adapter, without
 * recycling. onLayout places the children and computes mMaxScrollX, which clamp uses to keep every
 * scroll position within the row. Each touch goes to the children first and then to the detector;
 * a horizontal drag stops a given outer ScrollView from intercepting until the finger lifts.
 */
package com.dz.financing.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ScrollView;
import android.widget.Scroller;

/**
 * 横向列表：把adapter的每一项从左到右排成一行，可左右拖动和甩动，单击某项时回调OnItemClickListener。
 * 每次数据变化都重新创建全部条目，只适合条目不多的列表（首页月度推荐）。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Starts true so the first measure builds the children.
     */
    private boolean mItemsChanged = true;
    /**
     * Farthest scroll position, set in onLayout; 0 while the row fits in the view.
     */
    private int mMaxScrollX;
    private Scroller mScroller;
    private GestureDetector mGesture;
    /**
     * Optional vertical scroll view that a horizontal drag must not be handed to.
     */
    private ScrollView mParentScrollView;

    private DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // Only marks the change; the rebuild happens in the next onMeasure, which
            // requestLayout schedules.
            mItemsChanged = true;
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Invalidation is treated as a change, so the row is rebuilt in the same way.
            onChanged();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Touching stops any running fling; returning true lets the detector receive the
                // rest of the gesture.
                mScroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A mostly horizontal drag belongs to this list, so the vertical parent must not
                // take it over.
                if (mParentScrollView != null && Math.abs(distanceX) > Math.abs(distanceY)) {
                    mParentScrollView.requestDisallowInterceptTouchEvent(true);
                }
                // distanceX is the previous x minus the current x, so dragging the finger left
                // gives a positive value and the content moves left.
                scrollTo(clamp(getScrollX() + (int) distanceX), 0);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Velocity is negated because the content scrolls opposite to the finger; the
                // bounds keep the fling between 0 and mMaxScrollX.
                mScroller.fling(getScrollX(), 0, (int) -velocityX, 0, 0, mMaxScrollX, 0, 0);
                // Starts the frame loop in which computeScroll advances the fling.
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Children are laid out in unscrolled coordinates, so the scroll offset is added
                // to the tap; the vertical scroll is always 0.
                int x = (int) e.getX() + getScrollX();
                int y = (int) e.getY();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                        // The child index equals the adapter position, because children are added
                        // in adapter order and never reused.
                        performItemClick(child, i, mAdapter.getItemId(i));
                        break;
                    }
                }
                return true;
            }
        });
    }

    /**
     * 外层纵向滑动的ScrollView，横向拖动时不让它拦截事件
     */
    public void setParent_scrollview(ScrollView scrollView) {
        mParentScrollView = scrollView;
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregistering stops changes in the old adapter from rebuilding this row.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Forces a rebuild now; with a null adapter the next measure removes every child.
        mObserver.onChanged();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /**
     * Scrolls so that the given item starts at the left edge, as far as the row allows.
     */
    @Override
    public void setSelection(int position) {
        if (position >= 0 && position < getChildCount()) {
            mScroller.forceFinished(true);
            // A child at left 400 with left padding 10 scrolls to 390, or to mMaxScrollX if that
            // is smaller.
            scrollTo(clamp(getChildAt(position).getLeft() - getPaddingLeft()), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mItemsChanged) {
            mItemsChanged = false;
            // The in-layout add and remove calls avoid requesting another layout while measuring.
            removeAllViewsInLayout();
            int count = mAdapter == null ? 0 : mAdapter.getCount();
            for (int i = 0; i < count; i++) {
                // convertView is always null, so each rebuild creates every item view anew.
                View child = mAdapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                addViewInLayout(child, -1, params == null ? generateDefaultLayoutParams() : params, true);
            }
        }
        int maxHeight = 0;
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Width is unspecified, so each item takes its natural width; the height follows this
            // view's height spec.
            measureChild(child, unspecified, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
        }
        // Width comes from the parent's spec; height is the tallest child plus vertical padding.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int x = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // Three 200px children with no padding in a 450px view give x = 600 and a maximum scroll
        // of 150.
        mMaxScrollX = Math.max(0, x + getPaddingRight() - (right - left));
        // Re-clamps the current position, since the row may now be shorter than before.
        scrollTo(clamp(getScrollX()), 0);
    }

    private int clamp(int scrollX) {
        return Math.max(0, Math.min(mMaxScrollX, scrollX));
    }

    @Override
    public void computeScroll() {
        // Called while drawing; it keeps requesting frames until the scroller has finished.
        if (mScroller.computeScrollOffset()) {
            scrollTo(clamp(mScroller.getCurrX()), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children get the event first for their press states, and the detector then sees every
        // event, including those the children consumed.
        boolean handled = super.dispatchTouchEvent(ev);
        handled |= mGesture.onTouchEvent(ev);
        if (mParentScrollView != null
                && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            // Lifting or cancelling releases the outer scroll view, so the next vertical drag can
            // scroll it again.
            mParentScrollView.requestDisallowInterceptTouchEvent(false);
        }
        return handled;
    }
}

/*
 * Bottom popup with take-photo, pick-from-album and cancel rows, built from one layout and sized
 * full width with wrapped height. The constructor wires it all up. Cancel dismisses the window.
 * Both action rows share the caller's listener, so the caller must tell them apart by the clicked
 * view and close the window itself. A touch listener on the root dismisses when a release lands
 * above the inner pop_layout. Callers only construct it and then show it with PopupWindow's own
 * methods.
 */
package com.dz.financing.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.dz.financing.R;

public class ChangeIconPopWin extends PopupWindow {
    private Context mContext;
    private View view;
    private LinearLayout mLin_take_photo;
    private LinearLayout mLin_take_from_album;
    private LinearLayout mLin_cancel;

    /**
     * 构建window
     *
     * @param context
     * @param mOnClickListener
     */
    public ChangeIconPopWin(Context context, View.OnClickListener mOnClickListener) {
        this.mContext = context;

        // Inflated with no parent; size comes from the width and height set on the window below.
        view = LayoutInflater.from(context).inflate(R.layout.popwindow_change_header_icon, null);

        mLin_take_photo = (LinearLayout) view.findViewById(R.id.ll_take_photo);
        mLin_take_from_album = (LinearLayout) view.findViewById(R.id.ll_take_from_album);
        mLin_cancel = (LinearLayout) view.findViewById(R.id.ll_cancel);

        // 取消
        mLin_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁popWindow
                dismiss();
            }
        });

        // 点击拍照按钮
        mLin_take_photo.setOnClickListener(mOnClickListener);

        // 点击相册按钮
        mLin_take_from_album.setOnClickListener(mOnClickListener);

        // Together with the focusable flag and the half-transparent black background set below,
        // this lets a touch outside the window's bounds dismiss it.
        setOutsideTouchable(true);

        // 设置SelectPicPopupWindow的View
        this.setContentView(view);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.take_photo_anim);

        // 点击弹出布局以上的区域时关闭
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The limit is the top edge of pop_layout inside the root view. With that top at
                // 500, a release at y 300 lands in the dimmed area and dismisses, while one at 600
                // does not.
                int height = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }

                // Returning true consumes every touch on the root, including those that do not
                // dismiss.
                return true;
            }
        });
    }
}

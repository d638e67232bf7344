/*
 * Binds the shared load-more footer row to one of five integer states. Each call switches the row,
 * the progress bar and the label between visible and gone, and sets the label text. Callers
 * construct it around the inflated footer view and call bindItem each time the adapter binds the
 * footer.
 */
package com.dz.financing.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dz.financing.R;

/**
 * 列表共用的“加载更多”脚布局（R.layout.view_load_more）。状态值与各adapter的一致：
 * 0 正在加载，1 上拉加载更多，2 没有更多数据，3 完全隐藏，4 显示调用方给的提示文字。
 * Every state sets the visibility of the row, the progress bar and the label, so a footer bound
 * earlier in another state shows correctly.
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    /**
     * These values must match the status integers the adapters pass in, and 3 is the only state
     * that hides the row.
     */
    private static final int LOAD_MORE = 0;
    private static final int LOAD_PULL_TO = 1;
    private static final int LOAD_NONE = 2;
    private static final int LOAD_END = 3;
    private static final int LOAD_TIP = 4;

    private ProgressBar progressBar;
    private TextView tvLoadState;//加载状态

    public FooterViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_load_more);
        tvLoadState = (TextView) itemView.findViewById(R.id.tv_load_more_state);
    }

    /**
     * Same as the two-argument form with an empty tip, so state 4 shows an empty label.
     */
    public void bindItem(int status) {
        bindItem(status, "");
    }

    /**
     * @param tip 状态4时显示的文字，例如“最近三个月的流水记录加载完啦~”
     */
    public void bindItem(int status, String tip) {
        // An unknown status falls through the switch: the row and label stay visible, the bar is
        // hidden and the label keeps whatever text it had before.
        itemView.setVisibility(status == LOAD_END ? View.GONE : View.VISIBLE);
        progressBar.setVisibility(status == LOAD_MORE ? View.VISIBLE : View.GONE);
        tvLoadState.setVisibility(View.VISIBLE);
        switch (status) {
            case LOAD_MORE:
                tvLoadState.setText("正在加载...");
                break;
            case LOAD_PULL_TO:
                tvLoadState.setText("加载更多");
                break;
            case LOAD_NONE:
                tvLoadState.setText("---我是有底线的---");
                break;
            case LOAD_TIP:
                tvLoadState.setText(tip);
                break;
        }
    }
}

/*
 * Shows trade records in a RecyclerView, followed by a footer row whose content depends on a load
 * status held on the adapter. The inner FooterViewHolder reads that status directly from the
 * adapter when it binds, and updateLoadStatus changes it and rebinds everything. Record rows turn
 * a millisecond timestamp into a date and a time of day. They report clicks and long clicks
 * through the adapter's own OnItemClickListener, using the row's layout position at the moment of
 * the click.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.model.mine.TradeRecordModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TradeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are footer states 0 to 3, each one more than the last, and bindItem switches on them.
     */
    public static final int LOAD_MORE = 0;
    public static final int LOAD_PULL_TO = LOAD_MORE + 1;
    public static final int LOAD_NONE = LOAD_PULL_TO + 1;
    public static final int LOAD_END = LOAD_NONE + 1;
    /**
     * 显示data item
     */
    public static final int TYPE_ITEM = 0;
    /**
     * 显示footer view
     */
    public static final int TYPE_FOOTER = 1;
    private Context mContext;
    private List<TradeRecordModel.ListObjectItem> mListData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts at LOAD_END, so the footer stays hidden until updateLoadStatus sets another state.
     */
    private int status = LOAD_END;

    public TradeRecordAdapter(Context mContext, List<TradeRecordModel.ListObjectItem> listData) {
        this.mContext = mContext;
        this.mListData = listData;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Remains null only for a view type other than TYPE_ITEM or TYPE_FOOTER, which
        // getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trade_record, parent, false);
            holder = new TradeRecordHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TradeRecordHolder) {
            TradeRecordHolder helper = (TradeRecordHolder) holder;
            TradeRecordModel.ListObjectItem model = mListData.get(position);
            helper.tvName.setText(model.name);
            // createTime must be a decimal string of epoch milliseconds, or Long.parseLong throws
            // NumberFormatException.
            long time = Long.parseLong(model.createTime);
            // SimpleDateFormat.format takes the Long as a Number of milliseconds and uses the
            // default time zone. tvTime gets the date as yy/MM/dd, and tvYear gets the HH:mm time
            // of day.
            String monthDay = "" + new SimpleDateFormat("yy/MM/dd").format(time);
            String year = "" + new SimpleDateFormat("HH:mm").format(time);
            helper.tvTime.setText(monthDay);
            helper.tvYear.setText(year);
            helper.tvContent.setText(model.tradeType);
            helper.tvMoney.setText(model.amount);
            helper.tvTradeResult.setText(model.state);
            // stateColor must be a Color.parseColor string such as "#RRGGBB", or this throws
            // IllegalArgumentException.
            helper.tvTradeResult.setTextColor(Color.parseColor(model.stateColor));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder helper = (FooterViewHolder) holder;
            // The footer needs no list data; it reads status from the enclosing adapter.
            helper.bindItem();
        }
    }

    @Override
    public int getItemCount() {
        // Empty data gives 0 rows and so no footer; otherwise there is one extra row for it, so 5
        // records give 6 rows.
        return mListData.size() == 0 ? 0 : mListData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with 5 records, position 5 gives endPosition 6,
        // which equals getItemCount, so it returns TYPE_FOOTER.
        int endPosition = position + 1;
        return endPosition == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public void updateLoadStatus(int status) {
        // notifyDataSetChanged rebinds every visible row, so the footer picks up the new status.
        this.status = status;
        notifyDataSetChanged();
    }

    class TradeRecordHolder extends RecyclerView.ViewHolder {

        private LinearLayout rlItem;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvYear;
        private TextView tvContent;
        private TextView tvMoney;
        private TextView tvTradeResult;

        public TradeRecordHolder(View helper) {
            super(helper);
            rlItem = (LinearLayout) helper.findViewById(R.id.rl_item_trade_record);
            tvName = (TextView) helper.findViewById(R.id.tv_item_trade_record_product);
            tvTime = (TextView) helper.findViewById(R.id.tv_item_trade_record_time);
            tvYear = (TextView) helper.findViewById(R.id.tv_item_trade_record_year);
            tvContent = (TextView) helper.findViewById(R.id.tv_item_trade_record_content);
            tvMoney = (TextView) helper.findViewById(R.id.tv_item_trade_record_money);
            tvTradeResult = (TextView) helper.findViewById(R.id.tv_item_trade_record_result);
            // The listener is read at click time, so setOnItemClickListener works even after
            // holders exist. getLayoutPosition gives the row's current position rather than the
            // one it was bound at.
            helper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, getLayoutPosition());
                    }
                }
            });
            helper.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLongClick(v, getLayoutPosition());
                        // Returning true consumes the long click only when a listener handled it;
                        // with no listener, false lets the view's default long-click handling run.
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * This inner class reads the adapter's status field and is separate from
     * com.dz.financing.adapter.FooterViewHolder, which is not imported in this file.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView tvLoadState;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_load_more);
            tvLoadState = (TextView) itemView.findViewById(R.id.tv_load_more_state);
        }

        private void bindItem() {
            switch (status) {
                case LOAD_MORE:
                    progressBar.setVisibility(View.VISIBLE);
                    tvLoadState.setText("正在加载...");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL_TO:
                    progressBar.setVisibility(View.GONE);
                    tvLoadState.setText("加载更多");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_NONE:
                    progressBar.setVisibility(View.GONE);
                    // The end-of-list text is shown in this state.
                    tvLoadState.setVisibility(View.VISIBLE);
                    tvLoadState.setText("---我是有底线的---");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                // GONE hides the whole footer row while it still holds the last adapter position.
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Both callbacks receive the clicked row view and its layout position at the time of the
     * click.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}

/*
 * Lists recharge records, one row per RechargeRecordModel.DatasItem showing its action, amount,
 * date and state, followed by a shared FooterViewHolder that reflects paging state. The footer
 * takes the last position only when the list is non-empty. updateLoadStatus stores a new status
 * and rebinds all rows so the footer receives it through bindItem(status).
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.adapter.FooterViewHolder;
import com.dz.financing.listener.OnItemClickListener;
import com.dz.financing.model.mine.RechargeRecordModel;

import java.util.ArrayList;
import java.util.List;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<RechargeRecordModel.DatasItem> listData = new ArrayList<>();
    private Context context;
    /**
     * 3 is the status handed to FooterViewHolder.bindItem until updateLoadStatus changes it.
     */
    private int status = 3;//上拉加载的状态
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    private OnItemClickListener onItemClickListener;

    public RechargeRecordAdapter(Context context, List<RechargeRecordModel.DatasItem> listObject) {
        this.context = context;
        // Keeps the caller's list by reference, replacing the empty default from the field
        // initializer.
        this.listData = listObject;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            // Rows reuse the item_with_draw layout and its view ids.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_with_draw, parent, false);
            holder = new RecordHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof RecordHolder) {
            RecordHolder helper = (RecordHolder) holder;
            final RechargeRecordModel.DatasItem model = listData.get(position);
            // The colour is applied on every bind, so each state label uses app_color_bottom_blue
            // whichever row the holder showed before.
            helper.tvState.setTextColor(ContextCompat.getColor(context,R.color.app_color_bottom_blue));

            helper.tvTitle.setText(model.action);
            helper.tvMoney.setText(model.amount);
            helper.tvTime.setText(model.date);
            helper.tvState.setText(model.state);
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder helper = (FooterViewHolder) holder;
            helper.bindItem(status);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0 rows and no footer; otherwise the footer adds one row, e.g. 3
        // records give 4 rows.
        return listData.size() == 0 ? 0 : listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last row is the footer: with 4 rows, position 3 gives 3 + 1 == 4.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 更改加载更多的状态
     *
     * @param status
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        // Rebinds every row, and the footer gets the new status through bindItem.
        notifyDataSetChanged();
    }

    class RecordHolder extends RecyclerView.ViewHolder {
        private TextView tvTitle;
        private TextView tvMoney;
        private TextView tvTime;
        private TextView tvState;

        public RecordHolder(View helper) {
            super(helper);
            tvTitle = (TextView) helper.findViewById(R.id.tv_item_with_draw_title);
            tvMoney = (TextView) helper.findViewById(R.id.tv_item_with_draw_money);
            tvTime = (TextView) helper.findViewById(R.id.tv_item_with_draw_time);
            tvState = (TextView) helper.findViewById(R.id.tv_item_with_draw_state);
        }
    }
}

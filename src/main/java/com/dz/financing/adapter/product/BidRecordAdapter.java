/*
 * Shows bid records (phone, date and amount with a 元 suffix) in a RecyclerView, with one extra
 * load-more footer row after the records. getItemCount adds the footer slot only when there is at
 * least one record. getItemViewType marks the last position as the footer, and onCreateViewHolder
 * inflates the matching layout for it. onBindViewHolder either fills a record row or hands the
 * current status to the footer. Callers change that status through updateLoadStatus, which rebinds
 * the whole list.
 */
package com.dz.financing.adapter.product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.adapter.FooterViewHolder;
import com.dz.financing.model.product.BidRecordModel;

import java.util.ArrayList;
import java.util.List;

public class BidRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<BidRecordModel.ListObjectItem> listData = new ArrayList<>();
    private Context context;
    /**
     * Passed unchanged to FooterViewHolder.bindItem on every footer bind; only updateLoadStatus
     * changes it after construction.
     */
    private int status = 3;// 上拉加载更多状态


    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;


    public BidRecordAdapter(Context context, List<BidRecordModel.ListObjectItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Stays null only for an unknown view type, which getItemViewType never returns.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_bid_record, parent, false);
            holder = new ItemHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder helper = (ItemHolder) holder;
            // The footer is always the last position, so an item position is always below
            // listData.size().
            BidRecordModel.ListObjectItem model = listData.get(position);
            helper.tvTel.setText(model.phone);
            helper.tvDate.setText(model.date);
            helper.tvMoney.setText(model.amount+"元");
        } else if (holder instanceof  FooterViewHolder){
            FooterViewHolder helper = (FooterViewHolder)holder;
            helper.bindItem(status);
        }
    }

    @Override
    public int getItemCount() {
        // With 5 records this returns 6: positions 0–4 are records and position 5 is the footer.
        // An empty list returns 0, so no footer is shown either.
        return listData.size() == 0 ? 0 : listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Relies on getItemCount including the footer slot. With a count of 6, only position 5
        // satisfies 5 + 1 == 6.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 更新底部加载视图状态
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        // Rebinds every visible row, not just the footer, so the new status appears even if the
        // data did not change.
        this.notifyDataSetChanged();
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        private TextView tvTel;
        private TextView tvMoney;
        private TextView tvDate;

        public ItemHolder(View helper) {
            super(helper);
            tvTel = (TextView) helper.findViewById(R.id.tv_item_bid_record_tel);
            tvMoney = (TextView) helper.findViewById(R.id.tv_item_bid_record_money);
            tvDate = (TextView) helper.findViewById(R.id.tv_item_bid_record_date);
        }
    }
}

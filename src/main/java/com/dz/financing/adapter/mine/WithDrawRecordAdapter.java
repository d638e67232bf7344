/*
 * Lists withdrawal records in a RecyclerView with a trailing load-more footer. Record rows show an
 * item's action, amount, date and state text. The footer row receives the adapter's status through
 * the shared FooterViewHolder.bindItem, and updateLoadStatus changes that status and rebinds all
 * rows.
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
import com.dz.financing.model.mine.WithDrawRecordModel;

import java.util.ArrayList;
import java.util.List;

public class WithDrawRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the caller's list itself, set in the constructor, so its changes appear after the
     * adapter is notified.
     */
    private List<WithDrawRecordModel.DatasItem> listData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;
    /**
     * 显示data item
     */
    public static final int TYPE_ITEM = 0;
    /**
     * 显示footer view
     */
    public static final int TYPE_FOOTER = 1;
    /**
     * Footer status passed to bindItem on each footer bind; it starts at 3 until updateLoadStatus
     * replaces it.
     */
    private int status = 3;

    public WithDrawRecordAdapter(Context context, List<WithDrawRecordModel.DatasItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_with_draw, parent, false);
            holder = new RecordHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecordHolder) {
            RecordHolder helper = (RecordHolder) holder;
            WithDrawRecordModel.DatasItem model = listData.get(position);
            // The state text is always coloured with app_color_bottom_blue, whatever the record's
            // state.
            helper.tvState.setTextColor(ContextCompat.getColor(context, R.color.app_color_bottom_blue));
            helper.tvTitle.setText(model.action);
            helper.tvMoney.setText(model.amount);
            helper.tvTime.setText(model.date);
            helper.tvState.setText(model.state);

        } else if (holder instanceof FooterViewHolder) {
            // The footer binds from status alone, so it never indexes listData, whose size equals
            // the footer's position.
            FooterViewHolder helper = (FooterViewHolder) holder;
            helper.bindItem(status);
        }
    }

    @Override
    public int getItemCount() {
        // The footer row exists only when there is data: 0 records give 0 rows, and 4 records give
        // 5.
        return listData.size() == 0 ? 0 : listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 4 records, position 4 gives endPosition 5, which equals getItemCount, so it is the
        // footer; positions 0 to 3 are records.
        int endPosition = position + 1;
        return endPosition == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public void updateLoadStatus(int status) {
        this.status = status;
        // Rebinding every row is what carries the new status to the footer.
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

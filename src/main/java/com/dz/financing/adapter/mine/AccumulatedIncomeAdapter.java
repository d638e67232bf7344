/*
 * Feeds a `RecyclerView` with accumulated income entries (a date and a profit) plus one load-more
 * footer row at the end. The last position is always the footer, and it is drawn from the `status`
 * field that `updateLoadStatus` sets. Entry rows are filled from the list passed to the
 * constructor. The first entry is colored blue and all others share one other color. A click
 * listener is attached to a row only if one has been set before that row is bound. The listener is
 * called with the clicked view and the row's position.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.adapter.FooterViewHolder;
import com.dz.financing.listener.OnItemClickListener;
import com.dz.financing.model.mine.AccumulatedIncomeModel;

import java.util.ArrayList;
import java.util.List;

public class AccumulatedIncomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //普通Item
    public static final int TYPE_ITEM = 0;
    //脚布局Item
    public static final int TYPE_FOOTER = 1;

    private List<AccumulatedIncomeModel.ListObjectItem> listData = new ArrayList<>();
    /**
     * Has to be set before rows are bound. Rows bound while it is still null get no click handler
     * until they are bound again.
     */
    private OnItemClickListener onItemClickListener ;
    private Context context;
    //当前加载状态
    private int status = 3;

    /**
     * Keeps the caller's list, so items the caller adds appear after `updateLoadStatus` or another
     * notify.
     */
    public AccumulatedIncomeAdapter(Context context, List<AccumulatedIncomeModel.ListObjectItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accumulated_income, parent, false);
            holder = new AccIncomeHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AccIncomeHolder) {
            AccIncomeHolder helper = (AccIncomeHolder) holder;
            // Positions here run from 0 to `listData.size()` - 1, because the footer takes the
            // last position.
            AccumulatedIncomeModel.ListObjectItem model = listData.get(position);
            helper.tvTime.setText(model.date);
            // Formats the profit with a plus sign and yuan suffix, e.g. a profit of "12.50" shows
            // as "+12.50元".
            helper.tvMoney.setText("+"+model.profit+"元");

            // Only the row at position 0 is blue. Every other row explicitly gets the other color,
            // so a recycled holder never carries blue over.
            if (position == 0){
                helper.tvTime.setTextColor(context.getResources().getColor(R.color.blue));
                helper.tvMoney.setTextColor(context.getResources().getColor(R.color.blue));
            }else {
                helper.tvTime.setTextColor(context.getResources().getColor(R.color.red_packet_active_money_color));
                helper.tvMoney.setTextColor(context.getResources().getColor(R.color.red_packet_active_money_color));
            }

            if (onItemClickListener!=null){
                // The listener receives the position captured when this row was bound.
                helper.rlItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v,position);
                    }
                });
            }



        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder helper = (FooterViewHolder) holder;
            // The footer look depends only on `status`, which starts at 3 until `updateLoadStatus`
            // changes it.
            helper.bindItem(status);
        }
    }

    @Override
    public int getItemCount() {
        //最后加上加载条一个条目
        return listData.size() == 0 ? 0 : listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        //最后一个item设置为foot
        return (position + 1) == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * item的viewholder
     */
    class AccIncomeHolder extends RecyclerView.ViewHolder {

        /**
         * Declared as `LinearLayout`, so the `rl_item_accumulated_income` view in the layout has
         * to be a `LinearLayout` or this cast fails.
         */
        private LinearLayout rlItem;
        private TextView tvTime;
        private TextView tvMoney;
        private TextView tv_date ;
        private ImageView iv_icon ;

        public AccIncomeHolder(View itemView) {
            super(itemView);
            rlItem = (LinearLayout) itemView.findViewById(R.id.rl_item_accumulated_income);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);

            tvTime = (TextView) itemView.findViewById(R.id.tv_item_accumulated_income_time);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_item_accumulated_income_money);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }

}

/*
 * Feeds a `RecyclerView` with account balance entries plus one load-more footer row at the end.
 * `getItemCount` and `getItemViewType` together decide that the last position is the footer.
 * `onCreateViewHolder` then inflates the matching layout, and `onBindViewHolder` fills it. Entry
 * rows come from the list passed to the constructor. The footer row is drawn from the `status`
 * field, which callers change through `updateLoadStatus`.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.adapter.FooterViewHolder;
import com.dz.financing.model.mine.AccountBalanceModel;

import java.util.ArrayList;
import java.util.List;

public class AccountBalanceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    //普通Item
    public static final int TYPE_ITEM = 0;
    //脚布局Item
    public static final int TYPE_FOOTER = 1;

    /**
     * The constructor replaces this empty list with the caller's list, so later changes to the
     * caller's list show up after a notify.
     */
    private List<AccountBalanceModel.DatasItem> listData = new ArrayList<>();

    /**
     * Used in `onBindViewHolder` to look up the green and red amount colors.
     */
    private Context context;
    //当前加载状态
    private int status = 3;

    public AccountBalanceAdapter(Context context, List<AccountBalanceModel.DatasItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Any view type other than `TYPE_ITEM` or `TYPE_FOOTER` would return null.
        // `getItemViewType` only produces these two.
        if (viewType == TYPE_ITEM) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account_balance, parent, false);
            holder = new ItemHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemHolder) {
            ItemHolder helper = (ItemHolder) holder;
            // Safe to index here because a holder of this type is only made for positions before
            // the footer, which are all below `listData.size()`.
            AccountBalanceModel.DatasItem model = listData.get(position);
            helper.tvAction.setText(model.transName);
            helper.tvState.setText(model.memo);
            helper.tvChangeMoney.setText(model.amount);
            helper.tvDate.setText(model.date);
            helper.tvBalance.setText(model.balanceAmt);
            // An income type "I" turns the amount green and an outgoing type "O" turns it red. Any
            // other type value leaves the text color the view already has.
            if (model.type.equals("I")){
                helper.tvChangeMoney.setTextColor(ContextCompat.getColor(context,R.color.app_color_green));

            }else if (model.type.equals("O")){
                helper.tvChangeMoney.setTextColor(ContextCompat.getColor(context,R.color.app_color_red));

            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder helper = (FooterViewHolder) holder;
            // `FooterViewHolder` decides how to draw the footer from the current status code.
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

    /**
     * Rebinds every row, not only the footer, so the new status reaches the footer holder.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * item的viewholder
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private TextView tvAction;
        private TextView tvState;
        private TextView tvChangeMoney;
        private TextView tvDate;
        private TextView tvBalance;


        public ItemHolder(View itemView) {
            super(itemView);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item_account_balance);
            tvAction = (TextView) itemView.findViewById(R.id.tv_item_account_balance_action);
            tvState = (TextView) itemView.findViewById(R.id.tv_item_account_balance_state);
            tvChangeMoney = (TextView) itemView.findViewById(R.id.tv_item_account_balance_change_money);
            tvDate = (TextView) itemView.findViewById(R.id.tv_item_account_balance_date);
            tvBalance = (TextView) itemView.findViewById(R.id.tv_item_account_balance_balance);
        }
    }

}

/*
 * Shows a repayment plan as one row per list item, each row showing the date, the period amount
 * and the profit amount as text from the model. There is a single view type, so every holder is a
 * PlanHolder and every position maps straight to a list item. The list is stored as given, so
 * changes to it show only after a notify call.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.model.mine.ReturnMoneyPlanModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：回款计划适配器
 */
public class ReturnMoneyPlanAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ReturnMoneyPlanModel.OrdFundRepayInvestDataListItem> listData = new ArrayList<>();
    private Context context;

    public ReturnMoneyPlanAdapter(Context context, List<ReturnMoneyPlanModel.OrdFundRepayInvestDataListItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, whatever the viewType is.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_return_money_plan, parent, false);
        return new PlanHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, because onCreateViewHolder only creates PlanHolder instances.
        PlanHolder helper = (PlanHolder) holder;
        ReturnMoneyPlanModel.OrdFundRepayInvestDataListItem model = listData.get(position);
        helper.tvDate.setText(model.repayDate);
        // The principal view shows periodAmount and the interest view shows profitAmount, both as
        // strings unchanged.
        helper.tvPrincipal.setText(model.periodAmount);
        helper.tvInterest.setText(model.profitAmount);
    }


    @Override
    public int getItemCount() {
        // Both branches give the list size.
        return listData.size() == 0 ? 0 : listData.size();
    }

    /**
     * Looks up the three text views once for each holder.
     */
    class PlanHolder extends RecyclerView.ViewHolder {

        private TextView tvDate;
        private TextView tvPrincipal;
        private TextView tvInterest;

        public PlanHolder(View helper) {
            super(helper);
            tvDate = (TextView) helper.findViewById(R.id.tv_item_return_money_plan_date);
            tvPrincipal = (TextView) helper.findViewById(R.id.tv_item_return_money_plan_principal);
            tvInterest = (TextView) helper.findViewById(R.id.tv_item_return_money_plan_interest);
        }
    }

}

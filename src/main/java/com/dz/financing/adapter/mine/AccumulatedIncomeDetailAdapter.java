/*
 * Feeds a `RecyclerView` with income detail entries grouped under date headings, followed by one
 * load-more footer row. Each entry row shows its amount, title and date. Its heading block is
 * shown only when the row starts a new group, so rows that share a `dateTitle` appear under one
 * heading. The footer is drawn from both a status code and a tip text, and `updateLoadStatus` sets
 * the two together before refreshing the list.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.adapter.FooterViewHolder;
import com.dz.financing.listener.OnItemClickListener;
import com.dz.financing.model.mine.AccumulatedIncomeDetailModel;

import java.util.ArrayList;
import java.util.List;

public class AccumulatedIncomeDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //普通Item
    public static final int TYPE_ITEM = 0;
    //脚布局Item
    public static final int TYPE_FOOTER = 1;

    private List<AccumulatedIncomeDetailModel.ObjBean> listData = new ArrayList<>();
    private OnItemClickListener onItemClickListener ;
    private Context context;
    //当前加载状态
    private int status = 4;
    /**
     * Tip text given to the footer along with `status`. It is empty until `updateLoadStatus`
     * supplies one.
     */
    private String footStatus = "";

    public AccumulatedIncomeDetailAdapter(Context context, List<AccumulatedIncomeDetailModel.ObjBean> listData) {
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
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_accumulated_income_detail, parent, false);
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


            AccumulatedIncomeDetailModel.ObjBean model = listData.get(position);
            helper.mTvDate.setText(model.date);
            // Shows the amount with a plus sign and yuan suffix, e.g. an amount of "8" shows as
            // "+8元".
            helper.mTvMoney.setText("+"+model.amount+"元");
            // Turns a null title into an empty string, so the row shows nothing instead of calling
            // `setText` with null.
            helper.mTvTitle.setText(TextUtils.isEmpty(model.title)?"":model.title);
            helper.mTvDateTitle.setText(model.dateTitle);

            // The first row always shows its heading because there is no row above it to compare
            // with.
            if (position == 0){
                helper.mRlTitle.setVisibility(View.VISIBLE);
            }else {

                // Compares with the previous row, so sorted titles such as [A, A, B] show headings
                // at positions 0 and 2 only. `dateTitle` must not be null here.
                if (model.dateTitle.equals(listData.get(position-1).dateTitle)){
                    helper.mRlTitle.setVisibility(View.GONE);
                }else {
                    helper.mRlTitle.setVisibility(View.VISIBLE);
                }

            }



        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder helper = (FooterViewHolder) holder;
            // Logs the entry count each time the footer is bound.
            Log.e("AccumulatedIncomeDetail", "getItemCount(AccumulatedIncomeDetailAdapter.java:86)--> "+listData.size());
            helper.bindItem(status,footStatus);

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
     * Stores the footer code and tip text together, then rebinds all rows so the footer shows
     * both.
     */
    public void updateLoadStatus(int status,String strTip) {
        this.status = status;
        this.footStatus = strTip;
        notifyDataSetChanged();
    }

    /**
     * item的viewholder
     */
    class AccIncomeHolder extends RecyclerView.ViewHolder {

        public View rootView ;
        public TextView mTvMoney ;
        public TextView mTvTitle ;
        public TextView mTvDate ;
        public TextView mTvDateTitle ;
        public RelativeLayout mRlTitle ;

        public AccIncomeHolder(View itemView) {
            super(itemView);

            // Keeps the row view so that the child views below are looked up inside this row.
            rootView = itemView;
            mTvMoney = (TextView) rootView.findViewById(R.id.tv_money);
            mTvTitle = (TextView) rootView.findViewById(R.id.tv_title);
            mTvDate = (TextView) rootView.findViewById(R.id.tv_date);
            mTvDateTitle = (TextView) rootView.findViewById(R.id.tv_date_title);
            mRlTitle = (RelativeLayout) rootView.findViewById(R.id.rl_title);

        }
    }

}

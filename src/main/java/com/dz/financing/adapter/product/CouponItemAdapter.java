/*
 * Lists coupons in a RecyclerView. Each row shows an icon that Picasso loads from the item's
 * addRateIcon URL, plus the coupon name and description. There is only one view type, so every row
 * uses the same ItemHolder layout. The list passed to the constructor is kept by reference, and
 * rows correspond one-to-one with its elements.
 */
package com.dz.financing.adapter.product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.model.product.InitCashierModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CouponItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<InitCashierModel.CouponBeanListItem> listData = new ArrayList<>();
    private Context context;


    public CouponItemAdapter(Context context, List<InitCashierModel.CouponBeanListItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_coupon_item, parent, false);
        holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cast always holds because onCreateViewHolder creates nothing but ItemHolder.
            ItemHolder helper = (ItemHolder) holder;
            InitCashierModel.CouponBeanListItem model = listData.get(position);
           // Uses the adapter's stored context rather than the row view's context for the image
           // request.
           Picasso.with(context).load(model.addRateIcon).into(helper.ivIcon);
            helper.tvTitle.setText(model.addRateName);
            helper.tvHint.setText(model.addRateDesc);

    }

    @Override
    public int getItemCount() {
        // Both branches yield the list size, so an empty list gives 0 rows and 3 coupons give 3
        // rows.
        return listData.size() == 0 ? 0 : listData.size();
    }

  class ItemHolder extends RecyclerView.ViewHolder {

        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvHint;

        public ItemHolder(View helper) {
            super(helper);
            ivIcon = (ImageView) helper.findViewById(R.id.iv_item_coupon_item_icon);
            tvTitle = (TextView) helper.findViewById(R.id.tv_item_coupon_item_title);
            tvHint = (TextView) helper.findViewById(R.id.tv_item_coupon_item_hint);
        }
    }
}

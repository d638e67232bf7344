/*
 * Feeds a RecyclerView with discount-coupon rows followed by a single load-more footer.
 * getItemCount and getItemViewType together place the footer at the last position whenever the
 * list is non-empty. onCreateViewHolder inflates a coupon row or the shared footer layout by view
 * type. onBindViewHolder either fills a coupon's text, colours and images, or passes the current
 * load status to the footer.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.graphics.Color;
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
import com.dz.financing.model.mine.DiscountCouponQueryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TabDiscountCouponAddAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 显示data item
     */
    public static final int TYPE_ITEM = 0;
    /**
     * 显示footer view
     */
    public static final int TYPE_FOOTER = 1;
    /**
     * Holds the caller's list itself, set by the constructor, so rows reflect later edits to that
     * list once the adapter is notified.
     */
    private List<DiscountCouponQueryModel.ListObjectItem> listData = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Load status handed to the footer's bindItem on every footer bind; it starts at 3 and changes
     * only through updateLoadStatus.
     */
    private int status = 3;

    public TabDiscountCouponAddAdapter(List<DiscountCouponQueryModel.ListObjectItem> listData, Context context) {
        this.listData = listData;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two constants, and getItemViewType
        // returns just those two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_coupon, parent, false);
            holder = new AddCouponHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder type, not the position, chooses the binding path, so the footer row, whose
        // position equals listData.size(), never reads from listData.
        if (holder instanceof AddCouponHolder) {
            AddCouponHolder helper = (AddCouponHolder) holder;
            final DiscountCouponQueryModel.ListObjectItem model = listData.get(position);
            // The click listener is attached only if one was set before this bind, and it reports
            // the position this row was bound with.
            if (onItemClickListener != null) {
                helper.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v, position);
                    }
                });
            }
            Picasso.with(context).load(model.picUrl)
                    .error(R.mipmap.ic_load_default_small)
                    .placeholder(R.mipmap.ic_load_default_small)
                    .into(helper.ivIcon);
            helper.tvPercent.setText(model.title);
            // conditions fills up to two lines: entry 0 goes to tvMonth and entry 1 to tvMoney.
            // With one entry only tvMonth is set, and a null or empty list sets neither.
            if (model.conditions != null && model.conditions.size() > 0) {
                helper.tvMonth.setText(model.conditions.get(0));
            }
            if (model.conditions != null && model.conditions.size() > 1) {
                helper.tvMoney.setText(model.conditions.get(1));
            }
            helper.tvDeadline.setText(model.expireTime);
            helper.tvFrom.setText(model.applyFrom);

            // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException otherwise, so titleColor and textColor must come in that
            // form.
            helper.tvPercent.setTextColor(Color.parseColor(model.titleColor));
            helper.tvMoney.setTextColor(Color.parseColor(model.textColor));
            helper.tvMonth.setTextColor(Color.parseColor(model.textColor));
            helper.tvDeadline.setTextColor(Color.parseColor(model.textColor));
            helper.tvFrom.setTextColor(Color.parseColor(model.textColor));
            // With existsIcon set, the state icon is loaded from iconUrl and the not_use top and
            // bottom backgrounds apply. Without it, the icon is hidden and the use backgrounds
            // apply.
            if (model.existsIcon) {
                helper.ivState.setVisibility(View.VISIBLE);
                Picasso.with(context).load(model.iconUrl)
                        .error(R.mipmap.ic_load_default_small)
                        .placeholder(R.mipmap.ic_load_default_small)
                        .into(helper.ivState);
                helper.llTop.setBackgroundResource(R.mipmap.ic_item_add_coupon_top_not_use);
                helper.tvDeadline.setBackgroundResource(R.mipmap.ic_item_add_coupon_bottom_not_use);
            } else {
                helper.llTop.setBackgroundResource(R.mipmap.ic_item_add_coupon_top_use);
                helper.tvDeadline.setBackgroundResource(R.mipmap.ic_item_add_coupon_bottom_use);
                helper.ivState.setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder helper = (FooterViewHolder) holder;
            helper.bindItem(status);
        }
    }

    @Override
    public int getItemCount() {
        // Adds one position for the footer, but only when there is data: 0 items give 0 rows, and
        // 3 items give 4 rows.
        return listData.size() == 0 ? 0 : listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer. With 3 items getItemCount is 4, so position 3 gives
        // endPosition 4 and TYPE_FOOTER, while positions 0 to 2 give TYPE_ITEM.
        int endPosition = position + 1;
        return endPosition == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * notifyDataSetChanged rebinds all rows, not just the footer, which is how the new status
     * reaches FooterViewHolder.bindItem.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    class AddCouponHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItem;
        private ImageView ivState;
        private ImageView ivIcon;
        private TextView tvPercent;
        private TextView tvMonth;
        private TextView tvMoney;
        private TextView tvDeadline;
        private TextView tvFrom;
        private LinearLayout llTop;

        public AddCouponHolder(View helper) {
            super(helper);
            llItem = (LinearLayout) helper.findViewById(R.id.ll_item_add_coupon);
            llTop = (LinearLayout) helper.findViewById(R.id.ll_item_add_coupon_top);
            ivState = (ImageView) helper.findViewById(R.id.iv_item_add_coupon_state);
            ivIcon = (ImageView) helper.findViewById(R.id.iv_item_add_coupon_icon);
            tvPercent = (TextView) helper.findViewById(R.id.tv_item_add_coupon_percent);
            tvMonth = (TextView) helper.findViewById(R.id.tv_item_add_coupon_month);
            tvMoney = (TextView) helper.findViewById(R.id.tv_item_add_coupon_money);
            tvDeadline = (TextView) helper.findViewById(R.id.tv_item_add_coupon_deadline);
            tvFrom = (TextView) helper.findViewById(R.id.tv_item_add_coupon_from);
        }
    }
}

/*
 * Lists the coupons a user can pick, showing each DiscountCouponSelectModel.ListObjectItem as
 * either a rate-increase card or a deduction card. getItemViewType picks the card from the item's
 * type string, and onCreateViewHolder inflates the matching layout. onBindViewHolder fills the
 * card with the icon, title, up to two condition lines, expiry and colours, and ticks the CheckBox
 * from the item's select flag. Clicks on a card go to the OnItemClickListener with their position.
 * The adapter never writes select itself, so the caller must update the model and notify the
 * adapter for a tick to change.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.listener.OnItemClickListener;
import com.dz.financing.model.mine.DiscountCouponSelectModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor argument, which is kept by reference, so caller edits such as
     * toggling select show after a notify call.
     */
    private List<DiscountCouponSelectModel.ListObjectItem> listData = new ArrayList<>();
    /**
     * These two types map to the two card layouts; TYPE_ADD is also the fallback for unknown type
     * strings.
     */
    private static final int TYPE_ADD = 0;
    private static final int TYPE_DEDUCTION = 1;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public ChooseCouponAdapter(Context context, List<DiscountCouponSelectModel.ListObjectItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    /**
     * Must be called before rows are bound, because onBindViewHolder attaches a click handler only
     * when a listener is already set.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_coupon_add, parent, false);
            holder = new AddCouponHolder(view);
        } else if (viewType == TYPE_DEDUCTION) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_coupon_deduction, parent, false);
            holder = new DeductionHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AddCouponHolder) {
            AddCouponHolder helper = (AddCouponHolder) holder;
            // position indexes listData directly because this adapter has no header or footer row.
            final DiscountCouponSelectModel.ListObjectItem model = listData.get(position);
            if (onItemClickListener != null) {
                helper.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position from the last bind of this row.
                        onItemClickListener.onItemClick(v, position);
                    }
                });
            }
            // The default small image shows while loading and also when picUrl fails to load.
            Picasso.with(context).load(model.picUrl).error(R.mipmap.ic_load_default_small).placeholder(R.mipmap.ic_load_default_small).into(helper.ivIcon);
            helper.tvRate.setText(model.title);
            // conditions may be null or shorter than two entries; a missing entry clears that
            // TextView.
            if (model.conditions != null && model.conditions.size() > 0) {
                helper.tvMonth.setText(model.conditions.get(0));
            } else {
                helper.tvMonth.setText("");
            }
            if (model.conditions != null && model.conditions.size() > 1) {
                helper.tvMoney.setText(model.conditions.get(1));
            } else {
                helper.tvMoney.setText("");
            }
            helper.tvDeadline.setText(model.expireTime);
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
            // titleColor and textColor must be colour strings such as #RRGGBB or a colour name it
            // knows.
            helper.tvRate.setTextColor(Color.parseColor(model.titleColor));//title color

            helper.tvMoney.setTextColor(Color.parseColor(model.textColor));//text color
            helper.tvMonth.setTextColor(Color.parseColor(model.textColor));//text color
            helper.tvDeadline.setTextColor(Color.parseColor(model.textColor));//text color
            // Set in both branches so a recycled holder never keeps the tick of the item it showed
            // before.
            if (model.select) {
                helper.cb.setChecked(true);
            } else {
                helper.cb.setChecked(false);
            }
        } else if (holder instanceof DeductionHolder) {
            DeductionHolder helper = (DeductionHolder) holder;
            // Deduction cards show the title as the amount, the two conditions as date and money
            // limits, and applyFrom in tvResource.
            final DiscountCouponSelectModel.ListObjectItem model = listData.get(position);
            if (onItemClickListener != null) {
                helper.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v, position);
                    }
                });
            }
            Picasso.with(context).load(model.picUrl).error(R.mipmap.ic_load_default_small).placeholder(R.mipmap.ic_load_default_small).into(helper.ivIcon);
            helper.tvMoney.setText(model.title);
            // The same rule applies here: missing conditions clear the TextView.
            if (model.conditions != null && model.conditions.size() > 0) {
                helper.tvLimitDate.setText(model.conditions.get(0));
            } else {
                helper.tvLimitDate.setText("");
            }
            if (model.conditions != null && model.conditions.size() > 1) {
                helper.tvLimitMoney.setText(model.conditions.get(1));
            } else {
                helper.tvLimitMoney.setText("");
            }
            helper.tvDeadline.setText(model.expireTime);
            helper.tvResource.setText(model.applyFrom);
            // The title colour goes to the amount, and the four detail lines share textColor.
            helper.tvMoney.setTextColor(Color.parseColor(model.titleColor));//title color

            helper.tvLimitDate.setTextColor(Color.parseColor(model.textColor));//text color
            helper.tvLimitMoney.setTextColor(Color.parseColor(model.textColor));  //text color
            helper.tvDeadline.setTextColor(Color.parseColor(model.textColor));  //text color
            helper.tvResource.setTextColor(Color.parseColor(model.textColor));    //text color

            // Both branches set the tick explicitly, for the same recycling reason as in the
            // add-rate card.
            if (model.select) {
                helper.cb.setChecked(true);
            } else {
                helper.cb.setChecked(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size, so an empty list gives 0 rows.
        return listData.size() == 0 ? 0 : listData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // equals is called on type, so it must be non-null. addRate gives TYPE_ADD, deduction
        // gives TYPE_DEDUCTION, and any other value, e.g. cash, falls back to TYPE_ADD.
        return listData.get(position).type.equals("addRate") ? TYPE_ADD : listData.get(position).type.equals("deduction") ? TYPE_DEDUCTION : TYPE_ADD;
    }

    /**
     * Caches the views of item_choose_coupon_add: tvRate takes the title, and tvMonth and tvMoney
     * take the first and second conditions.
     */
    class AddCouponHolder extends RecyclerView.ViewHolder {
        private CheckBox cb;
        private ImageView ivIcon;
        private TextView tvRate;
        private TextView tvMonth;
        private TextView tvMoney;
        private TextView tvDeadline;
        private LinearLayout llItem;

        public AddCouponHolder(View helper) {
            super(helper);
            llItem = (LinearLayout) helper.findViewById(R.id.ll_item_choose_coupon);//item
            cb = (CheckBox) helper.findViewById(R.id.cb_item_choose_coupon_add);
            ivIcon = (ImageView) helper.findViewById(R.id.iv_item_choose_coupon_icon_add);
            tvRate = (TextView) helper.findViewById(R.id.tv_item_choose_coupon_percent_add);
            tvMonth = (TextView) helper.findViewById(R.id.tv_item_choose_coupon_month_add);
            tvMoney = (TextView) helper.findViewById(R.id.tv_item_choose_coupon_money_add);
            tvDeadline = (TextView) helper.findViewById(R.id.tv_item_choose_coupon_deadline_add);
        }
    }

    /**
     * Caches the views of item_choose_coupon_deduction; llItem is the view that receives the row's
     * click handler.
     */
    class DeductionHolder extends RecyclerView.ViewHolder {
        private CheckBox cb;
        private ImageView ivIcon;
        private TextView tvMoney;
        private TextView tvLimitDate;
        private TextView tvLimitMoney;
        private TextView tvDeadline;
        private TextView tvResource;
        private LinearLayout llItem;
        private LinearLayout llTop;
        private RelativeLayout rlBottom;
        private ImageView ivState;

        public DeductionHolder(View helper) {
            super(helper);
            llItem = (LinearLayout) helper.findViewById(R.id.ll_item_choose_coupon_deduction);
            cb = (CheckBox) helper.findViewById(R.id.cb_item_choose_coupon_deduction);
            llTop = (LinearLayout) helper.findViewById(R.id.ll_item_deduction_top);
            ivIcon = (ImageView) helper.findViewById(R.id.iv_item_choose_coupon_deduction_icon);
            tvMoney = (TextView) helper.findViewById(R.id.tv_item_choose_coupon_deduction_money);
            tvLimitDate = (TextView) helper.findViewById(R.id.tv_item_choose_coupon_deduction_limit_date);
            tvLimitMoney = (TextView) helper.findViewById(R.id.tv_item_choose_coupon_deduction_limit_money);
            ivState = (ImageView) helper.findViewById(R.id.iv_item_deduction_state);
            rlBottom = (RelativeLayout) helper.findViewById(R.id.rl_item_deduction_bottom);
            tvDeadline = (TextView) helper.findViewById(R.id.tv_item_choose_coupon_deduction_deadline);
            tvResource = (TextView) helper.findViewById(R.id.tv_item_choose_coupon_deduction_resource);
        }
    }
}

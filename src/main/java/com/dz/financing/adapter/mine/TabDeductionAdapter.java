/*
 * Binds a list of discount coupons to a RecyclerView as item_deduction cards, followed by one
 * footer row drawn by FooterViewHolder from the adapter's status. Each card shows the title, up to
 * two condition lines, the expiry and the source, loads the coupon picture, and takes its colours
 * from colour strings in the model. Coupons with existsIcon set get a state icon and the disabled
 * top and bottom backgrounds; the others get the enabled ones. updateLoadStatus sets the footer
 * state and rebinds every row.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.adapter.FooterViewHolder;
import com.dz.financing.listener.OnItemClickListener;
import com.dz.financing.model.mine.DiscountCouponQueryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TabDeductionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, so changes to that list show after a
     * notify call.
     */
    private List<DiscountCouponQueryModel.ListObjectItem> listData = new ArrayList<>();
    private Context context;
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    private OnItemClickListener onItemClickListener;
    /**
     * Initial footer state for FooterViewHolder.bindItem until updateLoadStatus changes it.
     */
    private int status = 3;

    public TabDeductionAdapter(Context context, List<DiscountCouponQueryModel.ListObjectItem> listData) {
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
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_deduction, parent, false);
            holder = new DeductionHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof DeductionHolder) {
            DeductionHolder helper = (DeductionHolder) holder;
            // Position is the list index; only item positions reach here, never the footer's.
            final DiscountCouponQueryModel.ListObjectItem model = listData.get(position);
            helper.tvMoney.setText(model.title);
            // The first condition goes to the date line and the second to the amount line; the
            // size checks let a null, empty or one-entry list through without an index error.
            if (model.conditions != null && model.conditions.size() > 0) {
                helper.tvLimitDate.setText(model.conditions.get(0));
            }
            if (model.conditions != null && model.conditions.size() > 1) {
                helper.tvLimitMoney.setText(model.conditions.get(1));
            }
            helper.tvDeadline.setText(model.expireTime);
            helper.tvResource.setText(model.applyFrom);
            // If the load fails, Picasso shows ic_load_default_small instead.
            Picasso.with(context).load(model.picUrl).error(R.mipmap.ic_load_default_small).into(helper.ivIcon);

            //置灰
            if (model.existsIcon) {
                // The state icon and the disabled backgrounds are set together, and the else
                // branch resets all three, so a recycled card never mixes the two looks.
                helper.ivState.setVisibility(View.VISIBLE);
                Picasso.with(context).load(model.iconUrl).error(R.mipmap.ic_load_default_small).into(helper.ivState);
                helper.llTop.setBackgroundResource(R.mipmap.ic_item_deduction_disable_top);
                helper.rlBottom.setBackgroundResource(R.mipmap.ic_item_deduction_disable_down);
            } else {
                helper.ivState.setVisibility(View.GONE);
                helper.llTop.setBackgroundResource(R.mipmap.ic_item_deduction_enable_top);
                helper.rlBottom.setBackgroundResource(R.mipmap.ic_item_deduction_enable_bottom);
            }

            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
            // titleColor and textColor must hold values such as '#FF5500'; the four body lines all
            // share textColor.
            helper.tvMoney.setTextColor(Color.parseColor(model.titleColor));
            helper.tvLimitDate.setTextColor(Color.parseColor(model.textColor));
            helper.tvLimitMoney.setTextColor(Color.parseColor(model.textColor));
            helper.tvDeadline.setTextColor(Color.parseColor(model.textColor));
            helper.tvResource.setTextColor(Color.parseColor(model.textColor));
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder helper = (FooterViewHolder) holder;
            helper.bindItem(status);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows and no footer; otherwise one footer row follows, so 10
        // coupons give 11 rows with the footer at position 10.
        if (listData.size() == 0) {
            return 0;
        }
        return listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Stores the footer state and rebinds every row.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * Holder for one coupon card; its views are looked up once and reused on each bind.
     */
    class DeductionHolder extends RecyclerView.ViewHolder {
        private LinearLayout llTop;
        private ImageView ivIcon;
        private TextView tvMoney;
        private TextView tvLimitDate;
        private TextView tvLimitMoney;
        private ImageView ivState;
        private RelativeLayout rlBottom;
        private TextView tvDeadline;
        private TextView tvResource;

        public DeductionHolder(View helper) {
            super(helper);
            llTop = (LinearLayout) helper.findViewById(R.id.ll_item_deduction_top);
            ivIcon = (ImageView) helper.findViewById(R.id.iv_item_deduction_icon);
            tvMoney = (TextView) helper.findViewById(R.id.tv_item_deduction_money);
            tvLimitDate = (TextView) helper.findViewById(R.id.tv_item_deduction_limit_date);
            tvLimitMoney = (TextView) helper.findViewById(R.id.tv_item_deduction_limit_money);
            ivState = (ImageView) helper.findViewById(R.id.iv_item_deduction_state);
            rlBottom = (RelativeLayout) helper.findViewById(R.id.rl_item_deduction_bottom);
            tvDeadline = (TextView) helper.findViewById(R.id.tv_item_deduction_deadline);
            tvResource = (TextView) helper.findViewById(R.id.tv_item_deduction_resource);
        }
    }
}

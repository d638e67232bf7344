/*
 * Feeds a RecyclerView with red-packet rows, using one layout and no footer. Each bind copies an
 * item's money, title, condition and expiry text, and takes its colours from titleColor and
 * textColor. The used flag then decides the row's look: it shows a state icon with the not_active
 * backgrounds, or it hides the icon and uses the active ones.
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
import com.dz.financing.model.mine.DiscountCouponQueryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class TabDiscountCouponRedPacketAdapter extends RecyclerView.Adapter<TabDiscountCouponRedPacketAdapter.RedPacketHolder> {

    private Context context;
    /**
     * Points at the caller's list passed to the constructor rather than holding its own copy.
     */
    private List<DiscountCouponQueryModel.ListObjectItem> listData = new ArrayList<>();

    public TabDiscountCouponRedPacketAdapter(Context context, List<DiscountCouponQueryModel.ListObjectItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    @Override
    public RedPacketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_red_packet, parent, false);
        return new RedPacketHolder(view);
    }

    @Override
    public void onBindViewHolder(RedPacketHolder helper, int position) {
        // Every position maps directly to listData, because getItemCount returns exactly its size.
        DiscountCouponQueryModel.ListObjectItem model = listData.get(position);
        helper.tvMoney.setText(model.money);
        helper.tvResource.setText(model.title);
        helper.tvCondition.setText(model.condition);
        helper.tvDeadLine.setText(model.expireTime);
        // A used item shows the icon from iconUrl, with the small default image as placeholder and
        // on load error. An unused item sets the state view to GONE, so it takes no space.
        if (model.used) {
            helper.ivState.setVisibility(View.VISIBLE);
            Picasso.with(context).load(model.iconUrl)
                    .placeholder(R.mipmap.ic_load_default_small)
                    .error(R.mipmap.ic_load_default_small)
                    .into(helper.ivState);
        } else {
            helper.ivState.setVisibility(View.GONE);
        }

        // tvSignal and tvMoney share titleColor, while the three description lines use textColor.
        // Both strings must be parseable by Color.parseColor, or the bind throws
        // IllegalArgumentException.
        helper.tvSignal.setTextColor(Color.parseColor(model.titleColor));
        helper.tvMoney.setTextColor(Color.parseColor(model.titleColor));
        helper.tvResource.setTextColor(Color.parseColor(model.textColor));
        helper.tvCondition.setTextColor(Color.parseColor(model.textColor));
        helper.tvDeadLine.setTextColor(Color.parseColor(model.textColor));
        // The same used flag decides the backgrounds, so a shown state icon always comes with the
        // not_active top and bottom art.
        if(model.used){
            helper.rlTop.setBackgroundResource(R.mipmap.ic_item_red_packet_top_not_active);
            helper.llBottom.setBackgroundResource(R.mipmap.ic_item_red_packet_bottom_not_active);
        } else {
            helper.rlTop.setBackgroundResource(R.mipmap.ic_item_red_packet_top_active);
            helper.llBottom.setBackgroundResource(R.mipmap.ic_item_red_packet_bottom_active);
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size, so an empty list gives no rows and there is never a footer.
        return listData.size() == 0 ? 0 : listData.size();
    }

    class RedPacketHolder extends RecyclerView.ViewHolder {

        private LinearLayout rlTop;
        private LinearLayout llBottom;
        private TextView tvSignal;
        private TextView tvMoney;
        private TextView tvResource;
        private TextView tvCondition;
        private TextView tvDeadLine;
        private ImageView ivState;

        public RedPacketHolder(View helper) {
            super(helper);
            rlTop = (LinearLayout) helper.findViewById(R.id.rl_item_red_packet_top);
            llBottom = (LinearLayout) helper.findViewById(R.id.ll_item_red_packet_bottom);
            tvSignal = (TextView) helper.findViewById(R.id.tv_item_red_packet_signal);
            tvMoney = (TextView) helper.findViewById(R.id.tv_item_red_packet_money);
            tvResource = (TextView) helper.findViewById(R.id.tv_item_red_packet_resource);
            tvCondition = (TextView) helper.findViewById(R.id.tv_item_red_packet_condition);
            tvDeadLine = (TextView) helper.findViewById(R.id.tv_item_red_packet_dead_line);
            ivState = (ImageView) helper.findViewById(R.id.iv_item_red_packet_state);
        }
    }
}

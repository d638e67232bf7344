/*
 * Binds coupon items to selectable rows with the same amount, icon, label and colour rules as the
 * list adapter, but with no footer row and with a CheckBox that mirrors each item's select flag.
 * Each bind that finds select set records its position in preSelectPosition, which callers read
 * and overwrite through the getter and setter. Taps go to the optional listener with the bound
 * position. The adapter never changes select itself, so a checkbox only changes after the caller
 * updates the models and notifies.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.model.mine.DiscountCouponQueryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：优惠券选择适配器
 */
public class RedPacketSelectAdapter extends RecyclerView.Adapter<RedPacketSelectAdapter.RedPacketHolder> {

    private List<DiscountCouponQueryModel.ListObjectItem> listData = new ArrayList<>();
    private Context context;

    /**
     * Index of the row last bound with select=true. It is -1 until such a row is bound, or until
     * setPreSelectPosition sets it. The activity resets it to -1 whenever it shows another list.
     */
    int preSelectPosition = -1;

    /**
     * Without a listener, taps on rows are ignored.
     */
    public RedPacketSelectAdapter(Context context, List<DiscountCouponQueryModel.ListObjectItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    private OnItemClickListener mOnRecyclerViewListener;

    public RedPacketSelectAdapter(Context context, List<DiscountCouponQueryModel.ListObjectItem> listData, OnItemClickListener onRecyclerViewListener) {
        this.context = context;
        this.listData = listData;
        mOnRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RedPacketHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_red_packet_select, parent, false);
        return new RedPacketHolder(view);
    }

    @Override
    public void onBindViewHolder(RedPacketHolder helper, final int position) {

        // The list has no footer, so every position maps directly to an item.
        DiscountCouponQueryModel.ListObjectItem model = listData.get(position);
        if (!TextUtils.isEmpty(model.money) && model.money.contains("%")) {
            helper.mTvTag.setVisibility(View.GONE);
        } else {
            helper.mTvTag.setVisibility(View.VISIBLE);
        }
        // Unlike the list adapter, only a non-empty iconUrl shows the icon here.
        if (!TextUtils.isEmpty(model.iconUrl)) {
            helper.mIvState.setVisibility(View.VISIBLE);
            Picasso.with(context.getApplicationContext()).load(model.iconUrl).into(helper.mIvState);
        } else {
            helper.mIvState.setVisibility(View.GONE);
        }

        // "addRate" and "deduction" get the usage label; every other type, null included, gets the
        // activation label.
        if ("addRate".equals(model.type) || "deduction".equals(model.type)) {
            helper.mTvcondition.setText("使用条件：");
        } else {
            helper.mTvcondition.setText("激活条件：");
        }
        helper.mTvNumber.setText(model.money);
        helper.mTvSource.setText(model.title);
        helper.mTvActivationCondition.setText(model.condition);
        helper.mTvValidUntil.setText(model.expireTime);

        // Colours are applied only when given; Color.parseColor throws on a string it cannot
        // parse.
        if (!TextUtils.isEmpty(model.textColor)) {
            helper.mTvSource.setTextColor(Color.parseColor(model.textColor));
            helper.mTvcondition.setTextColor(Color.parseColor(model.textColor));
            helper.mTvActivationCondition.setTextColor(Color.parseColor(model.textColor));
            helper.mTvValidUntil.setTextColor(Color.parseColor(model.textColor));
            helper.mTvPointOne.setTextColor(Color.parseColor(model.textColor));
            helper.mTvPointTwo.setTextColor(Color.parseColor(model.textColor));
            helper.mTvPointThree.setTextColor(Color.parseColor(model.textColor));
        }
        // The amount and its tag share titleColor.
        if (!TextUtils.isEmpty(model.titleColor)) {
            helper.mTvNumber.setTextColor(Color.parseColor(model.titleColor));
            helper.mTvTag.setTextColor(Color.parseColor(model.titleColor));
        }

        //监听传递
        helper.mLlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRecyclerViewListener != null) {
                    mOnRecyclerViewListener.onItemClick(v, position);
                }
            }
        });
        // Both branches set the checkbox, since recycled holders keep their last state; if several
        // items have select set, preSelectPosition ends as whichever of them was bound last.
        if (model.select) {
            preSelectPosition = position;
            helper.mCheckBox.setChecked(true);
        } else {
            helper.mCheckBox.setChecked(false);
        }
    }


    /**
     * Gives the position recorded by the latest selected bind or by the setter.
     */
    public int getPreSelectPosition() {
        return preSelectPosition;
    }

    /**
     * Lets the caller overwrite the recorded position; a later bind of a selected item replaces it
     * again.
     */
    public void setPreSelectPosition(int preSelectPosition) {
        this.preSelectPosition = preSelectPosition;
    }

    @Override
    public int getItemCount() {
        // Both branches give the list size, so an empty list gives 0 rows.
        return listData.size() == 0 ? 0 : listData.size();
    }

    /**
     * Caches the row's child views, including the selection checkbox.
     */
    class RedPacketHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLlItem;
        private TextView mTvTag;
        private TextView mTvNumber;
        private TextView mTvSource;
        private TextView mTvActivationCondition;
        private TextView mTvValidUntil;
        private ImageView mIvState;
        private TextView mTvPointOne;
        private TextView mTvPointTwo;
        private TextView mTvPointThree;
        //激活条件
        private TextView mTvcondition;
        /**
         * Only ever set from the item's select flag during binding.
         */
        private CheckBox mCheckBox;

        public RedPacketHolder(View helper) {
            super(helper);
            mLlItem = (LinearLayout) helper.findViewById(R.id.ll_red_packet_item);
            mTvTag = (TextView) helper.findViewById(R.id.tv_red_packet_tag);
            mTvNumber = (TextView) helper.findViewById(R.id.tv_red_packet_number);
            mTvSource = (TextView) helper.findViewById(R.id.tv_red_packet_source);
            mTvActivationCondition = (TextView) helper.findViewById(R.id.tv_red_packet_activation_condition);
            mTvValidUntil = (TextView) helper.findViewById(R.id.tv_red_packet_valid_until);
            mIvState = (ImageView) helper.findViewById(R.id.iv_red_packet_state);
            mTvPointOne = (TextView) helper.findViewById(R.id.tv_red_packet_point_one);
            mTvPointTwo = (TextView) helper.findViewById(R.id.tv_red_packet_point_two);
            mTvPointThree = (TextView) helper.findViewById(R.id.tv_red_packet_point_three);
            mTvcondition = (TextView) helper.findViewById(R.id.tv_red_packet_condition);
            mCheckBox = (CheckBox) helper.findViewById(R.id.chb_item);
        }
    }

    //自定义一个接口
    public interface OnItemClickListener {
        /**
         * Gets the tapped row view and the position it was bound at.
         */
        public void onItemClick(View view, int position);

        public boolean onItemLongClick(int position);
    }

}

/*
 * Binds a list of coupon items to RecyclerView rows and adds one load-more footer row after the
 * last item whenever the list is not empty. getItemCount and getItemViewType together give the
 * final position TYPE_FOOTER. onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills either a RedPacketHolder from the item at that position or the
 * FooterViewHolder from the shared status field. Callers change the footer through
 * updateLoadStatus, and row taps are passed, with the bound position, to the optional
 * OnItemClickListener. The list passed in is stored as given, so edits to it appear only after a
 * notify call.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.adapter.FooterViewHolder;
import com.dz.financing.model.mine.DiscountCouponQueryModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：红包适配器
 */
public class RedPacketAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_ITEM = 0;// 代表正常的item布局
    public static final int TYPE_FOOTER = 1;// 代表加载更多布局
    /**
     * Holder of the item row bound most recently; each item bind overwrites it.
     */
    private RedPacketHolder helper;
    /**
     * The constructors replace this empty list with the caller's list.
     */
    private List<DiscountCouponQueryModel.ListObjectItem> listData = new ArrayList<>();
    private Context context;
    /**
     * Footer state handed to FooterViewHolder.bindItem on every footer bind; it starts at 3 and
     * changes only through updateLoadStatus.
     */
    private int status = 3;

    public RedPacketAdapter(Context context, List<DiscountCouponQueryModel.ListObjectItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    /**
     * Stays null when the two-argument constructor is used, and then row taps do nothing.
     */
    private OnItemClickListener mOnRecyclerViewListener;

    public RedPacketAdapter(Context context, List<DiscountCouponQueryModel.ListObjectItem> listData, OnItemClickListener onRecyclerViewListener) {
        this.context = context;
        this.listData = listData;
        mOnRecyclerViewListener = onRecyclerViewListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any other view type, but getItemViewType only returns the two constants.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_red_packet, parent, false);
            holder = new RedPacketHolder(view);
        }else if(viewType == TYPE_FOOTER){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent,false);
            holder = new FooterViewHolder(view);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Chooses the bind path by holder class, which matches the view type chosen in
        // onCreateViewHolder.
        if(holder instanceof RedPacketHolder){
            helper = (RedPacketHolder) holder;

            // Here position is always below listData.size(), because only the last position is the
            // footer.
            DiscountCouponQueryModel.ListObjectItem model = listData.get(position);
            // A percentage amount such as "5%" hides the tag, while "10" or an empty amount shows
            // it; both branches set visibility so a recycled view never keeps the previous row's
            // state.
            if (!TextUtils.isEmpty(model.money) && model.money.contains("%")) {
                helper.mTvTag.setVisibility(View.GONE);
            } else {
                helper.mTvTag.setVisibility(View.VISIBLE);
            }
            // Shows the state icon when either the flag is set or a URL is present, and Picasso
            // loads it with the application context.
            if (model.existsIcon || !TextUtils.isEmpty(model.iconUrl)) {
                helper.mIvState.setVisibility(View.VISIBLE);
                Picasso.with(context.getApplicationContext()).load(model.iconUrl).into(helper.mIvState);
            } else {
                helper.mIvState.setVisibility(View.GONE);
            }

            // Only the types "addRate" and "deduction" get the first label; any other type,
            // including null, gets the second.
            if ("addRate".equals(model.type) || "deduction".equals(model.type)) {
                helper.mTvcondition.setText("使用条件：");
            } else {
                helper.mTvcondition.setText("激活条件：");
            }
            helper.mTvNumber.setText(model.money);
            helper.mTvSource.setText(model.title);
            helper.mTvActivationCondition.setText(model.condition);
            helper.mTvValidUntil.setText(model.expireTime);

            // Color.parseColor takes strings such as "#RRGGBB" and throws IllegalArgumentException
            // on text it cannot parse; the same colour goes to the seven secondary text views.
            if (!TextUtils.isEmpty(model.textColor)) {
                helper.mTvSource.setTextColor(Color.parseColor(model.textColor));
                helper.mTvcondition.setTextColor(Color.parseColor(model.textColor));
                helper.mTvActivationCondition.setTextColor(Color.parseColor(model.textColor));
                helper.mTvValidUntil.setTextColor(Color.parseColor(model.textColor));
                helper.mTvPointOne.setTextColor(Color.parseColor(model.textColor));
                helper.mTvPointTwo.setTextColor(Color.parseColor(model.textColor));
                helper.mTvPointThree.setTextColor(Color.parseColor(model.textColor));
            }
            // titleColor tints the amount and its tag together, apart from the other texts.
            if (!TextUtils.isEmpty(model.titleColor)) {
                helper.mTvNumber.setTextColor(Color.parseColor(model.titleColor));
                helper.mTvTag.setTextColor(Color.parseColor(model.titleColor));
            }
            // A used coupon gets the dimmed background image and an unused one the normal image.
            if (model.used) {
                helper.mLlItem.setBackgroundResource(R.mipmap.red_packet_background_off);
            } else {
                helper.mLlItem.setBackgroundResource(R.mipmap.red_packet_background);
            }

            //监听传递
            helper.mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnRecyclerViewListener != null){
                        // Reports the position captured when this row was bound.
                        mOnRecyclerViewListener.onItemClick(v,position);
                    }
                }
            });
        }else if(holder instanceof FooterViewHolder){
            FooterViewHolder helper = (FooterViewHolder) holder;
            // This local helper hides the field of the same name and is used only for the footer.
            helper.bindItem(status);
        }
    }


    @Override
    public int getItemCount() {
        // 0 for an empty list, otherwise its size plus one slot for the load-more footer.
        return listData.size() == 0 ? 0 : listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 items getItemCount is 4, so position 3 gives 3 + 1 == 4 and becomes the footer,
        // while positions 0 to 2 are items.
        return position + 1 == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Looks up each child view once, when the holder is created, so binding only sets values.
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
        }
    }

    /**
     * Stores the new footer state, then notifyDataSetChanged rebinds every row, the footer
     * included.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    //自定义一个接口
    public interface OnItemClickListener{
        /**
         * Gets the tapped row view and the adapter position it was bound at.
         */
        public void onItemClick(View view, int position);
        public boolean onItemLongClick(int position);
    }

}

/*
 * Shows help-center entries as RecyclerView rows with a title and a description, read from the
 * list passed to the constructor. onCreateViewHolder inflates the row layout and the holder looks
 * up its three views once. onBindViewHolder then fills them for each position and, if a listener
 * was set beforehand, forwards row taps with that position.
 */
package com.dz.financing.adapter.more;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.model.more.HelperCenterModel;

import java.util.ArrayList;
import java.util.List;

public class HelperCenterAdapter extends RecyclerView.Adapter<HelperCenterAdapter.HelperCenterHolder> {

    /**
     * Replaced by the constructor argument; the caller keeps the same list, so changes to it
     * appear only after the RecyclerView is notified.
     */
    private List<HelperCenterModel.DatasItem> listData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private Context context;

    public HelperCenterAdapter(List<HelperCenterModel.DatasItem> listData, Context context) {
        this.listData = listData;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public HelperCenterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_helper_center, parent, false);
        return new HelperCenterHolder(view);
    }

    @Override
    public void onBindViewHolder(HelperCenterHolder helper, final int position) {
        // Positions map one-to-one onto list indexes because getItemCount returns exactly the list
        // size.
        final HelperCenterModel.DatasItem model = listData.get(position);
        helper.tvTitle.setText(model.title);
        helper.tvContent.setText(model.titleDesc);
        // Without a listener no click handler is attached, so a listener set after binding only
        // applies to rows bound afterwards.
        if (mOnItemClickListener != null) {
            helper.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class HelperCenterHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItem;
        private TextView tvTitle;
        private TextView tvContent;

        public HelperCenterHolder(View helper) {
            super(helper);
            llItem = (LinearLayout) helper.findViewById(R.id.ll_item_helper_center);
            tvTitle = (TextView) helper.findViewById(R.id.tv_item_helper_center_title);
            tvContent = (TextView) helper.findViewById(R.id.tv_item_helper_center_content);
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }
}

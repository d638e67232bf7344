/*
 * Binds a list of activity entries into RecyclerView rows, each showing a poster loaded with
 * Picasso and a title, and dims the row when the entry's state is "OVERDUE". The constructor keeps
 * the caller's list, so getItemCount and onBindViewHolder both read that same list directly. The
 * holder looks up the row, icon and title views once per inflated row. A listener set through
 * setOnItemClickListener before binding receives the tapped row's view and its position.
 */
package com.dz.financing.adapter.more;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.model.more.ActivityCenterModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ActivityCenterAdapter extends RecyclerView.Adapter<ActivityCenterAdapter.ActivityCenterHolder> {

    /**
     * The empty list is replaced by the constructor argument, which must not be null because
     * getItemCount calls size() on it.
     */
    private List<ActivityCenterModel.DatasItem> listData = new ArrayList<>();
    private Context context;
    private OnItemClickListener mOnItemClickListener;

    public ActivityCenterAdapter(Context context, List<ActivityCenterModel.DatasItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ActivityCenterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_activity_center, parent, false);
        return new ActivityCenterHolder(view);
    }

    @Override
    public void onBindViewHolder(ActivityCenterHolder helper, final int position) {
        final ActivityCenterModel.DatasItem model = listData.get(position);
        // The same default image serves as placeholder and error image, so a row shows it while
        // the poster loads and also when the load fails.
        Picasso.with(context)
                .load(model.activePoster)
                .error(R.mipmap.ic_load_default_big)
                .placeholder(R.mipmap.ic_load_default_big)
                .into(helper.ivIcon);
        helper.tvTitle.setText(model.activeTitle);

        // state must be non-null since equals is called on it; a state other than these two sets
        // no alpha, so the recycled views keep whatever alpha they last had.
        if (model.state.equals("ENABLED")) {
            helper.ivIcon.setAlpha(1F);
            helper.tvTitle.setAlpha(1F);
        } else if (model.state.equals("OVERDUE")) {
            helper.ivIcon.setAlpha(0.3F);
            helper.tvTitle.setAlpha(0.3F);
        }

        // The listener is read at bind time, so one set later only reaches rows that get bound
        // again.
        if (mOnItemClickListener != null) {
            helper.llItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound, not re-read at click
                    // time.
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class ActivityCenterHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItem;
        private ImageView ivIcon;
        private TextView tvTitle;

        public ActivityCenterHolder(View helper) {
            super(helper);
            llItem = (LinearLayout) helper.findViewById(R.id.ll_item_activity_center);
            ivIcon = (ImageView) helper.findViewById(R.id.iv_item_activity_center_icon);
            tvTitle = (TextView) helper.findViewById(R.id.tv_item_activity_center_title);
        }

    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);

        public void onItemLongClick(View view, int position);
    }
}

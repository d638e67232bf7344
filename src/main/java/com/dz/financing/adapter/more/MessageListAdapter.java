/*
 * Lists messages in a RecyclerView and adds a load-more footer as the final row. getItemCount
 * reserves one extra slot for the footer whenever there are messages, and getItemViewType marks
 * that last slot as the footer. onCreateViewHolder and onBindViewHolder branch on that type:
 * message rows show title, date, content and a dot that hides for state "3", while the footer is
 * bound to the status set through updateLoadStatus. Row taps go to the shared OnItemClickListener
 * together with the row position.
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
import com.dz.financing.adapter.FooterViewHolder;
import com.dz.financing.listener.OnItemClickListener;
import com.dz.financing.model.more.MessageListModel;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private OnItemClickListener onItemClickListener;
    private List<MessageListModel.InfosItem> listData = new ArrayList<>();
    /**
     * Passed unchanged to FooterViewHolder.bindItem on each footer bind; its meaning is defined
     * there, and 3 is the starting value.
     */
    private int status = 3;

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;

    public MessageListAdapter(Context context, List<MessageListModel.InfosItem> listData) {
        this.context = context;
        this.listData = listData;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only yields the two types below, so one of the branches always runs.
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_list, parent, false);
            vh = new MessageListHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            vh = new FooterViewHolder(view);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MessageListHolder) {
            final MessageListHolder helper = (MessageListHolder) holder;
            // Only the last slot is a footer, so any position reaching this branch is below the
            // list size.
            final MessageListModel.InfosItem model = listData.get(position);

            if (onItemClickListener != null) {
                helper.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v, position);
                    }
                });
            }

            helper.tvTitle.setText(model.title);
            helper.tvTime.setText(model.date);
            helper.tvContent.setText(model.content);

            // State "3" hides the dot with INVISIBLE, keeping its space so the text does not
            // shift; any other state shows it. state must be non-null since equals is called on
            // it.
            if (model.state.equals("3")) {
                helper.viewPoint.setVisibility(View.INVISIBLE);
            } else {
                helper.viewPoint.setVisibility(View.VISIBLE);
            }

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder helper = (FooterViewHolder) holder;
            helper.bindItem(status);
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 messages give 11 rows, with positions 0 to 9 as messages and 10 as the
        // footer; an empty list shows nothing, not even the footer.
        return (listData.size() == 0) ? 0 : listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 10 messages the count is 11, so only position 10 satisfies position + 1 == count
        // and becomes the footer.
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Redraws every row, not just the footer, so the new status shows on the next bind.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    class MessageListHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItem;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvContent;
        private View viewPoint;

        public MessageListHolder(View helper) {
            super(helper);
            llItem = (LinearLayout) helper.findViewById(R.id.ll_item_message_list);
            tvTitle = (TextView) helper.findViewById(R.id.tv_item_message_list_title);
            tvTime = (TextView) helper.findViewById(R.id.tv_item_message_list_time);
            tvContent = (TextView) helper.findViewById(R.id.tv_item_message_list_content);
            viewPoint = (View) helper.findViewById(R.id.view_item_message_list_point);
        }

    }


}

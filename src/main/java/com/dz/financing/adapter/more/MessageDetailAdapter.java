/*
 * Renders message entries as read-only RecyclerView rows showing title, date and content, one row
 * per item in the list passed to the constructor. No click handling is attached, so binding only
 * copies three fields into the TextViews the holder looked up once.
 */
package com.dz.financing.adapter.more;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.model.more.MessageListModel;

import java.util.ArrayList;
import java.util.List;

public class MessageDetailAdapter extends RecyclerView.Adapter<MessageDetailAdapter.MessageDetailHolder> {

    /**
     * Replaced by the constructor argument, which must be non-null since getItemCount calls size()
     * on it; later edits to that list appear only after the RecyclerView is notified.
     */
    private List<MessageListModel.InfosItem> listData = new ArrayList<>();

    public MessageDetailAdapter(List<MessageListModel.InfosItem> listData) {
        this.listData = listData;
    }

    @Override
    public MessageDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_detail, parent, false);
        return new MessageDetailHolder(view);
    }

    @Override
    public void onBindViewHolder(MessageDetailHolder holder, final int position) {
        // Row count equals list size, so every position is a valid index here.
        MessageListModel.InfosItem model = listData.get(position);
        holder.tvTitle.setText(model.title);
        holder.tvTime.setText(model.date);
        holder.tvContent.setText(model.content);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    class MessageDetailHolder extends RecyclerView.ViewHolder {

        private LinearLayout llItem;
        private TextView tvTime;
        private TextView tvTitle;
        private TextView tvContent;

        public MessageDetailHolder(View helper) {
            super(helper);
            llItem = (LinearLayout) helper.findViewById(R.id.ll_msg_detail);
            tvTime = (TextView) helper.findViewById(R.id.tv_msg_detail_time);
            tvTitle = (TextView) helper.findViewById(R.id.tv_msg_detail_title);
            tvContent = (TextView) helper.findViewById(R.id.tv_msg_detail_content);
        }

    }
}

/*
 * Shows a user's held assets in a RecyclerView, one card per HoldAssetModel.ListObjectItem plus
 * one footer row at the end that reports paging state. getItemCount and getItemViewType put the
 * footer at the last position whenever the list is non-empty. onCreateViewHolder inflates the
 * matching layout, and onBindViewHolder fills an AssetHolder from the list entry or the
 * FooterViewHolder from the shared status field. Callers page by adding to the list they passed in
 * and then calling updateLoadStatus, which rebinds every row so the footer shows the new state.
 * Cards for ENABLED assets hide the date, wait-amount, contract and bottom-state views; cards for
 * other assets show them, and their contract link opens ViewContractActivity.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.activity.mine.ViewContractActivity;
import com.dz.financing.helper.AppHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.HoldAssetModel;
import com.dz.financing.view.uiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class AssetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * 正在加载
     */
    public static final int LOAD_MORE = 0;
    /**
     * 上拉加载更多
     */
    public static final int LOAD_PULL_TO = 1;
    /**
     * 没有加载更多 隐藏
     */
    public static final int LOAD_NONE = 2;
    /**
     * 完全隐藏
     */
    public static final int LOAD_END = 3;

    private Context context;
    /**
     * Starts at 3, which is LOAD_END, so the footer stays hidden until updateLoadStatus sets
     * another state.
     */
    private int status = 3;
    /**
     * Read once in the constructor and used only to size the product image on wider screens.
     */
    float scaling;

    /**
     * These are the only two view types getItemViewType returns; onCreateViewHolder returns null
     * for any other value.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;

    /**
     * Keeps the caller's list reference rather than copying it, so items the caller adds appear
     * after a notify call such as updateLoadStatus.
     */
    public AssetAdapter(Context context, List<HoldAssetModel.ListObjectItem> listObject) {

        this.context = context;
        this.listData = listObject;
        scaling=uiUtils.getScaling(context);

    }

    /**
     * Field initializers run before the constructor body, so this empty list is always replaced by
     * the constructor argument.
     */
    private List<HoldAssetModel.ListObjectItem> listData = new ArrayList<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_asset, parent, false);
            holder = new AssetHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof AssetHolder) {
            final AssetHolder helper = (AssetHolder) holder;
            // Item positions 0 to size-1 map straight onto listData, because the footer only ever
            // takes the last position.
            final HoldAssetModel.ListObjectItem model = listData.get(position);
            int[] screenDispaly = AppHelper.getScreenDispaly(context);
            // When the first value from AppHelper.getScreenDispaly exceeds 720, the image height
            // becomes 27 * scaling truncated to an int; for example, scaling 1.5 gives 40.
            if (screenDispaly[0] > 720) {
                uiUtils.setViewHeight(helper.mIvImg,  (int) (27 * scaling));
            }
            Picasso.with(context).load(model.fundCyleIcon).into(helper.mIvImg);
            // equals is called on state, so it must be non-null. Only the exact string ENABLED
            // takes this branch, and every other state gets the fuller card.
            if (model.state.equals("ENABLED")) {
                helper.rlDate.setVisibility(View.GONE);
                helper.tvNotClearTitle.setText("预计收益");
                helper.tvNotClearContent.setText(model.unSettlementProfit);
                helper.tvProductName.setText(model.prodTitle);
                helper.tvRateContent.setText(model.prodYearRate + "%");
                helper.tvInvestContent.setText(model.amount);
                helper.tvState.setText(model.stateStr);
                //隐藏底部原内容
                helper.tvContract.setVisibility(View.GONE);
                helper.rlBottomState.setVisibility(View.GONE);
                helper.llAssertWait.setVisibility(View.GONE);
            } else {
                // Every view hidden in the ENABLED branch is made visible again here because
                // holders are recycled; without this, a card reused from an ENABLED row would keep
                // its date, contract and wait views hidden.
                helper.rlDate.setVisibility(View.VISIBLE);
                helper.tvNotClearTitle.setText("待收收益");
                helper.tvProductName.setText(model.prodTitle);
                helper.tvStartDate.setText(model.effectStartTimeDesc);
                helper.tvRecentDate.setText(model.recentReturnDateDesc);
                helper.tvRateContent.setText(model.prodYearRate + "%");
                helper.tvInvestContent.setText(model.amount);
                helper.tvNotClearContent.setText(model.unSettlementProfit);
                helper.tvWaitContent.setText(model.totalIncome);
                helper.tvState.setText(model.stateStr);
                //还原底部原内容
                helper.tvContract.setVisibility(View.VISIBLE);
                helper.rlBottomState.setVisibility(View.VISIBLE);
                helper.llAssertWait.setVisibility(View.VISIBLE);
            }
            // Attached on every bind, including ENABLED rows where tvContract is hidden, and
            // captures this row's model so the contract opened matches the item bound last.
            helper.tvContract.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    context.startActivity(ViewContractActivity.getIntent(context,ViewContractActivity.class, model.fundCode, model.investNo));
                }
            });
        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder helper = (FooterViewHolder) holder;
            helper.bindItem();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list yields 0 rows, so no footer shows; otherwise one extra row is added, e.g.
        // 5 items give 6 rows with the footer at position 5.
        return listData.size() == 0 ? 0 : listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer: with 6 rows, position 5 gives 5 + 1 == 6.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 更改加载更多的状态
     *
     * @param status
     */
    public void updateLoadStatus(int status) {
        // notifyDataSetChanged rebinds every row, not just the footer, so bindItem picks up the
        // new status.
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * Looks up every view of item_asset once per holder, so binding only sets text, images and
     * visibility.
     */
    class AssetHolder extends RecyclerView.ViewHolder {
        private ImageView mIvImg;
        private TextView tvProductName;
        private LinearLayout rlDate;
        private TextView tvStartDate;
        private TextView tvRecentDate;
        private TextView tvRateContent;
        private TextView tvInvestContent;
        private TextView tvNotClearContent;
        private TextView tvWaitContent;
        private TextView tvWaitTitle;
        private TextView tvNotClearTitle;
        private TextView tvState;
        private TextView tvContract;
        private RelativeLayout rlBottomState;
        private TextView tvStateTop;
        private LinearLayout llAssertWait;

        public AssetHolder(View helper) {
            super(helper);
            mIvImg = (ImageView) helper.findViewById(R.id.iv_img);//产品图

            tvProductName = (TextView) helper.findViewById(R.id.tv_item_asset_product_name);//产品名称
            rlDate = (LinearLayout) helper.findViewById(R.id.rl_item_asset_date);//申购日期等布局
            tvStartDate = (TextView) helper.findViewById(R.id.tv_item_asset_start_date);//申购日期
            tvRecentDate = (TextView) helper.findViewById(R.id.tv_item_asset_recent_date);//下次付款
            tvRateContent = (TextView) helper.findViewById(R.id.tv_item_asset_rate_content);//年化百分比
            tvInvestContent = (TextView) helper.findViewById(R.id.tv_item_asset_invest_content);
            tvNotClearContent = (TextView) helper.findViewById(R.id.tv_item_asset_not_clear_content);//未结清
            tvWaitContent = (TextView) helper.findViewById(R.id.tv_item_asset_wait_content);//待收金额
            tvWaitTitle = (TextView) helper.findViewById(R.id.tv_item_asset_wait_title);
            tvNotClearTitle = (TextView) helper.findViewById(R.id.tv_item_asset_not_clear_title);
            // tvState is wired to the view whose id ends in state_top, while tvStateTop below is
            // wired to tv_item_asset_state; onBindViewHolder writes stateStr through tvState.
            tvState = (TextView) helper.findViewById(R.id.tv_item_asset_state_top);//状态
            tvContract = (TextView) helper.findViewById(R.id.tv_item_asset_contract);//查看合同
            rlBottomState = (RelativeLayout) helper.findViewById(R.id.rl_bottom_state);//底部状态

            tvStateTop = (TextView) helper.findViewById(R.id.tv_item_asset_state);//没用 隐藏
            // Hidden once at creation and never touched in onBindViewHolder, so it stays hidden
            // for the holder's whole life.
            tvStateTop.setVisibility(View.GONE);
            llAssertWait = (LinearLayout) helper.findViewById(R.id.ll_item_asset_wait);
        }
    }

    /**
     * An inner, non-static class, so bindItem can read the adapter's current status.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView tvLoadState;//加载状态

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_load_more);
            tvLoadState = (TextView) itemView.findViewById(R.id.tv_load_more_state);
        }

        private void bindItem() {
            // LOAD_END hides the whole footer, and the other three states show it, with the
            // spinner visible only for LOAD_MORE; only LOAD_NONE sets the label's visibility
            // explicitly.
            switch (status) {
                case LOAD_MORE:
                    progressBar.setVisibility(View.VISIBLE);
                    tvLoadState.setText("正在加载...");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_PULL_TO:
                    progressBar.setVisibility(View.GONE);
                    tvLoadState.setText("加载更多");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_NONE:
                    progressBar.setVisibility(View.GONE);
                    tvLoadState.setVisibility(View.VISIBLE);
                    tvLoadState.setText("---我是有底线的---");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_END:
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }

}

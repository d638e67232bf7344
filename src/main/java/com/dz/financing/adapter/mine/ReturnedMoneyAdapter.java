/*
 * Binds a list of returned-money entries to a RecyclerView as item_asset cards, followed by one
 * footer row whose look FooterViewHolder.bindItem derives from the adapter's status. Each card is
 * drawn in a short form when the entry's state is 'ENABLED'. Any other state gets a full form with
 * dates, unsettled profit, the waiting amount and the bottom state bar. The card's contract link
 * opens ViewContractActivity for that entry's fund code and invest number. The caller updates the
 * footer through updateLoadStatus, which rebinds every row.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.activity.mine.ViewContractActivity;
import com.dz.financing.adapter.FooterViewHolder;
import com.dz.financing.helper.AppHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.model.mine.ReturnedMoneyModel;
import com.dz.financing.view.uiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ReturnedMoneyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that list object
     * and additions show only after a notify call.
     */
    private List<ReturnedMoneyModel.ListObjectItem> listData = new ArrayList<>();
    private Context context;
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    /**
     * Initial footer state handed to FooterViewHolder.bindItem until updateLoadStatus replaces it.
     */
    private int status = 3;
    float scaling;

    public ReturnedMoneyAdapter(Context context, List<ReturnedMoneyModel.ListObjectItem> listData) {
        this.context = context;
        this.listData = listData;
        scaling = uiUtils.getScaling(context);
    }

    /**
     * Carries the LOLLIPOP API level annotation to match the AssetHolder constructor it calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_asset, parent, false);
            holder = new AssetHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AssetHolder) {
            final AssetHolder helper = (AssetHolder) holder;
            // Position is the list index; the footer position never reaches this branch because
            // its holder is a FooterViewHolder.
            final ReturnedMoneyModel.ListObjectItem model = listData.get(position);
            int[] screenDispaly = AppHelper.getScreenDispaly(context);
            // The icon height is set to 27 times scaling only when the first value from
            // AppHelper.getScreenDispaly exceeds 720; otherwise the layout's own height stays.
            if (screenDispaly[0] > 720) {
                uiUtils.setViewHeight(helper.mIvImg, (int) (27 * scaling));
            }
            Picasso.with(context).load(model.fundCyleIcon).into(helper.mIvImg);
            // equals is called on state, so a null state throws here. Both branches set every view
            // they toggle, so a recycled card that switches form never keeps the other form's
            // visibility.
            if (model.state.equals("ENABLED")) {
                // Short form: hides the dates, the unsettled profit, the bottom state bar and the
                // waiting block, keeping the name, rate, amount and state text.
                helper.rlDate.setVisibility(View.GONE);
                helper.tvNotClearTitle.setVisibility(View.GONE);
                helper.tvNotClearContent.setVisibility(View.GONE);
                helper.tvProductName.setText(model.prodTitle);
                helper.tvRateContent.setText(model.prodYearRate + "%");
                helper.tvInvestContent.setText(model.amount);
                helper.tvState.setText(model.stateStr);
                helper.rlBottomState.setVisibility(View.GONE);
                helper.llAssertWait.setVisibility(View.GONE);
            } else {
                helper.rlDate.setVisibility(View.VISIBLE);
                helper.tvNotClearTitle.setVisibility(View.VISIBLE);
                helper.tvNotClearContent.setVisibility(View.VISIBLE);
                helper.tvProductName.setText(model.prodTitle);
                // The Desc date fields are shown as they come, with no labels added here.
                helper.tvStartDate.setText(model.effectStartTimeDesc);
                helper.tvRecentDate.setText(model.recentReturnDateDesc);
                // The rate gets a percent sign appended, so '6.5' shows as '6.5%'.
                helper.tvRateContent.setText(model.prodYearRate + "%");
                helper.tvInvestContent.setText(model.amount);
                helper.tvNotClearContent.setText(model.unSettlementProfit);
                helper.tvWaitContent.setText(model.totalIncome);
                helper.tvState.setText(model.stateStr);
                helper.rlBottomState.setVisibility(View.VISIBLE);
                helper.llAssertWait.setVisibility(View.VISIBLE);
            }

            // A new listener is set on each bind so a recycled card opens the contract of the
            // entry it now shows; model is final so the anonymous class can capture it.
            helper.tvContract.setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    context.startActivity(ViewContractActivity.getIntent(context, ViewContractActivity.class, model.fundCode, model.investNo));
                }
            });

        } else if (holder instanceof FooterViewHolder) {
            FooterViewHolder helper = (FooterViewHolder) holder;
            helper.bindItem(status);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows and no footer; otherwise one extra row follows the entries,
        // so 4 entries give 5 rows.
        if (listData.size() == 0) {
            return 0;
        }
        // one extra position for the footer
        return listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer; with 4 entries that is position 4.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Stores the footer state and rebinds all rows, not only the footer.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * Holder for one card; its views are looked up once here and reused across binds.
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


        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public AssetHolder(View helper) {
            super(helper);
            mIvImg = (ImageView) helper.findViewById(R.id.iv_img);
            tvProductName = (TextView) helper.findViewById(R.id.tv_item_asset_product_name);
            rlDate = (LinearLayout) helper.findViewById(R.id.rl_item_asset_date);
            tvStartDate = (TextView) helper.findViewById(R.id.tv_item_asset_start_date);
            tvRecentDate = (TextView) helper.findViewById(R.id.tv_item_asset_recent_date);
            tvRateContent = (TextView) helper.findViewById(R.id.tv_item_asset_rate_content);
            tvInvestContent = (TextView) helper.findViewById(R.id.tv_item_asset_invest_content);
            tvNotClearContent = (TextView) helper.findViewById(R.id.tv_item_asset_not_clear_content);
            tvWaitContent = (TextView) helper.findViewById(R.id.tv_item_asset_wait_content);
            tvWaitTitle = (TextView) helper.findViewById(R.id.tv_item_asset_wait_title);
            tvNotClearTitle = (TextView) helper.findViewById(R.id.tv_item_asset_not_clear_title);
            tvState = (TextView) helper.findViewById(R.id.tv_item_asset_state);
            tvContract = (TextView) helper.findViewById(R.id.tv_item_asset_contract);
            rlBottomState = (RelativeLayout) helper.findViewById(R.id.rl_bottom_state);
            tvStateTop = (TextView) helper.findViewById(R.id.tv_item_asset_state_top);
            // There is no null check here, so item_asset must contain tv_item_asset_state_top; the
            // view is hidden but keeps its space.
            tvStateTop.setVisibility(View.INVISIBLE);
            llAssertWait = (LinearLayout) helper.findViewById(R.id.ll_item_asset_wait);
        }
    }
}

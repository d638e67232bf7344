/*
 * Binds a list of returned-money entries to a RecyclerView in three kinds of row. Position 0 is a
 * header whatever entry 0 holds, later positions show an entry's investment details, and a footer
 * after the last entry shows the loading state. Three pieces of adapter state drive binding: data
 * picks which of two header toggles shows, isEmpry collapses the list to a lone header with the
 * nothing image, and status picks the footer text. Tapping a header toggle only posts an
 * EventBusPostData on the default EventBus, tagged with this adapter's name and 'shrink' or
 * 'expand'; the adapter changes nothing itself on tap.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.helper.AppHelper;
import com.dz.financing.model.mine.ReturnedMoneyModel;
import com.dz.financing.view.uiUtils;
import com.haibin.calendarview.EventBusPostData;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ReturnedCalendarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this with the caller's list, so the adapter reads that same list
     * object and changes to it show only after a notify call such as setData or updateLoadStatus.
     */
    private List<ReturnedMoneyModel.ListObjectItem> listData = new ArrayList<>();
    private Context context;
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    /**
     * Footer state read by FooterViewHolder1.bindItem; it starts as LOAD_NONE (2) until
     * updateLoadStatus changes it.
     */
    private int status = 2;

    /**
     * Footer states passed to updateLoadStatus; each one maps to one case in
     * FooterViewHolder1.bindItem.
     */
    public static final int LOAD_MORE = 0;
    //上拉加载
    public static final int LOAD_PULL_TO = 1;
    //没有更多
    public static final int LOAD_NONE = 2;
    //没有数据了
    public static final int LOAD_END = 3;
    public static final int TYPE_NOTHING = 1;

    /**
     * Empty mode: getItemCount returns 1 and getItemViewType gives no footer, so only the header
     * row is drawn, with iv_nothing shown.
     */
    private boolean isEmpry;
    /**
     * Multiplier from uiUtils.getScaling, read once in the constructor and used to size the
     * product icon on wide screens.
     */
    float scaling;
    /**
     * Header toggle selector. A value of 1 shows mLlItem3 and hides mLlItem2, 2 does the reverse,
     * and any other value, including the default 0, shows mLlItem2 and hides mLlItem3.
     */
    private int data ;

    public ReturnedCalendarAdapter(Context context, List<ReturnedMoneyModel.ListObjectItem> listData) {
        this.context = context;
        this.listData = listData;
        scaling = uiUtils.getScaling(context);
    }

    /**
     * Inflates item_asset2 for header and entry rows and view_load_more for the footer; the API
     * level annotation matches the one on the AssetHolder constructor.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_asset2, parent, false);
            holder = new AssetHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder1(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AssetHolder2){
            if (position == 0){
                if (data ==1){
                    ((AssetHolder2) holder).mLlItem2.setVisibility(View.GONE);
                    ((AssetHolder2) holder).mLlItem3.setVisibility(View.VISIBLE);
                }else if (data== 2){
                    ((AssetHolder2) holder).mLlItem2.setVisibility(View.VISIBLE);
                    ((AssetHolder2) holder).mLlItem3.setVisibility(View.GONE);
                }else {
                    ((AssetHolder2) holder).mLlItem2.setVisibility(View.VISIBLE);
                }
            }
        }else if (holder instanceof AssetHolder) {
            AssetHolder helper = (AssetHolder) holder;
            // Position maps straight to the list index, so position 0 reads entry 0 even though
            // that row is drawn as the header and uses the entry only for its null check.
            final ReturnedMoneyModel.ListObjectItem model = listData.get(position);
            if (model != null) {
                // Header row: hides the detail block mLlItem and shows one toggle according to
                // data. Every visibility is set on each bind because one holder can be recycled
                // between the header and detail positions.
                if (position == 0) {
                    if (data ==1){
                        helper.mLlItem2.setVisibility(View.GONE);
                        helper.mLlItem3.setVisibility(View.VISIBLE);
                    }else if (data== 2){
                        helper.mLlItem2.setVisibility(View.VISIBLE);
                        helper.mLlItem3.setVisibility(View.GONE);
                    }else {
                        helper.mLlItem2.setVisibility(View.VISIBLE);
                        helper.mLlItem3.setVisibility(View.GONE);
                    }
                    helper.mLlItem.setVisibility(View.GONE);
                    // iv_nothing appears only in empty mode.
                    if (isEmpry){
                        helper.iv_nothing.setVisibility(View.VISIBLE);
                    }else {
                        helper.iv_nothing.setVisibility(View.GONE);
                    }
                } else {
                    // Detail row: both header toggles are hidden so a holder last used as the
                    // header does not keep showing them.
                    helper.mLlItem2.setVisibility(View.GONE);
                    helper.mLlItem3.setVisibility(View.GONE);
                    helper.mLlItem.setVisibility(View.VISIBLE);
                    int[] screenDispaly = AppHelper.getScreenDispaly(context);
                    // The icon height is set only when the first value from
                    // AppHelper.getScreenDispaly is above 720, to 27 times scaling; for example a
                    // scaling of 1.5 gives (int) 40.5 = 40.
                    if (screenDispaly[0] > 720) {
                        uiUtils.setViewHeight(helper.mIvImg, (int) (27 * scaling));
                    }
                    Picasso.with(context).load(model.fundCyleIcon).into(helper.mIvImg);
                    if (model != null) {
                        helper.rlDate.setVisibility(View.VISIBLE);
                        helper.tvProductName.setText(model.prodTitle);
                        helper.tvNotClearContent.setText(model.unSettlementProfit);
                        // The start date and the recent return date get fixed Chinese labels in
                        // front of the server values, and the rate gets a percent sign appended,
                        // so '5.2' shows as '5.2%'.
                        helper.tvStartDate.setText("起息日期：" + model.effectStartTime);
                        helper.tvRecentDate.setText("最近回款日：" + model.recentReturnDate);
                        helper.tvRateContent.setText(model.prodYearRate + "%");
                        helper.tvInvestContent.setText(model.amount);
                        helper.tvWaitContent.setText(model.totalIncome);
                        helper.llAssertWait.setVisibility(View.VISIBLE);
                    }
                }
                // Listeners are attached on every bind, detail rows included, where the toggles
                // are hidden. Receivers on the default EventBus must match the adapter name and
                // 'shrink' strings, so changing either one here needs the same change where the
                // event is handled.
                helper.mLlItem2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBusPostData postData = new EventBusPostData();
                        postData.setWhatGo("ReturnedCalendarAdapter");
                        postData.setCome("shrink");
                        EventBus.getDefault().post(postData);
                    }
                });
                // Same event with 'expand'. The value of data decides which toggle is visible, and
                // so which of the two events can be sent.
                helper.mLlItem3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBusPostData postData = new EventBusPostData();
                        postData.setWhatGo("ReturnedCalendarAdapter");
                        postData.setCome("expand");
                        EventBus.getDefault().post(postData);

                    }
                });

            }

        } else if (holder instanceof FooterViewHolder1) {
            // The footer's text and visibility come from the adapter-wide status at bind time.
            FooterViewHolder1 helper = (FooterViewHolder1) holder;
            helper.bindItem();
        }
    }

    @Override
    public int getItemCount() {
        // Empty mode takes precedence over the list size: there is one row, the header, even when
        // listData holds nothing.
        if (isEmpry){
          return 1;
        }
        // With no entries and empty mode off there are no rows at all, not even a footer.
        if (listData.size() == 0) {
            return 0;
        }
        // one extra position for the footer
        return listData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer unless empty mode is on. For example, 5 entries give 6
        // rows and position 5 is the footer, while empty mode gives 1 row and position 0 stays an
        // item, so it binds as the header.
        if (position + 1 == getItemCount()&& isEmpry==false) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Sets the footer state, one of the LOAD_ constants, and rebinds all rows.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * Sets the header toggle selector and rebinds all rows.
     */
    public void setData(int data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Only stores the flag and does not notify, so the change appears after the next notify, for
     * example one from setData or updateLoadStatus.
     */
    public void setEmpty(boolean b) {
        isEmpry =b;
    }


    /**
     * Footer holder; as an inner class it reads the adapter's status and listData directly.
     */
    class FooterViewHolder1 extends RecyclerView.ViewHolder{
        private ProgressBar progressBar;
        private TextView tvLoadState;
        public FooterViewHolder1(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_load_more);
            tvLoadState = (TextView) itemView.findViewById(R.id.tv_load_more_state);
        }
        /**
         * Maps status to the progress bar, the state text and the footer's visibility; a status
         * that matches no case leaves the footer as it was last bound.
         */
        private void bindItem(){
            switch (status){
                case ReturnedCalendarAdapter.LOAD_MORE:
                    progressBar.setVisibility(View.VISIBLE);
                    tvLoadState.setText("正在加载...");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case ReturnedCalendarAdapter.LOAD_PULL_TO:
                    progressBar.setVisibility(View.GONE);
                    tvLoadState.setText("加载更多");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case ReturnedCalendarAdapter.LOAD_NONE:
                    progressBar.setVisibility(View.GONE);
                    // The closing message shows only when there are more than 3 entries; with 3 or
                    // fewer the text is cleared.
                    if (listData.size()>3){
                        tvLoadState.setText("善治财者，养其所自来");
                    }else {
                        tvLoadState.setText("");
                    }
                    break;
                case ReturnedCalendarAdapter.LOAD_END:
                    // Hides the whole footer view, but the row still counts in getItemCount.
                    itemView.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Holder for both header and detail rows; both parts live in item_asset2 and binding switches
     * their visibility.
     */
    class AssetHolder extends RecyclerView.ViewHolder {
        private ImageView mIvImg;
        private TextView tvProductName;
        /**
         * Cast to TextView despite its ll_ id, so ll_item3 in the layout must be a TextView or the
         * cast throws ClassCastException.
         */
        private TextView     mLlItem3;
        private TextView tvNotClearContent;
        private LinearLayout mLlItem2;
        private LinearLayout mLlItem;
        private LinearLayout rlDate;
        private TextView tvStartDate;
        private TextView tvRecentDate;
        private TextView tvRateContent;
        private TextView tvInvestContent;
        private TextView tvWaitContent;
        private TextView tvWaitTitle;
        ImageView iv_nothing;
        private TextView tvStateTop;
        private LinearLayout llAssertWait;

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public AssetHolder(View helper) {
            super(helper);
            mIvImg = (ImageView) helper.findViewById(R.id.iv_img);
            tvProductName = (TextView) helper.findViewById(R.id.tv_item_asset_product_name);
            mLlItem3 = (TextView) helper.findViewById(R.id.ll_item3);
            tvNotClearContent = (TextView) helper.findViewById(R.id.tv_item_asset_not_clear_content);
            mLlItem2 = (LinearLayout) helper.findViewById(R.id.ll_item2);
            mLlItem = (LinearLayout) helper.findViewById(R.id.ll_item);
            rlDate = (LinearLayout) helper.findViewById(R.id.rl_item_asset_date);
            tvStartDate = (TextView) helper.findViewById(R.id.tv_item_asset_start_date);
            tvRecentDate = (TextView) helper.findViewById(R.id.tv_item_asset_recent_date);
            tvRateContent = (TextView) helper.findViewById(R.id.tv_item_asset_rate_content);
            tvInvestContent = (TextView) helper.findViewById(R.id.tv_item_asset_invest_content);
            tvWaitContent = (TextView) helper.findViewById(R.id.tv_item_asset_wait_content);
            tvWaitTitle = (TextView) helper.findViewById(R.id.tv_item_asset_wait_title);
            iv_nothing = (ImageView) helper.findViewById(R.id.iv_nothing);
            tvStateTop = (TextView) helper.findViewById(R.id.tv_item_asset_state_top);
            // The null check lets item_asset2 leave out this view; when it is present it is made
            // INVISIBLE, which still takes up space.
            if (tvStateTop != null) {
                tvStateTop.setVisibility(View.INVISIBLE);
            }
            llAssertWait = (LinearLayout) helper.findViewById(R.id.ll_item_asset_wait);
        }
    }
    class AssetHolder2 extends RecyclerView.ViewHolder {
        private TextView     mLlItem3;

        private LinearLayout mLlItem2;
        public AssetHolder2(View itemView) {
            super(itemView);
            mLlItem3 = (TextView) itemView.findViewById(R.id.ll_item3);
            mLlItem2 = (LinearLayout) itemView.findViewById(R.id.ll_item2);
        }
    }
}

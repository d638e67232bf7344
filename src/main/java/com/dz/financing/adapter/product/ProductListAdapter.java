/*
 * Feeds a RecyclerView with product cards built from ProductListModel.ListObjectItem entries,
 * followed by one footer row that shows the load-more state. getItemCount and getItemViewType make
 * the last position the footer whenever the list is non-empty. onCreateViewHolder inflates a card
 * or footer layout to match, and onBindViewHolder fills each card from its item and then styles it
 * by the item's ntype and saleState. The footer reads the adapter's shared status field; callers
 * change it through updateLoadStatus, which rebinds every row. Item taps go to an
 * OnItemClickListener, which must be set before rows are bound to take effect.
 */
package com.dz.financing.adapter.product;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.helper.AppHelper;
import com.dz.financing.helper.StringSpecialHelper;
import com.dz.financing.helper.WaveHelper;
import com.dz.financing.model.product.ProductListModel;
import com.dz.financing.view.DoubleWaveView;
import com.dz.financing.view.uiUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The two view types returned by getItemViewType; onCreateViewHolder inflates a layout only
     * for these two values.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;

    /**
     * Values for the status field; FooterViewHolder.bindItem switches on them to choose what the
     * footer row shows.
     */
    public static final int LOAD_MORE = 0;  //  加载更多
    public static final int LOAD_PULL_TO = 1;  //  上拉加载
    public static final int LOAD_NONE = 2;  // 没有更多数据
    public static final int LOAD_END = 3;  // 加载完毕

    private Context mContext;
    /**
     * Holds the WaveHelper of the card bound most recently, because each on-sale NEWER or VIP bind
     * replaces it with a new one; the NEWER sold-out branch cancels the helper that the same bind
     * has just started.
     */
    private WaveHelper mWaveHelper;
    /**
     * Starts as an empty list, but the constructor replaces it with the caller's list object, so
     * the caller must pass a non-null list because getItemCount calls size() on it.
     */
    private List<ProductListModel.ListObjectItem> mListData = new ArrayList<>(); //输入的item列表
    
    /**
     * 3 is LOAD_END, so the footer stays hidden until updateLoadStatus sets another value.
     */
    private int status = 3;
    /**
     * Factor from uiUtils.getScaling that sizes the occupy and standby icons on wide screens, for
     * example 25 * 1.5 = 37.5, which the int cast truncates to 37 px.
     */
    float scaling;
    

    /**
     * The list is stored, not copied, so the caller's later changes to it show up after a notify
     * call such as the one in updateLoadStatus.
     */
    public ProductListAdapter(Context mContext , List<ProductListModel.ListObjectItem> modelList) {
        this.mContext = mContext;
        this.mListData = modelList;
        scaling = uiUtils.getScaling(mContext);

    }

    /**
     * Read only when a card is bound, so a listener set after binding applies only to cards bound
     * later, for example after updateLoadStatus.
     */
    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // Stays null for any viewType other than TYPE_ITEM or TYPE_FOOTER, but getItemViewType
        // returns only those two.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_list,parent,false);
            holder = new ProductHolder(view);
        }else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_load_more, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Keeps this holder from being reused for another position. The branches below change
        // colors, text sizes and visibility without resetting them in the other branches, so a
        // reused card would keep, for example, the gray text of a repaid product.
        holder.setIsRecyclable(false);
        if (holder instanceof ProductHolder) {

            final ProductHolder productHolder = (ProductHolder) holder;
            // 仅第一项显示头部提示
            if(position == 0) {
            	productHolder.mIvHeaderTip.setVisibility(View.VISIBLE);
            }else{
            	productHolder.mIvHeaderTip.setVisibility(View.GONE);
            }

            // Safe for every TYPE_ITEM position because getItemViewType gives the footer the last
            // position, which equals mListData.size().
            final ProductListModel.ListObjectItem model = mListData.get(position);
            // 点击事件
            if (mOnItemClickListener != null) {
                // The anonymous listener captures the position from this bind, and that value is
                // passed to onItemClick.
                productHolder.llItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickListener.onItemClick(v, position);
                    }
                });
            }
           
           
            // 设置文本

            switch (model.periodUnit){
                // periodUnit chooses the unit label: M, Y or D. Any other value leaves the label
                // as inflated, and a null periodUnit makes the string switch throw.
                case "M" : productHolder.tvTimeUnit.setText("个月"); break;
                case "Y" : productHolder.tvTimeUnit.setText("年"); break;
                case "D" : productHolder.tvTimeUnit.setText("天"); break;
                default: break;
            }

            productHolder.tvMoney.setText(model.amountText);
            productHolder.tvName.setText(model.name);
            productHolder.tvRate.setText(model.nhsyInt);
            productHolder.tvLimitTime.setText(model.period);
            // percentInt must hold a plain integer, or parseInt throws; for example "45" displays
            // as "45%". Sold-out and repayment branches overwrite this text later.
            productHolder.tvState.setText(Integer.parseInt(model.percentInt) + "%");
            // Shown by default for every card; sold-out, stopped and repayment branches hide it
            // again further down.
            productHolder.tvStateSale.setVisibility(View.VISIBLE);
           
            

            if (!TextUtils.isEmpty(model.occupyIcon)){
                productHolder.mIvOccupy.setVisibility(View.VISIBLE);
                // The icon height is changed only when the first value returned by
                // AppHelper.getScreenDispaly is above 720; otherwise the layout's own height is
                // kept.
                if (AppHelper.getScreenDispaly(mContext)[0] > 720){
                	uiUtils.setViewHeight(productHolder.mIvOccupy, (int)(25 * scaling));
                }


                // Picasso loads the URL asynchronously into the icon. This icon has no placeholder
                // or error image, so it may show nothing until the load finishes or if it fails.
                Picasso.with(mContext)
                        .load(model.occupyIcon)
                        .into(productHolder.mIvOccupy);
            }else {
                productHolder.mIvOccupy.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(model.standbyIcon)){
                productHolder.mIvStandby.setVisibility(View.VISIBLE);
                if (AppHelper.getScreenDispaly(mContext)[0] > 720){
                	uiUtils.setViewHeight(productHolder.mIvStandby, (int)(25 * scaling));
                }

                Picasso.with(mContext)
                        .load(model.standbyIcon)
                        .into(productHolder.mIvStandby);
            }else {
                productHolder.mIvStandby.setVisibility(View.GONE);
            }

            // loanType is used as an image URL for the product-type icon, with the default small
            // image as placeholder and on error. An empty or null value shows the default image
            // directly.
            if (!TextUtils.isEmpty(model.loanType)){
                Picasso.with(mContext)
                        .load(model.loanType)
                        .placeholder(R.mipmap.ic_load_default_small)
                        .error(R.mipmap.ic_load_default_small)
                        .into(productHolder.ivProductType);
            }else {
                productHolder.ivProductType.setImageResource(R.mipmap.ic_load_default_small);
            }

            // ntype and saleState must be non-null, because equals is called on them. Items whose
            // ntype is neither NEWER nor VIP get only the common fields above, and a saleState
            // outside the listed values leaves the default styling.
            if (model.ntype.equals("NEWER")){ //新手标
                //chushou
                if (model.saleState.equals("ENABLED") || model.saleState.equals("SALE") || model.saleState.equals("FINISH")){
                    // On-sale and sold-out NEWER items first get the red styling and a running
                    // wave. The FINISH block below then replaces the red with blue for sold-out
                    // items.
                    productHolder.ivStateTag.setBackgroundResource(R.mipmap.red_ct);
                    productHolder.ivNewer.setVisibility(View.VISIBLE);
                    productHolder.tvRate.setTextColor(0xFFF6515D);
                    productHolder.tvPercent.setTextColor(0xFFF6515D);
                    
                    // A fresh WaveHelper wraps this card's DoubleWaveView and is stored in the
                    // shared field, replacing the helper of any card bound earlier.
                    mWaveHelper = new WaveHelper(productHolder.wvProgress);
                    productHolder.wvProgress.setBackgroundResource(R.drawable.fragment_product_item_oval_red);
                    // The same percentInt string is read as a float for the wave level, for
                    // example "45" becomes 45.0f; a value that is not a number throws.
                    mWaveHelper.setProgress(Float.parseFloat(model.percentInt));
                    mWaveHelper.start();
                    //添加加息
                    if (model.raise){
                        // The raise rate is shown as "+ " followed by the rate, both parts in
                        // product_red at the app_text_size_20 pixel size; without a raise the text
                        // is cleared.
                        productHolder.tvAddRate.setText(StringSpecialHelper.buildSpanTwoTextStyle("+ " + model.raiseRate, "+ ",
                                ContextCompat.getColor(mContext,R.color.product_red),
                                mContext.getResources().getDimensionPixelOffset(R.dimen.app_text_size_20),
                                model.raiseRate,
                                ContextCompat.getColor(mContext,R.color.product_red),
                                mContext.getResources().getDimensionPixelOffset(R.dimen.app_text_size_20)));
                        
                    }else {
                        productHolder.tvAddRate.setText("");
                    }


                    

                    //已售完
                    if (model.saleState .equals("FINISH")){
                        // Sold-out NEWER cards switch from red to blue, replace the percentage
                        // with the sold-out text at size 12, and stop the wave that was started a
                        // few lines above.
                        productHolder.ivStateTag.setBackgroundResource(R.mipmap.blue_ct);
                        productHolder.ivNewer.setVisibility(View.GONE);
                        productHolder.tvState.setText("已售完");
                        productHolder.tvStateSale.setVisibility(View.GONE);
                        productHolder.tvState.setTextSize(12);

                        productHolder.wvProgress.setWaveColor(2);
                        productHolder.wvProgress.setBackgroundResource(R.drawable.fragment_product_item_oval_blue);
                        // Cancels the helper created earlier in this same bind, so the sold-out
                        // card is left with a wave that is not running.
                        mWaveHelper.cancel();
                        productHolder.tvRate.setTextColor(0xFF7587F4);
                        productHolder.tvPercent.setTextColor(0xFF7587F4);
                        
                        if (model.raise){
                            productHolder.tvAddRate.setText(StringSpecialHelper.buildSpanTwoTextStyle("+ " + model.raiseRate, "+ ",
                                    ContextCompat.getColor(mContext,R.color.product_blue),
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.app_text_size_20),
                                    model.raiseRate,
                                    ContextCompat.getColor(mContext,R.color.product_blue),
                                    mContext.getResources().getDimensionPixelOffset(R.dimen.app_text_size_20)));
                        }else {
                            productHolder.tvAddRate.setText("");
                        }
                    }
                    
                    
                } else if (model.saleState .equals("STOP") || model.saleState .equals("EFFECTED") || model.saleState .equals("BACKING") || model.saleState .equals("BACKED")) {
                    // Stopped, effected and repayment NEWER items are grayed out across every text
                    // field and the tag, and the newer badge is hidden. No wave helper is created
                    // for them, so no wave is started here.
                    productHolder.tvStateSale.setVisibility(View.GONE);
                    productHolder.ivStateTag.setBackgroundResource(R.mipmap.gray_ct);
                    productHolder.ivNewer.setVisibility(View.GONE);
                    productHolder.tvRate.setTextColor(0xFFD1D1D1);
                    productHolder.tvPercent.setTextColor(0xFFD1D1D1);
                    productHolder.tvRateTitle.setTextColor(0xFFD1D1D1);
                    productHolder.tvTimeUnit.setTextColor(0xFFD1D1D1);
                    productHolder.tvMoney.setTextColor(0xFFD1D1D1);
                    productHolder.tvLimitTime.setTextColor(0xFFD1D1D1);
                    productHolder.tvLimitText.setTextColor(0xFFD1D1D1);
                    productHolder.tvName.setTextColor(0xFFD1D1D1);
                    
                    // Wave color code 1 is used only in the grayed-out NEWER branch; the
                    // grayed-out VIP branch changes only the background.
                    productHolder.wvProgress.setWaveColor(1);
                    productHolder.wvProgress.setBackgroundResource(R.drawable.fragment_product_item_oval_gray);
                    productHolder.tvStateSale.setVisibility(View.GONE);
                    
                    
                    if (model.raise){
                        productHolder.tvAddRate.setText(StringSpecialHelper.buildSpanTwoTextStyle("+ " + model.raiseRate, "+ ",
                                ContextCompat.getColor(mContext, R.color.product_gray_none),
                                mContext.getResources().getDimensionPixelOffset(R.dimen.app_text_size_20),
                                model.raiseRate,
                                ContextCompat.getColor(mContext,R.color.product_gray_none),
                                mContext.getResources().getDimensionPixelOffset(R.dimen.app_text_size_20)));
                        
                        
                    }else {
                        productHolder.tvAddRate.setText("");
                    }
                    //haikuan
                    if (model.saleState .equals("BACKING")){
                        // For items being repaid, the amount field is replaced with the repayment
                        // date and the percentage with the repaying label. BACKED items keep their
                        // amount and show only the repaid label.
                        productHolder.tvMoney.setText("还款日 " + model.recRepayDate);
                        productHolder.tvState.setText("还款中");
                        productHolder.tvState.setTextSize(12);
                    }
                    if (model.saleState .equals("BACKED")){

                        productHolder.tvState.setText("已还款");
                        productHolder.tvState.setTextSize(12);
                    }

                }
            }else if (model.ntype.equals("VIP")){
                // The newer badge is hidden for every VIP item, before the state is checked, so it
                // stays hidden in all VIP states.
                productHolder.ivNewer.setVisibility(View.GONE);
                if (model.saleState .equals("ENABLED") || model.saleState .equals("SALE")  || model.saleState .equals("FINISH")){
                    productHolder.ivStateTag.setBackgroundResource(R.mipmap.blue_ct);
                    productHolder.tvRate.setTextColor(0xFF7587F4);
                    productHolder.tvPercent.setTextColor(0xFF7587F4);
                    //chushou
                    mWaveHelper = new WaveHelper(productHolder.wvProgress);
                    // On-sale and sold-out VIP items share the blue tag, blue text, blue oval and
                    // wave color code 2, and a wave is started from percentInt as in the NEWER
                    // branch.
                    productHolder.wvProgress.setBackgroundResource(R.drawable.fragment_product_item_oval_blue);
                    productHolder.wvProgress.setWaveColor(2);
                    mWaveHelper.setProgress(Float.parseFloat(model.percentInt));
                    mWaveHelper.start();
                    //添加加息
                    if (model.raise){
                        productHolder.tvAddRate.setText(StringSpecialHelper.buildSpanTwoTextStyle("+ " + model.raiseRate, "+ ",
                                ContextCompat.getColor(mContext,R.color.product_blue),
                                mContext.getResources().getDimensionPixelOffset(R.dimen.app_text_size_20),
                                model.raiseRate,
                                ContextCompat.getColor(mContext,R.color.product_blue),
                                mContext.getResources().getDimensionPixelOffset(R.dimen.app_text_size_20)));
                    }else {
                        productHolder.tvAddRate.setText("");
                    }

            
                    // Unlike the NEWER branch, a sold-out VIP item keeps its blue colors and
                    // running wave; only the state text, its size and the sale label change.
                    if (model.saleState .equals("FINISH")){
                        productHolder.tvState.setText("已售完");
                        productHolder.tvState.setTextSize(12);
                        productHolder.tvStateSale.setVisibility(View.GONE);
                    }

                } else if (model.saleState .equals("STOP") || model.saleState .equals("EFFECTED") || model.saleState .equals("BACKING") || model.saleState .equals("BACKED")) {
                    // Same grayed-out styling as the NEWER branch, except that the badge was
                    // already hidden above and the wave color is left unchanged.
                    productHolder.tvStateSale.setVisibility(View.GONE);
                    productHolder.ivStateTag.setBackgroundResource(R.mipmap.gray_ct);
                    productHolder.tvRate.setTextColor(0xFFD1D1D1);
                    productHolder.tvPercent.setTextColor(0xFFD1D1D1);
                    productHolder.tvRateTitle.setTextColor(0xFFD1D1D1);
                    productHolder.tvTimeUnit.setTextColor(0xFFD1D1D1);
                    productHolder.tvMoney.setTextColor(0xFFD1D1D1);
                    productHolder.tvLimitTime.setTextColor(0xFFD1D1D1);
                    productHolder.tvLimitText.setTextColor(0xFFD1D1D1);
                    productHolder.tvName.setTextColor(0xFFD1D1D1);
                    productHolder.wvProgress.setBackgroundResource(R.drawable.fragment_product_item_oval_gray);
                    if (model.raise){
                        productHolder.tvAddRate.setText(StringSpecialHelper.buildSpanTwoTextStyle("+ " + model.raiseRate, "+ ",
                                ContextCompat.getColor(mContext,R.color.product_gray_none),
                                mContext.getResources().getDimensionPixelOffset(R.dimen.app_text_size_20),
                                model.raiseRate,
                                ContextCompat.getColor(mContext,R.color.product_gray_none),
                                mContext.getResources().getDimensionPixelOffset(R.dimen.app_text_size_20)));
                    }else {
                        productHolder.tvAddRate.setText("");
                    }

                    // Repayment handling matches the NEWER branch: BACKING replaces the amount
                    // with the repayment date, and both BACKING and BACKED replace the percentage
                    // with a size 12 label.
                    if (model.saleState .equals("BACKING")){
                        productHolder.tvMoney.setText("还款日 " + model.recRepayDate);
                        productHolder.tvState.setText("还款中");
                        productHolder.tvState.setTextSize(12);
                    }
                    if (model.saleState .equals("BACKED")){
                        productHolder.tvState.setText("已还款");
                        productHolder.tvState.setTextSize(12);
                    }
                }
            }
        } else if (holder instanceof FooterViewHolder) {
            // The footer has no data of its own; bindItem draws it from the adapter's current
            // status.
            FooterViewHolder footerHolder = (FooterViewHolder)holder;
            footerHolder.bindItem();
        }
    }

    @Override
    public int getItemCount() {
        // 非空时额外多出一项底部加载视图
        if (mListData.size() == 0){
            // An empty list shows nothing, not even the footer. Otherwise one footer row follows
            // the items, for example 10 items give 11 rows.
            return 0;
        }else {
            return  mListData.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, for example position 10 of 11 rows. With an
        // empty list there are no rows, so this is never called.
        if(position + 1 == getItemCount()){
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }
    
    /**
     * Looks up every card view once when the holder is created, so onBindViewHolder can set them
     * directly; the ids must exist in item_product_list.
     */
    class ProductHolder extends RecyclerView.ViewHolder {
        private ImageView mIvHeaderTip;

        private LinearLayout llItem;
        private TextView tvName;
        private TextView tvRateTitle;
        private TextView tvRate;
        private TextView tvAddRate;
        private TextView tvState;
        private TextView tvStateSale;
        private TextView tvMoney;
        private TextView tvLimitTime;
        private ImageView ivNewer;
        private DoubleWaveView wvProgress;
        private ImageView ivStateTag;
        private TextView tvTimeUnit;
        private TextView tvPercent;
        private TextView tvLimitText;
        private ImageView mIvOccupy;
        private ImageView mIvStandby;
        private ImageView ivProductType;

        public ProductHolder(View view) {
            super(view);
            mIvHeaderTip = (ImageView)view.findViewById(R.id.iv_product_item_header_tip);

            llItem = (LinearLayout)view.findViewById(R.id.ll_item_product_list);
            tvName = (TextView) view.findViewById(R.id.tv_item_product_list_name);
            tvRateTitle = (TextView) view.findViewById(R.id.tv_item_product_list_rate_title);
            tvRate = (TextView) view.findViewById(R.id.tv_item_product_list_rate);
            tvAddRate = (TextView) view.findViewById(R.id.tv_item_product_list_add_rate);
            tvState = (TextView) view.findViewById(R.id.tv_item_product_list_state);
            tvStateSale = (TextView) view.findViewById(R.id.tv_item_product_list_state_sale);
            tvMoney = (TextView) view.findViewById(R.id.tv_item_product_list_money);
            tvLimitTime = (TextView) view.findViewById(R.id.tv_item_product_list_limit_time);
            ivNewer = (ImageView) view.findViewById(R.id.iv_item_product_list_newer);
            wvProgress = (DoubleWaveView) view.findViewById(R.id.wv_item_product_list_progress);
            ivStateTag = (ImageView) view.findViewById(R.id.iv_item_product_list_tag);
            tvTimeUnit = (TextView)view.findViewById(R.id.tv_item_product_detail_data);
            tvPercent = (TextView)view.findViewById(R.id.tv_item_product_list_percent);
            tvLimitText = (TextView)view.findViewById(R.id.tv_product_detail_timelimit_text);

            mIvOccupy = (ImageView)view.findViewById(R.id.iv_item_product_list_occupy_icon);
            mIvStandby = (ImageView)view.findViewById(R.id.iv_item_product_list_standby_icon);
            
            ivProductType = (ImageView)view.findViewById(R.id.iv_item_product_list_type);

        }
    }
    /**
     * Holds the progress bar and state text of view_load_more; its inner-class access to the
     * adapter lets bindItem read status.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView tvLoadState;
        public FooterViewHolder(View view) {
            super(view);
            progressBar = (ProgressBar) view.findViewById(R.id.progress_bar_load_more);
            tvLoadState = (TextView) view.findViewById(R.id.tv_load_more_state);
        }
        /**
         * LOAD_MORE shows the spinner with the loading text, LOAD_PULL_TO shows only the load-more
         * text, and LOAD_NONE shows the end-of-list text. Values outside 0 to 3 leave the footer
         * as it was.
         */
        private void bindItem() {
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
                    // The end-of-list text is shown in this state.
                    tvLoadState.setVisibility(View.VISIBLE);
                    tvLoadState.setText("---我是有底线的---");
                    itemView.setVisibility(View.VISIBLE);
                    break;
                case LOAD_END:
                    // Only the view is hidden; the footer still takes a position in getItemCount,
                    // so the item rows keep their indices.
                    itemView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

        }
    }
    /**
     * Stores the new footer state and then rebinds every row, not only the footer; this also
     * reruns the card styling and the wave setup for each visible item.
     */
    public void updateLoadStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    /**
     * Receives the view and adapter position of a tapped card. Only onItemClick is wired in this
     * adapter, through each card's llItem click listener.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
        void onItemLongClick(View view, int position);
    }
}

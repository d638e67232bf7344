/*
 * Shows a product's attachment entries as a clickable list with a title and an icon. The icon for
 * rows 0 to 2 comes from bundled resources, and later rows load it from the item's iconUrl. A
 * click on the last row opens BidRecordActivity with the productId set through setProductId. A
 * click on any other row opens CommonH5Activity with that item's contentUrl. setProductId must
 * therefore be called before the last row is clicked; otherwise that click does nothing.
 */
package com.dz.financing.adapter.product;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.product.BidRecordActivity;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.listener.NoDoubleClickListener;
import com.dz.financing.listener.OnItemClickListener;
import com.dz.financing.model.product.ProductDetailModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<ProductDetailModel.AttachmentItem> listData = new ArrayList<>();
    private Context context;
    private OnItemClickListener onItemClickListener;
    private String productId;


    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }


    /**
     * Keeps the caller's list by reference, so the click check against listData.size() sees its
     * current size.
     */
    public ProductDetailAdapter(List<ProductDetailModel.AttachmentItem> listData, Context context) {
        this.listData = listData;
        this.context = context;
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail, parent, false);
        holder = new ItemHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemHolder helper = (ItemHolder) holder;
        final ProductDetailModel.AttachmentItem model = listData.get(position);
        helper.rlItem.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // the last item opens the bid records, the others open their content page
                if (position+1 == listData.size()){
                    // An unset or empty productId makes the last row's click do nothing.
                    if (StringHelper.notEmptyAndNull(productId)){
                        context.startActivity(BidRecordActivity.getIntent(context, BidRecordActivity.class, productId));
                    }
                }else {
                    // Rows without a contentUrl ignore clicks.
                    if (StringHelper.notEmptyAndNull(model.contentUrl)) {
                        context.startActivity(CommonH5Activity.getIntent(context, CommonH5Activity.class, model.contentUrl));
                    }
                }

            }
        });
        helper.tvTitle.setText(model.title);
        // Position picks the icon source. With 5 attachments, rows 0, 1 and 2 get the fixed
        // resources, and rows 3 and 4 are loaded from their iconUrl.
        switch (position) {
            case 0:
                helper.ivIcon.setImageResource(R.mipmap.icon_product_detail_one);
                break;
            case 1:
                helper.ivIcon.setImageResource(R.mipmap.icon_product_detail_two);
                break;
            case 2:
                helper.ivIcon.setImageResource(R.mipmap.icon_product_detail_three);
                break;
            default:
                // The same default image serves as the placeholder while loading and as the
                // fallback when loading fails.
                Picasso.with(context).load(model.iconUrl).placeholder(R.mipmap.ic_load_default_small).error(R.mipmap.ic_load_default_small).into(helper.ivIcon);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }


    /**
     * Holds the row container that receives the click, plus the icon and title views filled in
     * onBindViewHolder.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlItem;
        private ImageView ivIcon;
        private TextView tvTitle;

        public ItemHolder(View helper) {
            super(helper);
            rlItem = (RelativeLayout) helper.findViewById(R.id.rl_item_product_detail);
            ivIcon = (ImageView) helper.findViewById(R.id.iv_item_product_detail_icon);
            tvTitle = (TextView) helper.findViewById(R.id.tv_item_product_detail_title);
        }
    }
}

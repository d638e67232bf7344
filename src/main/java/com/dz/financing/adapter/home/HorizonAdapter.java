/*
 * Shows a list of monthly recommended products, one row each, from a list that `setData` hands in.
 * `getCount` and `getView` both read the shared `mData` field. Each call to `getView` inflates a
 * fresh row and fills its title, date text, annual rate and name. It also shows or hides the
 * extra-rate views for that product.
 */
package com.dz.financing.adapter.home;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.model.home.ProdMonthRecommendModel;

import java.util.List;

/**
 * 描述：横线的adapter
 */
public class HorizonAdapter extends BaseAdapter {
    /**
     * Used only as the source for the `LayoutInflater` in `getView`.
     */
    private final FragmentActivity context;
    /**
     * Stays null until `setData` is called, so the list starts empty.
     */
    private List<ProdMonthRecommendModel.ProdMonthDetail> mData;

    public HorizonAdapter(FragmentActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Before `setData` runs, or after it is given null, the adapter reports zero rows, so
        // `getView` is not asked for any.
        if (mData==null){
            return 0;
        }
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself, not the `ProdMonthDetail` at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_omment_list, null);

        TextView mTvType = (TextView) view.findViewById(R.id.tv_type);
        TextView mTvTime = (TextView) view.findViewById(R.id.tv_time);
        TextView mTvRate = (TextView) view.findViewById(R.id.tv_home_rate);//年华
        TextView mTvAdd = (TextView) view.findViewById(R.id.tv_home_fragment_add);
        TextView mTvAddrate = (TextView) view.findViewById(R.id.tv_home_fragment_addrate);//加息

        TextView mTvName = (TextView) view.findViewById(R.id.tv_name);//产品名称

        // Repeats the null and empty check that `getCount` already makes, so a row only reads
        // `mData` when it has entries.
        if (mData!=null&&mData.size()>0){
            ProdMonthRecommendModel.ProdMonthDetail prodMonthDetail = mData.get(position);

        // Wraps the title in curly quotation marks, e.g. a title of Gold becomes “Gold”.
        mTvType.setText("“"+prodMonthDetail.title+"”");
        mTvTime.setText(prodMonthDetail.dateText);
        mTvRate.setText(prodMonthDetail.nhsy);
        mTvName.setText(prodMonthDetail.name);

        // `TextUtils.isEmpty` is true for both null and "", so a product with no extra rate hides
        // the label view and the value view together.
        if (TextUtils.isEmpty(prodMonthDetail.addRate)||prodMonthDetail.addRate.equals("")){
            mTvAdd.setVisibility(View.GONE);
            mTvAddrate.setVisibility(View.GONE);
        }else {
            mTvAdd.setVisibility(View.VISIBLE);
            mTvAddrate.setVisibility(View.VISIBLE);
            mTvAddrate.setText(prodMonthDetail.addRate);
        }
        }
        return view;
    }

    /**
     * Keeps the caller's list object as it is, then calls `notifyDataSetChanged` so the list
     * redraws from it.
     */
    public void setData(List<ProdMonthRecommendModel.ProdMonthDetail> list) {
        this.mData = list;
        this.notifyDataSetChanged();
    }
}

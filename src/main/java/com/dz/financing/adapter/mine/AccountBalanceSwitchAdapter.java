/*
 * Supplies one row per DropListModel item, each built in code as a plain TextView, and marks any
 * item whose visible flag is true with a check mark and a different text color.
 */
package com.dz.financing.adapter.mine;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dz.financing.model.mine.DropListModel;

import java.util.List;

/**
 * 余额明细切换弹窗的列表：每行显示title，visible为true的行（当前选中项）标红并在后面打勾。
 */
public class AccountBalanceSwitchAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so changes the caller makes to this list show after notifyDataSetChanged.
     */
    private List<DropListModel> mListData;

    public AccountBalanceSwitchAdapter(Context context, List<DropListModel> listData) {
        mContext = context;
        mListData = listData;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, because padding and text size were set when it was
        // created; only the text and color change per position.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            // 12dp converted to pixels and truncated; for example, at density 3.0 this is 36 px.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, mContext.getResources().getDisplayMetrics());
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        }
        DropListModel model = mListData.get(position);
        textView.setText(model.visible ? model.title + "  ✓" : model.title);
        // Both colors are set on every bind so a recycled row does not keep the selected color.
        textView.setTextColor(model.visible ? 0xFFF6515D : 0xFF333333);
        return textView;
    }
}

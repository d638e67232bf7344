/*
 * Stand-in for the loop banner library (com.kevin.loopview), which no registry serves here. The
 * PagerAdapter of AdLoopView: one ImageView per item, its imgUrl loaded with Picasso; a tap on a
 * page goes to OnItemClickListener with the item's index.
 */
package com.kevin.loopview.internal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

public class BaseLoopAdapter extends PagerAdapter {

    public interface OnItemClickListener {
        void onItemClick(PagerAdapter parent, View view, int position, int realPosition);
    }

    private final Context mContext;
    private final LoopData mLoopData;
    private OnItemClickListener mListener;

    public BaseLoopAdapter(Context context, LoopData loopData) {
        mContext = context;
        mLoopData = loopData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mLoopData.items == null ? 0 : mLoopData.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(mContext).load(mLoopData.items.get(position).imgUrl).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(BaseLoopAdapter.this, v, position, position);
                }
            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

/*
 * Drives an image-picking grid that shows at most three picked image Uris plus an "add" tile.
 * setImages swaps in the list and redraws, and getItemCount decides how many cells exist.
 * onBindViewHolder makes each cell an image with a delete button, the add tile, or, when nothing
 * is picked yet, an add tile followed by a text hint. Taps on the add tile reach the listener's
 * addImage with the cell position, and delete taps remove the Uri from the list in place and
 * notify the RecyclerView.
 */
package com.dz.financing.adapter.more;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.financing.R;
import com.dz.financing.view.SquareLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ImageHolder> {

    private List<Uri> listData = new ArrayList<>();
    private Context context;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Caps both how many picked images are shown and how many cells exist.
     */
    private final int MAX_SELECT = 3;

    public ImageAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageHolder helper, final int position) {
        // With images, cells index into the list; with a null or empty list the grid is the fixed
        // two-cell layout below.
        if (listData != null && listData.size() > 0) {
            helper.tvTip.setVisibility(View.GONE);
            helper.ivContent.setVisibility(View.VISIBLE);
            // Only cells backed by a Uri get a delete button; the trailing add cell hides it.
            if (position < listData.size()) {
                helper.ivDelete.setVisibility(View.VISIBLE);
            } else {
                helper.ivDelete.setVisibility(View.GONE);
            }
            helper.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because the list may have shrunk since this cell
                    // was bound.
                    if (position < listData.size()) {
                        int oldCount = getItemCount();
                        listData.remove(position);
                        // Trace: 2 images give 3 cells, and deleting one gives 2, so the cell is
                        // animated out; 3 images give 3 cells, and deleting one still gives 3
                        // because the add tile returns, so everything is redrawn. 1 image gives 2
                        // cells and deleting it also gives 2, which switches to the empty layout
                        // through a full redraw.
                        if (getItemCount() < oldCount) {
                            notifyItemRemoved(position);
                            // Rebinds the cells from the removed position onward so the positions
                            // captured in their click handlers match the shortened list again.
                            notifyItemRangeChanged(position, getItemCount());
                        } else {
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            // Positions past the last image throw here and get the "add" slot instead
            try {
                Picasso.with(context).load(listData.get(position)).resize(180, 180).centerInside().into(helper.ivContent);
                // Clears an add-tile click handler that a recycled view may still carry.
                helper.ivContent.setOnClickListener(null);
            } catch (IndexOutOfBoundsException e) {
                // Only position equal to the list size reaches here, e.g. with 2 images position 2
                // becomes the add tile and addImage receives 2.
                if (position <= MAX_SELECT) {
                    helper.ivContent.setImageResource(R.mipmap.add_img);
                    helper.ivContent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.addImage(v, position);
                            }
                        }
                    });
                } else {
                    helper.ivContent.setVisibility(View.GONE);
                }
            }
        } else {

            // Empty layout: cell 0 is the add tile, and cell 1 holds only the hint text.
            if (position == 0) {
                helper.tvTip.setVisibility(View.GONE);
                helper.ivDelete.setVisibility(View.GONE);
                helper.ivContent.setVisibility(View.VISIBLE);
                Picasso.with(context).load(R.mipmap.add_img).into(helper.ivContent);
                helper.ivContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // The list is empty, so the new image goes in at index 0.
                            mOnItemClickListener.addImage(v, 0);
                        }
                    }
                });

            } else if (position == 1) {
                helper.ivDelete.setVisibility(View.GONE);
                // INVISIBLE rather than GONE keeps the image's space in the cell's layout while
                // the hint text shows.
                helper.ivContent.setVisibility(View.INVISIBLE);
                helper.tvTip.setVisibility(View.VISIBLE);
                helper.tvTip.setText("添加图片");
            }

        }
    }

    @Override
    public int getItemCount() {
        if (listData != null && listData.size() > 0) {
            // Examples: 1 image gives 2 cells and 2 images give 3, each with a trailing add tile;
            // 3 images give 3 cells and no add tile; 5 images still give 3, so only the first
            // three appear; null or empty gives 2.
            return listData.size() < MAX_SELECT ? listData.size() + 1 : MAX_SELECT;
        }
        return 2;
    }

    /**
     * The list is stored by reference, so delete taps remove from the caller's list, which must
     * therefore support remove.
     */
    public void setImages(List<Uri> imageList) {
        this.listData = imageList;
        notifyDataSetChanged();
    }

    class ImageHolder extends RecyclerView.ViewHolder {

        private SquareLayout rootView;
        private ImageView ivContent;
        private ImageView ivDelete;
        private TextView tvTip;


        public ImageHolder(View helper) {
            super(helper);
            // The item layout's root view must be a SquareLayout, or this cast throws
            // ClassCastException.
            rootView = (SquareLayout) helper;
            ivDelete = (ImageView) helper.findViewById(R.id.iv_delete);
            ivContent = (ImageView) helper.findViewById(R.id.iv_image);
            tvTip = (TextView) helper.findViewById(R.id.tip);
        }

    }

    public interface OnItemClickListener {
        public void addImage(View view, int position);
    }
}

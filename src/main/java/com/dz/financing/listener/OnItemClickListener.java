/*
 * Callback for an item's tap or long press, given its view and position.
 */
package com.dz.financing.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}

/*
 * Stand-in for Umeng Share's board settings (com.umeng.socialize.shareboard.ShareBoardConfig),
 * which no registry serves here. The board here is a plain list with no page indicator, so the
 * setting is kept and nothing else.
 */
package com.umeng.socialize.shareboard;

public class ShareBoardConfig {
    boolean mIndicatorVisibility = true;

    public void setIndicatorVisibility(boolean visible) {
        mIndicatorVisibility = visible;
    }
}

/*
 * Stand-in for Umeng Share's board entry (com.umeng.socialize.shareboard.SnsPlatform), which no
 * registry serves here. Holds the platform of the entry the user picked on the share board.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
    public final SHARE_MEDIA mPlatform;

    public SnsPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
    }
}

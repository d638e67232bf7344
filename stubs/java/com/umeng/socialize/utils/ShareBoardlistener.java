/*
 * Stand-in for Umeng Share's share-board listener (com.umeng.socialize.utils.ShareBoardlistener),
 * which no registry serves here. ShareAction.open() hands it the platform the user picks.
 */
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
    void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platform);
}

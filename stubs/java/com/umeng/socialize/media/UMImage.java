/*
 * Stand-in for Umeng Share's image (com.umeng.socialize.media.UMImage), which no registry serves
 * here. Keeps the drawable or URL of a share thumbnail.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    final int mResId;
    final String mUrl;

    public UMImage(Context context, int resId) {
        mResId = resId;
        mUrl = null;
    }

    public UMImage(Context context, String url) {
        mResId = 0;
        mUrl = url;
    }
}

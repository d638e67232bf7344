/*
 * Stand-in for Umeng Share's web page (com.umeng.socialize.media.UMWeb), which no registry serves
 * here. Keeps the link, title, description and thumbnail of a page to share.
 */
package com.umeng.socialize.media;

public class UMWeb {
    final String mUrl;
    String mTitle;
    String mDescription;
    UMImage mThumb;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }
}

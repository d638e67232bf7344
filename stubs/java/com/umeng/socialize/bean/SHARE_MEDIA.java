/*
 * Stand-in for Umeng Share's platform list (com.umeng.socialize.bean.SHARE_MEDIA), which no
 * registry serves here. Each platform carries the name the share board shows.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ("QQ"),
    QZONE("QQ空间"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信朋友圈"),
    SINA("新浪微博");

    private final String mShowWord;

    SHARE_MEDIA(String showWord) {
        mShowWord = showWord;
    }

    @Override
    public String toString() {
        return mShowWord;
    }
}

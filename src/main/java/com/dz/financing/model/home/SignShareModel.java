package com.dz.financing.model.home;

import com.dz.financing.model.BaseModel;

/**
 * wap-分享接口
 */
public class SignShareModel extends BaseModel{

    /**
     * No SerializedName, so JSON keys must match these field names exactly.
     */
    public SignShareDetail obj;

    public class SignShareDetail{
        /**
         * shareTitle: 分享主题
         * shareContent: 分享内容
         * shareUrl: 分享url
         * shareIcon: 分享缩略图url
         */
        public String shareTitle;
        public String shareContent;
        public String shareUrl;
        public String shareIcon;
    }
}

package com.dz.financing.model.common;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 启动闪屏页图片实体类
 */
public class SplashAdModel extends BaseModel {

    // 闪屏图片地址
    @SerializedName("url")
    public String url;
}

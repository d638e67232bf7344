/*
 * Bank-card limit response, adding a url and a title to the BaseModel status fields.
 */
package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 绑定银行卡 - 银行卡限额实体类
 */
public class BankCardLimitModel extends BaseModel{

    @SerializedName("url")
    public String url;

    @SerializedName("title")
    public String title;
}

/*
 * Invitation link response giving the link url with its icon, title and description text, beside
 * BaseModel status.
 */
package com.dz.financing.model.home;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 邀请页面-邀请链接
 */
public class InviteLinkModel extends BaseModel{

    @SerializedName("url")
    public String url;

    @SerializedName("icon")
    public String icon;

    @SerializedName("desc")
    public String desc;

    @SerializedName("title")
    public String title;
}

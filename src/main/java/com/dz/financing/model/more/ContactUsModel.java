/*
 * Holds contact details as seven plain string fields, each null when its key is missing, and
 * nothing here formats or checks them.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class ContactUsModel extends BaseModel {
    @SerializedName("wechat")
    public String wechat;
    @SerializedName("serviceTime")
    public String serviceTime;
    @SerializedName("hotline")
    public String hotline;
    @SerializedName("aboutInfo")
    public String aboutInfo;
    @SerializedName("webSite")
    public String webSite;
    @SerializedName("email")
    public String email;
    @SerializedName("qqGroup")
    public String qqGroup;

}

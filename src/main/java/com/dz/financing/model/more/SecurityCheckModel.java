/*
 * Holds two strings, pageCode and cardStatus, the same pair that OrderPreCheckModel carries, and
 * both stay null when absent.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class SecurityCheckModel extends BaseModel {
    @SerializedName("pageCode")
    public String pageCode;
    @SerializedName("cardStatus")
    public String cardStatus;
}

/*
 * Carries a card status and a page code as strings from a security pre-check response.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class SecurityPreCheckModel extends BaseModel{

    @SerializedName("cardStatus")
    public String cardStatus;
    @SerializedName("pageCode")
    public String pageCode;

}

/*
 * Holds pageCode and cardStatus strings, the same pair that SecurityCheckModel carries.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class OrderPreCheckModel extends BaseModel {
    @SerializedName("pageCode")
    public String pageCode;
    @SerializedName("cardStatus")
    public String cardStatus;
}

/*
 * Carries one flag from the recharge confirmation response; it reads false when the key is absent.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class ConfirmRechargeModel extends BaseModel {

    @SerializedName("needVerifyPass")
    public boolean needVerifyPass;
}

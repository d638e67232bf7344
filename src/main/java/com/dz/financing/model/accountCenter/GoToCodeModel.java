/*
 * Verification-code response adding the phone number (cell) and a verify flag to BaseModel.
 */
package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 获取验证码返回实体类
 */

public class GoToCodeModel extends BaseModel{

    @SerializedName("cell")
    public String cell;
    @SerializedName("verify")
    public boolean verify;
}

/*
 * Account-existence response: whether the user exists and whether a password is set, beside
 * BaseModel status.
 */
package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class RegisterUserExistModel extends BaseModel{

    @SerializedName("existPasswd")
    public boolean existPasswd;

    @SerializedName("existUser")
    public boolean existUser;
}

/*
 * Invite record response whose obj is a single string, not an object.
 */
package com.dz.financing.model.home;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class InviteRecordModel extends BaseModel{

    @SerializedName("obj")
    public String obj;
}

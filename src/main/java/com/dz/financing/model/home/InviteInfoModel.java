/*
 * Invite info response; obj carries a QR code url, a record page url and a phone number.
 */
package com.dz.financing.model.home;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class InviteInfoModel extends BaseModel {

    @SerializedName("obj")
    public Obj obj;

    public class Obj{
        @SerializedName("qrCodeUrl")
        public String qrCodeUrl;
        @SerializedName("recordUrl")
        public String recordUrl;
        @SerializedName("cell")
        public String cell;
    }

}

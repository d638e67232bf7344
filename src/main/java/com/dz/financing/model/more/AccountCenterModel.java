/*
 * Holds an account summary in which the five *State booleans default to false when their keys are
 * missing, so an absent key reads the same as a false one, while text fields such as bankNo,
 * certNo and cell stay null.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class AccountCenterModel extends BaseModel {

    @SerializedName("realName")
    public String realName;
    @SerializedName("bindCardState")
    public boolean bindCardState;
    @SerializedName("riskState")
    public boolean riskState;
    /**
     * cardStateStr is sent separately from the bindCardState boolean, and nothing here keeps the
     * two consistent.
     */
    @SerializedName("cardStateStr")
    public String cardStateStr;
    @SerializedName("realNameState")
    public boolean realNameState;
    @SerializedName("bankName")
    public String bankName;
    @SerializedName("bankIcon")
    public String bankIcon;
    @SerializedName("bankNo")
    public String bankNo;
    @SerializedName("payPwdState")
    public boolean payPwdState;
    @SerializedName("loginPwdState")
    public boolean loginPwdState;
    @SerializedName("cell")
    public String cell;
    @SerializedName("certNo")
    public String certNo;

}

/*
 * Response to the bank-card binding check, adding these keys to the BaseModel status fields.
 */
package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 绑定银行卡 - 判断是否绑定银行卡接口返回数据实体
 */
public class BankCardBindModel extends BaseModel{

    /**
     * Typed Object, so Gson yields whatever JSON type arrives (boolean, number as Double, string,
     * map or list); check the type before casting.
     */
    @SerializedName("isBindCard")
    public Object isBindCard;
    @SerializedName("bindCardVO")
    public Object bindCardVO;
    @SerializedName("pageCode")
    public Object pageCode;
    @SerializedName("infos")
    public Object infos;
    @SerializedName("sdkMsg")
    public Object sdkMsg;
    @SerializedName("tip")
    public Object tip;
    @SerializedName("veriPwd")
    public boolean veriPwd;

}

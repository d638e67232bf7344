package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 登录接口返回数据实体
 */
public class LoginModel extends BaseModel{

    /**
     * 认证状态
     * userState 下列值 个枚举
     * N 0 未认证
     * Y 1 认证
     * I 2 认证中
     */
    @SerializedName("userState")
    public String userState;
    /**
     * realName and certNo hold identity data; avoid logging them.
     */
    @SerializedName("realName")
    public String realName;
    @SerializedName("certNo")
    public String certNo;
    @SerializedName("bindCard")
    public boolean bindCard;

    /**
     * 卡片状态 下列值 个枚举
     * Y 1 正常
     * N 非实名认证
     * C 非正确的卡片状态
     */
    @SerializedName("cardState")
    public String cardState;
    @SerializedName("payPwd")
    public boolean payPwd;
    @SerializedName("trade")
    public boolean trade;
    @SerializedName("loginPwd")
    public boolean loginPwd;
    /**
     * Object type lets Gson accept a string or a nested object.
     */
    @SerializedName("token")
    public Object token;
    /**
     * userImg has no SerializedName, so Gson maps it by its field name.
     */
    @SerializedName("userId")
    public String userId;
    /** 用户的头像url */
    public String userImg;

}

/*
 * Common envelope for server responses: Gson fills bizSucc, errCode, errMsg and time from the
 * same-named JSON keys, and each response model extends it.
 */
package com.dz.financing.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 数据返回基类
 */
public class BaseModel implements Serializable{
    // 标示业务处理是否成功
    @SerializedName("bizSucc")
    public boolean bizSucc;

    // 错误码
    @SerializedName("errCode")
    public String errCode;

    // 返回详细提示信息
    @SerializedName("errMsg")
    public String errMsg;

    @SerializedName("time")
    public String time;

}

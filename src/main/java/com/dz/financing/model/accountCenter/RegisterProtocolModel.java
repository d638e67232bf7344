/*
 * Registration agreement response: obj is a list of entries, each with a display name and a url.
 */
package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 注册协议实体类
 */
public class RegisterProtocolModel extends BaseModel{

    /**
     * Null when obj is missing; empty when the array is empty.
     */
    @SerializedName("obj")
    public List<ObjItem> obj;

    public static class ObjItem{
        @SerializedName("url")
        public String url;

        @SerializedName("name")
        public String name;
    }
}

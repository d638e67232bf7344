/*
 * Holds a version-check reply whose booleans, update and forceUpdate, read false when their keys
 * are absent, beside text and link strings, and nothing here ties forceUpdate to update, so a
 * reply could set one without the other.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class VersionModel extends BaseModel {
    @SerializedName("title")
    public String title;
    @SerializedName("msg")
    public String msg;
    @SerializedName("forceUpdate")
    public boolean forceUpdate;
    @SerializedName("update")
    public boolean update;
    @SerializedName("version")
    public String version;
    @SerializedName("realName")
    public String realName;
    @SerializedName("signUrl")
    public String signUrl;
    @SerializedName("url")
    public String url;
    @SerializedName("cell")
    public String cell;

    @SerializedName("signRuleUrl")
    public String signRuleUrl;

}

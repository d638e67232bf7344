/*
 * Reads a list of activity entries from the datas key, each entry holding its title, description,
 * poster, link, type and state as strings.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityCenterModel extends BaseModel {


    @SerializedName("datas")
    public List<DatasItem> datas;

    public static class DatasItem {
        @SerializedName("activeDesc")
        public String activeDesc;
        @SerializedName("activePoster")
        public String activePoster;
        @SerializedName("activeTitle")
        public String activeTitle;
        @SerializedName("activeType")
        public String activeType;
        /**
         * Reads false when the key is missing.
         */
        @SerializedName("checkLogin")
        public boolean checkLogin;
        @SerializedName("activeUrl")
        public String activeUrl;
        /**
         * orderNum is a primitive int, so a fractional value makes Gson fail the whole parse
         * instead of storing it, and a missing key leaves 0.
         */
        @SerializedName("orderNum")
        public int orderNum;
        @SerializedName("state")
        public String state;
        @SerializedName("planIco")
        public String planIco;
    }
}

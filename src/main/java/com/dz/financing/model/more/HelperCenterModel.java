/*
 * Reads help entries from the datas key, each with title, titleDesc and url strings and a top
 * boolean that reads false when its key is missing.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HelperCenterModel extends BaseModel {

    @SerializedName("datas")
    public List<DatasItem> datas;

    public static class DatasItem {
        @SerializedName("title")
        public String title;
        @SerializedName("titleDesc")
        public String titleDesc;
        @SerializedName("url")
        public String url;
        @SerializedName("top")
        public boolean top;
    }
}

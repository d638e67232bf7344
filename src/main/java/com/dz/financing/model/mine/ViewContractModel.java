/*
 * Holds a list of contract name and URL pairs; a response without datas leaves the list null
 * rather than empty.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewContractModel extends BaseModel{

    @SerializedName("datas")
    public List<DatasItem> datas;

    public static class DatasItem {

        @SerializedName("name")
        public String name;
        @SerializedName("url")
        public String url;
    }
}

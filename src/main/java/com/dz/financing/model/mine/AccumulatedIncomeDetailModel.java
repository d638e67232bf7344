/*
 * Carries a list of dated income entries under obj; the fields have no @SerializedName, so Gson's
 * naming policy decides their JSON keys.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;

import java.util.List;

public class AccumulatedIncomeDetailModel extends BaseModel{

    public List<ObjBean> obj;

    public static class ObjBean {

        public String dateTitle;
        public String amount;
        public String date;
        public String title;
    }
}

/*
 * Holds a total amount and a list of named amounts under obj; no field has @SerializedName, so
 * JSON keys follow the field names under Gson's naming policy.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;

import java.util.List;

public class IncomeChartModel extends BaseModel{

    public ObjBean obj;

    public static class ObjBean {

        public String totalAmount;
        public List<AccumulativeIncomeListBean> accumulativeIncomeList;

        public static class AccumulativeIncomeListBean {

            public String name;
            public String amount;
        }
    }
}

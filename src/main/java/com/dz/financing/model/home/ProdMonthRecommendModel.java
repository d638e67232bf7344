/*
 * Monthly product list response: obj is a list of ProdMonthDetail entries. Each entry has a name,
 * a rate, term text, a project code, a title, a description and an added rate, all kept as
 * strings.
 */
package com.dz.financing.model.home;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 月月盈列表实体类
 */
public class ProdMonthRecommendModel extends BaseModel{

    /**
     * Non-static inner class; every value is a string as sent, so parse nhsy or addRate before
     * arithmetic.
     */
    public class ProdMonthDetail {
        /**
         * 预期年华利率
         */
        @SerializedName("nhsy")
        public String nhsy;

        /**
         * 产品名称
         */
        @SerializedName("name")
        public String name;

        /**
         * 期限
         */
        @SerializedName("dateText")
        public String dateText;

        /**
         * 项目id
         */
        @SerializedName("code")
        public String code;

        /**
         * 详情标题
         * */
        @SerializedName("title")
        public String title;

        /**
         * 描述值
         */
        @SerializedName("descValue")
        public String descValue;

        /**
         * 添加比率
         */
        @SerializedName("addRate")
        public String addRate;
    }

    /**
     * 列表信息对象
     */
    @SerializedName("obj")
    public List<ProdMonthDetail> obj;

}

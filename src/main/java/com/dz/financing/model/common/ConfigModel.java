package com.dz.financing.model.common;

import com.dz.financing.model.BaseModel;

import java.util.List;

/**
 * 配置查询实体类（queryConfig.do），data 按请求中 configKeys 的顺序返回
 */
public class ConfigModel extends BaseModel {

    /**
     * Gson fills this from the key "data"; it stays null when the response leaves that key out.
     */
    private List<DataBean> data;

    /**
     * Reads the inherited bizSucc; a second bizSucc field would clash in Gson.
     */
    public boolean getBizSucc() {
        return bizSucc;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The field name must match the JSON key, since there is no SerializedName.
         */
        private String configValue;

        public String getConfigValue() {
            return configValue;
        }
    }
}

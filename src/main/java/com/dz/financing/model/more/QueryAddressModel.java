/*
 * Holds the saved shipping address: the inherited bizSucc tells whether the query worked, and obj
 * carries the address fields when one exists.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;

/**
 * 查询收货地址实体类；obj 为空表示还没有保存地址
 */
public class QueryAddressModel extends BaseModel {

    /**
     * Null when the user has no saved address, so callers must check it before reading any field.
     */
    private ObjBean obj;

    /**
     * Reads the inherited bizSucc; a second bizSucc field would clash in Gson.
     */
    public boolean isBizSucc() {
        return bizSucc;
    }

    public ObjBean getObj() {
        return obj;
    }

    /**
     * Address split as the province, city and district columns of the address picker, plus the
     * recipient's name, phone number and street address.
     */
    public static class ObjBean {
        private String realName;
        private String cell;
        private String provinceName;
        private String cityName;
        private String areaName;
        private String address;

        public String getRealName() {
            return realName;
        }

        public String getCell() {
            return cell;
        }

        public String getProvinceName() {
            return provinceName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getAreaName() {
            return areaName;
        }

        public String getAddress() {
            return address;
        }
    }
}

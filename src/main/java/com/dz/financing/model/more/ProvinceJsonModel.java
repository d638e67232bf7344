/*
 * Models one province from the bundled address file and feeds the province column of a picker
 * through getPickerViewText. Each province owns its cities, and each city owns a plain list of
 * district names.
 */
package com.dz.financing.model.more;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * 省份（assets/province.json的一项）：{"name":"省名","city":[{"name":"市名","area":["区名",…]},…]}，
 * 本地解析，不是服务器返回的数据。
 */
public class ProvinceJsonModel implements IPickerViewData {

    private String name;
    private List<CityBean> city;

    public String getName() {
        return name;
    }

    /**
     * Returns the field named city, which matches the key in the province file; the getter's name
     * differs from the key.
     */
    public List<CityBean> getCityList() {
        return city;
    }

    /**
     * 选择器第一列显示省名
     */
    @Override
    public String getPickerViewText() {
        return name;
    }

    public static class CityBean {

        private String name;
        private List<String> area;

        public String getName() {
            return name;
        }

        public List<String> getArea() {
            return area;
        }
    }
}

/*
 * Keeps one private int, pageCode, behind a getter and a setter, and it stays 0 until it is set or
 * parsed, unlike the String pageCode in SecurityCheckModel.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;

public class JudgeBindCardModel extends BaseModel {
    private int pageCode;

    public int getPageCode() {
        return pageCode;
    }

    public void setPageCode(int pageCode) {
        this.pageCode = pageCode;
    }
}

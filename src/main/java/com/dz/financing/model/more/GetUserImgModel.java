/*
 * Holds the avatar response, which reports success in its own success flag and puts the image
 * address inside resultObject.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;

/**
 * 用户头像信息实体类；该接口用 success/resultObject 而不是 bizSucc
 */
public class GetUserImgModel extends BaseModel {

    private boolean success;
    private ResultObjectBean resultObject;

    /**
     * Shadows nothing in BaseModel; it reads this class's own success field.
     */
    public boolean isSuccess() {
        return success;
    }

    public ResultObjectBean getResultObject() {
        return resultObject;
    }

    public static class ResultObjectBean {
        // 头像地址
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}

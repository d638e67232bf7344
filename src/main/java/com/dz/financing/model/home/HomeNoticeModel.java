/*
 * Holds the home notice list parsed from the response: each item carries its display text, a link,
 * and whether the user must be logged in before opening it.
 */
package com.dz.financing.model.home;

import com.dz.financing.model.BaseModel;

import java.util.List;

/**
 * 首页通知公告实体类
 */
public class HomeNoticeModel extends BaseModel {

    /**
     * Stays null when the response has no listObject key.
     */
    private List<ListObjectBean> listObject;

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public static class ListObjectBean {
        // 公告内容
        private String context;
        // 公告链接
        private String url;
        // 是否需要登录
        private boolean checkLogin;

        public String getContext() {
            return context;
        }

        public String getUrl() {
            return url;
        }

        public boolean isCheckLogin() {
            return checkLogin;
        }
    }
}

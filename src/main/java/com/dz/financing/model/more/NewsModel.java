/*
 * Holds one page of news entries in private fields reached through getters and setters rather than
 * through annotated public fields. No field carries @SerializedName, so a reflective JSON mapper
 * matches keys by the exact field names, such as listObject and gmtCreate, and renaming a field
 * changes the key it reads without any error. Paging state is kept in totalPages, pageNum and
 * next, which are 0 or false until they are set.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;

import java.util.List;

public class NewsModel extends BaseModel {

    /**
     * Null until it is set or parsed, so code that iterates it should check for null first.
     */
    private List<ListObjectBean> listObject;
    private int totalPages;
    private int pageNum;
    private boolean next;


    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * isNext follows the JavaBean form for a boolean getter, so bean-style tools see a property
     * named next.
     */
    public boolean isNext() {
        return next;
    }

    public void setNext(boolean next) {
        this.next = next;
    }

    public List<ListObjectBean> getListObject() {
        return listObject;
    }

    public void setListObject(List<ListObjectBean> listObject) {
        this.listObject = listObject;
    }

    /**
     * Repeats the activity fields of ActivityCenterModel.DatasItem, but has no checkLogin and adds
     * gmtCreate, kept as a string.
     */
    public static class ListObjectBean {

        private String state;
        private String activeTitle;
        private String gmtCreate;
        private String activeType;
        private String activeUrl;
        private String activePoster;
        private String planIco;
        private String activeDesc;
        /**
         * A primitive int, so an entry that lacks this value reports 0 rather than null.
         */
        private int orderNum;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
        public String getActiveTitle() {
            return activeTitle;
        }

        public void setActiveTitle(String activeTitle) {
            this.activeTitle = activeTitle;
        }

        public String getActiveUrl() {
            return activeUrl;
        }

        public void setActiveUrl(String activeUrl) {
            this.activeUrl = activeUrl;
        }

        public String getPlanIco() {
            return planIco;
        }

        public void setPlanIco(String planIco) {
            this.planIco = planIco;
        }
        public String getActiveType() {
            return activeType;
        }

        public void setActiveType(String activeType) {
            this.activeType = activeType;
        }
        public String getActivePoster() {
            return activePoster;
        }

        public void setActivePoster(String activePoster) {
            this.activePoster = activePoster;
        }
        public String getActiveDesc() {
            return activeDesc;
        }

        public void setActiveDesc(String activeDesc) {
            this.activeDesc = activeDesc;
        }


        public int getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }


        public String getGmtCreate() {
            return gmtCreate;
        }

        public void setGmtCreate(String gmtCreate) {
            this.gmtCreate = gmtCreate;
        }
    }


}

package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 消息中心列表实体类
 */
public class MessageListModel extends BaseModel {

    /**
     * Null when the key is missing.
     */
    @SerializedName("infos")
    public List<InfosItem> infos;

    /**
     * true while another page follows this one.
     */
    @SerializedName("next")
    public boolean next;

    /**
     * One message. MessageDetailModel parses its items with this same type.
     */
    public static class InfosItem {
        /**
         * Sent back as msgId to msgdetailquery.do.
         */
        @SerializedName("msgId")
        public int msgId;

        @SerializedName("title")
        public String title;

        @SerializedName("date")
        public String date;

        @SerializedName("content")
        public String content;

        /**
         * "3" means read; the list adapter calls equals on it, so it must not be null.
         */
        @SerializedName("state")
        public String state;
    }
}

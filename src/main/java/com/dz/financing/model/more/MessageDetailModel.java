/*
 * Holds a message's detail entries, reusing MessageListModel.InfosItem so a detail row has the
 * same fields as a list row.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 消息明细实体类；infos 由 MessageDetailAdapter 显示
 */
public class MessageDetailModel extends BaseModel {

    @SerializedName("infos")
    public List<MessageListModel.InfosItem> infos;
}

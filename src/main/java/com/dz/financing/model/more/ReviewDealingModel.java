package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;

/**
 * 还款中投资计划实体类；只解析 BaseModel 的字段
 */
public class ReviewDealingModel extends BaseModel {
}

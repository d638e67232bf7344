package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;

/**
 * 投资日历实体类；只解析 BaseModel 的字段
 */
public class PaymentCalendarModel extends BaseModel {
}

package com.dz.financing.model.home;

import com.dz.financing.model.BaseModel;

/**
 * 首页广告栏实体类；只解析 BaseModel 的字段
 */
public class HomeAdModel extends BaseModel {
}

package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;

/**
 * 新增或修改收货地址实体类；只解析 BaseModel 的字段
 */
public class ModifyAddressModel extends BaseModel {
}

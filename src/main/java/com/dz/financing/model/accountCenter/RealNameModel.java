package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;

/**
 * 实名认证实体类
 */
public class RealNameModel extends BaseModel{
}

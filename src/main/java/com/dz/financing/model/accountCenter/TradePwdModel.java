package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;

/**
 * 交易密码下发 实体类
 */

public class TradePwdModel extends BaseModel{
}

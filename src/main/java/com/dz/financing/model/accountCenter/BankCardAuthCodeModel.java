package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;

/**
 * 绑定银行卡 获取手机短信验证码接口返回数据实体
 */

public class BankCardAuthCodeModel extends BaseModel{
}

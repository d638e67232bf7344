package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;

/**
 * 获取验证码
 */
public class CommonGetAuthCodeModel extends BaseModel{
}

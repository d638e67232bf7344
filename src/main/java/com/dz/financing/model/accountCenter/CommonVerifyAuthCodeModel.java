package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;

/**
 * 校验验证码
 */
public class CommonVerifyAuthCodeModel extends BaseModel{

}

package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;

/**
 * 注册验证码实体类
 */
public class RegisterAuthCodeModel extends BaseModel{

}

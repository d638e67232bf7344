package com.dz.financing.model.accountCenter;

import com.dz.financing.model.BaseModel;

/**
 * 登录密码重置模块返回数据实体
 */

public class LoginPwdModel extends BaseModel{
}

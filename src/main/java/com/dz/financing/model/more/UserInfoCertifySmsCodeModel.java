/*
 * Contains no fields or methods, so it has only BaseModel's members.
 */
package com.dz.financing.model.more;

import com.dz.financing.model.BaseModel;

public class UserInfoCertifySmsCodeModel extends BaseModel {

}

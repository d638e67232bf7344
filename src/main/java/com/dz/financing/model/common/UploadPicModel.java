package com.dz.financing.model.common;

import com.dz.financing.model.BaseModel;

/**
 * 上传用户头像实体类；只解析 BaseModel 的字段
 */
public class UploadPicModel extends BaseModel {
}

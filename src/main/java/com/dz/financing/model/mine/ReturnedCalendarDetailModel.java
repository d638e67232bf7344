/*
 * Adds Serializable to BaseModel without declaring any fields of its own.
 */
package com.dz.financing.model.mine;

import com.dz.financing.model.BaseModel;

import java.io.Serializable;

public class ReturnedCalendarDetailModel extends BaseModel implements Serializable{
}

/*
 * Gson-mapped reply carrying an order key, a card status flag and a page code, as 986198, N and
 * 0000 in the sample.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class TradeDispatchModel extends BaseModel {

	/**
	 * orderKey : 986198
	 * cardStatus : N
	 * pageCode : 0000
	 */

	@SerializedName("orderKey")
	public String orderKey;
	@SerializedName("cardStatus")
	public String cardStatus;
	@SerializedName("pageCode")
	public String pageCode;
}

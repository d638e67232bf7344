/*
 * One name/value row of a trade result, such as a trade amount of 200.00, with an optional icon
 * URL.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class TradeResultModel extends BaseModel {

	/**
	 * name : 交易金额
	 * value : 200.00
	 * iconUrl :
	 */

	@SerializedName("name")
	public String name;
	@SerializedName("value")
	public String value;
	@SerializedName("iconUrl")
	public String iconUrl;
}

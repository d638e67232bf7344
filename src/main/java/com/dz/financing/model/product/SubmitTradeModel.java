/*
 * Gson-mapped holder for the fields of one trade submission. It covers customer identity, bank
 * card, amount, merchant and order identifiers, and a signature with its key material, all kept as
 * unparsed strings.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

public class SubmitTradeModel extends BaseModel {

	@SerializedName("version") public String version;
	@SerializedName("signTp") public String signTp;
	@SerializedName("pageCode") public String pageCode;
	@SerializedName("name") public String name;
	@SerializedName("idType") public String idType;
	@SerializedName("orderKey") public String orderKey;
	@SerializedName("idNo") public String idNo;
	@SerializedName("key") public String key;
	@SerializedName("mchntcd") public String mchntcd;
	@SerializedName("mchntorderId") public String mchntorderId;
	@SerializedName("amt") public String amt;
	/**
	 * Typed as Object, so Gson stores whatever JSON value arrives: a String, a Double for numbers,
	 * a map or list, or null.
	 */
	@SerializedName("channelApiId") public Object channelApiId;
	@SerializedName("bankCard") public String bankCard;
	@SerializedName("cardStatus") public String cardStatus;
	@SerializedName("generateKey") public String generateKey;
	@SerializedName("sign") public String sign;
	@SerializedName("backUrl") public String backUrl;
	@SerializedName("type") public String type;
	@SerializedName("userId") public String userId;
}

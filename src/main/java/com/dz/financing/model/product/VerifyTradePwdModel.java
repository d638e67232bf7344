package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The fields typed Object hold null in the sample. When filled, Gson gives String, Double, Map or
 * List depending on the JSON, and datas likewise holds untyped elements. A missing boolean reads
 * as false.
 */
public class VerifyTradePwdModel extends BaseModel {

	/**
	 * totalPages : 1
	 * pageNum : 1
	 * next : false
	 * title : null
	 * forwardAction : null
	 * allow : false
	 * secTip : null
	 * quickPay : false
	 * orderNo : null
	 * datas : []
	 * needCheckPass : false
	 */

	@SerializedName("totalPages")
	public int totalPages;
	@SerializedName("pageNum")
	public int pageNum;
	@SerializedName("next")
	public boolean next;
	@SerializedName("title")
	public Object title;
	@SerializedName("forwardAction")
	public Object forwardAction;
	@SerializedName("allow")
	public boolean allow;
	@SerializedName("secTip")
	public Object secTip;
	@SerializedName("quickPay")
	public boolean quickPay;
	@SerializedName("orderNo")
	public Object orderNo;
	@SerializedName("needCheckPass")
	public boolean needCheckPass;
	@SerializedName("datas")
	public List<?> datas;
}

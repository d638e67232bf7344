package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Product detail as sent by the server. Amounts, rates and periods stay strings because they can
 * carry units or ranges, e.g. "10000元", "12个月", "6.30%-7.20", so parse them with care.
 */
public class ProductDetailModel extends BaseModel {

	/**
	 * name : 鋈金B202
	 * avaiableAmount : 1032000.00 #可购余额
	 * percent : 100.00 #百分比
	 * code : 201703310323 #
	 * nhsy : 6.30%-7.20 #年化收益
	 * period : 12个月 #期限
	 * minAmount : 10000元 #最小金额
	 * repayType : 到期一次性还本付息
	 * saleState : 复核 #销售状态
	 * profitDate : 6月 #受益日期
	 * profitDateUrl : #受益跳转url
	 * totalAmount : 2130000.00 #总额
	 * userAmount : 1098000.00  #已购余额
	 * raise : false  #是否加息
	 * repayDate : 册7天
	 * repayDateUrl :
	 * raiseRate : 是
	 * percentInt : #百分比仅整数
	 * textColor :
	 * text : 恭喜
	 * textUrl :
	 * newer : false
	 * textBgColor :
	 */

	@SerializedName("name")
	public String name;
	@SerializedName("avaiableAmount")
	public String avaiableAmount;
	@SerializedName("percent")
	public String percent;
	@SerializedName("code")
	public String code;
	@SerializedName("nhsy")
	public String nhsy;
	@SerializedName("period")
	public String period;
	@SerializedName("minAmount")
	public String minAmount;
	@SerializedName("limitAmount")
	public String limitAmount;
	@SerializedName("repayType")
	public String repayType;
	@SerializedName("repayTypeUrl")
	public String repayTypeUrl;
	@SerializedName("saleState")
	public String saleState;
	@SerializedName("profitDate")
	public String profitDate;
	@SerializedName("profitDateUrl")
	public String profitDateUrl;
	@SerializedName("totalAmount")
	public String totalAmount;
	@SerializedName("userAmount")
	public String userAmount;
	/**
	 * A primitive boolean, so a missing "raise" key reads as false. The same applies to newer.
	 */
	@SerializedName("raise")
	public boolean raise;
	@SerializedName("repayDate")
	public String repayDate;
	@SerializedName("repayDateUrl")
	public String repayDateUrl;
	@SerializedName("periodUnit")
	public String periodUnit;
	@SerializedName("raiseRate")
	public String raiseRate;
	@SerializedName("percentInt")
	public String percentInt;
	@SerializedName("textColor")
	public String textColor;
	@SerializedName("text")
	public String text;
	@SerializedName("textUrl")
	public String textUrl;
	@SerializedName("textBgColor")
	public String textBgColor;
	@SerializedName("newer")
	public boolean newer;
	@SerializedName("investAmount")
	public String investAmount;
	/**
	 * Left null when the response has no "attachment" key, so check for null before iterating.
	 */
	@SerializedName("attachment")
	public List<AttachmentItem> attachment;
	/**
	 * title : 这是权益反馈标题1
	 * desc : 权益反馈描述1
	 * order : 7
	 */
	public static class AttachmentItem {
		@SerializedName("title")
		public String title;
		@SerializedName("desc")
		public String desc;
		/**
		 * A primitive int, so an item without "order" gets 0.
		 */
		@SerializedName("order")
		public int order;
		@SerializedName("contentUrl")
		public String contentUrl;
		@SerializedName("iconUrl")
		public String iconUrl;
	}
}

/*
 * Gson target for one page of a product list. The page fields say where this response sits in a
 * paged sequence, and listObject holds one ListObjectItem per product. Each item is a flat set of
 * mostly preformatted strings, such as amounts with units and percentages as text, taken as the
 * server sends them with no checking. toString gives a readable dump of most item fields for
 * logging.
 */
package com.dz.financing.model.product;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductListModel extends BaseModel {

	/**
	 * totalPages : 1
	 * pageNum : 1
	 * next : false
	 * listObject : [{"name":"鋈金B202","avaiableAmount":"1032000.00","tipColor":"#c6002a","tipImageColor":"#ffeaf3","percent":"100","code":"201703310323","period1":null,"nhsy":"6.30%-7.20","tipImageText":"预约","raise":false,"percentInt":"100","raiseRate":0.0001,"period":"12个月","periodUnit":"月","minAmount":"10000元","saleState":"复核","nhsyInt":"6.30%","prodType":"lc","tip":"复核","ntype":null,"dateText":"6月","amountText":"0万","recRepayDate":"2018-08-15","activityTextColor":"#c6002a","activityText":"加息","totalAmount":"2130000.00"},{"name":"鋈金B301","avaiableAmount":"1446000.00","tipColor":"#c6002a","tipImageColor":"#ffeaf3","percent":"67.89","code":"201703311055","period1":null,"nhsy":"5.10%-7.20","tipImageText":"预约","raise":false,"percentInt":"68","raiseRate":0.0001,"period":"3个月","periodUnit":"月","minAmount":"1000元","saleState":"预约","nhsyInt":"5.10%","prodType":"lc","tip":"可预约","ntype":null,"dateText":"3月","amountText":"48.20万","recRepayDate":"2018-11-15","activityTextColor":"#c6002a","activityText":"加息","totalAmount":"2130000.00"}]
	 */
	@SerializedName("totalPages")
	public int totalPages;
	@SerializedName("pageNum")
	public int pageNum;
	/**
	 * In the sample, pageNum 1 of totalPages 1 pairs with next false, meaning there is no later
	 * page.
	 */
	@SerializedName("next")
	public boolean next;
	/**
	 * This is null if the key is absent from the JSON, and an empty JSON array gives an empty
	 * list.
	 */
	@SerializedName("listObject")
	public List<ListObjectItem> listObject;

	/**
	 * One product row, filled by Gson reflection. Any JSON key with no matching field, such as
	 * period1 in the sample, is skipped.
	 */
	public static class ListObjectItem {
		/**
		 * name : 鋈金B202
		 * avaiableAmount : 1032000.00
		 * tipColor : #c6002a
		 * tipImageColor : #ffeaf3
		 * percent : 100
		 * code : 201703310323
		 * period1 : null
		 * nhsy : 6.30%-7.20
		 * tipImageText : 预约
		 * raise : false
		 * percentInt : 100
		 * raiseRate : 1.0E-4
		 * period : 12个月
		 * periodUnit : 月
		 * minAmount : 10000元
		 * saleState : 复核
		 * nhsyInt : 6.30%
		 * prodType : lc
		 * tip : 复核
		 * ntype : null
		 * dateText : 6月
		 * amountText : 0万
		 * recRepayDate : 2018-08-15
		 * activityTextColor : #c6002a
		 * activityText : 加息
		 * totalAmount : 2130000.00
		 */

		@SerializedName("name")
		public String name;
		@SerializedName("avaiableAmount")
		public String avaiableAmount;
		@SerializedName("tipColor")
		public String tipColor;
		@SerializedName("tipImageColor")
		public String tipImageColor;
		/**
		 * The exact fill percentage as text. percentInt carries the rounded whole number, so 67.89
		 * pairs with 68 in the sample.
		 */
		@SerializedName("percent")
		public String percent;
		@SerializedName("code")
		public String code;
		@SerializedName("nhsy")
		public String nhsy;
		/**
		 * A JSON null or a missing key leaves this false, the primitive default.
		 */
		@SerializedName("raise")
		public boolean raise;
		@SerializedName("percentInt")
		public String percentInt;
		/**
		 * Declared String although the sample sends a JSON number. Gson's string adapter reads a
		 * numeric token as its literal text, so 0.0001 arrives as "0.0001" and is not parsed.
		 */
		@SerializedName("raiseRate")
		public String raiseRate;
		@SerializedName("period")
		public String period;
		@SerializedName("periodUnit")
		public String periodUnit;
		@SerializedName("minAmount")
		public String minAmount;
		@SerializedName("saleState")
		public String saleState;
		/**
		 * The lower end of the nhsy range on its own, as 6.30% taken from 6.30%-7.20 in the
		 * sample.
		 */
		@SerializedName("nhsyInt")
		public String nhsyInt;
		@SerializedName("prodType")
		public String prodType;
		@SerializedName("tip")
		public String tip;
		@SerializedName("ntype")
		public String ntype;
		@SerializedName("dateText")
		public String dateText;
		@SerializedName("amountText")
		public String amountText;
		@SerializedName("recRepayDate")
		public String recRepayDate;
		@SerializedName("activityTextColor")
		public String activityTextColor;
		@SerializedName("activityText")
		public String activityText;
		@SerializedName("totalAmount")
		public String totalAmount;
		@SerializedName("loanType")
		public String loanType;
		public String occupyIcon;
		public String addRateIcon;
		public String standbyIcon;

		/**
		 * Prints every field except loanType and the three icon fields, so those never show in log
		 * output. Nulls print as the text null.
		 */
		@Override
		public String toString() {
			return "ListObjectItem{" +
					"name='" + name + '\'' +
					", avaiableAmount='" + avaiableAmount + '\'' +
					", percent='" + percent + '\'' +
					", tipColor='" + tipColor + '\'' +
					", tipImageColor='" + tipImageColor + '\'' +
					", code='" + code + '\'' +
					", nhsy='" + nhsy + '\'' +
					", tip='" + tip + '\'' +
					", raise=" + raise +
					", percentInt='" + percentInt + '\'' +
					", raiseRate='" + raiseRate + '\'' +
					", period='" + period + '\'' +
					", periodUnit='" + periodUnit + '\'' +
					", minAmount='" + minAmount + '\'' +
					", saleState='" + saleState + '\'' +
					", nhsyInt='" + nhsyInt + '\'' +
					", prodType='" + prodType + '\'' +
					", ntype='" + ntype + '\'' +
					", dateText='" + dateText + '\'' +
					", amountText='" + amountText + '\'' +
					", recRepayDate='" + recRepayDate + '\'' +
					", activityTextColor='" + activityTextColor + '\'' +
					", activityText='" + activityText + '\'' +
					", totalAmount='" + totalAmount + '\'' +
					'}';
		}
	}
}

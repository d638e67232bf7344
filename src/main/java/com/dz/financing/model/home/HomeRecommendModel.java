/*
 * Home-page product card: a flat set of string fields that Gson fills from same-named keys, on top
 * of the BaseModel status fields. Every value, including rates, amounts and percentages, stays a
 * string as sent. Display code can show a value directly but must parse it before any arithmetic.
 */
package com.dz.financing.model.home;

import com.dz.financing.model.BaseModel;
import com.google.gson.annotations.SerializedName;

/**
 * 首页列表
 */
public class HomeRecommendModel extends BaseModel {

    /**
     * Product type code as a string; this class does not interpret its values.
     */
    @SerializedName("prodType")
    public String prodType;

    /**
     * Unit text sent beside period; the two are separate fields, so showing a term means joining
     * them.
     */
    @SerializedName("periodUnit")
    public String periodUnit;

    /**
     * Amount label text, kept as sent.
     */
    @SerializedName("amountText")
    public String amountText;

    /**
     * Tip text; its colors come separately in tipColor and tipImageColor.
     */
    @SerializedName("tip")
    public String tip;

    /**
     * 产品剩余金额
     */
    @SerializedName("leftAmount")
    public String leftAmount;

    /**
     * 剩余百分比
     */
    @SerializedName("leftAmountPercent")
    public String leftAmountPercent;

    /**
     * name
     */
    @SerializedName("name")
    public String name;

    /**
     * 产品是否可投状态
     */
    @SerializedName("state")
    public String state;

    /**
     * 预期年化利率
     */
    @SerializedName("nhsy")
    public String nhsy;

    /**
     * 包含图片格式的预期年化利率
     */
    @SerializedName("nhsyText")
    public String nhsyText;

    /**
     * 项目id
     */
    @SerializedName("code")
    public String code;

    /**
     * 可出借的额度状态
     */
    @SerializedName("limitAmountText")
    public String limitAmountText;

    /**
     * 描述值
     */
    @SerializedName("descValue")
    public String descValue;

    /**
     * 描述日期
     */
    @SerializedName("dateText")
    public String dateText;

    /**
     * 添加比率
     */
    @SerializedName("addRate")
    public String addRate;

    /**
     * 产品期限
     */
    @SerializedName("period")
    public String period;

    /**
     * 进度百分比
     */
    @SerializedName("percent")
    public String percent;

    /**
     * 类型 d：债权项目;b:手车贷
     */
    @SerializedName("ntype")
    public String ntype;

    /**
     * 供购买标志
     */
    @SerializedName("sgbz")
    public String sgbz;

    /**
     * Minimum amount as a string; the key is spelled minMount, and Gson fills the field only when
     * the JSON key matches exactly.
     */
    @SerializedName("minMount")
    public String minMount;

    /**
     * 产品年华利率
     */
    @SerializedName("nhsyInt")
    public String nhsyInt;

    /**
     * 按钮背景色
     */
    @SerializedName("tipImageColor")
    public String tipImageColor;

    /**
     * 文字颜色
     */
    @SerializedName("tipColor")
    public String tipColor;

    /**
     * 产品安全说明
     */
    @SerializedName("securityDesc")
    public String securityDesc;

    /**
     * Lists all 24 fields declared here, each in quotes, and a null field prints as 'null' in
     * quotes; the inherited bizSucc, errCode, errMsg and time are left out.
     */
    @Override
    public String toString() {
        // Example: name "A" with state null gives ..., name='A', state='null', ... in the output.
        return "HomeRecommendModel{" +
                "leftAmount='" + leftAmount + '\'' +
                ", leftAmountPercent='" + leftAmountPercent + '\'' +
                ", name='" + name + '\'' +
                ", state='" + state + '\'' +
                ", percent='" + percent + '\'' +
                ", securityDesc='" + securityDesc + '\'' +
                ", limitAmountText='" + limitAmountText + '\'' +
                ", tipImageColor='" + tipImageColor + '\'' +
                ", tipColor='" + tipColor + '\'' +
                ", period='" + period + '\'' +
                ", periodUnit='" + periodUnit + '\'' +
                ", addRate='" + addRate + '\'' +
                ", nhsyInt='" + nhsyInt + '\'' +
                ", minMount='" + minMount + '\'' +
                ", prodType='" + prodType + '\'' +
                ", ntype='" + ntype + '\'' +
                ", descValue='" + descValue + '\'' +
                ", nhsyText='" + nhsyText + '\'' +
                ", dateText='" + dateText + '\'' +
                ", amountText='" + amountText + '\'' +
                ", code='" + code + '\'' +
                ", nhsy='" + nhsy + '\'' +
                ", tip='" + tip + '\'' +
                ", sgbz='" + sgbz + '\'' +
                '}';
    }
}

/*
 * Serializable holder of the user's account state, read and written through getters and setters.
 * Every field is null or false until its setter runs. It mirrors the login response fields and
 * adds the phone number and a forced-logout flag.
 */
package com.dz.financing.model.accountCenter;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserModel implements Serializable {

    /**
     * Fixed serialization version; changing it makes copies serialized earlier fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String userId;//用户ID
    private String userState; //用户认证状态
    private String realName;//姓名
    private String certNo;//身份证号
    private boolean bindCard;//是否绑卡
    private String cardState; //用户当前卡片状态，Y 正常，N非实名认证，C 非正确的卡片状态
    private boolean payPwd; //是否设置了支付密码
    private boolean loginPwd; //是否设置了登录密码
    private boolean trade; //是否设置了交易密码
    /**
     * Separate from bindCard: getIsBindCard and setIsBindCard touch only this field, and
     * isBindCard and setBindCard touch only bindCard, so setting one leaves the other unchanged.
     */
    private boolean isBindCard;

    private String cell; // 手机号

    /**
     * False by default; stays so until setForceLogOut(true) is called.
     */
    private boolean forceLogOut; // 是否被踢下线


    public boolean getIsBindCard() {
        return isBindCard;
    }

    public void setIsBindCard(boolean isBindCard) {
        this.isBindCard = isBindCard;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Returns the raw state string as set; no mapping to codes happens here.
     */
    public String getUserState() {
        return userState;
    }

    public void setUserState(String userState) {
        this.userState = userState;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getCertNo() {
        return certNo;
    }

    public void setCertNo(String certNo) {
        this.certNo = certNo;
    }

    /**
     * Reads bindCard, not the isBindCard field, despite the method name.
     */
    public boolean isBindCard() {
        return bindCard;
    }

    public void setBindCard(boolean bindCard) {
        this.bindCard = bindCard;
    }

    public String getCardState() {
        return cardState;
    }

    public void setCardState(String cardState) {
        this.cardState = cardState;
    }

    public boolean isPayPwd() {
        return payPwd;
    }

    public void setPayPwd(boolean payPwd) {
        this.payPwd = payPwd;
    }

    public boolean isTrade() {
        return trade;
    }

    public void setTrade(boolean trade) {
        this.trade = trade;
    }

    public boolean isLoginPwd() {
        return loginPwd;
    }

    public void setLoginPwd(boolean loginPwd) {
        this.loginPwd = loginPwd;
    }

    public boolean isForceLogOut() {
        return forceLogOut;
    }

    public void setForceLogOut(boolean forceLogOut) {
        this.forceLogOut = forceLogOut;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }
}

/*
 * Holds the app's fixed values: preference keys, balance operation codes, coupon kinds and choose
 * results, order-result tags, payment way and result codes, point states, message types and a hex
 * digest string. No logic runs here; the one mutable member is a static SharedPreferences
 * reference that this class never assigns. Each value is a literal, so changing one changes every
 * comparison or key lookup made with it.
 */
package com.dz.financing.constant;

import android.content.SharedPreferences;

/**
 * 描述：App相关配置参数
 */
public class AppConstant {

    /**
     * 安全页
     */
    public static final String SAFE_URL = "https://credit.cecdc.com/CX20171221035108070737.html";

    /**
     * 余额操作：加钱
     */
    public static final String ACCOUNT_BALANCE_IN = "I";

    /**
     * 余额操作：扣钱
     */
    public static final String ACCOUNT_BALANCE_OUT = "O";

    /**
     * 余额操作：交易记录
     */
    public static final String ACCOUNT_BALANCE_ALL = "ALL";

    /**
     * 强制退出
     */
    public static final String FORCE_LOG_OUT = "FORCE_LOG_OUT";

    /**
     * 应用类型
     * 存放在SharedPreferences
     */
    public static final String APP_TYPE = "appType";
    /**
     * 存放在SharedPreferences
     */
    public static final String SIGN = "sign";
    /**
     * 存放在SharedPreferences
     */
    public static final String STIME = "stime";
    /**
     * 存放在SharedPreferences
     */
    public static final String VERSION = "version";

    /**
     * 登录Token
     */
    public static final String TOKEN = "token";


    /**
     * 用户手机号
     */
    public static final String PHONENO = "phoneno";
    /**
     * 用户ID
     */
    public static final String USE_ID = "userId";

    /**
     * Coupon kind codes: rate increase, red-packet bonus and cash deduction.
     */
    public static final String DISCOUNT_COUPON_ADD = "addRate";
    public static final String DISCOUNT_COUPON_RED_PACKET = "bonus";

    public static final String DISCOUNT_COUPON_DEDUCTION = "cash";
    /**
     * Coupon choose-result tags: the default coupon applied, a coupon chosen by the user, or no
     * coupon.
     */
    public static final String COUPON_CHOOSE_RESULT_DEFAULT = "defaultCoupon";

    public static final String COUPON_CHOOSE_RESULT_CHOOSE = "coupon";

    public static final String COUPON_CHOOSE_RESULT_NONE = "noCoupon";

    /**
     * 购买成功
     */
    public static final String ORDER_RESULT_PAY = "order_result_pay";

    /**
     * 充值成功
     */
    public static final String ORDER_RESULT_RECHARGE = "order_result_recharge";

    /**
     * 提现成功
     */
    public static final String ORDER_RESULT_WITH_DRAW = "order_result_with_draw";

    /**
     * Payment way and pay result codes are one-digit strings, so they must be compared with
     * equals, not parsed as numbers.
     */
    public static final String PAY_WAY_BALANCE = "0";//余额支付
    public static final String PAY_WAY_BANK = "1";//快捷支付

    public static final String PAY_RESULT_SUSS = "1";//支付成功
    public static final String PAY_RESULT_FAIL = "0";//支付失败

    /**
     * Equals the simple class name of java.net.SocketTimeoutException.
     */
    public static final String NET_TIME_OUT = "SocketTimeoutException";

    /**
     * Three distinct ints, 0, 1 and 2, for the normal, selected and wrong point states.
     */
    public static final int POINT_STATE_NORMAL = 0;
    public static final int POINT_STATE_SELECTED = 1;
    public static final int POINT_STATE_WRONG = 2;

    /**
     * Mutable and not assigned in this class, so it stays null until a caller sets it.
     */
    public static SharedPreferences preferences;

    /**
     * SharedPreferences中被使用到的Key
     */
    public static final String UPDATE_HOME = "update_home";

    /**
     * SharedPreferences中被使用到的Key
     */
    public static final String SERVER_UPDATE = "server_update";

    /**
     * Keys are case-sensitive: PRODUCTCODE and USERMODEL are uppercase while platformCode is camel
     * case.
     */
    public static final String PRODUCTCODE = "PRODUCTCODE";

    public static final String SMS_TYPE_REGISTER = "LOGIN_VERIFY";

    /**
     * Two separate type values, one for payment and one for recharge.
     */
    public static final String FU_YOU_PAY = "express";
    public static final String FU_YOU_RECHARGE = "deposit";

    public static final String PLATFORMCODE = "platformCode";

    public static final String USERMODEL = "USERMODEL";


    /**
     * 消息类型:系统消息
     */
    public static final String MSG_TYPE_SYSTEM_MSG = "SYSTEM_MSG";

    /**
     * 消息类型:活动消息
     */
    public static final String MSG_TYPE_ACTIVE_MSG = "ACTIVE_MSG";

    /**
     * 消息类型:站内信
     */
    public static final String MSG_TYPE_IN_MSG = "IN_MSG";

    /**
     * Holds 64 hexadecimal characters, the length of a SHA-256 digest written in hex; the letters
     * are uppercase, which matters for any case-sensitive comparison.
     */
    public static final String APP_SHA_256 = "45BF8C0F40CD37E3DB34CA435E94F90AEA6B73198926A5DBEF8C50FB3D94EEDA";

}

/*
 * Holds, as public compile-time String constants, one absolute base address and the relative paths
 * of the back-end endpoints. The class has no state and no methods. BASE_URL ends in a slash and
 * none of the paths begins with one, so BASE_URL + LOGIN, for example, gives a full address with a
 * single separator. Most paths end in "?", so "key=value" pairs can follow directly; the few
 * without it are flagged where they appear. The values are compile-time constants, so Java inlines
 * them into every class that reads them, and a changed value takes effect there only after those
 * classes are recompiled.
 */
package com.dz.financing.constant;

/**
 * 描述：接口地址
 */
public class AppInterfaceAddress {

    /**
     * The only absolute value here: scheme, host, port and the "front/" prefix shared by every
     * path below. Its trailing slash is what lets each relative path be appended without adding a
     * separator, so removing it would merge the prefix and the path name into one segment.
     */
    public static final String BASE_URL = "https://203.0.113.10:8081/front/";


    // 安全验证，检验是否需要图形密码
    public static final String SECURITY_PRE_CHECK = "securityPreCheck.do?";

    /**
     * 登录地址
     */
    public static final String LOGIN = "userLogin.do?";
    /**
     * APP版本更新
     */
    public static final String VERSION = "andversion.do?";
    /**
     * 首页广告栏
     */
    public static final String HOME_AD = "getBillboardJudge.do?";

    /**
     * 启动闪屏页图片
     */
    public static final String SPLASH_AD = "getBillboardNoRequirement.do?";

    /**
     * 首页底部Tip相关信息
     */
    public static final String HOME_TIP = "indexIcon.do?";

    /**
     * 横幅
     */
    public static final String BANNER = "banner.do?";


    /**
     * 要跳转到的验证码页面
     */
    public static final String GO_TO_CODE = "nextPage.do?";
    /**
     * 注册 获取验证码
     */
    public static final String REGISTER_AUTH_CODE = "smsLogin.do?";

    /**
     * 公共获取验证码
     */
    public static final String COMMON_GET_AUTH_CODE = "smsPwdSend.do?";

    /**
     * 注册 用户是否存在
     */
    public static final String REGISTER_USER_EXIST = "userExist.do?";
    /**
     * 注册协议
     */
    public static final String REGISTER_PROTOCOL = "getRegisterProtocol.do?";

    /**
     * 设置登录密码
     */
    public static final String LOGIN_PWD = "loginPwdSet.do?";


    /**
     * 产品列表查询
     */
    public static final String PRODUCT_LIST = "productListForType.do?";

    /**
     * 查询产品类别月份推荐
     */
    public static final String PRODMONTHRECOMMEND = "prodMonthRecommend.do?";

    /**
     * 产品详情
     */
    public static final String PRODUCT_DETAIL = "queryProdDetail.do?";
    /**
     * 产品详情——查看合同
     */
    public static final String VIEW_CONTRACT = "contract.do?";
    /**
     * 预验证交易（余额）
     */
    public static final String PRE_VERIFY_TRADE_BALANCE = "tradePreCheck.do?";
    /**
     * 验证交易密码（余额）
     */
    public static final String VERIFY_TRADE_PWD = "verifyPass.do?";
    /**
     * 提交交易请求（余额）
     */
    public static final String SUBMIT_TRADE_BALANCE = "submitTrade.do?";
    /**
     * 查询是否绑卡
     */
    public static final String JUDGE_BING_CARD = "judgeBindCard.do?";

    /**
     * 产品详情页面推荐接口
     */
    public static final String RECOMMEND_BID = "prodRecommend.do?";
    /**
     * 预验证交易（充值——绑银行卡）
     */
    public static final String PRE_VERIFY_TRADE_CARD = "tradePreCheckNew.do?";
    /**
     * 交易结果查询
     */
    public static final String TRADE_RESULT_NEW = "tradeResultNew.do?";
    /**
     * 银行卡卡号查询
     */
    public static final String BANK_CARD_QUERY = "cardBinVerify.do?";
    /**
     * 提交交易请求（充值——绑银行卡）
     */
    public static final String SUBMIT_TRADE_CARD = "submitTradeNew.do?";
    /**
     * 手机短信预校验
     */
    public static final String PRE_PHONE_SMS_CHECK = "prePhoneSmsCheck.do?";

    /**
     * 添加银行卡
     */
    public static final String BANK_CARD_BIND = "ubindCard.do?";
    /**
     * 银行卡限额
     */
    public static final String BANK_CARD_LIMIT = "bankLimitLinks.do?";
    /**
     * 修改手机号
     */
    public static final String SMS_UPDATE_CELL = "smsUpdateCell.do?";
    /**
     * 发送未绑卡银行的短信验证码
     */
    public static final String BANK_CARD_AUTH_CODE = "smsBandCard.do?";
    /**
     * 校验短信验证码
     */
    public static final String COMMON_VERIFY_AUTH_CODE = "smsVerify.do?";

    /**
     * 充值记录
     */
    public static final String RECHARGE_RECORD = "fetchDepositRds.do?";

    /**
     * 提现记录
     */
    public static final String WITH_DRAW_RECORD = "withdrawpage.do?";
    /**
     * 提现确认
     */
    public static final String WITH_DRAW_RESULT = "withdrawConfirmOri.do?";
    /**
     * 资金信息查询
     */
    public static final String ACCOUNT_BALANCE = "balanceTransPage.do?";
    /**
     * 我的账户
     */
    public static final String MINE_ACCOUNT = "accountIndex.do?";
    /**
     * 我的理财产品
     */
    public static final String HOLD_ASSET = "holdAssetTypeQuery.do?";
    /**
     * 购买查询
     */
    public static final String BID_RECORD = "purchaseRecord.do?";
    /**
     * 还款记录
     */
    public static final String RETURNED_MONEY = "investRepaidQuery.do?";
    /**
     * 联系我们
     */
    public static final String CONTACT_US = "contactUs.do?";
    /**
     * 帮助中心
     */
    public static final String HELPER_CENTER = "helpQuery.do?";
    /**
     * 资讯中心
     */
    public static final String NEWS_LIST_QUERY = "newsListQuery.do?";

    /**
     * This path has no trailing "?", unlike the constants around it. Appending "pageNo=1" directly
     * would give "indexNotice.dopageNo=1", so a caller adding query parameters must insert the "?"
     * itself.
     */
    public static final String INDEX_NOTICE = "indexNotice.do";

    /**
     * 活动中心
     */
    public static final String ACTIVITY_CENTER = "activeInfoQuery.do?";

    /**
     * 消息中心
     */
    public static final String MESSAGE_CENTER = "msgquerypage.do?";

    /**
     * 消息明细查询
     */
    public static final String MESSAGE_DETAIL = "msgdetailquery.do?";

    /**
     * 消息阅读
     */
    public static final String MESSAGE_READ = "msgread.do?";

    /**
     * 查询新增消息
     */
    public static final String NEW_MSG_COUNT = "newmsgcount.do?";

    /**
     * 充值限额
     */
    public static final String RECHARGE_LIMIT_QUERY = "depositLimitMsg.do?";

    /**
     * 提交充值信息
     */
    public static final String SUBMIT_DESPOSIT = "submitdeposit.do?";

    /**
     * 确认充值
     */
    public static final String CONFIRM_RECHARGE = "preSubmit.do?";

    /**
     * 充值结果查询
     */
    public static final String RECHARGE_RESULT = "verifyDepositApi.do?";

    /**
     * 充值结果查询
     */
    public static final String RECHARGE_RESULT_NEW = "verifyDepositNew.do?";
    /**
     * 提交提现申请
     */
    public static final String WITH_DRAW = "withdrawapply.do?";

    /**
     * 提现信息查询
     */
    public static final String WITH_DRAW_INFO_QUERY = "balancequery.do?";

    /**
     * 充值信息查询
     */
    public static final String RECHARGE_INFO_QUERY = "fetchdeposit.do?";

    /**
     * 提交充值
     */
    public static final String SUBMIT_RECHARGE = "confirmdeposit.do?";

    /**
     * 提交快捷支付
     */
    public static final String REQUEST_WITHHOLD = "submitdepositNew.do?";


    /**
     * 设置交易密码
     */
    public static final String TRADE_PWD = "payPwdSet.do?";

    /**
     * 交易记录
     */
    public static final String TRADE_RECORD = "getTradeRecord.do?";

    /**
     * 实名认证
     */
    public static final String REAL_NAME_VERIFY = "realNameIdentify.do?";

    /**
     * 查看所有投资计划
     */
    public static final String HOLD_ASSET_MORE = "holdAssetTypeQueryDetails.do?";

    /**
     * 查看还款中投资计划
     */
    public static final String REVIEW_DEALING = "reviewDealing.do?";

    /**
     * 查看已还款投资计划
     */
    public static final String RETURNED_MONEY_PLAN = "queryOrdFundRepayInvestOri.do?";

    /**
     * 用于上传图片的
     */
    public static final String FEEDBACK_IMG = "feedBackImg.do";

    /**
     * 意见反馈
     */
    public static final String FEEDBACK = "feedBack.do?";

    /**
     * 更新用户手机号
     */
    public static final String UPDATE_USER_CELL = "updateUserCell.do?";

    /**
     * 订单查询
     */
    public static final String INIT_ORDER = "initUserOrder.do?";
    /**
     * 账户中心
     */
    public static final String ACCOUNT_CENTER = "accountCenter.do?";

    /**
     * 在账户中心查看更多的理财计划接口
     */
    public static final String HOLD_ASSET_NEW = "holdAssetTypeQueryAmount.do?";

    /**
     * 累计收益（按日）
     */
    public static final String ACCUMULATED_INCOME = "queryUserProfitPerDay.do?";

    /**
     * 查询自然日历
     */
    public static final String QUERYNEWINVESTCALENDAR = "queryNewInvestCalendar.do";


    /**
     * 查询自然日历具体某月的数据
     */
    public static final String QUERYNEWINVESTCALENDARDETAIL = "queryNewInvestCalendarDetail.do";


    /**
     * 页面更新的接口
     */
    public static final String QUERYCONFIG = "queryConfig.do?";

    /**
     * 查看投资日历
     */
    public static final String QUERY_INVEST_CALENDAR = "queryInvestCalendar.do?";

    /**
     * Ends in "?" like most paths, so parameters can be appended straight after it.
     */
    public static final String INIT_CASHIER = "initCashierDeduction.do?";

    /**
     * Holds the same string as SECURITY_PRE_CHECK near the top, so the two names reach one
     * endpoint. They are separate literals, so changing the path in one leaves the other
     * unchanged.
     */
    public static final String SECURITY_CHECK = "securityPreCheck.do?";

    /**
     * Ends in "?", so query parameters follow it directly; its value differs from
     * DISCOUNT_COUPON_SELECT below.
     */
    public static final String DISCOUNT_COUPON_QUERY = "queryCouponList.do?";

    /**
     * A separate endpoint from DISCOUNT_COUPON_QUERY, also ending in "?".
     */
    public static final String DISCOUNT_COUPON_SELECT = "enableCouponDeductionTicket.do?";


    /**
     * 获得用户的账户头像信息
     */
    public static final String GET_USER_IMG = "getUserImg.do";

    /**
     * 上传用户的头像
     */
    public static final String UPLOAD_IMG_HEAD_PIC = "changeImg.do";

    /**
     * 获取累计收益列表
     */
    public static final String GET_ACCUMULATIVE_INCOME_LIST = "getAccumulativeIncomeList.do?";
    /**
     * 获取邀请好友的二维码
     */
    public static final String GET_INVITE_QR_CODE = "getRecommendQrCode.do?";
    /**
     * 获取累计收益明细列表
     */
    public static final String GET_ACCUMULATIVE_INCOME_DETAIL_LIST = "getAccumulativeIncomeDetailList.do?";
    /**
     * 邀请好友--奖励记录接口
     */
    public static final String INVITE_HOME = "getAwardRecored.do?";

    /**
     * 邀请好友--记录接口
     */
    public static final String INVITE_RECORD = "getRecommendLinks.do?";

    /**
     * 邀请好友---链接接口
     */
    public static final String INVITE_LINK = "getRecommendLinks.do?";

    /**
     * 获取用户已签收的银行卡信息
     */
    public static final String GETSIGNCARD = "getSignCard.do";

    /**
     * No trailing "?", so any query parameters need the separator added by the caller, as with
     * GETSIGNCARD just above.
     */
    public static final String GETSILVER = "getSilver.do";

    /**
     * 业务分发
     */
    public static final String TRADE_DISPATCH = "tradeDispatch.do";

    /**
     * 充值-后台服务接口
     */
    public static final String FU_YOU_API_PAY = "fuiouApiPay.do?";

    /**
     * A different path from FU_YOU_API_PAY above: it differs only by the "Union" suffix in the
     * name. It shares the "?" suffix, so the same parameter-appending pattern works for both.
     */
    public static final String FU_YOU_API_PAY_UNION = "fuiouApiPayUnion.do?";

    /**
     * 交易结果-后台服务接口
     */
    public static final String TRADE_RESULT = "tradeResultApi.do?";

    /**
     * No trailing "?"; appending parameters directly would run them into ".do", as the example for
     * INDEX_NOTICE shows.
     */
    public static final String GET_CASHIER_COUPONS = "getCashierCoupons.do";

    /**
     * Also without "?", and a separate path from QUERY_ADDRESS below, even though the two names
     * cover the same subject.
     */
    public static final String MODIFY_ADDRESS = "createOrUpdateAddress.do";

    /**
     * Without a trailing "?", like MODIFY_ADDRESS, so callers must add the separator before any
     * query parameters.
     */
    public static final String QUERY_ADDRESS = "queryAddress.do";

    /**
     * No "?" suffix. Its value differs from SECURITY_PRE_CHECK and PRE_VERIFY_TRADE_BALANCE, so it
     * is a distinct endpoint despite the similar "PreCheck" wording.
     */
    public static final String ORDER_PRE_CHECK = "orderPreCheck.do";

    /**
     * Ends in "?", unlike the other image-upload paths FEEDBACK_IMG and UPLOAD_IMG_HEAD_PIC, which
     * lack it. Code that joins these paths cannot assume the same suffix for all upload endpoints.
     */
    public static final String UPLOAD_PIC_PACKAGE = "uploadPicPackage.do?";
    /**
     * 手机验证接口
     */
    public static final String USER_INFO_CERTIFY_SMS_CODE = "userInfoCertifySmsCode.do?";


    /**
     * 激活红包
     */
    public static final String ACTIVATE_RED_PACKET = "beActivitedBonus.do?";
}

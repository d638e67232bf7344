/*
 * Stand-in for the Fuiou payment SDK (com.fuiou.pay.FyPay), which no registry serves here. There is
 * no payment service, so pay() answers that the order was not paid: an XML <RESPONSE> with a
 * failure RESPONSECODE and the merchant code and order id from the bundle. Only a test that has
 * called setPayForTest(true) gets a paid answer (RESPONSECODE 0000).
 */
package com.fuiou.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.XML;

public final class FyPay {
    public static final String CODE_PAID = "0000";
    public static final String CODE_UNPAID = "9999";

    private static boolean sPayForTest;

    private FyPay() {
    }

    public static void setDev(boolean dev) {
        // 没有正式/测试两套支付环境可选
    }

    public static void init(Context context) {
        // 没有支付服务需要初始化
    }

    /**
     * For tests only: true makes pay() answer that the order was paid, false (the default)
     * restores the unpaid answer.
     */
    public static void setPayForTest(boolean pay) {
        sPayForTest = pay;
    }

    public static void pay(Activity activity, Bundle bundle, FyPayCallBack callBack) {
        String code = sPayForTest ? CODE_PAID : CODE_UNPAID;
        String msg = sPayForTest ? "支付成功" : "未支付：没有支付服务";
        String xml = "<RESPONSE>" + element("RESPONSECODE", code) + element("RESPONSEMSG", msg)
                + element("MCHNTCD", bundle.getString("mchnt_cd"))
                + element("MCHNTORDERID", bundle.getString("mchnt_order_id")) + "</RESPONSE>";
        callBack.onPayBackMessage(xml);
        callBack.onPayComplete(code, msg, bundle);
    }

    // 空值不写入元素（结果模型把订单号读作数字）
    private static String element(String name, String value) {
        if (value == null || value.isEmpty()) {
            return "";
        }
        return "<" + name + ">" + XML.escape(value) + "</" + name + ">";
    }
}

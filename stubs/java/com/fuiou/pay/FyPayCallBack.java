/*
 * Stand-in for the Fuiou payment SDK's callback (com.fuiou.pay.FyPayCallBack), which no registry
 * serves here. FyPay.pay answers through it: the result as XML text, then completion.
 */
package com.fuiou.pay;

import android.os.Bundle;

public interface FyPayCallBack {
    void onPayComplete(String responseCode, String responseMsg, Bundle bundle);

    void onPayBackMessage(String message);
}

/*
 * Logs the user out by saving an empty user id and posting a LogoutEvent on the default EventBus.
 */
package com.dz.financing.helper;

import android.content.Context;

import com.dz.financing.event.LogoutEvent;

import org.greenrobot.eventbus.EventBus;

public class TwoDeviceHelper {

    public static void logoutAndToHome(Context context) {
        UserInfoHelper.saveUserId(context, "");
        EventBus.getDefault().post(new LogoutEvent());
    }
}

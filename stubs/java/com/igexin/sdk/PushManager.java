/*
 * Stand-in for the Getui push SDK's manager (com.igexin.sdk.PushManager), which no registry serves
 * here. There is no push service to reach, so the requests are refused (false).
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return false;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        return false;
    }
}

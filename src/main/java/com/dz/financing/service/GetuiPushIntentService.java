/*
 * Receives push callbacks from the Getui SDK and turns each transparent message into a system
 * notification. onReceiveMessageData first acknowledges the message to the push service. It then
 * builds a notification whose tap opens HomeActivity, and posts it only when a user phone number
 * is stored. The other callbacks only log or do nothing.
 */
package com.dz.financing.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.helper.StringHelper;
import com.dz.financing.helper.UserInfoHelper;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class GetuiPushIntentService extends GTIntentService {
    private static final String TAG = "GetuiPushIntentService";
    /**
     * A fixed notification ID, so each posted message replaces the one before it instead of
     * stacking.
     */
    public static final int NOTIFY = 1;

    /**
     * 是否可管理service进程
     *
     * @param context
     * @param pid
     */
    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    /**
     * 接收 cid
     *
     * @param context
     * @param clientid
     */
    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // The client ID is only logged, at error level.
        Log.e("devuser", "onReceiveClientId -> " + "clientid = " + clientid);
    }

    /**
     * setPriority and build on Notification.Builder need API 16.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] content = msg.getPayload();
        // Feedback is sent with action ID 90001 before any login check, so it goes out even when
        // no notification is shown.
        PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);

        // A null payload falls back to the default text. Otherwise the bytes are decoded with the
        // platform default charset.
        String contentText = content == null ? "来自示例理财的消息,点击查看" : new String(content);
        Intent intent = new Intent();
        // The pageType extra is set only when a phone number is stored. That is also the condition
        // for posting, so any notification that is shown carries this extra.
        if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(this))) intent.putExtra("pageType", "push_msg");
        intent.setClass(context, HomeActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(context, 100, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        Bitmap largeBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.push);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification notify = new Notification.Builder(context)
                .setSmallIcon(R.drawable.push_small)
                .setContentTitle("示例理财")
                .setContentText(contentText)
                .setTicker("收到新的活动消息")
                .setLargeIcon(largeBitmap)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pIntent)
                .build();
        if (StringHelper.notEmptyAndNull(UserInfoHelper.getUserTel(this))) notificationManager.notify(NOTIFY, notify);
    }

    /**
     * 在线状态变化
     *
     * @param context
     * @param online
     */
    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    /**
     * 命令回执
     *
     * @param context
     * @param gtCmdMessage
     */
    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }
}

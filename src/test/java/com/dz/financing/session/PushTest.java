/*
 * Robolectric tests of the push service. receive builds the service and hands it a transmit
 * message as the push SDK would. The tests then read the posted notification from the shadow
 * notification manager and fire its content intent. Whether anything is posted, its text and where
 * a tap leads depend on the stored phone and the sign-in state.
 */
package com.dz.financing.session;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.dz.financing.AppRunner;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.more.MessageCenterActivity;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.service.GetuiPushIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.nio.charset.StandardCharsets;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message: the notification it posts, and where tapping it leads. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Context app;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Shadow of the system notification manager, used to read back what the service posts
        // under GetuiPushIntentService.NOTIFY.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Points the app's base URL property at the local server before the service or any screen
        // runs.
        Backend.start();
        UserInfoHelper.saveUserIsRedPacket(app, "not_first");
    }

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    /** Hands a message to the push service as the push SDK does. */
    private static void receive(String payload) {
        // A fresh service for each message, created through its lifecycle before
        // onReceiveMessageData is called.
        GetuiPushIntentService service = Robolectric.buildService(GetuiPushIntentService.class).create().get();
        GTTransmitMessage message = new GTTransmitMessage();
        message.setTaskId("task-1");
        message.setMessageId("msg-1");
        // A null payload stays null rather than becoming an empty array.
        message.setPayload(payload == null ? null : payload.getBytes(StandardCharsets.UTF_8));
        service.onReceiveMessageData(service, message);
    }

    @Test
    public void pushNotifiesAndItsTapOpensTheMessageCentre() throws Exception {
        AppRunner.signIn("u1001", "13812345678", "张三", true);
        receive("您的回款已到账");
        Notification notification = notifications.getNotification(GetuiPushIntentService.NOTIFY);
        assertEquals("示例理财", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The payload text becomes the notification body.
        assertEquals("您的回款已到账", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("收到新的活动消息", notification.tickerText.toString());
        notification.contentIntent.send();
        HomeActivity home = AppRunner.next();
        // The tap opens home with PAGE_TYPE "push_msg", and home then opens the message centre.
        assertEquals("push_msg", home.getIntent().getStringExtra(HomeActivity.PAGE_TYPE));
        assertTrue(AppRunner.next() instanceof MessageCenterActivity);
    }

    @Test
    public void pushNotifiesOnlyWithAStoredPhoneAndOpensMessagesOnlySignedIn() throws Exception {
        receive(null);
        // Without a stored phone, nothing is posted.
        assertEquals(0, notifications.size());
        // a phone stored by an earlier login, signed out since
        UserInfoHelper.saveUserTel(app, "13812345678");
        receive(null);
        Notification notification = notifications.getNotification(GetuiPushIntentService.NOTIFY);
        // With no payload, the body falls back to a generic line.
        assertEquals("来自示例理财的消息,点击查看", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        notification.contentIntent.send();
        // Signed out, the tap stops at home and no further screen follows.
        assertTrue(AppRunner.next() instanceof HomeActivity);
        assertNull(AppRunner.next());
    }
}

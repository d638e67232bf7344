/*
 * Robolectric tests of the account centre. Before each test a user is signed in, and each test
 * opens the centre and waits for accountCenter.do's masked phone. The tests then check the shown
 * fields, change the avatar from the album and the camera, follow the entry rows to their screens
 * and log out through the confirm dialog. Other tests override accountCenter.do, either to show
 * the screen for an account with nothing set up or to refuse the request. A forced-logout refusal
 * must end the session. tearDown closes every activity so each test starts fresh.
 */
package com.dz.financing.more;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.accountCenter.ModifyLoginPwdHasRealNameBeforeActivity;
import com.dz.financing.activity.accountCenter.ModifyLoginPwdNotRealNameBeforeActivity;
import com.dz.financing.activity.accountCenter.ModifyTradePwdBeforeActivity;
import com.dz.financing.activity.accountCenter.RealNameActivity;
import com.dz.financing.activity.common.GestureVerifyActivity;
import com.dz.financing.activity.more.AccountCenterActivity;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.dz.financing.AppRunner.*;
import static com.dz.financing.more.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 账户中心: accountCenter.do's account, the avatar by album or camera, its entries, logging out. */
@RunWith(RobolectricTestRunner.class)
public class AccountCenterTest {

    @Before
    public void signIn() {
        // Every test starts from this signed-in user, whose id "u1" the logout test checks is kept
        // or cleared.
        AppRunner.signIn("u1", "13812345678", "张三", true);
    }

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    private static void shown(final Activity centre, final String phone) {
        // The masked phone is the last thing filled from accountCenter.do, so seeing it means the
        // account has loaded.
        waitFor("the account", () -> phone.equals(text(centre, R.id.tv_account_center_phone)));
    }

    /** The avatar row's popup: 拍照 or 从相册选择. */
    private static View avatarFrom(Activity centre, int source) {
        tap(centre, R.id.ll_account_center_avatar);
        // The avatar row opens a PopupWindow, not a dialog, so its album and camera rows are found
        // through the application's latest popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source);
    }

    @Test
    public void accountShownAndAvatarChangedForTheMoreTab() throws Exception {
        HomeActivity home = moreTab();
        Activity centre = accountCentre(home);
        shown(centre, "138****5678");
        String texts = AppRunner.texts(centre);
        for (String shown : new String[]{"张三", "1101**********1234", "招商银行 **** 6789", "修改", "重置"}) {
            assertTrue(texts, texts.contains(shown));
        }
        assertEquals("设置手势密码", text(centre, R.id.tv_account_center_gesture));

        final ImageView tabAvatar = home.findViewById(R.id.civ_mine_pic);
        // The mine tab's avatar starts at width 16 from the first image, and only widths tell the
        // old and new images apart.
        waitFor("the old avatar", () -> width(tabAvatar) == 16);
        // getUserImg.do now answers with banner.png, so after the upload both the centre and the
        // tab load that image at width 64.
        overrideAnswer("getUserImg.do", "{\"success\": true, \"resultObject\": {\"imgUrl\": \"" + baseUrl() + "banner.png\"}}");
        avatarFrom(centre, R.id.ll_take_from_album).performClick();
        pick(centre, 7);
        final ImageView avatar = centre.findViewById(R.id.iv_account_center_avatar);
        waitFor("the new avatar", () -> width(avatar) == 64 && width(tabAvatar) == 64);
        // Exactly one changeImg.do for the album pick, and the saved image URL becomes the new
        // one.
        assertEquals(1, requestCount("changeImg.do"));
        assertEquals(baseUrl() + "banner.png", UserInfoHelper.getUserImgUrl(centre));

        shoot(centre, avatarFrom(centre, R.id.ll_take_photo));
        // Taking a photo uploads again, bringing the count to two.
        waitFor("the photo's upload", () -> requestCount("changeImg.do") == 2);
    }

    @Test
    public void entriesFromTheMineTabOpenTheirScreens() throws Exception {
        HomeActivity home = AppRunner.startHome();
        home.findViewById(R.id.rb_home_tab_mine).performClick();
        ShadowLooper.idleMainLooper();
        tap(home, R.id.civ_assets_user);
        // The centre is reached here from the mine tab's user icon, not the more tab.
        AccountCenterActivity centre = openStarted(AccountCenterActivity.class);
        shown(centre, "138****5678");
        tap(centre, R.id.ll_account_center_login_pwd);
        // With a real name on record, the login-password row opens the HasRealName variant of the
        // modify screen.
        awaitStarted(ModifyLoginPwdHasRealNameBeforeActivity.class);
        tap(centre, R.id.ll_account_center_trade_pwd);
        awaitStarted(ModifyTradePwdBeforeActivity.class);

        // no real name, card or trade password yet, and a gesture password set
        overrideAnswer("accountCenter.do", "{\"bizSucc\": true, \"errCode\": \"\", \"errMsg\": \"\", \"realNameState\": false, \"cell\":"
                + " \"139****0000\", \"bindCardState\": false, \"cardStateStr\": \"未绑卡\", \"payPwdState\": false, \"loginPwdState\": true}");
        // Saving the gesture flag and coming back makes the centre reload accountCenter.do with
        // the override. The labels, and the screens each row opens, then change.
        UserInfoHelper.saveUserIsGesture(centre, "is_gesture");
        comeBack(centre);
        shown(centre, "139****0000");
        assertEquals("未实名认证", text(centre, R.id.tv_account_center_name));
        assertEquals("未绑卡", text(centre, R.id.tv_account_center_bank));
        assertEquals("未设置", text(centre, R.id.tv_account_center_trade_pwd));
        tap(centre, R.id.ll_account_center_name);
        // Without a real name, the name row opens real-name entry with TYPE 10.
        assertEquals(10, awaitStarted(RealNameActivity.class).getIntExtra("TYPE", 0));
        tap(centre, R.id.ll_account_center_login_pwd);
        awaitStarted(ModifyLoginPwdNotRealNameBeforeActivity.class);
        tap(centre, R.id.ll_account_center_gesture);
        // With a gesture password already set, the gesture row opens verification in cancel mode.
        assertEquals(GestureVerifyActivity.CANCEL_GESTURE, awaitStarted(GestureVerifyActivity.class).getStringExtra(GestureVerifyActivity.TAG));
    }

    @Test
    public void logoutAsksFirstThenClearsTheSession() throws Exception {
        Activity centre = accountCentre(moreTab());
        shown(centre, "138****5678");
        tap(centre, R.id.btn_account_center_logout);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(ask.getWindow().getDecorView()).contains("确定要退出登录吗？"));
        // Cancel closes the dialog and keeps the session, so the user id is still "u1".
        tap(ask.findViewById(R.id.tv_dialog_logout_cancel));
        assertFalse(ask.isShowing());
        assertEquals("u1", UserInfoHelper.getUserId(centre));

        tap(centre, R.id.btn_account_center_logout);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_logout_confirm));
        awaitStarted(HomeActivity.class);
        assertTrue(centre.isFinishing());
        // Confirming clears the stored user id and real name to empty strings and returns to
        // HomeActivity.
        assertEquals("", UserInfoHelper.getUserId(centre));
        assertEquals("", UserInfoHelper.getRealName(centre));
    }

    @Test
    public void refusedAccountShowsErrMsgAndForcedLogoutEndsTheSession() throws Exception {
        answerWithError("accountCenter.do", "SYS_ERR", "系统繁忙");
        Activity centre = accountCentre(moreTab());
        // A refusal with an ordinary error code shows its errMsg as a toast.
        waitForToast("系统繁忙");

        // FORCE_LOG_OUT on reload shows the two-device dialog instead of a toast, and its confirm
        // ends the session like a logout.
        answerWithError("accountCenter.do", "FORCE_LOG_OUT", "您的账号已在其他设备登录");
        comeBack(centre);
        waitFor("the two-device dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_two_device_confirm) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_two_device_confirm));
        awaitStarted(HomeActivity.class);
        assertEquals("", UserInfoHelper.getUserId(centre));
        assertTrue(centre.isFinishing());
    }
}

/*
 * Robolectric tests for two pages reached from the home tab: the 新手福利 sign-in page and the 邀友好礼
 * invite page. They run the login and identity gates in front of each page, then its share board
 * through share. Different sign-in states come from AppRunner.signIn and from clearing the stored
 * phone number or user id. The tests check the activity started at each step, the toasts shown and
 * which Backend requests went out.
 */
package com.dz.financing.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.accountCenter.AddBankActivity;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.accountCenter.RealNameActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.fragment.home.HomeFragment;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dz.financing.AppRunner.tap;
import static com.dz.financing.AppRunner.text;
import static com.dz.financing.AppRunner.requestCount;
import static com.dz.financing.AppRunner.answerWithError;
import static com.dz.financing.AppRunner.baseUrl;
import static com.dz.financing.AppRunner.expectStarted;
import static com.dz.financing.home.HomeSteps.*;
import static org.junit.Assert.*;

/** The 新手福利 tile's sign-in page with its share, and the 邀友好礼 invite page. */
@RunWith(RobolectricTestRunner.class)
public class ShareAndInviteTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    /** Opens the share board and picks the platform at that place (QQ, 微信, 微信朋友圈, 新浪微博). */
    private static void share(View button, int platform) throws Exception {
        tap(button);
        // This waits until the latest dialog is an AlertDialog whose list has laid out all four
        // platform rows, since the board opens after the tap.
        waitFor("the share board", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getChildCount() == 4);
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("QQ\n微信\n微信朋友圈\n新浪微博\n", AppRunner.texts(board.getListView()));
        // The view passed is null and the position picks the row: 1 is 微信 and 3 is 新浪微博.
        board.getListView().performItemClick(null, platform, platform);
    }

    @Test
    public void newerWelfareGatesThenSignPageShares() throws Exception {
        HomeActivity home = startHome();
        // The gates run in order. With no phone number, the tap opens phone entry. With a number,
        // it opens password login. Signed in without a name, it opens RealNameActivity with TYPE
        // 123. Signed in with a name but false as signIn's last argument, it opens AddBankActivity
        // with TYPE 0.
        tap(home, R.id.ll_home_fragment_newerwelfare);
        expectStarted(InputPhoneActivity.class);
        UserInfoHelper.saveUserTel(app, "13800138000");
        tap(home, R.id.ll_home_fragment_newerwelfare);
        expectStarted(InputLoginPwdHasLoginActivity.class);
        AppRunner.signIn("u1001", "13800138000", "", false);
        tap(home, R.id.ll_home_fragment_newerwelfare);
        assertEquals(123, expectStarted(RealNameActivity.class).getIntExtra("TYPE", 0));
        AppRunner.signIn("u1001", "13800138000", "张三", false);
        tap(startHome(), R.id.ll_home_fragment_newerwelfare);
        assertEquals(0, expectStarted(AddBankActivity.class).getIntExtra("TYPE", -1));

        AppRunner.signIn("u1001", "13800138000", "张三", true);
        tap(startHome(), R.id.ll_home_fragment_newerwelfare);
        Activity sign = AppRunner.next();
        assertTrue(sign instanceof CommonH5Activity);
        assertEquals("新手福利", text(sign, R.id.tv_common_h5_title));
        // The bottom invite buttons stay hidden on this page and are shown on the invite page.
        assertEquals(View.GONE, sign.findViewById(R.id.ll_invite_bottom_btn).getVisibility());
        share(sign.findViewById(R.id.iv_img), 1);
        assertEquals("您未安装微信,无法分享！", ShadowToast.getTextOfLatestToast());
        share(sign.findViewById(R.id.iv_img), 3);
        // Sharing to the fourth platform sends one getSilver.do request before the failure toast.
        waitFor("the reward call", () -> requestCount("getSilver.do") == 1);
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());

        // An error answer for getSignCard.do surfaces as a toast with its message after the next
        // tap.
        answerWithError("getSignCard.do", "E02", "今日已签到");
        tap(sign.findViewById(R.id.iv_img));
        waitFor("the error", () -> "今日已签到".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void inviteTileAndBannerOpenInvitePageWithShareAndQrCode() throws Exception {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        HomeActivity home = startHome();
        // The tile's link comes from the static HomeFragment.inviteRecordUrl, which is filled
        // after the Backend answers, so the test waits for it.
        waitFor("the invite link", () -> HomeFragment.inviteRecordUrl.equals(baseUrl() + "inviteRecord.html"));
        tap(home, R.id.ll_home_fragment_invitefriendlygift);
        Intent intent = expectStarted(CommonH5Activity.class);
        assertEquals(baseUrl() + "inviteRecord.html", intent.getStringExtra("url"));
        assertEquals("邀友好礼", intent.getStringExtra("title"));
        assertEquals("invite", intent.getStringExtra("type"));
        ViewPager banner = home.findViewById(R.id.ad_lv_home);
        tap(banner.getChildAt(1));
        // Comparing the extras' text shows that the second banner page opens the same page as the
        // tile.
        assertEquals(intent.getExtras().toString(), expectStarted(CommonH5Activity.class).getExtras().toString());

        Activity invite = AppRunner.start(intent);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.ll_invite_bottom_btn).getVisibility());
        waitFor("the invite info", () -> requestCount("getRecommendQrCode.do") == 1);
        tap(invite, R.id.tv_invite_code);
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(code.getWindow().getDecorView()).contains("我的邀请码\n13800138000\n"));
        ImageView qr = code.findViewById(R.id.iv_dialog_invite_qr_code);
        // The QR picture loads after the dialog shows. Its intrinsic width of 16 marks the
        // Backend's picture.
        waitFor("the QR picture", () -> qr.getDrawable().getIntrinsicWidth() == 16);
        tap(code.findViewById(R.id.btn_dialog_invite_cancel));
        assertFalse(code.isShowing());
        share(invite.findViewById(R.id.tv_invite_share), 3);
        assertEquals("分享失败！", ShadowToast.getTextOfLatestToast());
        // Sharing from the invite page sends no getSilver.do request, unlike the sign page.
        assertEquals(0, requestCount("getSilver.do"));

        // logged out, the tile and the invite banner lead to the login gate
        UserInfoHelper.saveUserId(app, "");
        tap(home, R.id.ll_home_fragment_invitefriendlygift);
        expectStarted(InputLoginPwdHasLoginActivity.class);
        UserInfoHelper.saveUserTel(app, "");
        tap(banner.getChildAt(1));
        expectStarted(InputPhoneActivity.class);

        answerWithError("getRecommendQrCode.do", "E03", "邀请信息获取失败");
        AppRunner.start(intent);
        waitFor("the error", () -> "邀请信息获取失败".equals(ShadowToast.getTextOfLatestToast()));
    }
}

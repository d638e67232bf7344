/*
 * Tests the More tab inside HomeActivity: the header and version from andversion.do, the avatar
 * from getUserImg.do, the web pages behind rows whose addresses come from queryConfig.do, the
 * contact row's extras, the version row's update dialog and the market link. andversion.do is
 * asked again on each resume, so overrideAnswer followed by comeBack() is how a test changes what
 * the header and version row hold. page() taps a row and returns the URL extra of the
 * CommonH5Activity it starts.
 */
package com.dz.financing.more;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.more.AccountCenterActivity;
import com.dz.financing.activity.more.ServiceAndFeedbackActivity;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.dz.financing.AppRunner.*;
import static com.dz.financing.more.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The More tab: the header from andversion.do, the avatar, the pages behind its rows, the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    private static String page(HomeActivity home, int row) {
        tap(home, row);
        return awaitStarted(CommonH5Activity.class).getStringExtra(CommonH5Activity.URL);
    }

    @Test
    public void signedInHeaderAvatarAndRows() throws Exception {
        AppRunner.signIn("u1", "13812345678", "张三", true);
        overrideAnswer("andversion.do", SIGNED_IN);
        final HomeActivity home = moreTab();
        waitFor("the phone", () -> "138****5678".equals(text(home, R.id.tv_more_xinge_tel)));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_more_xinge_certify).getVisibility());
        assertEquals("当前版本 1.0", text(home, R.id.tv_version_name));
        // The app's version name goes out under the request parameter key verison.
        assertEquals("1.0", lastRequestParams("andversion.do").get("verison"));

        // no avatar stored: getUserImg.do's picture (16 px wide) is shown and kept
        final ImageView avatar = home.findViewById(R.id.civ_mine_pic);
        // width() is 0 until a bitmap is shown, so a width of 16 marks the downloaded picture,
        // whose URL is then stored.
        waitFor("the avatar", () -> width(avatar) == 16);
        assertEquals(baseUrl() + "icon.png", UserInfoHelper.getUserImgUrl(home));

        // the pages' addresses come from queryConfig.do (SAVE_HTML, and the three others)
        final String base = baseUrl();
        // queryConfig.do may not have answered yet, so the first two rows are retried until the
        // URL matches, and each retry starts the page again.
        waitFor("the risk page", () -> (base + "risk.html").equals(page(home, R.id.rl_xinge_fengkong)));
        waitFor("the help page", () -> (base + "help.html").equals(page(home, R.id.rl_xinge_help_center)));
        assertEquals(base + "about.html", page(home, R.id.rl_xinge_about));
        assertEquals(base + "warn.html", page(home, R.id.rl_xinge_risk_hint));
        // Unlike the rows above, this row's address is not under baseUrl().
        assertEquals("https://credit.cecdc.com/CX20171221035108070737.html", page(home, R.id.rl_xinge_safe));

        tap(home, R.id.rl_xinge_contact_us);
        Intent contact = awaitStarted(ServiceAndFeedbackActivity.class);
        // The contact row passes the name and the masked phone from andversion.do as the extras
        // name and cell.
        assertEquals("张三", contact.getStringExtra("name"));
        assertEquals("138****5678", contact.getStringExtra("cell"));
        tap(avatar);
        awaitStarted(AccountCenterActivity.class);
    }

    @Test
    public void versionRowOffersTheUpdateEachResumeBrings() throws Exception {
        final HomeActivity home = moreTab();
        waitFor("未登录", () -> "未登录".equals(text(home, R.id.tv_more_xinge_tel)));
        // When not signed in, the certify mark is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_more_xinge_certify).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        tap(home, R.id.rl_xinge_current_version);
        // With no update on offer, tapping the version row shows no new dialog, so the latest
        // dialog is still the earlier one.
        assertEquals(before, ShadowDialog.getLatestDialog());

        // SIGNED_IN is edited by string replacement into an optional update with a message and a
        // full URL, which the next resume fetches.
        overrideAnswer("andversion.do", SIGNED_IN.replace("\"update\": false", "\"update\": true")
                .replace("\"msg\": \"\"", "\"msg\": \"修复已知问题\"").replace("\"url\": \"\"", "\"url\": \"http://a.example/app.apk\""));
        comeBack(home);
        waitFor("the phone", () -> "138****5678".equals(text(home, R.id.tv_more_xinge_tel)));
        tap(home, R.id.rl_xinge_current_version);
        Dialog update = ShadowDialog.getLatestDialog();
        assertEquals("修复已知问题", ((TextView) update.findViewById(R.id.tvContent)).getText().toString());
        // An optional update can be cancelled; its OK opens the URL in a browser and dismisses the
        // dialog.
        assertTrue(shadowOf(update).isCancelable());
        update.findViewById(R.id.btnOK).performClick();
        assertEquals(Uri.parse("http://a.example/app.apk"), opened(Intent.ACTION_VIEW));
        assertFalse(update.isShowing());

        // a forced update: no way out but its button, which adds the missing http://
        overrideAnswer("andversion.do", SIGNED_IN.replace("false, \"forceUpdate\": false", "true, \"forceUpdate\": true")
                .replace("\"url\": \"\"", "\"url\": \"a.example/app.apk\"").replace("138", "139"));
        comeBack(home);
        waitFor("the new answer", () -> "139****5678".equals(text(home, R.id.tv_more_xinge_tel)));
        tap(home, R.id.rl_xinge_current_version);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(forced).isCancelable());
        // In a forced update the usual button row is GONE, which leaves only btnForceUpdate.
        assertEquals(View.GONE, forced.findViewById(R.id.rlButton).getVisibility());
        forced.findViewById(R.id.btnForceUpdate).performClick();
        assertEquals(Uri.parse("http://a.example/app.apk"), opened(Intent.ACTION_VIEW));

        // A refused andversion.do on resume shows its errMsg as a toast.
        answerWithError("andversion.do", "SYS_ERR", "系统繁忙");
        comeBack(home);
        waitForToast("系统繁忙");
    }

    @Test
    public void encouragementOpensTheMarketOrSaysThereIsNone() throws Exception {
        HomeActivity home = moreTab();
        // checkActivities(true) makes Robolectric refuse starts that no activity resolves, so with
        // no market registered the row toasts instead of opening one.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        tap(home, R.id.rl_xinge_encouragement);
        assertEquals("您的手机没有安装应用市场", ShadowToast.getTextOfLatestToast());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dz.financing"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.market";
        store.activityInfo.name = "Store";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(market, store);
        tap(home, R.id.rl_xinge_encouragement);
        assertEquals(market.getData(), opened(Intent.ACTION_VIEW));
    }
}

/*
 * Robolectric tests that start the app on its home tab through HomeSteps and AppRunner, then tap
 * its views and check which activity is started, which Backend requests went out and which
 * UserInfoHelper values changed. Before each startHome, a test can change a Backend answer with
 * override or answerWithError, and the new HomeActivity's load then sees that answer. popUpWithin
 * builds the queryConfig.do answer that drives the activity pop-up, and popUpButton waits for that
 * dialog to show a given button. After each test, tearDown calls AppRunner.finishAll.
 */
package com.dz.financing.home;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.common.AdActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.product.ProductDetailActivityXinGe;
import com.dz.financing.helper.UserInfoHelper;
import com.dz.financing.helper.UtilHelper;
import com.dz.financing.view.HorizontalListView;
import com.dz.financing.view.MarqueeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static com.dz.financing.AppRunner.tap;
import static com.dz.financing.AppRunner.text;
import static com.dz.financing.AppRunner.texts;
import static com.dz.financing.AppRunner.lastRequestParam;
import static com.dz.financing.AppRunner.requestCount;
import static com.dz.financing.AppRunner.answerWithError;
import static com.dz.financing.AppRunner.baseUrl;
import static com.dz.financing.AppRunner.expectStarted;
import static com.dz.financing.home.HomeSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: browsing it, the 安全保障 tile, its pop-ups and the splash-ad prefetch. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    /**
     * Returns the resource id the message icon's drawable was created from, read through its
     * Robolectric shadow, so the on and off icons can be told apart by id.
     */
    private static int iconRes(Activity home) {
        return shadowOf(((ImageView) home.findViewById(R.id.iv_home_msg)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void browseHome() throws Exception {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        final HomeActivity home = startHome();
        // The icon changes only after the unread-count answer arrives, so the test waits for it
        // instead of asserting at once.
        waitFor("the message icon on", () -> iconRes(home) == R.mipmap.ic_message_white_on);
        // texts lists the screen's texts in order, each followed by a newline. startsWith pins the
        // top of the page and leaves later content free.
        assertTrue(texts(home).startsWith("平台系统升级公告\n新手福利\n热门活动\n安全保障\n邀友好礼\n新手专享 30天\n新手专享\n8.00%\n+\n1.00%\n"
                + "预期年化收益率\n30天\n投资期限\n剩余可投 35,000.00元\n立即投资\n月度推荐\n“季度精选”\n稳盈90天\n9.50\n"));

        // banner and notices turn (Robolectric leaves the window GONE, which stops a ViewFlipper: show it)
        home.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
        ViewPager banner = home.findViewById(R.id.ad_lv_home);
        MarqueeView notices = home.findViewById(R.id.tv_home_radio);
        // The current banner page and notice are recorded first. Idling 3 seconds of looper time
        // must then move both, because each turns on delayed tasks.
        int page = banner.getCurrentItem();
        int notice = notices.getDisplayedChild();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertNotEquals(page, banner.getCurrentItem());
        assertNotEquals(notice, notices.getDisplayedChild());

        // The first banner page opens the H5 page with the URL and title from the banner answer.
        tap(banner.getChildAt(0));
        Intent intent = expectStarted(CommonH5Activity.class);
        assertEquals(baseUrl() + "newer.html", intent.getStringExtra("url"));
        assertEquals("新手专享 年化8%", intent.getStringExtra("title"));
        tap(notices.getChildAt(0));
        intent = expectStarted(CommonH5Activity.class);
        assertEquals(baseUrl() + "notice1.html", intent.getStringExtra("url"));
        assertEquals("平台系统升级公告", intent.getStringExtra("title"));
        tap(home, R.id.btn_home_invest);
        assertEquals("P20261201", expectStarted(ProductDetailActivityXinGe.class).getStringExtra(ProductDetailActivityXinGe.PRODUCT_CODE));
        HorizontalListView picks = home.findViewById(R.id.hl_comment_list);
        // Position 1 is the second pick, so its product code differs from the featured product's
        // code opened by the invest button.
        picks.performItemClick(picks.getChildAt(1), 1, 1);
        assertEquals("P20261203", expectStarted(ProductDetailActivityXinGe.class).getStringExtra(ProductDetailActivityXinGe.PRODUCT_CODE));

        // the header fades in once the banner is scrolled past, with the dark message icon
        home.findViewById(R.id.nac_root).scrollTo(0, banner.getHeight());
        // Scrolled exactly one banner height, the header's alpha must be fully 1, with no
        // tolerance.
        assertEquals(1f, home.findViewById(R.id.nac_layout).getAlpha(), 0f);
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_home_msg2).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.iv_home_msg).getVisibility());

        // pull to refresh reloads banner, tiles, product and picks; the notices stay as they are
        final PtrFrameLayout refresh = home.findViewById(R.id.view_home_refresh);
        refresh.autoRefresh();
        // Step mode is needed here because the refresh scroll re-posts itself, and the refresh is
        // done once banner.do has been asked twice and the layout has stopped refreshing.
        waitFor("the refresh", () -> requestCount("banner.do") == 2 && !refresh.isRefreshing(), true);
        // Each count is 2: one request for the first load and one for the refresh. The counts are
        // packed into one string so a failure shows all three.
        assertEquals("2 2 2", requestCount("indexIcon.do") + " " + requestCount("prodRecommend.do") + " " + requestCount("prodMonthRecommend.do"));
        assertEquals(2, notices.getChildCount());
    }

    @Test
    public void homeGatesErrorsAndMessageCounts() throws Exception {
        // Only a phone number is stored and there is no sign-in. Gated taps therefore lead to the
        // password login with tag 4, and after the number is cleared, to the phone entry page.
        UserInfoHelper.saveUserTel(app, "13800138000");
        HomeActivity home = startHome();
        final ViewPager banner = home.findViewById(R.id.ad_lv_home);
        waitFor("the banner", () -> banner.getChildCount() == 2);
        tap(banner.getChildAt(1));
        assertEquals(4, expectStarted(InputLoginPwdHasLoginActivity.class).getIntExtra("tag", 0));
        tap(((MarqueeView) home.findViewById(R.id.tv_home_radio)).getChildAt(1));
        assertEquals(4, expectStarted(InputLoginPwdHasLoginActivity.class).getIntExtra("tag", 0));
        tap(home, R.id.iv_home_msg);
        expectStarted(InputLoginPwdHasLoginActivity.class);
        UserInfoHelper.saveUserTel(app, "");
        tap(home, R.id.iv_home_msg);
        expectStarted(InputPhoneActivity.class);
        // Unread counts are not requested while nobody is signed in.
        assertEquals(0, requestCount("newmsgcount.do"));

        // an error answer shows its message; no unread messages turn the icon off
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        answerWithError("banner.do", "E01", "轮播图加载失败");
        // Zero unread counts must switch the icon to its off resource.
        Backend.start().override("newmsgcount.do", "{\"bizSucc\":true,\"count\":\"0\",\"activeCount\":\"0\",\"systemCount\":\"0\"}");
        final HomeActivity second = startHome();
        waitFor("the counts", () -> iconRes(second) == R.mipmap.ic_message_white_off);
        assertTrue(ShadowToast.showedToast("轮播图加载失败"));

        // an empty banner list shows the default picture; FORCE_LOG_OUT on the counts logs out
        Backend.start().override("banner.do", "{\"bizSucc\":true,\"listObject\":[]}");
        answerWithError("newmsgcount.do", "FORCE_LOG_OUT", "账号已在其他设备登录");
        final HomeActivity third = startHome();
        waitFor("the logout", () -> UserInfoHelper.getUserId(app).isEmpty());
        waitFor("the default banner", () -> third.findViewById(R.id.iv_loop_view_default).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, third.findViewById(R.id.ad_lv_home).getVisibility());
        assertTrue(((RadioButton) third.findViewById(R.id.rb_home_tab_home)).isChecked());
    }

    @Test
    public void safetyTileOpensItsPage() throws Exception {
        // The security tile opens an H5 activity whose WebView loads safe.html from the Backend.
        tap(startHome(), R.id.ll_home_fragment_security);
        Activity page = AppRunner.next();
        assertEquals("安全保障", text(page, R.id.tv_common_h5_title));
        assertEquals(baseUrl() + "safe.html", shadowOf((android.webkit.WebView) page.findViewById(R.id.wv_common_h5_web)).getLastLoadedUrl());
    }

    /**
     * Builds a queryConfig.do answer of six configValue entries, in the key order asserted in the
     * pop-up test: start, end, page URL, picture, close-button image and open-button image. For
     * example, from=1000 and to=2000 give {"configValue":"1000"},{"configValue":"2000"},… with a
     * comma added before every entry except the first.
     */
    private static void popUpWithin(long from, long to) throws Exception {
        String data = "";
        for (String value : new String[]{"" + from, "" + to, baseUrl() + "active.html", baseUrl() + "banner.png", baseUrl() + "icon.png", baseUrl() + "icon.png"}) {
            data += (data.isEmpty() ? "" : ",") + "{\"configValue\":\"" + value + "\"}";
        }
        Backend.start().override("queryConfig.do", "{\"bizSucc\":true,\"data\":[" + data + "]}");
    }

    private static View popUpButton(final int id) throws Exception {
        // The dialog appears only after the config answer, so this waits until the latest dialog
        // holds the requested button.
        waitFor("the activity pop-up", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void dailyPopUpOpensBehindLoginAndStaysAwayForTheDayOnceClosed() throws Exception {
        long now = System.currentTimeMillis();
        // The window runs from one day before now to one day after, so the pop-up is due.
        popUpWithin(now - 86400000L, now + 86400000L);
        startHome();
        assertEquals("POP_UP_START_DATE,POP_UP_END_DATE,POP_UP_URL,ACTIVE_IMG,CLOSE_BUTTON_IMG,OPEN_BUTTON_IMG", lastRequestParam("queryConfig.do", "configKeys"));
        tap(popUpButton(R.id.iv_dialog_home_active_open));
        expectStarted(InputPhoneActivity.class);
        // Opening while signed out goes to the phone entry page and does not record the day.
        assertEquals("", UserInfoHelper.getOpenActiveDialog12Day(app));

        AppRunner.signIn("u1001", "13800138000", "张三", true);
        startHome();
        tap(popUpButton(R.id.iv_dialog_home_active_open));
        assertEquals(baseUrl() + "active.html", expectStarted(CommonH5Activity.class).getStringExtra("url"));

        // Clearing the recorded day lets the pop-up show again on the next start.
        UserInfoHelper.saveOpenActiveDialog12Day(app, "");
        startHome();
        tap(popUpButton(R.id.iv_dialog_home_active_close));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Closing the pop-up stores today's date from getCurDayStr. With that date stored, the
        // next startHome does not ask queryConfig.do again.
        assertEquals(UtilHelper.getCurDayStr(), UserInfoHelper.getOpenActiveDialog12Day(app));
        final int asked = requestCount("queryConfig.do");
        startHome();
        assertEquals(asked, requestCount("queryConfig.do"));

        // outside its dates it does not show
        UserInfoHelper.saveOpenActiveDialog12Day(app, "");
        // This window ended a day ago. The test waits for a new config request, then idles the
        // looper so a due dialog would have shown, and expects the shown-dialog count to be
        // unchanged.
        popUpWithin(now - 2 * 86400000L, now - 86400000L);
        int dialogs = ShadowDialog.getShownDialogs().size();
        startHome();
        waitFor("the config", () -> requestCount("queryConfig.do") > asked);
        ShadowLooper.idleMainLooper();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void redPacketOnFirstVisitAndNotificationsOffDialog() throws Exception {
        // Notifications are turned off so the home tab also shows the dialog that asks to turn on
        // push messages.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        startHome();
        Dialog redPacket = ShadowDialog.getLatestDialog();
        assertTrue(AppRunner.texts(redPacket.getWindow().getDecorView()).contains("新手红包等你领取"));
        // Showing the red packet stores the not_first mark.
        assertEquals("not_first", UserInfoHelper.getUserIsRedPacket(app));
        tap(redPacket.findViewById(R.id.iv_dialog_red_packet_look));
        expectStarted(InputPhoneActivity.class);
        assertFalse(redPacket.isShowing());

        // The push dialog is the first dialog shown, and the red packet is the latest.
        Dialog push = ShadowDialog.getShownDialogs().get(0);
        assertTrue(AppRunner.texts(push.getWindow().getDecorView()).contains("开启消息推送"));
        tap(push.findViewById(R.id.iv_dialog_push_open));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // The open button starts the system's app-details settings for the app's own package.
        assertEquals("package:com.dz.financing", settings.getDataString());
    }

    @Test
    public void splashAdIsPrefetchedAndShownOnTheNextStart() throws Exception {
        startHome();
        final File saved = new File(app.getCacheDir(), "splash_ad_pic.png");
        // The download is done when the cached file's length equals that of the Backend's splash
        // picture.
        waitFor("the splash picture", () -> saved.length() == new File("stubs/backend/data/splash.png").length());
        assertEquals(baseUrl() + "splash.png", UserInfoHelper.getSplashAdUrl(app));

        // With a splash URL stored, the next launch starts at AdActivity, which shows the cached
        // picture; its intrinsic width of 36 matches that picture.
        Activity splash = AppRunner.launch();
        assertTrue(splash instanceof AdActivity);
        final ImageView picture = splash.findViewById(R.id.iv_ad_pic);
        waitFor("the ad shown", () -> picture.getDrawable() != null && picture.getDrawable().getIntrinsicWidth() == 36);
        splash.findViewById(R.id.tv_ad_jump).performClick();
        AppRunner.next();
        waitFor("the ad asked for", () -> requestCount("getBillboardNoRequirement.do") == 2);
        ShadowLooper.idleMainLooper();
        // The second start asks getBillboardNoRequirement.do again but fetches splash.png only
        // once, because the same URL is already cached.
        assertEquals(1, requestCount("splash.png"));

        // A new URL replaces the cached file, checked by its length, and the stored URL.
        Backend.start().override("getBillboardNoRequirement.do", "{\"bizSucc\":true,\"url\":\"" + baseUrl() + "banner.png\"}");
        startHome();
        waitFor("the new picture", () -> saved.length() == new File("stubs/backend/data/banner.png").length());
        assertEquals(baseUrl() + "banner.png", UserInfoHelper.getSplashAdUrl(app));
    }
}

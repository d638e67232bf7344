/*
 * Opens the web page screen from the more tab's help centre row and checks the URL it loads and
 * the cookies set for that URL. It also checks that the title follows WebChromeClient titles and
 * that back walks the WebView history. Finally it checks that the toolbar's image button finishes
 * the page and how shouldOverrideUrlLoading treats a share link and a purchase link.
 */
package com.dz.financing.common;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.helper.AppSafeHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

import static com.dz.financing.AppRunner.tap;
import static com.dz.financing.AppRunner.text;
import static com.dz.financing.AppRunner.baseUrl;
import static com.dz.financing.AppRunner.expectStarted;
import static com.dz.financing.home.HomeSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The web page screen, opened from the more tab's 帮助中心 (a page given no title). */
@RunWith(RobolectricTestRunner.class)
public class CommonH5Test {

    @After
    public void tearDown() throws Exception {
        // Ends the activities opened by the test so later tests start without them.
        AppRunner.finishAll();
    }

    @Test
    public void webPageTitleHistoryCookiesAndLinks() throws Exception {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        HomeActivity home = startHome();
        home.findViewById(R.id.rb_home_tab_more).performClick();
        // The more tab's views are built after the tap, so this waits for the help centre row to
        // exist.
        waitFor("the more tab", () -> home.findViewById(R.id.rl_xinge_help_center) != null);
        // A one-element array lets the lambda hand the intent it found back to the test.
        Intent[] help = new Intent[1];
        waitFor("the help centre's link", () -> {
            // Taps again on every poll until the started intent carries a non-empty url, because
            // the link may not have loaded yet.
            tap(home, R.id.rl_xinge_help_center);
            help[0] = expectStarted(CommonH5Activity.class);
            return !help[0].getStringExtra("url").isEmpty();
        });
        String url = baseUrl() + "help.html";
        CommonH5Activity page = AppRunner.start(help[0]);
        WebView web = page.findViewById(R.id.wv_common_h5_web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());

        Map<String, String> cookies = new HashMap<>();
        // Splits the cookie string on "; " and each pair at its first '='. A cookie without '='
        // would make substring throw.
        for (String cookie : CookieManager.getInstance().getCookie(url).split("; ")) {
            cookies.put(cookie.substring(0, cookie.indexOf('=')), cookie.substring(cookie.indexOf('=') + 1));
        }
        assertEquals("u1001 YOUMI appType", cookies.get("userId") + " " + cookies.get("platformCode") + " " + cookies.get("appType"));
        // The sign cookie must equal AppSafeHelper.sign applied to the stime cookie.
        assertEquals(AppSafeHelper.sign(cookies.get("stime")), cookies.get("sign"));
        assertTrue(cookies.containsKey("token") && cookies.containsKey("version"));

        // the title follows the page, and back walks the page history (Robolectric's WebView loads no page:
        // the pages visited go into its history and hand over their titles, as the WebView would)
        shadow.pushEntryToHistory(url);
        // Hands the WebChromeClient the title a loaded page would report, since the shadow WebView
        // loads nothing.
        shadow.getWebChromeClient().onReceivedTitle(web, "帮助中心");
        assertEquals("帮助中心", text(page, R.id.tv_common_h5_title));
        // false means the WebView itself handles this same-site link.
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, baseUrl() + "faq.html"));
        shadow.pushEntryToHistory(baseUrl() + "faq.html");
        shadow.getWebChromeClient().onReceivedTitle(web, "常见问题");
        assertEquals("常见问题", text(page, R.id.tv_common_h5_title));
        // true means back was used for history, so the page stays open and the title returns to
        // the earlier page.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("帮助中心", text(page, R.id.tv_common_h5_title));
        assertEquals(url, web.getUrl());
        Toolbar toolbar = page.findViewById(R.id.toolbar_common_h5);
        // The toolbar's navigation button is an ImageButton child, so every ImageButton in the
        // toolbar is tapped.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                tap(toolbar.getChildAt(i));
            }
        }
        assertTrue(page.isFinishing());

        // the invite page's share link opens the share board; the purchase link goes to the product tab
        page = AppRunner.start(help[0]);
        web = page.findViewById(R.id.wv_common_h5_web);
        // true means the client handled the invite link itself, here by opening the share dialog.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "https://app.finance-demo.example/NED_UD/xg_report/invite.html?name=13800138000"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Returns false, yet the purchase link must still start HomeActivity, finish the page and
        // select the product tab.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, baseUrl() + "award.html?type=fullaward&purchaseProd=P20261201"));
        expectStarted(HomeActivity.class);
        assertTrue(page.isFinishing());
        assertTrue(((RadioButton) home.findViewById(R.id.rb_home_tab_product)).isChecked());
    }
}

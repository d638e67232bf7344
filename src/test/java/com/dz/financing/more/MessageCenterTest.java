/*
 * Tests the message centre, reached from the home message icon and from the mine tab's bell: tab
 * titles with unread counts, marking a type read, paging, the detail view and error answers.
 * Selecting a type sends msgread.do and msgquerypage.do for that type, and that tab's count then
 * disappears from its title. tabs() and dot() reduce the TabLayout titles and a row's unread dot
 * to plain strings and visibilities for the assertions.
 */
package com.dz.financing.more;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;
import com.dz.financing.activity.more.MessageCenterActivity;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.dz.financing.AppRunner.tap;
import static com.dz.financing.AppRunner.texts;
import static com.dz.financing.AppRunner.lastRequestParam;
import static com.dz.financing.AppRunner.answerWithError;
import static com.dz.financing.AppRunner.expectStarted;
import static com.dz.financing.home.HomeSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The message centre, from the home message icon and the mine tab's bell. */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    /**
     * Joins every tab title with a space, for example 系统消息 活动消息(2) 站内信(1), and trim drops the
     * trailing space.
     */
    private static String tabs(Activity centre) {
        TabLayout tabs = centre.findViewById(R.id.tab_message_center);
        String out = "";
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out += tabs.getTabAt(i).getText() + " ";
        }
        return out.trim();
    }

    private static int dot(RecyclerView list, int row) {
        // getChildAt indexes laid-out child views, not adapter positions, so row matches a message
        // only while the list sits at its top.
        return list.getChildAt(row).findViewById(R.id.view_item_message_list_point).getVisibility();
    }

    @Test
    public void messageIconOpensCentreByTypeReadsAndPages() throws Exception {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        HomeActivity home = startHome();
        // The icon turns to its 'on' drawable once the unread counts are in, and waiting for it
        // means the counts are there to pass to the centre.
        waitFor("the counts", () -> shadowOf(((ImageView) home.findViewById(R.id.iv_home_msg)).getDrawable())
                .getCreatedFromResId() == R.mipmap.ic_message_white_on);
        tap(home, R.id.iv_home_msg);
        MessageCenterActivity centre = AppRunner.next();
        RecyclerView list = centre.findViewById(R.id.rv_message_center_list);
        waitFor("the list", () -> list.getChildCount() == 3);
        // The system tab opens first and is marked read straight away, so its count is gone while
        // the other tabs keep theirs.
        assertEquals("系统消息 活动消息(2) 站内信(1)", tabs(centre));
        assertEquals("SYSTEM_MSG", lastRequestParam("msgread.do", "type"));
        assertEquals("SYSTEM_MSG 1", lastRequestParam("msgquerypage.do", "type") + " " + lastRequestParam("msgquerypage.do", "pageNum"));
        assertTrue(texts(centre).contains("回款到账通知\n2026-12-10\n您投资的稳盈90天已回款10,150.00元，请查收。\n充值成功\n"));
        // The first row is unread and shows its dot; the second row's dot is hidden.
        assertEquals(View.VISIBLE, dot(list, 0));
        assertEquals(View.INVISIBLE, dot(list, 1));

        // Opening a message requests msgdetailquery.do with its id and type and shows the detail
        // list over the message list.
        list.getChildAt(0).performClick();
        RecyclerView detail = centre.findViewById(R.id.rv_message_center_detail);
        waitFor("the message", () -> detail.getVisibility() == View.VISIBLE && detail.getChildCount() == 1);
        assertEquals("101 SYSTEM_MSG", lastRequestParam("msgdetailquery.do", "msgId") + " " + lastRequestParam("msgdetailquery.do", "type"));
        assertTrue(texts(centre).startsWith("消息详情\n"));
        assertTrue(texts(centre).contains("其中本金10,000.00元，收益150.00元，请查收。"));
        // Back hides the detail instead of leaving the centre, and the opened message's dot then
        // clears.
        centre.onBackPressed();
        assertEquals(View.GONE, detail.getVisibility());
        waitFor("the dot gone", () -> dot(list, 0) == View.INVISIBLE);

        // another type, with a list that has a next page
        String items = "";
        // Builds ten items with ids 201 to 210; the answer below sets next to true, so reaching
        // the end of the list must ask for another page.
        for (int i = 1; i <= 10; i++) {
            items += (i > 1 ? "," : "") + "{\"msgId\":" + (200 + i) + ",\"title\":\"加息活动 第" + i
                    + "期\",\"date\":\"2026-12-01\",\"content\":\"加息券已发放\",\"state\":\"1\"}";
        }
        // The answer is overridden before the tab is selected, so the active tab's first request
        // gets these items.
        Backend.start().override("msgquerypage.do", "{\"bizSucc\":true,\"next\":true,\"infos\":[" + items + "]}");
        ((TabLayout) centre.findViewById(R.id.tab_message_center)).getTabAt(1).select();
        waitFor("the active list", () -> texts(centre).contains("加息活动 第1期"));
        assertEquals("ACTIVE_MSG", lastRequestParam("msgread.do", "type"));
        // Selecting the active tab marks it read and drops its (2).
        assertEquals("系统消息 活动消息 站内信(1)", tabs(centre));
        // scrollToEnd scrolls until the page 2 request goes out, and the type that follows shows
        // that paging keeps the selected type.
        AppRunner.scrollToEnd(list, "the next page", () -> "2".equals(lastRequestParam("msgquerypage.do", "pageNum")));
        assertEquals("ACTIVE_MSG", lastRequestParam("msgquerypage.do", "type"));
    }

    @Test
    public void mineBellOpensCentreAndErrorsShow() throws Exception {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        HomeActivity home = startHome();
        home.findViewById(R.id.rb_home_tab_mine).performClick();
        // The bell exists only once the mine tab is built, so the wait checks for null before
        // reading its drawable.
        waitFor("the bell on", () -> home.findViewById(R.id.iv_assets_msg) != null && shadowOf(((ImageView) home.findViewById(
                R.id.iv_assets_msg)).getDrawable()).getCreatedFromResId() == R.mipmap.ic_message_white_on);
        tap(home, R.id.iv_assets_msg);
        Intent intent = expectStarted(MessageCenterActivity.class);
        // The bell passes the counts as string extras system_msg, active_msg and station_msg, here
        // 3, 2 and 1.
        assertEquals("3 2 1", intent.getStringExtra("system_msg") + " " + intent.getStringExtra("active_msg") + " " + intent.getStringExtra("station_msg"));

        answerWithError("msgquerypage.do", "E05", "消息加载失败");
        // Restarting the same intent gives each error answer a fresh centre whose first
        // msgquerypage.do receives it.
        AppRunner.start(intent);
        waitFor("the error", () -> "消息加载失败".equals(ShadowToast.getTextOfLatestToast()));
        // FORCE_LOG_OUT is not toasted. It brings up the two-device dialog, whose confirm clears
        // the stored user id and starts HomeActivity.
        answerWithError("msgquerypage.do", "FORCE_LOG_OUT", "账号已在其他设备登录");
        AppRunner.start(intent);
        waitFor("the two-device dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_two_device_confirm) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_two_device_confirm));
        assertEquals("", UserInfoHelper.getUserId(RuntimeEnvironment.getApplication()));
        expectStarted(HomeActivity.class);
    }
}

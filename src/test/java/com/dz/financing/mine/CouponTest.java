/*
 * Checks the red packet, coupon, repayment plan and returned-money screens under Robolectric,
 * reached from the mine tab through Mine or started directly. Tests install JSON answers built
 * here (EMPTY, page) or error answers for queryCouponList.do and other endpoints, then read the
 * parameters the screens sent through AppRunner.lastRequestParam and the texts they show. Lists
 * that load a further page are scrolled to the end until the loading row appears, then given time
 * for the delayed load. Host is a bare activity that signs in and adds one fragment, for fragments
 * no screen of the app hosts.
 */
package com.dz.financing.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.mine.DiscountCouponActivity;
import com.dz.financing.activity.mine.RedPacketActivityXinGe;
import com.dz.financing.activity.mine.ReturnMoneyPlanActivity;
import com.dz.financing.fragment.mine.BackInFragment;
import com.dz.financing.fragment.mine.ReturnedMoneyFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Red packets from the mine tab's 我的红包, and the coupon tabs, repayment plan and lists nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    /**
     * A successful answer with an empty list; its map still reports cashNum 2 and zero for the
     * other two counts.
     */
    private static final String EMPTY = "{\"bizSucc\":true,\"listObject\":[],\"map\":{\"cashNum\":\"2\",\"deductionNum\":\"0\",\"couponNum\":\"0\"}}";

    @After
    public void tearDown() throws Exception {
        // Finishes the screens a test started before the next one runs.
        AppRunner.finishAll();
    }

    @Test
    public void redPacketsPerSegmentAndTheirInstructions() throws Exception {
        RedPacketActivityXinGe packets = Mine.tap(Mine.open(), R.id.rl_xinge_my_red_envelope);
        // Segment labels carry each kind's count in parentheses.
        Mine.waitFor(packets, "激活红包(2)\n抵扣红包(1)\n加息券(1)");
        Mine.waitFor(packets, "新手注册红包\n· \n激活条件：\n单笔投资满1,000元激活");
        // The first load asks for the bonus kind, page 1.
        assertEquals("bonus", AppRunner.lastRequestParam("queryCouponList.do", "c_type"));
        assertEquals("1", AppRunner.lastRequestParam("queryCouponList.do", "pageNum"));

        packets.findViewById(R.id.tv_use_des_red_packet).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), page.getComponent().getClassName());
        // The instructions page is the base URL followed by coupon.html, titled 使用说明.
        assertEquals(Backend.start().baseUrl() + "coupon.html", page.getStringExtra(CommonH5Activity.URL));
        assertEquals("使用说明", page.getStringExtra(CommonH5Activity.TITLE));

        // Installed before the third segment is tapped so that segment's request gets the empty
        // list and shows its own empty message.
        AppRunner.backend().override("queryCouponList.do", EMPTY);
        ((ViewGroup) packets.findViewById(R.id.segment_control_red_packet)).getChildAt(2).performClick();
        Mine.waitFor(packets, "还没有加息券哦！");
        // The third segment asks for addRate.
        assertEquals("addRate", AppRunner.lastRequestParam("queryCouponList.do", "c_type"));
    }

    /** A bonus page holding one packet per title, with next telling whether another page follows. */
    private static String page(boolean next, String... titles) {
        // Each title becomes one bonus item; items are joined with commas, and no titles give an
        // empty list.
        String list = "";
        for (String title : titles) {
            list += (list.isEmpty() ? "" : ",") + "{\"type\":\"bonus\",\"money\":\"20\",\"title\":\"" + title
                    + "\",\"condition\":\"单笔投资满1,000元激活\",\"expireTime\":\"有效期至2027-01-31\",\"titleColor\":\"#F96B3F\",\"textColor\":\"#666666\"}";
        }
        // next is written as a bare JSON boolean; cashNum is 7.
        return "{\"bizSucc\":true,\"next\":" + next + ",\"map\":{\"cashNum\":\"7\",\"deductionNum\":\"0\",\"couponNum\":\"0\"},\"listObject\":[" + list + "]}";
    }

    @Test
    public void nextPageOfRedPacketsIsAddedAfterTheFirstAtTheBottom() throws Exception {
        // Six items with next true, so reaching the bottom asks for page 2.
        AppRunner.backend().override("queryCouponList.do", page(true, "红包1", "红包2", "红包3", "红包4", "红包5", "红包6"));
        RedPacketActivityXinGe packets = Mine.tap(Mine.open(), R.id.rl_xinge_my_red_envelope);
        Mine.waitFor(packets, "红包1");
        final RecyclerView list = packets.findViewById(R.id.rv_my_red_packet);
        // Installed before scrolling so the page-2 request gets one packet and next false.
        AppRunner.backend().override("queryCouponList.do", page(false, "红包7"));

        // Scrolls until the loading row shows at the bottom, then one second lets the delayed load
        // run.
        AppRunner.scrollToEnd(list, "the bottom", () -> AppRunner.texts(list).contains("正在加载..."));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Mine.waitFor(packets, "红包7");
        assertEquals("2", AppRunner.lastRequestParam("queryCouponList.do", "pageNum"));
        // Eight items: six from page 1, one from page 2 and one more row, the same extra row that
        // makes the count seven in the add-rate test.
        assertEquals(8, list.getAdapter().getItemCount());
        // Scrolling back to the top shows page 2 was appended and page 1 kept.
        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        assertTrue(AppRunner.texts(list).contains("红包1"));
    }

    @Test
    public void addRatePageWithoutAListAfterTheFirstIsNoError() throws Exception {
        AppRunner.backend().override("queryCouponList.do", page(true, "券1", "券2", "券3", "券4", "券5", "券6"));
        DiscountCouponActivity coupons = Mine.start(DiscountCouponActivity.class, new Intent());
        final RecyclerView list = coupons.findViewById(R.id.rv_tab_discount_coupon);
        Mine.waitFor(coupons, "券1");
        // A success answer with next false and no listObject at all.
        AppRunner.backend().override("queryCouponList.do", "{\"bizSucc\":true,\"next\":false}");

        AppRunner.scrollToEnd(list, "the bottom", () -> AppRunner.texts(list).contains("正在加载..."));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Waits for the page-2 request before checking its effect.
        Mine.until("the second page", () -> "2".equals(AppRunner.lastRequestParam("queryCouponList.do", "pageNum")));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // No toast and one row more than the six shown: the missing list is not treated as an
        // error.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void hintTypeOpensDeductionSegmentThenEmptyAndErrorAnswers() throws Exception {
        // Counts of 0 activation, 1 deduction and 1 add-rate packets make the red packet screen
        // open on the deduction segment, which asks for cash.
        AppRunner.backend().override("accountIndex.do", "{\"bizSucc\":true,\"totalAmount\":\"25,380.50\",\"jhNum\":0,\"dkNum\":1,\"jxNum\":1}");
        AppRunner.backend().override("queryCouponList.do", EMPTY);
        RedPacketActivityXinGe packets = Mine.tap(Mine.open(), R.id.rl_xinge_my_red_envelope);
        Mine.waitFor(packets, "还没有抵扣红包哦！");
        assertEquals("cash", AppRunner.lastRequestParam("queryCouponList.do", "c_type"));

        // The error answer is installed before segment 0 is tapped, so that segment's request gets
        // it and its message shows as a toast.
        AppRunner.answerWithError("queryCouponList.do", "E1", "红包查询失败");
        ((ViewGroup) packets.findViewById(R.id.segment_control_red_packet)).getChildAt(0).performClick();
        Mine.toast("红包查询失败");
    }

    @Test
    public void couponTabsRepaymentPlanAndHostedLists() throws Exception {
        // TAB 1 selects the second tab, 抵扣红包.
        DiscountCouponActivity coupons = Mine.start(DiscountCouponActivity.class, new Intent().putExtra(DiscountCouponActivity.TAB, 1));
        TabLayout tabs = coupons.findViewById(R.id.tab_discount_coupon);
        assertEquals("抵扣红包", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        Mine.waitFor(coupons, "新手注册红包\n投资期限≥30天\n单笔投资满1,000元\n有效期至2027-01-31\n来源：注册奖励");
        // the pager builds the tabs beside the shown one too: each loads its own kind
        assertTrue(AppRunner.backend().requests().stream().anyMatch(r -> "cash".equals(r.params.get("c_type"))));
        // The bonus tab's request may come later than the shown tab's, so it is waited for.
        Mine.until("the bonus tab's request",
                () -> AppRunner.backend().requests().stream().anyMatch(r -> "bonus".equals(r.params.get("c_type"))));

        // FUND_CODE and INVEST_NO are sent as prodCode and investNo.
        ReturnMoneyPlanActivity plan = Mine.start(ReturnMoneyPlanActivity.class, new Intent()
                .putExtra(ReturnMoneyPlanActivity.FUND_CODE, "P20261008").putExtra(ReturnMoneyPlanActivity.INVEST_NO, "I2026100800012"));
        Mine.waitFor(plan, "稳盈 90天 还本付息计划\n起息日：2026-10-08\n预计总收益（元）：443.84");
        Mine.waitFor(plan, "2027-01-06\n20,000.00\n147.94");
        assertEquals("P20261008", AppRunner.lastRequestParam("queryOrdFundRepayInvestOri.do", "prodCode"));
        assertEquals("I2026100800012", AppRunner.lastRequestParam("queryOrdFundRepayInvestOri.do", "investNo"));

        Mine.waitFor(Host.showing(new BackInFragment()), "稳盈 90天\n回款中");
        // The back-in list asks for pages of 10.
        assertEquals("10", AppRunner.lastRequestParam("holdAssetTypeQueryDetails.do", "pageSize"));
        Mine.waitFor(Host.showing(new ReturnedMoneyFragment()), "稳盈 60天");
        assertEquals("1", AppRunner.lastRequestParam("investRepaidQuery.do", "pageNum"));
    }

    @Test
    public void orphanScreensEmptyErrorAndForcedLogout() throws Exception {
        // The default coupon screen opens on add-rate; its failed load shows the answer's message.
        AppRunner.answerWithError("queryCouponList.do", "E1", "加息券查询失败");
        Mine.start(DiscountCouponActivity.class, new Intent());
        Mine.toast("加息券查询失败");

        // An empty list makes the back-in fragment show 暂无数据.
        AppRunner.backend().override("holdAssetTypeQueryDetails.do", "{\"bizSucc\":true,\"listObject\":[]}");
        Host backIn = Host.showing(new BackInFragment());
        Mine.waitFor(backIn, "暂无数据");

        // FORCE_LOG_OUT with an empty message, for a plan started without extras.
        AppRunner.answerWithError("queryOrdFundRepayInvestOri.do", "FORCE_LOG_OUT", "");
        Mine.start(ReturnMoneyPlanActivity.class, new Intent());
        Mine.confirmForcedLogout();
    }

    /** A plain screen showing one fragment, for the fragments no screen of the app hosts. */
    public static class Host extends AppCompatActivity {

        /**
         * Signs in and starts the Backend first, so the fragment's requests are made for a
         * signed-in user.
         */
        static Host showing(Fragment fragment) throws Exception {
            AppRunner.signIn("u1001", "13800138000", "张三", true);
            Backend.start();
            // setup takes the activity through create, start and resume; commitNow adds the
            // fragment at once, so its views exist when the host is returned.
            Host host = Robolectric.buildActivity(Host.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            return host;
        }

        @Override
        protected void onCreate(Bundle state) {
            // The theme must be set before super.onCreate to apply to the window and views it
            // creates.
            setTheme(R.style.AppTheme);
            super.onCreate(state);
        }
    }
}

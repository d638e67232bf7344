/*
 * Robolectric tests of the product tab. Products.productTab starts home, taps the tab and waits
 * for the first page of products. The tests scroll the RecyclerView, idle the main looper so the
 * rows are bound, and compare the joined row texts. They also check the pageNum of each
 * productListForType.do request, and override the list answers so that a second page exists. The
 * customer-service icon is checked through Unicorn's lastSource and userInfo when signed in, and
 * through the login screens it starts otherwise.
 */
package com.dz.financing.product;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.product.ProductDetailActivityXinGe;
import com.dz.financing.helper.UserInfoHelper;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The product tab: its list, paging and footer, the tap to a product, the customer-service icon. */
@RunWith(RobolectricTestRunner.class)
public class ProductListTest {

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    @Test
    public void listShowsRatesTermsStatesAndOpensTheTappedProduct() throws Exception {
        Activity home = Products.productTab();
        RecyclerView list = Products.list(home);
        // The first load asks for page 1.
        assertEquals("1", Backend.start().last("productListForType.do").params.get("pageNum"));
        String top = AppRunner.texts(list);
        // The first row shows the extra 1.00% after its rate and a sold share of 65%, and the
        // second row has no extra rate.
        assertTrue(top, top.contains("新手专享 30天\n8.00\n%\n+ 1.00%\n预期年化\n30\n天\n投资期限\n65%\n已售\n100元起投"));
        assertTrue(top, top.contains("稳盈宝 3个月\n9.20\n%\n预期年化\n3\n个月\n投资期限\n42%"));

        // Scrolling only changes the layout. Idling the main looper lets the rows at the new
        // position be bound before their texts are read.
        list.scrollToPosition(2);
        ShadowLooper.idleMainLooper();
        assertTrue(AppRunner.texts(list).contains("新手专享 15天\n7.50\n%\n预期年化\n15\n天\n投资期限\n已售完\n100元起投"));
        list.scrollToPosition(4);
        ShadowLooper.idleMainLooper();
        String bottom = AppRunner.texts(list);
        // A repaying row shows its repayment date where other rows show their minimum, and a
        // repaid row shows the minimum again.
        assertTrue(bottom, bottom.contains("稳盈宝 6个月\n9.80\n%\n预期年化\n6\n个月\n投资期限\n还款中\n还款日 2026-09-01"));
        assertTrue(bottom, bottom.contains("稳盈宝 1年\n10.50\n%\n预期年化\n1\n年\n投资期限\n已还款\n1000元起投"));
        TextView repaying = list.getLayoutManager().findViewByPosition(3).findViewById(R.id.tv_item_product_list_name);
        // The repaying row's name is drawn in grey, 0xFFD1D1D1.
        assertEquals(0xFFD1D1D1, repaying.getCurrentTextColor());

        list.scrollToPosition(0);
        ShadowLooper.idleMainLooper();
        // Row 1 is the second product, so its code P20261202 reaches the detail intent.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.ll_item_product_list).performClick();
        Intent detail = AppRunner.expectStarted(ProductDetailActivityXinGe.class);
        assertEquals("P20261202", detail.getStringExtra(ProductDetailActivityXinGe.PRODUCT_CODE));
    }

    @Test
    public void nextPageLoadsASecondAfterReachingTheBottomWhileThereIsOne() throws Exception {
        Backend backend = Backend.start();
        // The stub's own first page is read from its data file. Its {{base}} placeholder is
        // replaced with the backend's base URL, and next is set to true so the list expects
        // another page.
        String first = new String(Files.readAllBytes(Paths.get("stubs/backend/data/productListForType.do.json")), StandardCharsets.UTF_8);
        backend.override("productListForType.do", first.replace("{{base}}", backend.baseUrl()).replace("\"next\": false", "\"next\": true"));
        Activity home = Products.productTab();
        final RecyclerView list = Products.list(home);
        // This override is set only after the first page has loaded, so only the next request gets
        // page 2 with its one product.
        backend.override("productListForType.do", "{\"bizSucc\": true, \"pageNum\": 2, \"totalPages\": 2, \"next\": false, \"listObject\": [{\"code\": \"P20261206\","
                + " \"name\": \"稳盈宝 9个月\", \"ntype\": \"VIP\", \"saleState\": \"SALE\", \"nhsyInt\": \"9.60\", \"period\": \"9\", \"periodUnit\": \"M\","
                + " \"amountText\": \"1000元起投\", \"percentInt\": \"10\"}]}");

        // The footer's loading text shows that the end was reached and that a further page was
        // asked for.
        AppRunner.scrollToEnd(list, "the bottom", () -> AppRunner.texts(list).contains("正在加载..."));
        // At this point the page-2 request has not yet been recorded.
        assertEquals("1", backend.last("productListForType.do").params.get("pageNum"));
        // The extra second lets the delayed load run.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // 7 items are the 5 first-page products, the 1 from page 2, and the footer at position 6.
        AppRunner.idleUntil("the second page", 10000, () -> list.getAdapter().getItemCount() == 7);
        assertEquals("2", backend.last("productListForType.do").params.get("pageNum"));
        list.scrollToPosition(5);
        ShadowLooper.idleMainLooper();
        assertTrue(AppRunner.texts(list).contains("稳盈宝 9个月\n9.60"));

        // the last page reached: the footer shows the end of the list, no third page is asked for
        list.smoothScrollToPosition(6);
        // Smooth scrolling needs more looper time than scrollToPosition, so two seconds are idled.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(AppRunner.texts(list).endsWith("1000元起投\n---我是有底线的---\n"));
        // Exactly two list requests were sent: page 1 and page 2, and none after next turned
        // false.
        assertEquals(2, backend.requests().stream().filter(r -> r.name.equals("productListForType.do")).count());
    }

    @Test
    public void serviceIconGivesTheServiceTheUserElseAsksForLogin() throws Exception {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        Activity home = Products.productTab();
        // The icon with this id opens customer service, carrying the phone number as the source
        // URI, the user id as the title, and the real name and phone as user data.
        home.findViewById(R.id.tv_product_refresh).performClick();
        assertEquals("手机号:13800138000", Unicorn.lastSource().sourceUri);
        assertEquals("userId:u1001", Unicorn.lastSource().sourceTitle);
        assertEquals("u1001", Unicorn.userInfo().userId);
        assertEquals("[{\"key\":\"real_name\",\"value\":\"张三\"},{\"key\":\"mobile_phone\",\"value\":\"13800138000\"}]", Unicorn.userInfo().data);

        // Without a user id but with a phone number, the icon leads to the login-password screen.
        UserInfoHelper.saveUserId(RuntimeEnvironment.getApplication(), "");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.tv_product_refresh).performClick();
        AppRunner.expectStarted(InputLoginPwdHasLoginActivity.class);
        // With the phone number also cleared, it leads to phone input.
        UserInfoHelper.saveUserTel(RuntimeEnvironment.getApplication(), "");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        home.findViewById(R.id.tv_product_refresh).performClick();
        AppRunner.expectStarted(InputPhoneActivity.class);
    }

    @Test
    public void anErrorAnswerShowsItsMessage() throws Exception {
        // The error answer is set before home starts, so the tab's first list request fails.
        AppRunner.answerWithError("productListForType.do", "SYS_BUSY", "系统繁忙，请稍后再试");
        final Activity home = AppRunner.startHome();
        home.findViewById(R.id.rb_home_tab_product).performClick();
        AppRunner.waitForToast("系统繁忙，请稍后再试");
        // After the failure the adapter holds no items, not even a footer.
        assertEquals(0, Products.list(home).getAdapter().getItemCount());
    }
}

/*
 * Drives the contact screen, the about screen and the help centre under Robolectric, checking what
 * each shows from the backend's answers and what each tap starts: the online-service user info,
 * the call dialog, clipboard copies, browser intents and the feedback screen. contactUs() is the
 * shared way in, and FeedbackTest uses it too: it fixes andversion.do's answer, opens the More tab
 * and waits for the header's masked phone before tapping the contact row. Error answers are set
 * with answerWithError before the screen that requests them is started, so that screen's first
 * request receives them.
 */
package com.dz.financing.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.more.AboutActivity;
import com.dz.financing.activity.more.FeedbackActivity;
import com.dz.financing.activity.more.HelperCenterActivity;
import com.dz.financing.activity.more.ServiceAndFeedbackActivity;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static com.dz.financing.AppRunner.*;
import static com.dz.financing.more.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** 联系我们 (contactUs.do: online service, hotline, copying, website, feedback), and AboutActivity and
 * HelperCenterActivity, which nothing opens: started directly, as the manifest allows. */
@RunWith(RobolectricTestRunner.class)
public class ContactAndHelpTest {

    @After
    public void tearDown() throws Exception {
        // Finishing the activities this test started keeps them out of the next test's lookups of
        // started screens.
        AppRunner.finishAll();
    }

    /** The More tab's 联系我们 row, once andversion.do has answered. */
    static ServiceAndFeedbackActivity contactUs() throws Exception {
        // SIGNED_IN's cell field is the masked phone that the wait below looks for.
        overrideAnswer("andversion.do", SIGNED_IN);
        final Activity home = moreTab();
        // Waiting for the masked phone shows that andversion.do's answer is applied; the contact
        // row passes that name and cell on as extras, so tapping earlier could start the screen
        // without them.
        waitFor("the phone", () -> "138****5678".equals(text(home, R.id.tv_more_xinge_tel)));
        tap(home, R.id.rl_xinge_contact_us);
        // The tap only records a start; openStarted turns that intent into a running
        // ServiceAndFeedbackActivity for the caller to drive.
        return openStarted(ServiceAndFeedbackActivity.class);
    }

    @Test
    public void detailsServiceHotlineCopiesWebsiteAndFeedback() throws Exception {
        // Signing in gives the online-service step a user id, name and phone to hand over.
        AppRunner.signIn("u1", "13812345678", "张三", true);
        final ServiceAndFeedbackActivity screen = contactUs();
        // contactUs.do answers asynchronously, so the email is awaited and the other detail fields
        // are then asserted directly.
        waitFor("the details", () -> "service@finance-app.example".equals(text(screen, R.id.tv_email)));
        assertEquals("工作日 9:00-18:00", text(screen, R.id.tv_work_time));
        assertEquals("shili-licai", text(screen, R.id.tv_work_time_wechat));
        assertEquals("https://www.shili-licai.example", text(screen, R.id.tv_website));

        tap(screen, R.id.tv_service_ol);
        // Unicorn keeps the user info in its private static sUserInfo, and reflection reads it
        // back to check the id and that the data string carries the name and full phone.
        Field kept = Unicorn.class.getDeclaredField("sUserInfo");
        kept.setAccessible(true);
        YSFUserInfo user = (YSFUserInfo) kept.get(null);
        assertEquals("u1", user.userId);
        // The data string is itself the failure message, so a mismatch prints what was sent.
        assertTrue(user.data, user.data.contains("张三") && user.data.contains("13812345678"));

        tap(screen, R.id.tv_service_tel);
        // The hotline tap shows a call dialog rather than dialling; only its call button fires
        // ACTION_DIAL with a tel: Uri for the same number.
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("400-820-8820", ((TextView) call.findViewById(R.id.tv_call_dialog_number)).getText().toString());
        tap(call.findViewById(R.id.iv_call_dialog_call));
        assertEquals(Uri.parse("tel:400-820-8820"), opened(Intent.ACTION_DIAL));

        // These are parallel arrays: tapping rows[i] must put copied[i] on the clipboard and show
        // the copied toast. The toast is reset each time so that the check sees this tap's toast
        // and not the previous one.
        int[] rows = {R.id.rl_copy_qq, R.id.rl_copy_wechat, R.id.rl_copy_email};
        String[] copied = {"345678901", "shili-licai", "service@finance-app.example"};
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        for (int i = 0; i < rows.length; i++) {
            ShadowToast.reset();
            tap(screen, rows[i]);
            assertEquals(copied[i], clipboard.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        }
        tap(screen, R.id.ll_website);
        assertEquals(Uri.parse("https://www.shili-licai.example"), opened(Intent.ACTION_VIEW));
        // Only the start of FeedbackActivity is checked here; FeedbackTest opens it through this
        // same path.
        tap(screen, R.id.tv_feedback);
        awaitStarted(FeedbackActivity.class);
    }

    @Test
    public void refusedDetailsLeaveNoNumberAndTheFixedWebsite() throws Exception {
        // The error is set before the screen opens, so its contactUs.do request is refused, errMsg
        // is toasted and no details are kept.
        answerWithError("contactUs.do", "SYS_ERR", "系统繁忙");
        ServiceAndFeedbackActivity screen = contactUs();
        waitForToast("系统繁忙");
        // Without details there is no hotline number, so the tap toasts a failure instead of
        // showing the call dialog.
        tap(screen, R.id.tv_service_tel);
        assertEquals("获取手机号失败,请稍后再试", ShadowToast.getTextOfLatestToast());
        // Without a website from contactUs.do, the screen falls back to a fixed address.
        tap(screen, R.id.ll_website);
        assertEquals(Uri.parse("http://www.company.example"), opened(Intent.ACTION_VIEW));
    }

    /** The screen started over the program's home. */
    private static <T extends Activity> T start(Class<T> screen) throws Exception {
        // The home activity is used as the Intent's context, so the screen starts above a running
        // home.
        return AppRunner.start(new Intent(AppRunner.startHome(), screen));
    }

    @Test
    public void aboutShowsVersionAndContactsAndActsOnThem() throws Exception {
        // AboutActivity requests contactUs.do itself: the version text is there at once, while the
        // contacts must be awaited.
        final AboutActivity about = start(AboutActivity.class);
        assertEquals("示例钱包 1.0", text(about, R.id.tv_about_version));
        // texts() joins the screen's texts with newlines, so the hotline followed by the work time
        // shows that the answer is laid out.
        waitFor("the contacts", () -> AppRunner.texts(about).contains("400-820-8820\n工作日 9:00-18:00\n"));

        tap(about, R.id.view_about_hot_line);
        Dialog call = ShadowDialog.getLatestDialog();
        assertEquals("400-820-8820", ((TextView) call.findViewById(R.id.tv_call_dialog_number)).getText().toString());
        tap(call.findViewById(R.id.iv_call_dialog_call));
        assertEquals(Uri.parse("tel:400-820-8820"), opened(Intent.ACTION_DIAL));

        ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        tap(about, R.id.view_about_qq);
        assertEquals("345678901", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
        tap(about, R.id.view_about_website);
        assertEquals(Uri.parse("https://www.shili-licai.example"), opened(Intent.ACTION_VIEW));
        tap(about, R.id.tv_about_support);
        assertEquals(Uri.parse("http://support-vendor.example/"), opened(Intent.ACTION_VIEW));

        // Only the second AboutActivity's request is refused, and its website falls back to its
        // own fixed address, which differs from the contact screen's fallback.
        answerWithError("contactUs.do", "SYS_ERR", "系统繁忙");
        AboutActivity refused = AppRunner.start(new Intent(about, AboutActivity.class));
        waitForToast("系统繁忙");
        tap(refused, R.id.view_about_website);
        assertEquals(Uri.parse("http://www.finance-app.example"), opened(Intent.ACTION_VIEW));
    }

    @Test
    public void helpCentreListsPagesAndOpensThem() throws Exception {
        final HelperCenterActivity help = start(HelperCenterActivity.class);
        final RecyclerView list = help.findViewById(R.id.rv_helper_center_list);
        // An item count of three means the data has arrived; idling the main looper then lets the
        // RecyclerView lay out its rows, so the texts and view holders below exist.
        waitFor("the list", () -> list.getAdapter().getItemCount() == 3);
        ShadowLooper.idleMainLooper();
        assertTrue(AppRunner.texts(list).contains("如何绑定银行卡？\n实名认证后，在账户中心添加本人银行卡"));
        // Clicking the second row must start CommonH5Activity with a URL extra of baseUrl() plus
        // that row's page path.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(baseUrl() + "help/bank.html", awaitStarted(CommonH5Activity.class).getStringExtra(CommonH5Activity.URL));

        answerWithError("helpQuery.do", "SYS_ERR", "系统繁忙");
        AppRunner.start(new Intent(help, HelperCenterActivity.class));
        waitForToast("系统繁忙");

        // A successful answer with an empty datas array must show the no-data view and hide the
        // refresh view, which is a separate path from the error above.
        overrideAnswer("helpQuery.do", "{\"bizSucc\": true, \"errCode\": \"\", \"errMsg\": \"\", \"datas\": []}");
        final HelperCenterActivity empty = AppRunner.start(new Intent(help, HelperCenterActivity.class));
        waitFor("the no-data view", () -> empty.findViewById(R.id.ll_no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.view_helper_center_refresh).getVisibility());
    }
}

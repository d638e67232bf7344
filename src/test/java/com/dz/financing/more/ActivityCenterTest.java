/*
 * Robolectric tests of the activity centre opened from the home screen's popular-activities entry.
 * Its list rows come from the activeInfoQuery.do stub and are brought into view one at a time by
 * row(). The tests check that ended activities are greyed out and that rows open H5 pages with
 * their URL and title. Rows are sent to the login screen or the phone screen depending on whether
 * a phone is stored. A refused load shows a toast, and an empty list shows the no-data view until
 * refresh brings the list back.
 */
package com.dz.financing.more;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.accountCenter.InputLoginPwdHasLoginActivity;
import com.dz.financing.activity.accountCenter.InputPhoneActivity;
import com.dz.financing.activity.common.CommonH5Activity;
import com.dz.financing.activity.more.ActivityCenterActivity;
import com.dz.financing.fragment.home.HomeFragment;
import com.dz.financing.helper.UserInfoHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import static com.dz.financing.AppRunner.tap;
import static com.dz.financing.AppRunner.texts;
import static com.dz.financing.AppRunner.answerWithError;
import static com.dz.financing.AppRunner.baseUrl;
import static com.dz.financing.AppRunner.expectStarted;
import static com.dz.financing.home.HomeSteps.*;
import static org.junit.Assert.*;

/** 热门活动 → the activity centre. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCenterTest {

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    private static Activity openCentre() throws Exception {
        // AppRunner.next returns the activity the tap started, so the helper also asserts it is
        // the centre.
        tap(startHome(), R.id.ll_home_fragment_popular_activities);
        Activity centre = AppRunner.next();
        assertTrue(centre instanceof ActivityCenterActivity);
        return centre;
    }

    /** The row of the list at that position, scrolled into view. */
    private static View row(Activity centre, int position) throws Exception {
        RecyclerView list = centre.findViewById(R.id.rv_activity_center_list);
        // A RecyclerView only binds rows in view, so the helper scrolls first and waits until that
        // position has a view holder.
        list.scrollToPosition(position);
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void hotActivitiesListGreysOverAndOpensPages() throws Exception {
        AppRunner.signIn("u1001", "13800138000", "张三", true);
        Activity centre = openCentre();
        waitFor("the list", () -> texts(centre).startsWith("活动中心\n双十二加息节\n会员签到领红包\n"));
        // A current activity is drawn at full alpha, while the ended one at position 3 has both
        // title and icon at 0.3.
        assertEquals(1f, row(centre, 0).findViewById(R.id.tv_item_activity_center_title).getAlpha(), 0f);
        View over = row(centre, 3);
        assertEquals("国庆理财季", ((TextView) over.findViewById(R.id.tv_item_activity_center_title)).getText().toString());
        assertEquals(0.3f, over.findViewById(R.id.tv_item_activity_center_title).getAlpha(), 0.001f);
        assertEquals(0.3f, over.findViewById(R.id.iv_item_activity_center_icon).getAlpha(), 0.001f);

        row(centre, 0).performClick();
        Intent page = expectStarted(CommonH5Activity.class);
        // Tapping a row opens the H5 screen with the row's page URL and title as extras.
        assertEquals(baseUrl() + "active12.html", page.getStringExtra("url"));
        assertEquals("双十二加息节", page.getStringExtra("title"));
        // The invite row uses HomeFragment's static inviteRecordUrl, so the test waits until home
        // has set it before tapping row 2.
        waitFor("the invite link", () -> HomeFragment.inviteRecordUrl.equals(baseUrl() + "inviteRecord.html"));
        row(centre, 2).performClick();
        page = expectStarted(CommonH5Activity.class);
        assertEquals(baseUrl() + "inviteRecord.html", page.getStringExtra("url"));
        assertEquals("invite", page.getStringExtra("type"));
    }

    @Test
    public void activityCentreLoginGateErrorAndEmptyList() throws Exception {
        UserInfoHelper.saveUserTel(RuntimeEnvironment.getApplication(), "13800138000");
        Activity centre = openCentre();
        row(centre, 1).performClick();
        // With a phone stored but nobody signed in, the gated rows send the user to password
        // login, and row 1 passes tag 4.
        assertEquals(4, expectStarted(InputLoginPwdHasLoginActivity.class).getIntExtra("tag", 0));
        row(centre, 2).performClick();
        expectStarted(InputLoginPwdHasLoginActivity.class);
        UserInfoHelper.saveUserTel(RuntimeEnvironment.getApplication(), "");
        // With the stored phone cleared, the same row goes to phone entry.
        row(centre, 1).performClick();
        expectStarted(InputPhoneActivity.class);

        // The same intent starts the centre directly twice, once for the error case and once for
        // the empty case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityCenterActivity.class);
        answerWithError("activeInfoQuery.do", "E04", "活动列表加载失败");
        AppRunner.start(intent);
        waitFor("the error", () -> "活动列表加载失败".equals(ShadowToast.getTextOfLatestToast()));

        Backend.start().override("activeInfoQuery.do", "{\"bizSucc\":true,\"datas\":[]}");
        Activity empty = AppRunner.start(intent);
        waitFor("the empty view", () -> empty.findViewById(R.id.ll_no_data_view).getVisibility() == View.VISIBLE);
        // An empty answer hides the list's refresh view and shows the no-data view.
        assertEquals(View.GONE, empty.findViewById(R.id.view_activity_center_refresh).getVisibility());
        // After reset the stub answers with the full list again, so tapping refresh brings the
        // list view back.
        Backend.start().reset();
        tap(empty, R.id.tv_activity_center_refresh);
        waitFor("the list again", () -> empty.findViewById(R.id.view_activity_center_refresh).getVisibility() == View.VISIBLE, true);
    }
}

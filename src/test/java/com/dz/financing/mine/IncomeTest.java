/*
 * Drives the accumulated-income screens under Robolectric against the backend that AppRunner
 * serves. One test reaches the chart from the mine tab and checks its centre text and legend. It
 * then opens the details and changes month through the filter dialog. The other test starts both
 * screens directly and feeds them all-zero amounts, error answers, an empty list and a
 * forced-logout answer. The shared pick helper works the filter dialog's two NumberPicker columns,
 * and each request's startDate and endDate are read back from the last recorded call.
 */
package com.dz.financing.mine;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.mine.AccumulatedIncomeActivity;
import com.dz.financing.activity.mine.AccumulatedIncomeDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static com.dz.financing.AppRunner.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Accumulated income: the chart from the mine tab's 累计收益, and the monthly details behind 明细. */
@RunWith(RobolectricTestRunner.class)
public class IncomeTest {

    @After
    public void tearDown() throws Exception {
        // Closes the screens the test left open, through AppRunner, before the next test runs.
        AppRunner.finishAll();
    }

    @Test
    public void chartWithLegendThenDetailsOfAChosenMonth() throws Exception {
        final AccumulatedIncomeActivity chart = Mine.tap(Mine.open(), R.id.rl_xinge_accumulated_income);
        Mine.until("the chart", () -> chart.findViewById(R.id.pc_income).getVisibility() == View.VISIBLE);
        // The pie chart keeps its centre text in a private field, read here by reflection; it
        // holds the label and the total from the answer on two lines.
        assertEquals("累计收益\n1280.50", Mine.field(chart.findViewById(R.id.pc_income), "mCenterText").toString());
        // With a non-zero total the no-income image stays hidden, the opposite of what the second
        // test expects.
        assertEquals(View.INVISIBLE, chart.findViewById(R.id.iv_no_income).getVisibility());
        assertEquals("定期理财收益", text(chart, R.id.tv_income_1));
        assertEquals("其他收益", text(chart, R.id.tv_income_7));
        assertEquals("20.00", text(chart, R.id.tv_income_7_num));

        AccumulatedIncomeDetailActivity detail = Mine.tap(chart, R.id.tv_detail);
        Calendar now = Calendar.getInstance();
        // The details open on the current month, so the expected toast and startDate are built
        // from today's date, with the month zero-padded to two digits.
        String month = String.format("%02d", now.get(Calendar.MONTH) + 1);
        Mine.waitFor(detail, month + "月的流水记录加载完啦~");
        assertTrue(AppRunner.texts(detail).contains("新手专享 30天 收益回款\n12-10 09:30\n+19.73元"));
        assertEquals(now.get(Calendar.YEAR) + "-" + month, AppRunner.lastRequestParam("getAccumulativeIncomeDetailList.do", "startDate"));

        // Column values are indexes: year index 0 is the picker's first year, and month value n
        // means month n+1, so 2 selects 03月.
        pick(detail, 0, 2);// 2017年 03月
        Mine.waitFor(detail, "03月的流水记录加载完啦~");
        assertEquals("2017-03", AppRunner.lastRequestParam("getAccumulativeIncomeDetailList.do", "startDate"));
        // A single month is sent as startDate alone, with endDate empty; the recent-months choice
        // is the one that fills both.
        assertEquals("", AppRunner.lastRequestParam("getAccumulativeIncomeDetailList.do", "endDate"));
    }

    @Test
    public void noIncomeFutureMonthRecentMonthsEmptyErrorAndForcedLogout() throws Exception {
        // Replaces the chart's answer with a zero total and seven zero entries, which should show
        // the no-income image instead of the chart.
        AppRunner.backend().override("getAccumulativeIncomeList.do", "{\"bizSucc\":true,\"obj\":{\"totalAmount\":\"0.00\","
                + "\"accumulativeIncomeList\":" + zeroIncome() + "}}");
        final AccumulatedIncomeActivity chart = Mine.start(AccumulatedIncomeActivity.class, new Intent());
        // Legend names come straight from the answer, so 收益7 appearing shows that the overridden
        // list was bound.
        Mine.until("the legend", () -> "收益7".equals(text(chart, R.id.tv_income_7)));
        assertEquals(View.VISIBLE, chart.findViewById(R.id.iv_no_income).getVisibility());
        assertEquals(View.INVISIBLE, chart.findViewById(R.id.pc_income).getVisibility());

        // The error's errMsg is expected back as a toast once the details screen loads.
        AppRunner.answerWithError("getAccumulativeIncomeDetailList.do", "E1", "查询失败");
        AccumulatedIncomeDetailActivity detail = Mine.start(AccumulatedIncomeDetailActivity.class, new Intent());
        Mine.toast("查询失败");

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        // A month value equal to the 1-based current month picks the next month; for example, 5 in
        // May means June. In December there is no later month in the year, so the check is
        // skipped. The unchanged request count shows that no call went out.
        if (month < 12) {// a month after the current one is refused without a request
            int requests = AppRunner.backend().requests().size();
            pick(detail, year - 2017, month);
            assertEquals("请选择有效时间", ShadowToast.getTextOfLatestToast());
            assertEquals(requests, AppRunner.backend().requests().size());
        }

        AppRunner.backend().override("getAccumulativeIncomeDetailList.do", "{\"bizSucc\":true,\"obj\":[]}");
        // One past the current year's index is the 最近三个月 entry, and its month value is not used
        // here.
        pick(detail, year - 2017 + 1, 0);// 最近三个月
        Mine.until("the no-data view", () -> detail.findViewById(R.id.ll_no_data_view).getVisibility() == View.VISIBLE);
        // 最近三个月 spans the current month and the two before it. For example, in March startDate is
        // January and endDate is March; Calendar.add crosses into the previous year when needed.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.MONTH, -2);
        assertEquals(String.format("%d-%02d", start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1),
                AppRunner.lastRequestParam("getAccumulativeIncomeDetailList.do", "startDate"));
        assertEquals(String.format("%d-%02d", year, month), AppRunner.lastRequestParam("getAccumulativeIncomeDetailList.do", "endDate"));

        AppRunner.answerWithError("getAccumulativeIncomeDetailList.do", "FORCE_LOG_OUT", "");
        // Any choice works here; the FORCE_LOG_OUT answer to its request should raise the
        // two-device dialog.
        pick(detail, 0, 0);
        Mine.confirmForcedLogout();
    }

    /** Opens 筛选, sets the year and month columns, and confirms. */
    static void pick(AccumulatedIncomeDetailActivity detail, int year, int month) {
        detail.findViewById(R.id.tv_screen).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's custom view wraps one layout whose first two children are the year and
        // month pickers, in that order.
        ViewGroup columns = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) columns.getChildAt(0)).setValue(year);
        ((NumberPicker) columns.getChildAt(1)).setValue(month);
        // setValue alone sends nothing; the positive button is what requests the chosen period.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so the caller's wait starts from a settled looper.
        ShadowLooper.idleMainLooper();
    }

    private static String zeroIncome() {
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= 7; i++) {
            // The first entry opens the array and later ones get a leading comma, giving names 收益1
            // to 收益7, each with amount 0.00.
            list.append(i > 1 ? "," : "[").append("{\"name\":\"收益").append(i).append("\",\"amount\":\"0.00\"}");
        }
        return list.append("]").toString();
    }
}

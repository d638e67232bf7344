/*
 * Walks the investment screens under Robolectric: held assets with their summary and paged list,
 * the repaid list, and the contract screen. The contract screen is reached from a row and
 * downloads a PDF. Each test checks what the screen shows and the parameters of the last request
 * to each endpoint. The third test replaces answers with empty lists, errors and a forced logout.
 * The row helper assumes its list has already laid out position 0, so callers wait for that row's
 * text first.
 */
package com.dz.financing.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.mine.HoldAssetActivity;
import com.dz.financing.activity.mine.ReturnedMoneyActivity;
import com.dz.financing.activity.mine.ViewContractActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My investments from the mine tab's 我的投资: held assets, the repaid ones, and a row's contract. */
@RunWith(RobolectricTestRunner.class)
public class InvestmentTest {

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    @Test
    public void heldAssetsThenRepaidOnesThenARowsContract() throws Exception {
        HoldAssetActivity hold = Mine.tap(Mine.open(), R.id.rl_xinge_my_investment);
        // The summary block's texts are expected together, in this order, once
        // holdAssetTypeQuery.do answers.
        Mine.waitFor(hold, "持有资产(元)\n25,000.00\n待收本金：\n24,200.00\n待收收益：\n800.00");
        Mine.waitFor(hold, "稳盈 90天\n回款中\n2026-10-08\n2027-01-06\n9.00%");
        // Only rows that are laid out are bound, so the list is scrolled 400 pixels to bring the
        // lower row's texts in.
        hold.findViewById(R.id.rv_back_in).scrollBy(0, 400);
        Mine.waitFor(hold, "新手专享 30天\n募集中\n8.00%");
        // The first page is requested with ten rows per page.
        assertEquals("10", AppRunner.lastRequestParam("holdAssetTypeQueryDetails.do", "pageSize"));
        assertEquals("1", AppRunner.lastRequestParam("holdAssetTypeQueryDetails.do", "pageNum"));

        ReturnedMoneyActivity repaid = Mine.tap(hold, R.id.tv_hold_asset_returned_money);
        Mine.waitFor(repaid, "稳盈 60天");
        assertTrue(AppRunner.texts(repaid).contains("10,139.73\n已回款\n查看合同"));
        assertEquals("1", AppRunner.lastRequestParam("investRepaidQuery.do", "pageNum"));

        // The repaid row's 查看合同 passes its product code and investment number on to the contract
        // screen.
        row(repaid, R.id.rv_returned_money).findViewById(R.id.tv_item_asset_contract).performClick();
        AppRunner.<ViewContractActivity>next();
        Mine.until("the contract request", () -> AppRunner.backend().last("contract.do") != null);
        assertEquals("P20260801", AppRunner.lastRequestParam("contract.do", "prodcode"));
        assertEquals("I2026080100007", AppRunner.lastRequestParam("contract.do", "investno"));
    }

    @Test
    public void contractPdfFetchedSavedAndShown() throws Exception {
        HoldAssetActivity hold = Mine.tap(Mine.open(), R.id.rl_xinge_my_investment);
        // Waiting for 查看合同 makes sure row 0 is laid out before row() reads its holder.
        Mine.waitFor(hold, "查看合同");
        row(hold, R.id.rv_back_in).findViewById(R.id.tv_item_asset_contract).performClick();
        final ViewContractActivity contract = AppRunner.next();
        final View pdf = contract.findViewById(R.id.view_view_contract_pdf);
        // The PDF view's private mFile is set only once the downloaded file has been written.
        Mine.until("the PDF shown", () -> Mine.field(pdf, "mFile") != null);
        assertEquals("I2026100800012", AppRunner.lastRequestParam("contract.do", "investno"));
        assertTrue(AppRunner.backend().last("contract.pdf").path.endsWith("/contract.pdf"));
        File saved = (File) Mine.field(pdf, "mFile");
        // The contract is saved as a file named pdf in the app's cache directory.
        assertEquals(new File(contract.getCacheDir(), "pdf").getAbsolutePath(), saved.getAbsolutePath());
        // The saved file must match, byte for byte, the file the backend served from its data
        // folder.
        assertArrayEquals(Files.readAllBytes(new File("stubs/backend/data/contract.pdf").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void emptyListsErrorAnswersAndForcedLogout() throws Exception {
        // An empty detail list shows 暂无持有资产, while the failing summary query still toasts its
        // message; the two answers are set independently.
        AppRunner.backend().override("holdAssetTypeQueryDetails.do", "{\"bizSucc\":true,\"listObject\":[]}");
        AppRunner.answerWithError("holdAssetTypeQuery.do", "E1", "资产查询失败");
        final HoldAssetActivity hold = Mine.start(HoldAssetActivity.class, new Intent());
        Mine.until("the empty view", () -> hold.findViewById(R.id.ll_no_data_view).getVisibility() == View.VISIBLE);
        assertTrue(AppRunner.texts(hold).contains("暂无持有资产"));
        Mine.toast("资产查询失败");

        AppRunner.answerWithError("investRepaidQuery.do", "E2", "回款查询失败");
        Mine.start(ReturnedMoneyActivity.class, new Intent());
        Mine.toast("回款查询失败");

        AppRunner.answerWithError("contract.do", "E3", "合同生成中");
        // The screen is started directly with product code P1 and investment number I1, the same
        // extras a row tap passes.
        Mine.start(ViewContractActivity.class, ViewContractActivity.getIntent(hold, ViewContractActivity.class, "P1", "I1"));
        Mine.toast("合同生成中");

        AppRunner.answerWithError("holdAssetTypeQuery.do", "FORCE_LOG_OUT", "");
        Mine.start(HoldAssetActivity.class, new Intent());
        Mine.confirmForcedLogout();
    }

    /** The first row of the list, laid out. */
    private static View row(android.app.Activity activity, int list) {
        RecyclerView rv = activity.findViewById(list);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this throws unless the list has shown row 0.
        return rv.findViewHolderForAdapterPosition(0).itemView;
    }
}

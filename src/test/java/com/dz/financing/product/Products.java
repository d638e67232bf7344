package com.dz.financing.product;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.HomeActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Map;


import static org.robolectric.Shadows.shadowOf;

/** The way to the product screens from the program's start, and waits for the screens they open. */
final class Products {

    /**
     * Holds static helpers only and is never instantiated.
     */
    private Products() {
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** The program started, the product tab tapped, its first page of products shown. */
    static HomeActivity productTab() throws IOException {
        final HomeActivity home = AppRunner.startHome();
        // a slow launch lets the splash countdown start the home screen once more: drop that start
        app().clearNextStartedActivities();
        home.findViewById(R.id.rb_home_tab_product).performClick();
        // list(home) is null until the product tab's view exists, hence both checks. The wait
        // gives up after 10000 ms.
        AppRunner.idleUntil("the product list", 10000, () -> list(home) != null && list(home).getAdapter().getItemCount() > 0);
        return home;
    }

    static RecyclerView list(Activity home) {
        return home.findViewById(R.id.rv_product_list);
    }

    /** The product tab's row tapped, its detail screen open with the product and the order terms shown. */
    static Activity detail(int row) throws IOException {
        return detail(productTab(), row);
    }

    static Activity detail(Activity home, int row) {
        final Activity detail = open(home, row);
        // Both the title and the begin date must be non-empty, so the product and its order terms
        // have both loaded.
        AppRunner.idleUntil("the product detail", 10000, () -> AppRunner.text(detail, R.id.tv_product_detail_xinge_title).length() > 0
                && AppRunner.text(detail, R.id.tv_product_detail_xinge_begin_date).length() > 0);
        return detail;
    }

    /** The product tab's row tapped: the detail screen it opens. */
    static Activity open(Activity home, int row) {
        // The row must be laid out on screen, or findViewByPosition gives null and this throws.
        list(home).getLayoutManager().findViewByPosition(row).findViewById(R.id.ll_item_product_list).performClick();
        return AppRunner.next();
    }

    /** Waits for a dialog showing this text and returns it. */
    static Dialog dialog(final String text) {
        // Only the latest dialog is searched. An earlier dialog with the same text does not end
        // the wait.
        AppRunner.idleUntil("the dialog " + text, 10000, () -> ShadowDialog.getLatestDialog() != null
                && AppRunner.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text));
        return ShadowDialog.getLatestDialog();
    }

    /** The product code, action and amount of the last order request to this endpoint. */
    static String order(String endpoint) throws IOException {
        // Map.get gives null for a parameter that was not sent, and it shows as "null" in the
        // joined result.
        Map<String, String> sent = AppRunner.lastRequestParams(endpoint);
        return sent.get("prodCode") + "/" + sent.get("action") + "/" + sent.get("amount");
    }
}

/*
 * Robolectric tests of the shipping-address screen opened from the account centre. queryAddress.do
 * decides whether it opens in edit mode with the saved fields or in add mode with them empty.
 * pickArea works the three-column area picker by setting each NumberPicker and firing its change
 * listener by hand. save() taps save and expects one toast. The tests check that each missing or
 * wrong field is refused in turn before any request. A valid form sends createOrUpdateAddress.do
 * and closes the screen, while a server refusal keeps it open.
 */
package com.dz.financing.more;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.dz.financing.AppRunner;
import com.dz.financing.R;
import com.dz.financing.activity.more.AddressActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

import static com.dz.financing.AppRunner.*;
import static com.dz.financing.more.Steps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 收货地址 from the account centre: queryAddress.do fills it, the area picker, the checks, saving. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @After
    public void tearDown() throws Exception {
        AppRunner.finishAll();
    }

    private static AddressActivity address(final String title) throws Exception {
        AppRunner.signIn("u1", "13812345678", "张三", true);
        tap(accountCentre(moreTab()), R.id.ll_account_center_address);
        final AddressActivity screen = openStarted(AddressActivity.class);
        // The title tells edit from add mode, and it is set once queryAddress.do answers, so
        // waiting for it also waits for the data.
        waitFor(title, () -> title.equals(text(screen, R.id.tv_title_address)));
        return screen;
    }

    /** 所在地区's picker (province, city, district columns of the whole country): scrolls each to its name and confirms. */
    private static void pickArea(AddressActivity screen, String... names) {
        tap(screen, R.id.rl_address_select_area);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("城市选择", shadowOf(picker).getTitle().toString());
        ViewGroup columns = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.custom)).getChildAt(0);
        // The first column lists 31 provinces.
        assertEquals(31, ((NumberPicker) columns.getChildAt(0)).getDisplayedValues().length);
        for (int i = 0; i < names.length; i++) {
            NumberPicker column = (NumberPicker) columns.getChildAt(i);
            int old = column.getValue();
            // indexOf gives -1 for a name that is not in the column, so a wrong name does not
            // select that place.
            column.setValue(Arrays.asList(column.getDisplayedValues()).indexOf(names[i]));
            // NumberPicker.setValue does not call the change listener. The private listener is
            // therefore fetched and called by hand, so the next column is refilled for the chosen
            // province or city before it is set.
            NumberPicker.OnValueChangeListener scrolled = ReflectionHelpers.getField(column, "mOnValueChangeListener");
            if (scrolled != null) {
                scrolled.onValueChange(column, old, column.getValue());
            }
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the confirm posted, so the area text is updated before
        // the caller reads it.
        ShadowLooper.idleMainLooper();
    }

    private static void save(AddressActivity screen, String message) {
        // Clearing toasts first means only a toast raised by this tap can match.
        ShadowToast.reset();
        tap(screen, R.id.tv_address_save);
        assertEquals(message, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedAddressIsChangedAndSaved() throws Exception {
        // The default queryAddress.do stub holds a saved address, so the screen opens in edit mode
        // with every field filled.
        AddressActivity screen = address("修改收货地址");
        assertEquals("张三", text(screen, R.id.et_address_user_name));
        assertEquals("13812345678", text(screen, R.id.et_address_user_tel));
        assertEquals("浙江省 杭州市 西湖区", text(screen, R.id.tv_address_area));
        assertEquals("文三路100号2幢301室", text(screen, R.id.et_address_detail));

        pickArea(screen, "四川省", "成都市", "武侯区");
        assertEquals("四川省 成都市 武侯区", text(screen, R.id.tv_address_area));
        tap(screen, R.id.tv_address_save);
        Map<String, String> sent = lastRequestParams("createOrUpdateAddress.do");
        // The whole map is compared, so the new area goes out together with the unchanged name,
        // phone and detail.
        assertEquals("{provinceName=四川省, cityName=成都市, areaName=武侯区, address=文三路100号2幢301室, realName=张三, cell=13812345678}",
                sent.toString());
        waitForToast("保存成功！");
        // A successful save shows its toast and closes the screen.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void newAddressChecksEachFieldInTurn() throws Exception {
        // An answer with no address fields puts the screen in add mode with empty fields.
        overrideAnswer("queryAddress.do", "{\"bizSucc\": true, \"errCode\": \"\", \"errMsg\": \"\"}");
        AddressActivity screen = address("添加收货地址");
        assertEquals("", text(screen, R.id.et_address_user_name));
        save(screen, "请输入收货人姓名！");
        type(screen, R.id.et_address_user_name, "李四");
        save(screen, "请输入收货人手机号！");
        // The phone is refused for a 12 prefix, a 144 prefix, or only ten digits, and each refusal
        // also clears the field.
        for (String wrong : new String[]{"12812345678", "14412345678", "1381234567"}) {
            type(screen, R.id.et_address_user_tel, wrong);
            save(screen, "手机号格式错误，请重新输入！");
            assertEquals("", text(screen, R.id.et_address_user_tel));
        }
        type(screen, R.id.et_address_user_tel, "19912345678");
        save(screen, "请选择所在地区！");
        pickArea(screen, "北京市", "市辖区", "朝阳区");
        assertEquals("北京市 市辖区 朝阳区", text(screen, R.id.tv_address_area));
        save(screen, "请输入详细地址！");
        // None of the failed checks sent a request.
        assertEquals(0, requestCount("createOrUpdateAddress.do"));

        type(screen, R.id.et_address_detail, "天河路1号");
        answerWithError("createOrUpdateAddress.do", "ADDR_ERR", "地址保存失败");
        tap(screen, R.id.tv_address_save);
        waitForToast("地址保存失败");
        assertEquals("李四", lastRequestParams("createOrUpdateAddress.do").get("realName"));
        // The server's message is shown, the request still carried the typed name, and the screen
        // stays open.
        assertFalse(screen.isFinishing());
    }
}

/*
 * Exercises the shipping-address screens on a freshly logged-in account and checks both the screen
 * text and the server's mall_address records. The address manager is reached from the main
 * screen's tab at index 4 through the info screen, then addresses are added, marked default,
 * edited and deleted, and the form's refusals are checked. The static helpers drive the add form
 * through its text items and the province, city and district option pickers. After each form
 * closes, back calls onResume on the manager by hand, as returning to it would.
 */
package com.garvorix.fangshui.control.address;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.control.mine.InfoActivity;
import com.garvorix.fangshui.control.v4.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static com.garvorix.fangshui.Screens.row;
import static com.garvorix.fangshui.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Shipping addresses. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class AddressJobsTest {

    private BackendServer server;

    /**
     * Kept only so tearDown can unregister it from EventBus; it stays null in tests that never
     * open the main screen.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Each test gets a reseeded server and a freshly registered, cached user, because the
        // address endpoints sit behind the login.
        server = Session.fresh();
        Session.login(server, "13800003900");
    }

    /** The main screen subscribes to EventBus; it must not stay subscribed after the test. */
    @After
    public void tearDown() {
        if (main != null && EventBus.getDefault().isRegistered(main)) {
            EventBus.getDefault().unregister(main);
        }
    }

    @Test
    public void addressesAddSetDefaultAndDelete() {
        main = Screens.start(MainActivity.class);
        RadioGroup option = main.findViewById(R.id.option);
        ((RadioButton) option.getChildAt(4)).performClick();
        // Switches to the tab at index 4, whose page holds cl_info; the short settle lets that
        // page attach before the click.
        Screens.settle(300);
        main.findViewById(R.id.cl_info).performClick();
        InfoActivity info = Screens.next();
        info.findViewById(R.id.ll_address).performClick();
        AddressManagerActivity manager = Screens.next();

        // The first address is submitted as default and the second is not, so the default mark can
        // be checked on both rows.
        add(manager, "王芳", "13900003901", "浙江省", "杭州市", "西湖区", "文三路90号", true);
        add(manager, "王强", "13900003902", "广东省", "深圳市", "南山区", "科技园路1号", false);
        // Each row shows province, city, district and street joined with no separator.
        Await.until(() -> Screens.texts(manager).contains("广东省深圳市南山区科技园路1号"));
        assertTrue(Screens.texts(manager).contains("浙江省杭州市西湖区文三路90号"));
        assertTrue(row(manager, "王芳").findViewById(R.id.iv_default).isSelected());
        assertFalse(row(manager, "王强").findViewById(R.id.iv_default).isSelected());

        row(manager, "王强").findViewById(R.id.ll_default).performClick();
        Await.until(() -> row(manager, "王强").findViewById(R.id.iv_default).isSelected());
        assertFalse(row(manager, "王芳").findViewById(R.id.iv_default).isSelected());
        // Records keep insertion order: index 0 is the first address and index 1 the second. After
        // the tap, "y" sits only on the second.
        assertEquals("y", server.records("mall_address").get(1).get("isDefault"));
        assertEquals("n", server.records("mall_address").get(0).get("isDefault"));

        row(manager, "王强").findViewById(R.id.ll_edit).performClick();
        AddAddressActivity edit = Screens.next();
        // Edit opens the form prefilled with the row's values; the fill below changes only the
        // street.
        assertEquals("王强", ((EditText) edit.findViewById(R.id.item_name).findViewById(R.id.et_content)).getText().toString());
        fill(edit, "王强", "13900003902", "广东省", "深圳市", "南山区", "科技园路2号", false);
        back(manager);
        Await.until(() -> Screens.texts(manager).contains("广东省深圳市南山区科技园路2号"));
        // Editing updates the existing record instead of adding a third.
        assertEquals(2, server.records("mall_address").size());

        row(manager, "王芳").findViewById(R.id.ll_delete).performClick();
        // Delete goes through a confirm dialog, and the row disappears only after its confirm
        // button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        Await.until(() -> !Screens.texts(manager).contains("王芳"));
        List<Map<String, Object>> left = server.records("mall_address");
        assertEquals(1, left.size());
        assertEquals("王强", left.get(0).get("nickName"));
    }

    @Test
    public void addAddressRefusesMissingNameOrMobile() {
        AddAddressActivity add = Screens.start(AddAddressActivity.class);
        // Each submit stops at the first missing field, so the toasts follow form order: name,
        // then phone, then province.
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
        type(add, R.id.item_name, "王芳");
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        type(add, R.id.item_phone, "13900003901");
        add.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择省", ShadowToast.getTextOfLatestToast());
        // The city item refuses to open before a province is chosen and only raises a toast.
        add.findViewById(R.id.item_city).performClick();
        assertEquals("请先选择省", ShadowToast.getTextOfLatestToast());
        Screens.settle(300);
        // Even after the settle, the form is still open and no address reached the server.
        assertFalse(add.isFinishing());
        assertTrue(server.records("mall_address").isEmpty());
    }

    // ---- helpers ----

    /** Manager > "add" > the form filled in and submitted; back on the manager. */
    public static void add(AddressManagerActivity manager, String name, String mobile, String province, String city,
                    String area, String street, boolean isDefault) {
        manager.findViewById(R.id.tv_add).performClick();
        // Screens.next answers the form that the add tap started.
        fill(Screens.next(), name, mobile, province, city, area, street, isDefault);
        back(manager);
    }

    /** Fills in the address form, submits it and waits until it closed. */
    public static void fill(AddAddressActivity add, String name, String mobile, String province, String city,
                            String area, String street, boolean isDefault) {
        type(add, R.id.item_name, name);
        type(add, R.id.item_phone, mobile);
        add.findViewById(R.id.item_province).performClick();
        pick(province);
        add.findViewById(R.id.item_city).performClick();
        pick(city);
        add.findViewById(R.id.item_area).performClick();
        pick(area);
        type(add, R.id.item_address, street);
        if (isDefault) {
            add.findViewById(R.id.tv_default).performClick();
        }
        add.findViewById(R.id.tv_submit).performClick();
        // Waiting until the form is finishing keeps the caller from going on while the form is
        // still open.
        Await.until(add::isFinishing);
    }

    /**
     * Each form item is a compound view, and the text goes into its inner et_content field.
     */
    public static void type(Activity activity, int item, String text) {
        ((EditText) activity.findViewById(item).findViewById(R.id.et_content)).setText(text);
    }

    /** Chooses the option of this name on the option picker just shown and confirms it. */
    public static void pick(String name) {
        // A one-slot array lets the lambda hand the found picker out of Await.until.
        NumberPicker[] wheel = new NumberPicker[1];
        Await.until(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // The dialog may not be showing yet, or may still list the previous level's options.
            // So the wait lasts until the latest showing dialog holds a NumberPicker whose
            // displayed values include this name.
            wheel[0] = d == null || !d.isShowing() ? null : wheel(d.getWindow().getDecorView());
            return wheel[0] != null && Arrays.asList(wheel[0].getDisplayedValues()).contains(name);
        });
        // Selects the name by its position in the wheel's displayed values.
        wheel[0].setValue(Arrays.asList(wheel[0].getDisplayedValues()).indexOf(name));
        // Confirms with the button whose text is "确定" in the same dialog.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
    }

    /** Back on a screen: Android calls its onResume again. */
    public static void back(Activity activity) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
    }

    /**
     * Depth-first search through the view tree: answers the first NumberPicker in child order, or
     * null when there is none.
     */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

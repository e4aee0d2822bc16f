package com.garvorix.fangshui.control.shop;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.control.v4.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Shop: goods, cart, checkout, goods orders, after-sales (J36-J38, J40, J41). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class MallJobsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Session.fresh();
        Session.login(server, "13800003600");
    }

    @Test
    public void j36_goodsGridDetailAndReviews() {
        MainActivity main = Screens.start(MainActivity.class);
        RadioGroup option = main.findViewById(R.id.option);
        ((RadioButton) option.getChildAt(3)).performClick();
        Await.until(() -> Screens.texts(main).contains("聚氨酯防水涂料 20kg"));
        assertTrue(Screens.texts(main).contains("SBS改性沥青防水卷材 4mm"));

        row(main, "聚氨酯防水涂料 20kg").performClick();
        GoodsDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("已售126件"));
        assertTrue(Screens.texts(detail).contains("¥420.00"));
        assertTrue(Screens.texts(detail).contains("涂刷顺滑"));
        assertTrue(Screens.texts(detail).contains("JS聚合物水泥基防水涂料 18kg"));

        detail.findViewById(R.id.tv_has_comment).performClick();
        GoodsCommentActivity comments = Screens.next();
        Await.until(() -> Screens.texts(comments).contains("涂刷顺滑，厨房卫生间做完闭水试验不漏"));
        assertTrue(Screens.texts(comments).contains("李先生"));
    }

    @Test
    public void j37_cartAddsEditsAndDeletes() {
        GoodsDetailActivity detail = goods("聚氨酯防水涂料 20kg");
        detail.findViewById(R.id.tv_cart).performClick();
        Dialog spec = ShadowDialog.getLatestDialog();
        Await.until(() -> find(spec.getWindow().getDecorView(), "单组份 20kg") != null);
        rowOf(find(spec.getWindow().getDecorView(), "单组份 20kg")).performClick();
        spec.findViewById(R.id.tv_add).performClick();
        assertEquals("已选: 单组份 20kg,2件", ((TextView) detail.findViewById(R.id.tv_spec)).getText().toString());
        spec.findViewById(R.id.tv_cart).performClick();
        Await.until(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> row = server.records("cart").get(0);
        assertEquals("101", row.get("goodsSkuId"));
        assertEquals(2, ((Number) row.get("num")).intValue());

        detail.findViewById(R.id.goods_detail_top_cart1).performClick();
        CartActivity cart = Screens.next();
        Await.until(() -> Screens.texts(cart).contains("规格:单组份 20kg"));
        View line = row(cart, "聚氨酯防水涂料 20kg");
        line.findViewById(R.id.tv_add).performClick();
        Await.until(() -> text(row(cart, "聚氨酯防水涂料 20kg"), R.id.tv_num).equals("3"));
        assertEquals(3, ((Number) row.get("num")).intValue());
        cart.findViewById(R.id.iv_all).performClick();
        assertEquals("1104.00", text(cart.findViewById(R.id.ll_buy), R.id.tv_price));

        cart.findViewById(R.id.tv_edit).performClick();
        cart.findViewById(R.id.tv_delete).performClick();
        confirm();
        Await.until(() -> Screens.texts(cart).contains("暂无数据"));
        assertTrue(server.records("cart").isEmpty());
    }

    // ---- helpers ----

    /** Main screen > Shop tab > the goods of this name: its detail screen, loaded. */
    private static GoodsDetailActivity goods(String name) {
        MainActivity main = Screens.start(MainActivity.class);
        RadioGroup option = main.findViewById(R.id.option);
        ((RadioButton) option.getChildAt(3)).performClick();
        Await.until(() -> Screens.texts(main).contains(name));
        row(main, name).performClick();
        GoodsDetailActivity detail = Screens.next();
        Await.until(() -> detail.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
        return detail;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The list row (RecyclerView child) showing a text that contains this one. */
    static View row(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        return rowOf(v);
    }

    static View rowOf(View v) {
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps "confirm" on the TitleDialog just shown. */
    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
    }
}

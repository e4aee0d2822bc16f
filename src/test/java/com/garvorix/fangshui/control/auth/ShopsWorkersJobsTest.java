/*
 * Opens the home grid's tiles on a logged-in account and checks each job both on screen and in the
 * BackendServer's records: following, dialing, detail pages, reviews, search, and the publish and
 * certification forms. fromHome starts the main screen and taps a tile. Picker steps are handed to
 * Screens.picked as Consumer<Activity> values built by place, city and photos. uploads counts the
 * upload views already holding a URL, and forms are submitted only after that count is reached.
 * The last tests pin the rules these jobs rest on: per-user follows, review paging, the
 * verification gate and required fields.
 */
package com.garvorix.fangshui.control.auth;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.garvorix.fangshui.Await;
import com.garvorix.fangshui.R;
import com.garvorix.fangshui.Screens;
import com.garvorix.fangshui.Session;
import com.garvorix.fangshui.bo.MainBo;
import com.garvorix.fangshui.bo.UserBo;
import com.garvorix.fangshui.control.login.VerifyActivity;
import com.garvorix.fangshui.control.mine.addPeople.AddPeopleActivity;
import com.garvorix.fangshui.control.mine.addPeople.AddPeopleDetailActivity;
import com.garvorix.fangshui.control.mine.addPeople.MechanicEvaluationActivity;
import com.garvorix.fangshui.control.v4.MainActivity;
import com.garvorix.fangshui.control.v4.business.BusinessActivity;
import com.garvorix.fangshui.control.v4.business.BusinessDetailActivity;
import com.garvorix.fangshui.control.v4.business.BusinessListActivity;
import com.garvorix.fangshui.control.v4.search.MainSearchActivity;
import com.garvorix.fangshui.dialog.ConfirmDialog;
import com.garvorix.fangshui.entity.Province;
import com.garvorix.fangshui.view.MyUploadSingleView;
import com.manggeek.android.geek.GeekActivity;
import com.manggeek.android.geek.http.Result;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import stubserver.BackendServer;
import stubserver.Store;

import static com.garvorix.fangshui.Screens.picked;
import static com.garvorix.fangshui.Screens.row;
import static com.garvorix.fangshui.Screens.deviceAt;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home grid: certified shops, businesses, workers; search and technicians. */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that the list screens lay out all rows of a page
@Config(qualifiers = "w400dp-h4000dp")
public class ShopsWorkersJobsTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = Session.fresh();
        // Follow records created below belong to this user; the per-user test later logs a second
        // mobile in.
        Session.login(server, "13800001300");
    }

    @Test
    public void shopsFollowUnfollowCallAndDetail() {
        for (int i = 1; i <= 10; i++) {
            // Ten copies of seeded shop 1, each with a new id and name, join the two seeded shops
            // for twelve in all. Page one then shows 10, and load-more appends the other 2.
            Map<String, Object> more = new HashMap<>(server.records("shop").get(1));
            more.put("id", 100 + i);
            more.put("companyName", "门店" + i);
            server.records("shop").add(0, more); // older than the seed's shops
        }
        AuthCenterActivity center = fromHome("千城万店");
        ListView rows = center.findViewById(R.id.listView);
        // Pages hold 10 rows, so the first load stops at 10 of the 12 shops.
        Await.until(() -> rows.getAdapter().getCount() == 10);
        SmartRefreshLayout refresh = center.findViewById(R.id.smart_refresh_layout);
        assertTrue(refresh.autoLoadMore()); // pulling up appends page two
        Screens.settle(1500);
        Await.until(() -> rows.getAdapter().getCount() == 12);
        assertTrue(refresh.autoRefresh()); // pulling down reloads page one
        Screens.settle(1500);
        // Refresh replaces the list with page one, so the count drops back from 12 to 10 instead
        // of growing.
        Await.until(() -> rows.getAdapter().getCount() == 10);
        Screens.settle(200);
        assertTrue(Screens.texts(center).contains("西湖防水工程服务中心"));
        assertTrue(Screens.texts(center).contains("浦东防水堵漏门店"));

        click(row(center, "西湖防水工程服务中心"), R.id.follow);
        // Once the server answers, the follow button's text turns to "已关注".
        Await.until(() -> text(row(center, "西湖防水工程服务中心"), R.id.follow).equals("已关注"));
        assertEquals("shop", server.records("follow").get(0).get("type"));

        center.findViewById(R.id.followed).performClick();
        // The followed filter lists only followed shops, so the other seeded shop drops out.
        Await.until(() -> Screens.texts(center).contains("西湖防水工程服务中心") && !Screens.texts(center).contains("浦东"));
        click(row(center, "西湖防水工程服务中心"), R.id.callbtn);
        // The call button opens the dialer with the shop's number rather than placing a call;
        // dialed reads that intent.
        assertEquals("tel:13900001101", dialed());
        click(row(center, "西湖防水工程服务中心"), R.id.detail);
        ShopDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("实体店地址：杭州市西湖区文三路90号"));
        // The detail screen's pic_layout has a first child holding two views for this shop.
        assertEquals(2, ((ViewGroup) ((ViewGroup) detail.findViewById(R.id.pic_layout)).getChildAt(0)).getChildCount());

        click(row(center, "西湖防水工程服务中心"), R.id.follow);
        // Under the followed filter, unfollowing removes the row and deletes the follow record.
        Await.until(() -> !Screens.texts(center).contains("西湖防水工程服务中心"));
        assertTrue(server.records("follow").isEmpty());
    }

    @Test
    public void businessesFollowUnfollowCallAndDetail() {
        BusinessListActivity list = fromHome("商家入驻");
        Await.until(() -> Screens.texts(list).contains("滨江建材商行"));
        assertTrue(Screens.texts(list).contains("南山防水材料经营部"));

        click(row(list, "滨江建材商行"), R.id.follow);
        // On the business list, a successful follow hides the follow button instead of changing
        // its text.
        Await.until(() -> row(list, "滨江建材商行").findViewById(R.id.follow).getVisibility() == View.GONE);
        assertEquals("bussiness", server.records("follow").get(0).get("type"));

        list.findViewById(R.id.followed).performClick();
        Await.until(() -> Screens.texts(list).contains("滨江建材商行") && !Screens.texts(list).contains("南山"));
        click(row(list, "滨江建材商行"), R.id.callbtn);
        assertEquals("tel:13900001103", dialed());
        click(row(list, "滨江建材商行"), R.id.detail);
        BusinessDetailActivity detail = Screens.next();
        Await.until(() -> Screens.texts(detail).contains("防水卷材、防水涂料批发零售"));
        assertTrue(Screens.texts(detail).contains("杭州市滨江区长河路351号"));

        // Under the followed filter the button is visible again, reads "取消关注", and a tap
        // unfollows.
        assertEquals("取消关注", ((TextView) row(list, "滨江建材商行").findViewById(R.id.follow)).getText().toString());
        click(row(list, "滨江建材商行"), R.id.follow);
        Await.until(() -> !Screens.texts(list).contains("滨江建材商行"));
        assertTrue(server.records("follow").isEmpty());
    }

    @Test
    public void registerBusinessListedAfter() {
        // Publishing expects a verified user; an unverified one first meets the confirm gate
        // checked in a later test.
        verified();
        // Fixes the device location so the place picker has nearby places to list.
        deviceAt(30.2788, 120.1304);
        BusinessListActivity list = fromHome("商家入驻");
        list.findViewById(R.id.add).performClick();
        BusinessActivity form = Screens.next();
        Screens.settle(500);
        form.findViewById(R.id.address_title).performClick();
        picked(form, place());
        ((EditText) form.findViewById(R.id.business_name)).setText("文三建材门市部");
        ((EditText) form.findViewById(R.id.remark)).setText("防水涂料、卷材零售");
        form.findViewById(R.id.pic).performClick();
        picked(form, photos(1));
        form.findViewById(R.id.photo).performClick();
        picked(form, photos(2));
        // Three upload views must hold a stored URL: one from pic and two from photo.
        Await.until(() -> uploads(form.getWindow().getDecorView()) == 3);
        form.findViewById(R.id.publish).performClick();
        Await.until(form::isFinishing);
        assertEquals("入驻成功,等待审核", ShadowToast.getTextOfLatestToast());
        // The seed holds two businesses, so the new one sits at index 2.
        Map<String, Object> business = server.records("business").get(2);
        assertEquals("330100", business.get("cityId"));
        assertEquals(2, String.valueOf(business.get("picture")).split(",").length);

        // area data in which a city ahead of 杭州市 (南京市) has no district list
        Await.until(() -> ReflectionHelpers.<List<Province>>getField(list, "options1Items").size() == 8);
        ReflectionHelpers.<List<Province>>getField(list, "options1Items").get(3).getAreaFormArrayList().get(0).setAreaFormArrayArea(null);
        list.findViewById(R.id.city).performClick();
        // The city can still be picked past the city with no districts, and the list then shows
        // only that city's businesses.
        picked(list, city("杭州市"));
        Await.until(() -> Screens.texts(list).contains("文三建材门市部"));
        assertTrue(Screens.texts(list).contains("主营业务：防水涂料、卷材零售"));
        assertFalse(Screens.texts(list).contains("南山"));
    }

    @Test
    public void workersFollowCallAndReviews() {
        AddPeopleActivity people = fromHome("防水师傅");
        Await.until(() -> Screens.texts(people).contains("张师傅"));
        // This tile lists only its own trade, so the worker shown under the "其他师傅" tile is absent.
        assertFalse(Screens.texts(people).contains("刘师傅"));

        click(row(people, "张师傅"), R.id.follow);
        Await.until(() -> row(people, "张师傅").findViewById(R.id.follow).getVisibility() == View.GONE);
        click(row(people, "张师傅"), R.id.callbtn);
        assertEquals("tel:13900001105", dialed());
        click(row(people, "张师傅"), R.id.evaluation);
        MechanicEvaluationActivity reviews = Screens.next();
        // The worker starts with zero reviews; sending one raises the count to 1 and shows the
        // text.
        Await.until(() -> Screens.texts(reviews).contains("0条评论"));
        ((EditText) reviews.findViewById(R.id.content)).setText("施工细致，准时完工");
        reviews.findViewById(R.id.send).performClick();
        Await.until(() -> Screens.texts(reviews).contains("1条评论") && Screens.texts(reviews).contains("施工细致，准时完工"));
        assertEquals("施工细致，准时完工", server.records("mechanic_comment").get(0).get("remark"));

        people.findViewById(R.id.followed).performClick();
        // Under the followed filter the followed worker's button reads "取消关注", and that text then
        // finds the row.
        Await.until(() -> Screens.texts(people).contains("取消关注"));
        assertEquals("从事屋面、卫生间防水施工十二年，持防水工证", text(row(people, "取消关注"), R.id.my_introduce));
        click(row(people, "取消关注"), R.id.follow);
        Await.until(() -> !Screens.texts(people).contains("取消关注"));
        assertTrue(server.records("follow").isEmpty());
    }

    @Test
    public void keywordSearchAndFollowFromResults() {
        // The search screen takes its first keyword from the DATA extra and searches with it on
        // opening.
        Intent open = new Intent(Screens.app(), MainSearchActivity.class).putExtra("DATA", "滨江");
        MainSearchActivity search = Screens.start(open);
        Await.until(() -> Screens.texts(search).contains("滨江建材商行"));
        assertFalse(Screens.texts(search).contains("南山"));
        click(row(search, "滨江建材商行"), R.id.follow);
        Await.until(() -> row(search, "滨江建材商行").findViewById(R.id.follow).getVisibility() == View.GONE);

        ((EditText) search.findViewById(R.id.content)).setText("浦东");
        search.findViewById(R.id.search).performClick();
        // A new keyword replaces the results; the shop tab then lists the shops that match it.
        Await.until(() -> !Screens.texts(search).contains("滨江建材商行"));
        search.findViewById(R.id.shop).performClick();
        Await.until(() -> Screens.texts(search).contains("浦东防水堵漏门店"));
        assertFalse(Screens.texts(search).contains("西湖"));
        click(row(search, "浦东防水堵漏门店"), R.id.follow);
        Await.until(() -> row(search, "浦东防水堵漏门店").findViewById(R.id.follow).getVisibility() == View.GONE);
        // Follows from search results are stored like those from the lists: first the business,
        // then the shop.
        assertEquals(2, server.records("follow").size());
        assertEquals("shop", server.records("follow").get(1).get("type"));
    }

    @Test
    public void techniciansFollowCallAndReview() {
        // The technician list is a fragment, so it is hosted on a bare GeekActivity. commitNow
        // attaches it synchronously, so it is on screen before the wait.
        FragmentActivity host = Robolectric.buildActivity(GeekActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new TechnicianAuthFragment()).commitNow();
        Await.until(() -> Screens.texts(host).contains("隶属公司：杭州东方雨虹施工队"));
        click(row(host, "周技师"), R.id.follow);
        // The test waits on the server record instead of the row's button.
        Await.until(() -> !server.records("follow").isEmpty());
        assertEquals("mechanic", server.records("follow").get(0).get("type"));
        click(row(host, "周技师"), R.id.callbtn);
        assertEquals("tel:13900001107", dialed());
        click(row(host, "周技师"), R.id.evaluation);
        MechanicEvaluationActivity reviews = Screens.next();
        Await.until(() -> Screens.texts(reviews).contains("0条评论"));
        ((EditText) reviews.findViewById(R.id.content)).setText("技术过硬");
        reviews.findViewById(R.id.send).performClick();
        Await.until(() -> Screens.texts(reviews).contains("1条评论"));
        // The seeded technician at index 2 is the one reviewed; the comment's mechanicId is
        // compared with its id through Store.text.
        Map<String, Object> tech = server.records("mechanic").get(2);
        assertEquals("周技师", tech.get("nickName"));
        assertEquals(Store.text(tech.get("id")), server.records("mechanic_comment").get(0).get("mechanicId"));
    }

    @Test
    public void joinTalentPoolListedUnderTrade() {
        AddPeopleActivity people = fromHome("其他师傅");
        Await.until(() -> Screens.texts(people).contains("刘师傅"));
        people.findViewById(R.id.add).performClick();
        AddPeopleDetailActivity form = Screens.next();
        Screens.settle(500);
        form.findViewById(R.id.city).performClick();
        picked(form, city("上海市"));
        ((EditText) form.findViewById(R.id.my_introduce)).setText("室内水电改造，十年经验");
        form.findViewById(R.id.photo).performClick();
        picked(form, photos(2));
        // Two photos, two upload views with a stored URL.
        Await.until(() -> uploads(form.getWindow().getDecorView()) == 2);
        form.findViewById(R.id.confirm).performClick();
        Await.until(form::isFinishing);
        assertEquals("人才入库成功", ShadowToast.getTextOfLatestToast());
        // Three mechanics are seeded, so the new entry is at index 3. Entering from the "其他师傅"
        // tile stores userType "other".
        Map<String, Object> mine = server.records("mechanic").get(3);
        assertEquals("other", mine.get("userType"));
        assertEquals(2, String.valueOf(mine.get("picture")).split(",").length);

        // Filtering by the chosen city shows the new entry and drops the seeded worker, who is not
        // in that city.
        people.findViewById(R.id.city).performClick();
        picked(people, city("上海市"));
        Await.until(() -> Screens.texts(people).contains("室内水电改造，十年经验"));
        assertFalse(Screens.texts(people).contains("刘师傅"));
    }

    @Test
    public void partnerCertificationStoresTheShop() {
        verified();
        deviceAt(30.2788, 120.1304);
        AuthCenterActivity center = fromHome("千城万店");
        // a city the area data doesn't hold keeps the current one
        center.findViewById(R.id.city).performClick();
        // receiveResult hands the result straight to the screen as the picker's answer, without
        // opening the picker; the label then reads "台湾", not the passed "台北".
        shadowOf(center).receiveResult(shadowOf(center).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("city", "台北"));
        assertEquals("台湾", ((TextView) center.findViewById(R.id.city)).getText().toString());
        center.findViewById(R.id.add).performClick();
        PartnerAuthActivity form = Screens.next();
        Screens.settle(500);
        form.findViewById(R.id.city).performClick();
        picked(form, city("杭州市"));
        form.findViewById(R.id.address_title).performClick();
        picked(form, place());
        ((EditText) form.findViewById(R.id.company_name)).setText("文三路防水服务站");
        form.findViewById(R.id.company_licence).performClick();
        picked(form, photos(1));
        form.findViewById(R.id.photo).performClick();
        picked(form, photos(2));
        // One licence upload plus two photos make three.
        Await.until(() -> uploads(form.getWindow().getDecorView()) == 3);
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        form.findViewById(R.id.confirm).performClick();
        Await.until(form::isFinishing);
        assertEquals("认证提交成功", ShadowToast.getTextOfLatestToast());
        // Two shops are seeded, so the new one sits at index 2.
        Map<String, Object> shop = server.records("shop").get(2);
        assertEquals("330100", shop.get("cityId"));
        assertEquals(2, String.valueOf(shop.get("companyPic")).split(",").length);

        center.findViewById(R.id.city).performClick();
        picked(center, city("杭州市"));
        Await.until(() -> Screens.texts(center).contains("文三路防水服务站"));
        // Filtering by the picked city lists the new shop and drops the seeded shop of another
        // city.
        assertFalse(Screens.texts(center).contains("浦东"));
    }

    @Test
    public void technicianCertification() {
        TechAuthActivity form = Screens.start(TechAuthActivity.class);
        Screens.settle(500);
        form.findViewById(R.id.city).performClick();
        picked(form, city("上海市"));
        ((EditText) form.findViewById(R.id.company_name)).setText("申城防水工程队");
        form.findViewById(R.id.photo).performClick();
        picked(form, photos(1));
        Await.until(() -> uploads(form.getWindow().getDecorView()) == 1);
        form.findViewById(R.id.confirm).performClick();
        // With the agreement unticked, confirm only raises a toast, and the mechanic count stays
        // at the seeded 3.
        assertEquals("请阅读并接受技师认证协议", ShadowToast.getTextOfLatestToast());
        assertEquals(3, server.records("mechanic").size());
        ((CheckBox) form.findViewById(R.id.checkbox)).setChecked(true);
        form.findViewById(R.id.confirm).performClick();
        Await.until(form::isFinishing);
        assertEquals("认证提交成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> tech = server.records("mechanic").get(3);
        assertEquals("technician", tech.get("userType"));
        assertEquals("上海市", tech.get("cityName"));
        assertEquals("申城防水工程队", tech.get("companyName"));
    }

    // ---- rules the jobs rest on ----

    @Test
    public void followIsPerUserAndASecondTapUnfollows() {
        // Follow toggles: the first tap gives "已关注", the second gives back "+关注" and deletes the
        // record, and a third leaves one record for the next part.
        AuthCenterActivity center = fromHome("千城万店");
        Await.until(() -> Screens.texts(center).contains("西湖防水工程服务中心"));
        click(row(center, "西湖防水工程服务中心"), R.id.follow);
        Await.until(() -> text(row(center, "西湖防水工程服务中心"), R.id.follow).equals("已关注"));
        click(row(center, "西湖防水工程服务中心"), R.id.follow);
        Await.until(() -> text(row(center, "西湖防水工程服务中心"), R.id.follow).equals("+关注"));
        assertTrue(server.records("follow").isEmpty());
        click(row(center, "西湖防水工程服务中心"), R.id.follow);
        Await.until(() -> server.records("follow").size() == 1);

        // Logging in a second mobile replaces the cached user. That user sees the shop unfollowed,
        // and its followed filter is empty.
        Session.login(server, "13800001399");
        AuthCenterActivity other = fromHome("千城万店");
        Await.until(() -> Screens.texts(other).contains("西湖防水工程服务中心"));
        assertEquals("+关注", text(row(other, "西湖防水工程服务中心"), R.id.follow));
        other.findViewById(R.id.followed).performClick();
        Await.until(() -> !Screens.texts(other).contains("西湖防水工程服务中心"));
    }

    @Test
    public void reviewsPageTenAtATime() {
        // Stores 11 reviews for mechanic id 1 through MainBo before the screen opens, numbered 第0
        // to 第10.
        for (int i = 0; i < 11; i++) {
            String remark = "第" + i + "条评价";
            assertTrue(Session.call(l -> MainBo.addComment("1", remark, l)).isSuccess());
        }
        AddPeopleActivity people = fromHome("防水师傅");
        Await.until(() -> Screens.texts(people).contains("张师傅"));
        click(row(people, "张师傅"), R.id.evaluation);
        MechanicEvaluationActivity reviews = Screens.next();
        Await.until(() -> Screens.texts(reviews).contains("11条评论"));
        ListView list = reviews.findViewById(R.id.list_view);
        // The adapter holds one item besides the reviews, so count minus 1 is the review count.
        // Page one holds the 10 newest, 第10 down to 第1.
        assertEquals(10, list.getAdapter().getCount() - 1);
        assertTrue(Screens.texts(reviews).contains("第10条评价"));
        assertFalse(Screens.texts(reviews).contains("第0条评价"));
        Screens.settle(300);
        // Calls the list's own scroll listener with SCROLL_STATE_IDLE, which loads the next page:
        // 10 + 1 = 11.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Await.until(() -> list.getAdapter().getCount() - 1 == 11);
        Screens.settle(300);
        // A second idle with all 11 loaded must add nothing; the 1000 ms settle gives any extra
        // request time to land.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.settle(1000);
        assertEquals(11, list.getAdapter().getCount() - 1);
    }

    @Test
    public void unverifiedUserIsOfferedVerificationOrDirectPublish() {
        // No verified() call here, so the user has no real-name data and publish raises the
        // ConfirmDialog gate.
        deviceAt(30.2788, 120.1304);
        BusinessActivity form = Screens.start(BusinessActivity.class);
        Screens.settle(500);
        form.findViewById(R.id.address_title).performClick();
        picked(form, place());
        ((EditText) form.findViewById(R.id.business_name)).setText("未认证商家");
        ((EditText) form.findViewById(R.id.remark)).setText("防水卷材");
        form.findViewById(R.id.publish).performClick();
        Await.until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog gate = ShadowDialog.getLatestDialog();
        assertEquals("还未实名认证，是否先认证在进行后续操作？", ((TextView) gate.findViewById(R.id.content)).getText().toString());
        gate.findViewById(R.id.confirm).performClick();
        // Confirm opens VerifyActivity and sends nothing; the business count stays at the seeded
        // 2.
        assertEquals(VerifyActivity.class.getName(), shadowOf(Screens.app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, server.records("business").size());

        form.findViewById(R.id.publish).performClick();
        Await.until(gate::isShowing);
        // Cancel skips verification and publishes directly, so the form closes and the business is
        // stored at index 2.
        gate.findViewById(R.id.cancel).performClick();
        Await.until(form::isFinishing);
        assertEquals("未认证商家", server.records("business").get(2).get("businessName"));
    }

    @Test
    public void formsRefuseMissingFields() {
        PartnerAuthActivity partner = Screens.start(PartnerAuthActivity.class);
        Screens.settle(500);
        partner.findViewById(R.id.confirm).performClick();
        assertEquals("请选择认证城市", ShadowToast.getTextOfLatestToast());
        partner.findViewById(R.id.city).performClick();
        picked(partner, city("杭州市"));
        partner.findViewById(R.id.confirm).performClick();
        // A city alone still fails, because the district is checked next.
        assertEquals("区不能为空", ShadowToast.getTextOfLatestToast());

        TechAuthActivity tech = Screens.start(TechAuthActivity.class);
        tech.findViewById(R.id.confirm).performClick();
        assertEquals("添加公司证照或防水C证", ShadowToast.getTextOfLatestToast());

        // Opened with FROM "water", this form reports missing fields in a dialog instead of a
        // toast: introduction first, then city.
        AddPeopleDetailActivity join = Screens.start(new Intent(Screens.app(), AddPeopleDetailActivity.class).putExtra("FROM", "water"));
        Screens.settle(500);
        join.findViewById(R.id.confirm).performClick();
        assertEquals("请先输入简介", dialogText());
        ((EditText) join.findViewById(R.id.my_introduce)).setText("外墙防水");
        join.findViewById(R.id.confirm).performClick();
        assertEquals("清先选择城市", dialogText());

        Screens.settle(500);
        // After the settle, none of the refused forms has added a shop or mechanic beyond the
        // seed.
        assertEquals(2, server.records("shop").size());
        assertEquals(3, server.records("mechanic").size());
    }

    // ---- helpers ----

    /** The message of the dialog shown last. */
    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content)).getText().toString();
    }

    /** Makes the user real-name verified through the profile endpoint (ID card number and photos). */
    private static void verified() {
        // Goes through the model layer directly, so no profile screen opens. The first three
        // arguments are empty strings.
        Result r = Session.call(l -> UserBo.updateInfo("", "", "", "fangshui/card/a.jpg", "fangshui/card/b.jpg",
                "330106199001011234", l));
        assertTrue(r.isSuccess());
    }

    /** In the place picker: waits for the places near the device and taps the first. */
    private static Consumer<Activity> place() {
        return picker -> {
            // performItemClick with a null view fires the list's item listener for position 0.
            Await.until(() -> findList(picker.getWindow().getDecorView()).getAdapter().getCount() > 0);
            findList(picker.getWindow().getDecorView()).performItemClick(null, 0, 0);
        };
    }

    /** In the city picker: taps the city in the list of all cities (below the hot cities). */
    private static Consumer<Activity> city(String name) {
        return picker -> {
            // The city may appear twice, as a hot city and in the full list. lastRow scans from
            // the bottom, so the full-list entry wins.
            ListView cities = findList(picker.getWindow().getDecorView());
            Screens.textView(lastRow(cities, name), name).performClick();
        };
    }

    /**
     * Scans only the children now laid out, bottom up, and answers null when none holds the name.
     */
    private static View lastRow(ListView list, String name) {
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            if (Screens.textView(list.getChildAt(i), name) != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Puts n photos on the device; in the photo picker: taps them, then confirms. */
    private static Consumer<Activity> photos(int n) {
        // Writes n 64x48 JPEGs, photo0.jpg and on, into the app's external files dir before the
        // picker opens.
        File dir = Screens.app().getExternalFilesDir(null);
        for (int i = 0; i < n; i++) {
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            try (FileOutputStream out = new FileOutputStream(new File(dir, "photo" + i + ".jpg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
        return picker -> {
            ListView list = findList(picker.getWindow().getDecorView());
            for (int i = 0; i < n; i++) {
                // Taps the first n items, one per photo.
                list.performItemClick(null, i, i);
            }
            // Looks up the confirm button by the text "确定("; when find answers null, nothing is
            // tapped.
            View confirm = Screens.find(picker.getWindow().getDecorView(), "确定(");
            if (confirm != null) {
                confirm.performClick();
            }
        };
    }

    /**
     * Depth-first search through the view tree: answers the first ListView in child order, or
     * null.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The number of upload views whose file reached the file store. */
    private static int uploads(View view) {
        if (view instanceof MyUploadSingleView) {
            // An upload view counts once its image URL is set, and the views inside it are not
            // searched.
            return ((MyUploadSingleView) view).getImageUrl() != null ? 1 : 0;
        }
        int n = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += uploads(((ViewGroup) view).getChildAt(i));
            }
        }
        return n;
    }

    /** Starts the main screen, taps the Home grid tile and answers the screen it opened. */
    private static <T extends Activity> T fromHome(String tile) {
        MainActivity main = Screens.start(MainActivity.class);
        // The grid fills asynchronously, so the tile's label is awaited before it is looked up.
        Await.until(() -> Screens.textView(main.getWindow().getDecorView(), tile) != null);
        View v = Screens.textView(main.getWindow().getDecorView(), tile);
        // Climbs from the label to the ancestor that is a direct child of the RecyclerView, the
        // grid item that gets the click.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        return Screens.next();
    }

    private static void click(View row, int id) {
        row.findViewById(id).performClick();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The number of the dial screen the app just asked for. */
    private static String dialed() {
        // getNextStartedActivity takes the intent off the queue, so each dial request is read only
        // once.
        Intent dial = shadowOf(Screens.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        return dial.getDataString();
    }
}

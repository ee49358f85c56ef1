/*
 * Robolectric tests that drive the parent's publish screens, the my-needs list with its tip
 * editor, the order-renewal path and the older publish screen through real view taps against a
 * backend server started fresh for each test. Every test starts logged in as one parent with two
 * kids, fills a form through the helper taps and pickers, submits, then reads the need or order
 * the server stored and compares its fields with what the form showed. Some tests skip the form
 * and post a need or order straight to the API with OkHttp, so the list and detail screens have
 * data to load.
 */
package com.norvalor.tg;

import static com.norvalor.tg.TestBackend.next;
import static com.norvalor.tg.TestBackend.openGuard;
import static com.norvalor.tg.TestBackend.waitForToast;
import static com.norvalor.tg.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.activity.MyNeedActivity;
import com.norvalor.tg.activity.MyNeedListDetailActivity;
import com.norvalor.tg.activity.NeedListDetailActivity;
import com.norvalor.tg.activity.OrderDetailActivity;
import com.norvalor.tg.activity.ReleaseActivity;
import com.norvalor.tg.activity.ReleaseActivity2;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import app.config.ApiConfig;
import app.dialog.DatePickDialog;
import app.dialog.MessageDialog;
import app.dialog.TimePickDialog;
import app.rider.UserStorage;
import backend.BackendServer;

/** Publish a need, order a known caretaker, the older screen, my needs and tips. */
@RunWith(RobolectricTestRunner.class)
public class PublishTest {
    /**
     * Phone number used both to create the parent account and to log in as it.
     */
    private static final String PARENT = "13800000901";
    /**
     * Started in setUp and stopped in tearDown, so needs, orders, kids and fees never carry over
     * between tests.
     */
    private BackendServer server;
    /**
     * The logged-in home screen; most flows start with a tap on it, and one test replaces it after
     * logging in again.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Server state is built before login so the app's first requests already find this parent
        // and both kids.
        server = TestBackend.start();
        server.createUser("901", PARENT);
        server.approveAuth("901");
        // Kid 91 is the one the forms send when no kid is tapped, and kid 92 is the second kid
        // button; tests that need a third kid add 93 themselves.
        server.createKid("91", "901", "小明");
        server.createKid("92", "901", "小红");
        main = TestBackend.login(PARENT);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** A tap a second after the last one (ClickGuard drops taps within 1 s). */
    private static void tap(View v) {
        // Without this each tap after the first within the guard window would be dropped, and the
        // later steps of a form would silently do nothing.
        openGuard();
        v.performClick();
    }

    private static void tap(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Opens a picker with a tap and confirms the given time. */
    private static void pickTime(Activity a, int id, int hour, int minute) {
        tap(a, id);
        // Assumes the tap opened a time picker and that it is now the newest dialog; any other
        // dialog fails the cast.
        TimePickDialog d = (TimePickDialog) ShadowDialog.getLatestDialog();
        // Values are set on the picker itself, and the confirm tap is what writes them back to the
        // form.
        d.timePicker.setHour(hour);
        d.timePicker.setMinute(minute);
        tap(d.confirmView);
    }

    /** Opens the date picker with a tap and confirms today plus the given days. */
    private static String pickDate(Activity a, int id, int days) {
        tap(a, id);
        DatePickDialog d = (DatePickDialog) ShadowDialog.getLatestDialog();
        // Uses the device clock, so negative days give a past date and the page's "no earlier than
        // today" check can be hit.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        d.datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        tap(d.confirmView);
        // Builds the string with the month counted from 1 and no zero padding, because Calendar
        // months start at 0; month index 2 becomes "3". The publish test compares this string with
        // the stored workrange.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    private static void confirmLatestDialog() {
        // Assumes the newest dialog is a MessageDialog, as the submit and tip flows open one
        // before sending.
        tap(((MessageDialog) ShadowDialog.getLatestDialog()).confirmView);
    }

    private ReleaseActivity2 openPublish() {
        // rl_add on the home screen opens the newer publish screen.
        tap(main, R.id.rl_add);
        ReleaseActivity2 a = next(main, ReleaseActivity2.class);
        // Kid buttons depend on the kid list, so taps on them are only made once it has loaded.
        waitUntil(() -> a.kidList != null);
        return a;
    }

    private Map<String, String> onlyNeed() {
        // Fails unless the server holds exactly one need, so each test can check the single need
        // it created.
        assertEquals(1, server.needs.size());
        return server.needs.values().iterator().next();
    }

    /** The form the app's own publish sends, posted to the stand-in to have a need of this parent. */
    private Map<String, String> seedNeed() throws Exception {
        // Seeds a pickup need with morning and evening times and a fee object holding a 10.0
        // homework fee and a ￥5 tip.
        return seedNeed("{\"早上接走时间\":\"07:30\",\"晚上接回时间\":\"17:30\"}",
                "{\"晚上托管提供作业辅导\":\"10.0\",\"打赏金额\":\"￥5\"}");
    }

    private Map<String, String> seedNeed(String json, String feeJson) throws Exception {
        okhttp3.FormBody body = new okhttp3.FormBody.Builder().add("user_id", "901").add("need_type", "1")
                .add("send_type", "1").add("notes", "放学门口等").add("children", "91").add("labeldata", "1")
                .add("price", "15.0").add("workrange", "2030-3-5").add("json", json).add("fee_json", feeJson).build();
        // Calls the API the app uses and blocks on the reply; the response is closed at once
        // because only the server's stored need matters.
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(ApiConfig.sendNeedUrl).post(body).build())
                .execute().close();
        // Later assertions read the updated price and fee_json through this same map.
        return onlyNeed();
    }

    @Test
    public void publishPickupNeedWithOptionsAndTip() {
        ReleaseActivity2 a = openPublish();
        // Kid one starts selected, and tapping kid two makes it the only kid sent, so children is
        // "92".
        tap(a, R.id.tv_kid2);
        tap(a, R.id.tv_jiezou);
        pickTime(a, R.id.tv_time_jiezou_cv, 7, 30);
        tap(a, R.id.tv_jiehui);
        tap(a, R.id.tv_wans_xu);
        tap(a, R.id.tv_fudao_xu);
        // The evening pickup time is picked after the evening options are ticked, and the test
        // expects it to come through as backtime 17:45.
        pickTime(a, R.id.tv_time_jiehui_cv, 17, 45);
        tap(a, R.id.tv_only_laddy);
        tap(a, R.id.tv_fujin_1gl);
        ((TextView) a.findViewById(R.id.ed_edit_text)).setText("走东门");
        ((TextView) a.findViewById(R.id.ed_dasang)).setText("5");
        // Typing a tip must show the tip row right away, before anything is submitted.
        assertEquals(View.VISIBLE, a.tipDetailRow.getVisibility());
        assertEquals("￥5", a.tipValue.getText().toString());
        String date = pickDate(a, R.id.tv_date, 1);
        tap(a, R.id.tv_btn);
        waitForToast("发布需求成功");
        assertTrue(a.isFinishing());
        Map<String, String> n = onlyNeed();
        assertEquals("1", n.get("need_type"));
        assertEquals("1", n.get("send_type"));
        assertEquals("92", n.get("children"));
        // The two label taps (only_laddy and fujin_1gl) are expected to be joined as "1,4".
        assertEquals("1,4", n.get("labeldata"));
        assertEquals(date, n.get("workrange"));
        assertEquals("07:30", n.get("starttime"));
        assertEquals("17:45", n.get("backtime"));
        // The json holds the service the evening taps chose, and fee_json holds the homework price
        // and the tip.
        assertTrue(n.get("json").contains("晚上接回至托管员家看护"));
        assertTrue(n.get("fee_json").contains("\"打赏金额\":\"￥5\""));
        assertTrue(n.get("fee_json").contains("\"晚上托管提供作业辅导\":\"10.0\""));
        assertShownTotalStored(a, n);
    }

    /** The stand-in stores the total the form showed in tv_heji (the tip is in it). */
    private static void assertShownTotalStored(ReleaseActivity2 a, Map<String, String> n) {
        // Reads the total the form displayed and reformats it with two decimals; a shown "20" must
        // be stored as "20.00".
        String shown = ((TextView) a.findViewById(R.id.tv_heji)).getText().toString();
        // Locale.US keeps the dot as the decimal mark whatever the test machine's locale is.
        assertEquals(String.format(Locale.US, "%.2f", Double.parseDouble(shown)), n.get("price"));
    }

    @Test
    public void publishCustodyNeedWithOptionsAndTip() {
        ReleaseActivity2 a = openPublish();
        // ll_right switches the form to custody, which publishes need_type 3.
        tap(a, R.id.ll_right);
        // The place buttons are tapped in the order caretaker home, add time, own home, caretaker
        // home; the test expects only the caretaker-home entry, with value "2", in the json.
        tap(a, R.id.tv_tuoguan_tuoguan_home);
        tap(a, R.id.rl_time_jia_tuoguan);
        tap(a, R.id.tv_tuoguan_kid_home);
        tap(a, R.id.tv_tuoguan_tuoguan_home);
        tap(a, R.id.tv_tuoguan_fudao_yes);
        pickTime(a, R.id.tv_time_start_tuoguan_select, 8, 15);
        ((TextView) a.findViewById(R.id.ed_dasang)).setText("8");
        assertEquals("￥8", a.tipValue.getText().toString());
        pickDate(a, R.id.tv_tuoguan_date, 2);
        tap(a, R.id.tv_btn);
        waitForToast("发布需求成功");
        Map<String, String> n = onlyNeed();
        assertEquals("3", n.get("need_type"));
        assertEquals("91", n.get("children"));
        assertTrue(n.get("json").contains("\"托管至托管员家\":\"2\""));
        assertFalse(n.get("json").contains("托管至自己家"));
        assertTrue(n.get("fee_json").contains("\"提供作业辅导\":\"10.0\""));
        assertTrue(n.get("fee_json").contains("\"打赏金额\":\"￥8\""));
        assertShownTotalStored(a, n);

        // the need's detail, opened from Home, shows the start time
        tap(main.homeFragment.leftTab);
        waitUntil(() -> main.homeFragment.needRecycler.getAdapter().getItemCount() == 1);
        // The row must be laid out before its view exists to tap.
        tap(layoutRow(main.homeFragment.needRecycler).itemView.findViewById(R.id.rl_ba));
        NeedListDetailActivity detail = next(main, NeedListDetailActivity.class);
        layoutRow(detail.needListView);
        boolean shown = false;
        // Scans every detail row for the start-time key paired with 08:15; shown turns true once
        // any row matches, and the order of rows does not matter.
        for (int i = 0; i < detail.needListView.getAdapter().getItemCount(); i++) {
            View row = detail.needListView.findViewHolderForAdapterPosition(i).itemView;
            shown |= "开始托管时间".equals(((TextView) row.findViewById(R.id.tv_need_key)).getText().toString())
                    && "08:15".equals(((TextView) row.findViewById(R.id.tv_need_value)).getText().toString());
        }
        assertTrue(shown);
    }

    @Test
    public void plainMorningPickupPublishesAtZero() {
        ReleaseActivity2 a = openPublish();
        ((TextView) a.findViewById(R.id.ed_dasang)).setText("."); // a lone dot adds no tip
        tap(a, R.id.tv_jiezou);
        pickTime(a, R.id.tv_time_jiezou_cv, 7, 0);
        pickDate(a, R.id.tv_date, 1);
        tap(a, R.id.tv_btn);
        waitForToast("发布需求成功");
        Map<String, String> n = onlyNeed();
        // A single morning pickup with no paid options totals zero, stored as "0.00".
        assertEquals("0.00", n.get("price"));
        assertShownTotalStored(a, n);
    }

    /** Kid three, kid one, kid three again: kid three alone is sent; noon times picked survive "needed" tapped again. */
    @Test
    public void publishKeepsPickedKidAndNoonTimes() {
        // A third kid must exist before the screen loads so its button becomes visible.
        server.createKid("93", "901", "小刚");
        ReleaseActivity2 a = openPublish();
        tapKidsThreeOneThree(a);
        // After three, one, three, kid one must end up deselected while kid three stays selected.
        assertEquals("unselect", a.kidOneText.getTag());
        pickNoonServices(a);
        // The second tap on "needed" must not clear the noon times already picked.
        tap(a, R.id.tv_zhongwu_xu);
        Map<String, String> n = publishTomorrow(a);
        assertEquals("93", n.get("children"));
        assertTrue(n.get("json").contains("\"中午放学接回时间\":\"11:40\""));
        assertTrue(n.get("json").contains("\"下午上学接送\":\"13:20\""));
    }

    /** Noon "not needed" drops the noon services from the prices sent. */
    @Test
    public void noonNotNeededDropsNoonPrices() {
        ReleaseActivity2 a = openPublish();
        tap(a, R.id.tv_jiezou);
        pickTime(a, R.id.tv_time_jiezou_cv, 7, 0);
        pickNoonServices(a);
        // tv_zhonwu_xu is the "not needed" button, a different id from tv_zhongwu_xu.
        tap(a, R.id.tv_zhonwu_xu);
        Map<String, String> n = publishTomorrow(a);
        assertFalse(n.get("fee_json").contains("中午放学接回至"));
        assertFalse(n.get("fee_json").contains("下午上学接送"));
    }

    /** Picks tomorrow, publishes and returns the need the stand-in stored. */
    private Map<String, String> publishTomorrow(ReleaseActivity2 a) {
        pickDate(a, R.id.tv_date, 1);
        tap(a, R.id.tv_btn);
        waitForToast("发布需求成功");
        return onlyNeed();
    }

    /** With a third kid shown: kid three, kid one, then kid three again. */
    private static void tapKidsThreeOneThree(Activity a) {
        // The third kid button only appears once the kid list holds three kids, so the taps wait
        // for it.
        waitUntil(() -> a.findViewById(R.id.tv_kid3).getVisibility() == View.VISIBLE);
        tap(a, R.id.tv_kid3);
        tap(a, R.id.tv_kid1);
        tap(a, R.id.tv_kid3);
    }

    /** Noon needed, noon pickup at 11:40 and the afternoon run at 13:20. */
    private static void pickNoonServices(ReleaseActivity2 a) {
        tap(a, R.id.tv_zhongwu_xu);
        tap(a, R.id.tv_zhongwu_jiezou);
        // Each noon time is picked right after its service is ticked, since the picker belongs to
        // that service.
        pickTime(a, R.id.tv_time_zhongwu_jiezou_cv, 11, 40);
        tap(a, R.id.tv_zhongwu_jiehui);
        pickTime(a, R.id.tv_time_zhongwu_jiehui_cv, 13, 20);
    }

    @Test
    public void publishGuardsMissingKidDateAndTime() {
        ReleaseActivity2 a = openPublish();
        // This tap deselects the default kid one, which produces the first toast.
        tap(a, R.id.tv_kid1);
        // Each submit below trips the next check in order: no kid, no date, past date, no period
        // chosen, no pickup time, then no custody place on the custody tab.
        tap(a, R.id.tv_btn);
        waitForToast("还没有选择小孩，请先选择");
        tap(a, R.id.tv_kid1);
        tap(a, R.id.tv_btn);
        waitForToast("请选择接送日期");
        // One day back is before today and is refused before any time checks run.
        pickDate(a, R.id.tv_date, -1);
        tap(a, R.id.tv_btn);
        waitForToast("不能选择今天以前的时间，请重新先选择");
        pickDate(a, R.id.tv_date, 1);
        tap(a, R.id.tv_btn);
        waitForToast("请选择具体时间段的接送时间");
        tap(a, R.id.tv_jiezou);
        tap(a, R.id.tv_btn);
        waitForToast("请选择接走时间");
        tap(a, R.id.ll_right);
        tap(a, R.id.tv_btn);
        waitForToast("请选择托管至自己家或者托管员家");
        // None of the refused submits may reach the server.
        assertTrue(server.needs.isEmpty());
    }

    @Test
    public void myNeedsShowLinesAndTipRaisesPrice() throws Exception {
        Map<String, String> n = seedNeed();
        // The posted "15.0" is stored with two decimals.
        assertEquals("15.00", n.get("price"));
        tap(main, R.id.rl_mine);
        // The Mine page's user must have loaded before its "my needs" entry works.
        waitUntil(() -> main.mineFragment != null && main.mineFragment.userBean != null);
        tap(main.mineFragment.getView().findViewById(R.id.rl_need));
        MyNeedActivity list = next(main, MyNeedActivity.class);
        waitUntil(() -> list.recyclerView.getAdapter() != null && list.recyclerView.getAdapter().getItemCount() == 1);
        RecyclerView.ViewHolder row = layoutRow(list.recyclerView);
        assertEquals("07:30", ((TextView) row.itemView.findViewById(R.id.tv_time_jiezou_val)).getText().toString());
        assertEquals("17:30", ((TextView) row.itemView.findViewById(R.id.tv_time_jiehui_val)).getText().toString());
        assertEquals("15.00", ((TextView) row.itemView.findViewById(R.id.tv_money)).getText().toString());
        tap(row.itemView.findViewById(R.id.rl_ba));
        MyNeedListDetailActivity detail = next(list, MyNeedListDetailActivity.class);
        // The two entries of the seeded fee_json become the detail's fee items.
        assertEquals(2, detail.freeItems.size());
        ((TextView) detail.findViewById(R.id.ed_dasang)).setText("6");
        tap(detail, R.id.tv_btn);
        // The tip change goes through a confirm dialog before it is sent.
        confirmLatestDialog();
        waitForToast("修改成功！");
        assertTrue(detail.isFinishing());
        // Adding a 6 tip raises the price from 15.00 to 21.00 and the stored tip from ￥5 to ￥11.0.
        assertEquals("21.00", n.get("price"));
        assertTrue(n.get("fee_json").contains("\"打赏金额\":\"￥11.0\""));
    }

    @Test
    public void tipGuardsEmptyTipAndFailureReply() throws Exception {
        Map<String, String> n = seedNeed();
        MyNeedListDetailActivity detail = next(myNeeds(), MyNeedListDetailActivity.class);
        // Submitting with no tip typed is refused before any request.
        tap(detail, R.id.tv_btn);
        waitForToast("请输入打赏金额");
        n.put("status", "1"); // taken meanwhile: the stand-in refuses the change
        ((TextView) detail.findViewById(R.id.ed_dasang)).setText("6");
        tap(detail, R.id.tv_btn);
        confirmLatestDialog();
        waitForToast("服务器异常，稍后尝试！");
        // A refused change must leave the stored price as it was.
        assertEquals("15.00", n.get("price"));
    }

    private MyNeedActivity myNeeds() {
        // Opens Mine, then my needs, waits for the seeded need and taps it; the list is returned
        // so callers can take the detail screen opened from it.
        tap(main, R.id.rl_mine);
        waitUntil(() -> main.mineFragment != null && main.mineFragment.userBean != null);
        tap(main.mineFragment.getView().findViewById(R.id.rl_need));
        MyNeedActivity list = next(main, MyNeedActivity.class);
        waitUntil(() -> list.recyclerView.getAdapter() != null && list.recyclerView.getAdapter().getItemCount() == 1);
        tap(layoutRow(list.recyclerView).itemView.findViewById(R.id.rl_ba));
        return list;
    }

    /** Empty option objects open; school and address go to their own fields; "." is refused; a first tip is stored. */
    @Test
    public void needWithEmptyOptionsShowsSchoolAndTakesFirstTip() throws Exception {
        // The parent's address is set before the need is seeded.
        server.user("901").put("address", "西乡街道海城路9号");
        Map<String, String> n = seedNeed("{}", "{}");
        // The school is set after seeding but before the detail opens, so the detail has to read
        // it when it loads.
        server.kids.get("91").put("kid_school", "西乡街道西乡大道128号");
        MyNeedListDetailActivity detail = next(myNeeds(), MyNeedListDetailActivity.class);
        assertEquals("西乡街道西乡大道128号", detail.kidSchoolView.getText().toString());
        assertEquals("西乡街道海城路9号", detail.kidAddressView.getText().toString());
        detail.tipInput.setText(".");
        tap(detail, R.id.tv_btn);
        waitForToast("请输入打赏金额");
        detail.tipInput.setText("6");
        tap(detail, R.id.tv_btn);
        confirmLatestDialog();
        waitForToast("修改成功！");
        // With no tip stored, the typed 6 is the whole tip: 15.00 becomes 21.00 and fee_json holds
        // only "￥6".
        assertEquals("21.00", n.get("price"));
        assertEquals("{\"打赏金额\":\"￥6\"}", n.get("fee_json"));
    }

    /** An empty stored tip counts as none; a refresh leaves the shown list alone until its reply is bound. */
    @Test
    public void emptyStoredTipCountsAsNoneAndRefreshReplacesList() throws Exception {
        // The stored tip is an empty string, which the test expects to count as zero, so the saved
        // tip is ￥6.0.
        Map<String, String> n = seedNeed("{\"早上接走时间\":\"07:30\"}", "{\"打赏金额\":\"\"}");
        MyNeedActivity list = myNeeds();
        MyNeedListDetailActivity detail = next(list, MyNeedListDetailActivity.class);
        detail.tipInput.setText("6");
        tap(detail, R.id.tv_btn);
        confirmLatestDialog();
        waitForToast("修改成功！");
        assertEquals("{\"打赏金额\":\"￥6.0\"}", n.get("fee_json"));

        // Keeps the adapter currently shown, to check it is left alone until the refresh reply is
        // bound.
        RecyclerView.Adapter<?> shown = list.recyclerView.getAdapter();
        server.needs.clear(); // withdrawn meanwhile; pull to refresh runs loadNeeds
        list.loadNeeds();
        long end = System.currentTimeMillis() + 15000;
        // Polls for up to 15 seconds until the list's handler has message 1 queued, which is the
        // point where the reply has arrived but is not yet bound.
        while (!list.handler.hasMessages(1) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The old adapter still shows the withdrawn need at that point.
        assertEquals(1, shown.getItemCount());
        // Once the reply is bound, the empty server list shows the no-data view.
        waitUntil(() -> list.noDataView.getVisibility() == View.VISIBLE);
    }

    private static RecyclerView.ViewHolder layoutRow(RecyclerView rv) {
        // Measures and lays out at a fixed 1080 by 1920 size, because RecyclerView only creates
        // view holders during layout; without it the lookup below returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // Returns the first row, or null when the adapter is empty.
        return rv.findViewHolderForAdapterPosition(0);
    }

    /** Taps the select icon of the older screen's homework row. */
    private static void tapHomework(ReleaseActivity a) {
        RecyclerView rv = a.priceRecycler;
        layoutRow(rv);
        int homework = -1;
        // Keeps the last row whose name matches; if none matches the index stays -1 and no holder
        // is found.
        for (int i = 0; i < a.priceAdapter.items.size(); i++) {
            if ("作业辅导价格".equals(a.priceAdapter.items.get(i).getName())) {
                homework = i;
            }
        }
        tap(rv.findViewHolderForAdapterPosition(homework).itemView.findViewById(R.id.iv_select));
    }

    /** An earlier finished order between this parent and caretaker 902; its detail opened as the order list does. */
    private OrderDetailActivity finishedOrderDetail() throws Exception {
        // The caretaker must exist and be approved to receive before an order can name it.
        server.createUser("902", "13900000902");
        server.approveReceive("902");
        okhttp3.FormBody body = new okhttp3.FormBody.Builder().add("user_id", "901").add("receive_id", "902")
                .add("need_type", "1").add("send_type", "2").add("notes", "").add("children", "91").add("labeldata", "")
                .add("price", "15.0").add("workrange", "2030-3-5").add("json", "{\"早上接走时间\":\"07:30\"}")
                .add("fee_json", "{\"晚上托管提供作业辅导\":\"15.0\"}").build();
        new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(ApiConfig.createOrderUrl).post(body).build())
                .execute().close();
        // Assumes the posted order got id "1" and marks it with status "3", the state the renewal
        // button is tested from.
        server.orders.get("1").put("status", "3");
        Intent intent = new Intent(main, OrderDetailActivity.class);
        intent.putExtra("userBean", main.userBean);
        intent.putExtra("orderId", "1");
        intent.putExtra("userid", "901");
        // The detail is built directly with the extras the order list passes, rather than by
        // navigating to it.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitUntil(() -> detail.order != null);
        return detail;
    }

    private ReleaseActivity2 fillRenewal(OrderDetailActivity detail) {
        // The renewal button opens the newer publish screen with orderType "create".
        tap(detail, R.id.tv_btn_xuqian);
        ReleaseActivity2 a = next(detail, ReleaseActivity2.class);
        assertEquals("create", a.orderType);
        waitUntil(() -> a.kidList != null);
        tap(a, R.id.tv_jiehui);
        tap(a, R.id.tv_wans_xu);
        tap(a, R.id.tv_fudao_xu);
        pickTime(a, R.id.tv_time_jiehui_cv, 18, 0);
        ((TextView) a.findViewById(R.id.ed_dasang)).setText("3");
        pickDate(a, R.id.tv_date, 1);
        return a;
    }

    @Test
    public void orderWithKnownCaretakerOpensOrderDetail() throws Exception {
        ReleaseActivity2 a = fillRenewal(finishedOrderDetail());
        tap(a, R.id.tv_btn);
        // Waits for both the new order id and the confirm dialog, since the dialog alone does not
        // show that the order was stored.
        waitUntil(() -> a.newOrderId != null && ShadowDialog.getLatestDialog() instanceof MessageDialog);
        confirmLatestDialog();
        OrderDetailActivity opened = next(a, OrderDetailActivity.class);
        assertEquals(a.newOrderId, opened.getIntent().getStringExtra("orderId"));
        Map<String, String> o = server.orders.get(a.newOrderId);
        // The new order's user_id is the caretaker, while its linked need (found through task_id)
        // belongs to the parent and has send_type 3.
        assertEquals("902", o.get("user_id"));
        // The price sent must equal the screen's typeOneTotal as a string.
        assertEquals(String.valueOf(a.typeOneTotal), a.price);
        Map<String, String> n = server.needs.get(o.get("task_id"));
        assertEquals("901", n.get("user_id"));
        assertEquals("3", n.get("send_type"));
        assertTrue(n.get("fee_json").contains("\"打赏金额\":\"￥3\""));
    }

    @Test
    public void orderWithKnownCaretakerRefused() throws Exception {
        ReleaseActivity2 a = fillRenewal(finishedOrderDetail());
        // The caretaker's receive approval is withdrawn after the form is filled but before
        // submit.
        server.rejectReceive("902", "资料不全");
        tap(a, R.id.tv_btn);
        waitForToast("");
        assertNull(a.newOrderId);
        // Only the earlier finished order remains, so the refused submit created nothing.
        assertEquals(1, server.orders.size());
    }

    private ReleaseActivity openOlderScreen() {
        Intent intent = new Intent(main, ReleaseActivity.class);
        intent.putExtra("userBean", main.userBean);
        // type "release" opens the older screen for a new need.
        intent.putExtra("type", "release");
        ReleaseActivity a = Robolectric.buildActivity(ReleaseActivity.class, intent).setup().get();
        waitUntil(() -> a.kidList != null);
        return a;
    }

    /** Tomorrow, then pickup from, pickup to, return from, return to as hour, minute pairs. */
    private static void pickOlderDateAndTimes(ReleaseActivity a, int... hm) {
        pickDate(a, R.id.tv_date, 1);
        // The four time fields, paired in order with the hour and minute values; eight numbers are
        // needed.
        int[] ids = {R.id.tv_time_jiezou_cv, R.id.tv_time_jiezou_dv, R.id.tv_time_jiehui, R.id.tv_time_jiehui_dv};
        for (int i = 0; i < ids.length; i++) {
            pickTime(a, ids[i], hm[2 * i], hm[2 * i + 1]);
        }
    }

    /** Submits, confirms and returns the need the stand-in stored. */
    private Map<String, String> submitOlderScreen(ReleaseActivity a) {
        tap(a, R.id.tv_btn);
        // The older screen asks for confirmation before publishing.
        confirmLatestDialog();
        waitForToast("发布需求成功");
        return onlyNeed();
    }

    @Test
    public void olderScreenPublishes() {
        ReleaseActivity a = openOlderScreen();
        pickOlderDateAndTimes(a, 7, 0, 7, 30, 17, 0, 17, 30);
        tap(a, R.id.tv_biaoqian2);
        ((TextView) a.findViewById(R.id.ed_beizhu)).setText("带伞");
        tapHomework(a);
        // With the two base fees at 15.00 each, the 30.00 base plus the ticked homework fee of
        // 10.00 gives ￥40.00.
        assertEquals("￥40.00", a.priceView.getText().toString());
        Map<String, String> n = submitOlderScreen(a);
        assertEquals("1", n.get("need_type"));
        assertEquals("2", n.get("labeldata"));
        // The two base fees are sent as the ids "1,2".
        assertEquals("1,2", n.get("jichu_free_detail"));
        assertEquals("40.00", n.get("price"));
        // The older screen stores each time as a from-to range.
        assertEquals("07:00-07:30", n.get("starttime"));
        assertEquals("17:00-17:30", n.get("backtime"));
        assertEquals("带伞", n.get("notes"));
    }

    /** Custody from 12:50 to 17:10 is 4 hours 20 minutes, charged as 4 hours; kid three, kid one, kid three keeps kid three. */
    @Test
    public void olderScreenChargesCustodyHours() {
        server.createKid("93", "901", "小刚");
        ReleaseActivity a = openOlderScreen();
        tapKidsThreeOneThree(a);
        tap(a, R.id.tv_tuoguan);
        // Pickup to 12:50 and return from 17:10 bound the custody span used for the hourly charge.
        pickOlderDateAndTimes(a, 7, 0, 12, 50, 17, 10, 17, 30);
        assertEquals("￥15.00x4小时=￥60.00", a.tuoguanMoneyView.getText().toString());
        Map<String, String> n = submitOlderScreen(a);
        assertEquals("3", n.get("need_type"));
        assertEquals("93", n.get("children"));
        // The price is the screen's other fees plus the 60 custody charge, formatted with two
        // decimals.
        assertEquals(String.format(Locale.US, "%.2f", a.totalFee + 60), n.get("price"));
    }

    /** With no user in the Intent or in storage the page opens and asks for a kid. */
    @Test
    public void olderScreenWithoutUser() {
        // Clears the stored user so the screen has none from storage either.
        new UserStorage(main).preferences.edit().clear().commit();
        // The Intent carries no user extra.
        ReleaseActivity a = Robolectric.buildActivity(ReleaseActivity.class, new Intent(main, ReleaseActivity.class)).setup().get();
        tap(a, R.id.tv_btn);
        waitForToast("还没有添加小孩，请先添加");
    }

    /** A fee with cents, on opening and when an extra is ticked, totals to two decimals. */
    @Test
    public void olderScreenTotalsFeesWithCents() {
        // The first fee gets cents; with the second at 15.00 the opening total is 30.25.
        server.fees.get(0).put("fee", "15.25"); // 早上接走
        // Removes the cached user and logs in again, so the screen opens after the fee change.
        TestBackend.app().getSharedPreferences("rider_pref", Context.MODE_PRIVATE).edit().remove("userBean").commit();
        main = TestBackend.login(PARENT);
        ReleaseActivity a = openOlderScreen();
        assertEquals("￥30.25", a.priceView.getText().toString());
        tapHomework(a);
        // Ticking homework adds 10.00, giving ￥40.25 with both decimals kept.
        assertEquals("￥40.25", a.priceView.getText().toString());
    }
}

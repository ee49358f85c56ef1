/*
 * Robolectric tests of the home tab against a local backend that is started for each test. setUp
 * seeds two parents, each with one kid and one need, and two approved caregivers around one point.
 * Each test signs a user in, waits for the need or caregiver list to fill, then drives cards,
 * detail screens, dialogs and the scan flow. Guarded taps come after openGuard. Results are
 * checked both on screen and in the backend's maps of users, needs, kids and orders.
 */
package com.norvalor.tg;

import static com.norvalor.tg.TestBackend.login;
import static com.norvalor.tg.TestBackend.next;
import static com.norvalor.tg.TestBackend.openGuard;
import static com.norvalor.tg.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.client.android.Intents;
import com.norvalor.tg.activity.CustomCaptureActivity;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.activity.NeedListDetailActivity;
import com.norvalor.tg.activity.OrderDetailActivity;
import com.norvalor.tg.activity.ReceiveDetailActivity;
import com.norvalor.tg.activity.ReleaseActivity2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.config.ApiConfig;
import app.dialog.MessageDialog;
import app.order.HomeFragment;
import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Home tab: needs and caregivers near me, calling, taking a need, booking, scanning. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Backend for the current test; tests seed data through it and read its maps to check what the
     * app sent.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // two parents with a kid and a need each, two caregivers, all near 116.40,39.90
        for (int i = 1; i <= 2; i++) {
            // With i = 1 this makes parent 101 (phone 13800000101) at lon 116.401, kid 201 and a
            // need priced "110"; i = 2 gives 102, 202 and "120" at lon 116.402.
            place(server.createUser("10" + i, "1380000010" + i), "116.40" + i);
            server.createKid("20" + i, "10" + i, "孩子" + i);
            publish("10" + i, "20" + i, "1" + i + "0");
            // Caregivers 301 and 302 sit at lon 116.411 and 116.412 and get both approvals, so
            // they are listed as caregivers and may take needs.
            place(server.createUser("30" + i, "1390000030" + i), "116.41" + i);
            server.approveAuth("30" + i);
            server.approveReceive("30" + i);
        }
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** A verified user sees the needs and caregivers; tabs and pull-to-refresh reload them. */
    @Test
    public void verifiedUserBrowsesNeedsAndCaregivers() throws Exception {
        // Viewer 401 sits at lon 116.400 and publishes nothing, so the need list holds only the
        // two seeded needs.
        HomeFragment home = verifiedUser("401").homeFragment;
        waitUntil(() -> count(home.needRecycler) == 2);
        View card = row(home.needRecycler, 0);
        // Row 0 is parent 102's need, the later of the two published, priced 120.
        assertEquals("用户0102", text(card, R.id.tv_name));
        assertEquals("120.00", text(card, R.id.tv_money));
        assertEquals("距离您 171m", text(card, R.id.tv_address)); // 116.400 → 116.402 at 39.90
        assertEquals("附近暂未开通服务点", home.centerView.getText().toString());

        server.user("302").put("is_trust", "2"); // a tutor: the assist badge, not the trusted one
        home.rightTab.performClick();
        // The right tab fills the caregiver list and hides the need list.
        waitUntil(() -> count(home.receiveRecycler) == 2);
        assertEquals(View.GONE, home.needRecycler.getVisibility());
        // Row 0 is caregiver 301, whose is_trust is left as seeded; row 1 is 302, now with
        // is_trust 2.
        assertEquals(View.VISIBLE, row(home.receiveRecycler, 0).findViewById(R.id.tv_tuoguan).getVisibility());
        assertEquals(View.GONE, row(home.receiveRecycler, 0).findViewById(R.id.tv_fudao).getVisibility());
        assertEquals(View.GONE, row(home.receiveRecycler, 1).findViewById(R.id.tv_tuoguan).getVisibility());
        assertEquals(View.VISIBLE, row(home.receiveRecycler, 1).findViewById(R.id.tv_fudao).getVisibility());

        // Caregiver 303 gets only the receive approval, which is enough to be listed after a
        // refresh.
        place(server.createUser("303", "13900000303"), "116.42");
        server.approveReceive("303");
        home.refreshLayout.autoRefresh();
        // Runs two seconds of main-looper time so the refresh started by autoRefresh can fire its
        // reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> count(home.receiveRecycler) == 3);

        // A third need by parent 101 makes the reloaded need list three rows long.
        publish("101", "201", "150");
        // Tapping the need tab reloads it; the adapter on screen is captured next so it can be
        // checked while the reply is still queued.
        home.leftTab.performClick();
        // the reply is parsed off the main thread; the list on screen keeps its rows until the handler runs
        RecyclerView.Adapter<?> shown = home.needRecycler.getAdapter();
        // Real-time deadline of 15 seconds, so a reply that never arrives fails the test instead
        // of hanging it.
        long end = System.currentTimeMillis() + 15000;
        // Polls with sleep and never runs the main looper, so message 1 stays queued rather than
        // being handled before the old adapter is checked.
        while (!home.handler.hasMessages(1)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        // The queued reply has not touched the old adapter, which still reports the two earlier
        // needs.
        assertEquals(2, shown.getItemCount());
        waitUntil(() -> count(home.needRecycler) == 3);
        // Coming back from the caregiver tab makes the need list visible again.
        assertEquals(View.VISIBLE, home.needRecycler.getVisibility());
    }

    /** A need whose kid was deleted shows no child details, also in a row reused from a need with a kid. */
    @Test
    public void needWithoutKidShowsNoChildInReusedRow() throws Exception {
        // Deletes kid 201 through the API, leaving parent 101's need without a kid.
        assertEquals("1", post(ApiConfig.deleteKidUrl, "user_id", "101", "id", "201").getString("code"));
        // Three more needs by parent 102 give five in all, enough for rows to be recycled in a
        // small window.
        for (int i = 0; i < 3; i++) {
            publish("102", "202", "120");
        }
        HomeFragment home = verifiedUser("401").homeFragment;
        waitUntil(() -> count(home.needRecycler) == 5);
        RecyclerView list = home.needRecycler;
        for (int i = 0; i < 5; i++) { // a one-row window scrolled down, so rows that left are reused
            list.scrollToPosition(i);
            // A height of one pixel lets only one row be laid out at a time, so each new position
            // binds a recycled holder that last showed a need with a kid.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1);
        }
        View last = list.findViewHolderForAdapterPosition(4).itemView; // parent 101's need, the oldest
        assertEquals("用户0101", text(last, R.id.tv_name));
        // Empty texts show that the binding clears fields a reused row had filled for a kid.
        assertEquals("", text(last, R.id.tv_age));
        assertEquals("", text(last, R.id.tv_sex));
        assertEquals("", text(last, R.id.tv_school));
    }

    /** Home guard: an unverified user gets the code's message and no list is requested. */
    @Test
    public void unverifiedUserIsAskedToVerify() {
        // No approveAuth is done for this number, so the user is not verified.
        MainActivity main = login("13700000000");
        HomeFragment home = main.homeFragment;
        // Lets the fragment's first load run; it must stop at the verification guard.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请先通过实名认证，才能查看订单", home.emptyView.getText().toString());
        home.rightTab.performClick();
        // Switching tabs hits the same guard and leaves the caregiver list with no rows.
        assertEquals("请先通过实名认证，才能查看订单", home.emptyView.getText().toString());
        assertEquals(0, count(home.receiveRecycler));
    }

    /** A card's call button opens the dialer with the other party's number. */
    @Test
    public void callButtonsDialTheOtherParty() throws Exception {
        MainActivity main = verifiedUser("401");
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        HomeFragment home = main.homeFragment;
        waitUntil(() -> count(home.needRecycler) == 2);
        // openGuard comes before each guarded tap, so the tap falls outside ClickGuard's window
        // and is not dropped.
        openGuard();
        row(home.needRecycler, 0).findViewById(R.id.iv_call).performClick();
        // Need row 0 belongs to parent 102, so the dialer gets that parent's phone.
        assertDialed(main, "tel:13800000102");

        home.rightTab.performClick();
        waitUntil(() -> count(home.receiveRecycler) == 2);
        openGuard();
        row(home.receiveRecycler, 0).findViewById(R.id.iv_call).performClick();
        // Caregiver row 0 is 301, so the dialer gets 301's phone.
        assertDialed(main, "tel:13900000301");
    }

    /** A caregiver opens a need, takes it, and the new order's detail opens. */
    @Test
    public void caregiverTakesNeed() throws Exception {
        // Caregiver 301 signs in with the phone seeded in setUp.
        MainActivity main = login("13900000301");
        HomeFragment home = main.homeFragment;
        waitUntil(() -> count(home.needRecycler) == 2);
        // Row 1 is parent 101's need: price 110 and kid 孩子1.
        row(home.needRecycler, 1).findViewById(R.id.rl_ba).performClick();
        NeedListDetailActivity detail = next(main, NeedListDetailActivity.class);
        assertEquals("110.00", ((TextView) detail.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("孩子1", ((TextView) detail.findViewById(R.id.tv_name_r)).getText().toString());

        openGuard();
        detail.actionButton.performClick();
        // The first confirm accepts the take prompt, and the backend then creates the order.
        confirm();
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && "订单创建成功".equals(((MessageDialog) ShadowDialog.getLatestDialog()).message));
        // This is the first order, so its id is "1"; the need it took has its status set to "1".
        Map<String, String> order = server.orders.get("1");
        assertEquals("301", order.get("user_id"));
        assertEquals("1", server.needs.get(order.get("task_id")).get("status"));
        // Confirming the success dialog opens the new order's detail with that id.
        confirm();
        OrderDetailActivity od = next(detail, OrderDetailActivity.class);
        assertEquals("1", od.getIntent().getStringExtra("orderId"));
    }

    /** The kid's school and the need's address show under their own labels; empty option objects open. */
    @Test
    public void needDetailShowsSchoolAndAddress() throws Exception {
        // The detail must show this parent address under the need's address label.
        server.user("102").put("address", "西乡街道海城路9号");
        // A need with empty json and fee_json objects; as the newest it becomes row 0.
        assertEquals("1", post(ApiConfig.sendNeedUrl, "user_id", "102", "need_type", "1", "send_type", "1",
                "children", "202", "price", "30", "workrange", "2026-12-20", "json", "{}", "fee_json", "{}").getString("code"));
        // The school is set after publishing, so the detail shows the kid's current record.
        server.kids.get("202").put("kid_school", "西乡街道西乡大道128号");
        MainActivity main = login("13900000301");
        waitUntil(() -> count(main.homeFragment.needRecycler) == 3);
        row(main.homeFragment.needRecycler, 0).findViewById(R.id.rl_ba).performClick();
        NeedListDetailActivity detail = next(main, NeedListDetailActivity.class);
        assertEquals("西乡街道西乡大道128号", detail.kidSchoolView.getText().toString());
        assertEquals("西乡街道海城路9号", detail.taskAddressView.getText().toString());
        // An empty json object yields no option rows, and the screen still opens.
        assertEquals(0, detail.needList.size());
    }

    /** Guards and failure: a non-caregiver may open only own needs; a taken need is refused. */
    @Test
    public void needDetailGuardsAndTakenNeed() throws Exception {
        // Parent 102 is verified but is not a caregiver.
        server.approveAuth("102");
        MainActivity main = login("13800000102");
        HomeFragment home = main.homeFragment;
        waitUntil(() -> count(home.needRecycler) == 2);
        openGuard();
        // Row 1 is parent 101's need: a non-caregiver gets the refusal dialog and no screen
        // starts.
        row(home.needRecycler, 1).findViewById(R.id.rl_ba).performClick();
        assertEquals("您还未成为托管员，不能查看需求详情，请先去申请托管员！", ((MessageDialog) ShadowDialog.getLatestDialog()).message);
        assertNull(shadowOf(main).getNextStartedActivity());
        openGuard();
        // Row 0 is 102's own need, which opens with the take button hidden.
        row(home.needRecycler, 0).findViewById(R.id.rl_ba).performClick();
        assertEquals(View.GONE, next(main, NeedListDetailActivity.class).actionButton.getVisibility()); // own need

        main.getSharedPreferences("rider_pref", Context.MODE_PRIVATE).edit().clear().commit(); // sign out
        // Caregiver 302 signs in; row 0 is parent 102's need.
        MainActivity caregiver = login("13900000302");
        waitUntil(() -> count(caregiver.homeFragment.needRecycler) == 2);
        openGuard();
        row(caregiver.homeFragment.needRecycler, 0).findViewById(R.id.rl_ba).performClick();
        NeedListDetailActivity detail = next(caregiver, NeedListDetailActivity.class);
        server.needs.get(detail.needListBean.getId()).put("status", "1"); // taken meanwhile
        openGuard();
        detail.actionButton.performClick();
        confirm();
        TestBackend.waitForToast("");
        // The refused take creates no order.
        assertTrue(server.orders.isEmpty());
    }

    /** A parent opens a caregiver's profile and reaches the booking form. */
    @Test
    public void parentBooksCaregiver() throws Exception {
        // Parent 401 views the caregiver list, where row 1 is caregiver 302.
        MainActivity main = verifiedUser("401");
        HomeFragment home = main.homeFragment;
        home.rightTab.performClick();
        waitUntil(() -> count(home.receiveRecycler) == 2);
        openGuard();
        row(home.receiveRecycler, 1).findViewById(R.id.rl_back).performClick();
        ReceiveDetailActivity detail = next(main, ReceiveDetailActivity.class);
        assertEquals("302", detail.receive.getId());
        // The profile's action button asks for confirmation before the booking form starts.
        detail.actionButton.performClick();
        confirm();
        ReleaseActivity2 form = next(detail, ReleaseActivity2.class);
        // The form is started with type yuyue for caregiver 302.
        assertEquals("yuyue", form.getIntent().getStringExtra("type"));
        assertEquals("302", form.getIntent().getStringExtra("receiveid"));
    }

    /** The scanned "orderId,status" code advances the order and shows the code's dialog. */
    @Test
    public void scanAdvancesOrder() throws Exception {
        // An order taken by 301 and paid by 101, ready for the next step.
        String orderId = paidOrder();
        MainActivity main = login("13900000301");
        main.homeFragment.qrCodeImage.performClick();
        // The QR image starts the capture screen for a result, which the test answers itself.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CustomCaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanned text is the order id, a comma and status 1; the backend moves the order to
        // status "2".
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, orderId + ",1"));
        waitUntil(() -> "2".equals(server.orders.get(orderId).get("status")));
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        assertEquals("宝贝已接到，路上千万小心，注意安全哦", ((MessageDialog) ShadowDialog.getLatestDialog()).title);
    }

    /** Failures: a cancelled scan or malformed code (no comma, a status that is no number) sends nothing; a refused step (unpaid order) shows the failure toast. */
    @Test
    public void scanRejectsBadCodeAndRefusedStep() throws Exception {
        String orderId = paidOrder();
        // Status "0" marks the order unpaid, so the backend refuses the step.
        server.orders.get(orderId).put("status", "0");
        MainActivity main = login("13900000301");
        main.homeFragment.qrCodeImage.performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // Baseline toast count; each rejected input must add exactly one toast.
        int toasts = ShadowToast.shownToastCount();
        // The cancelled scan, the code without a comma and the non-numeric status are rejected on
        // the device, so their three toasts are counted at once without waiting.
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "no-order"));
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, orderId + ",x"));
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        // A well-formed code reaches the backend, whose refusal shows a fourth toast once the
        // reply arrives.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, orderId + ",0"));
        waitUntil(() -> ShadowToast.shownToastCount() == toasts + 4);
        // The refused step leaves the status at "0".
        assertEquals("0", server.orders.get(orderId).get("status"));
    }

    // ------------------------------------------------------------------ helpers

    /** A verified parent (approved by the test), signed in. */
    private MainActivity verifiedUser(String id) {
        // The phone is "137000" + id + "00", so 401 gives 13700040100; the user sits at lon
        // 116.400, lat 39.90.
        place(server.createUser(id, "137000" + id + "00"), "116.400");
        server.approveAuth(id);
        return login("137000" + id + "00");
    }

    /**
     * Coordinates are stored as strings; every placed user shares lat 39.90, so only lon sets the
     * distances.
     */
    private static void place(Map<String, String> user, String lon) {
        user.put("lon", lon);
        user.put("lat", "39.90");
    }

    /** The parent publishes a need through the stand-in's API (as the publish screen does). */
    private static void publish(String parent, String kid, String price) throws Exception {
        // need_type 3 with a start time in json and a fee line in fee_json; the backend must
        // answer code "1".
        JSONObject r = post(ApiConfig.sendNeedUrl, "user_id", parent, "need_type", "3", "send_type", "1",
                "notes", "注意安全", "children", kid, "labeldata", "1", "price", price, "workrange", "2026-12-20",
                "json", "{\"开始托管时间\":\"08:00\"}", "fee_json", "{\"托管时长\":\"8小时x￥15.00\"}");
        assertEquals("1", r.getString("code"));
    }

    /** Caregiver 301 takes parent 101's need and the parent pays it from the balance. */
    private String paidOrder() throws Exception {
        // Picks the need whose user_id is 101; setUp publishes one, and if there are several the
        // last one met wins.
        String needId = null;
        for (Map<String, String> n : server.needs.values()) {
            if (n.get("user_id").equals("101")) {
                needId = n.get("id");
            }
        }
        // Caregiver 301 orders the need for 110, and the order id is read from the reply's
        // data.id.
        String id = post(ApiConfig.createOrderUrl, "user_id", "301", "task_id", needId, "fee_total", "110")
                .getJSONObject("data").getString("id");
        // Credits parent 101 with 200, more than the 110 fee, so the balance payment can succeed.
        server.move(server.user("101"), 200, "test", "充值");
        assertEquals("1", post(ApiConfig.ORDER_BALANCE_PAY_URL, "user_id", "101", "id", id).getString("code"));
        return id;
    }

    private static JSONObject post(String url, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        // kv holds key and value in turn, so its length must be even; an odd length throws on the
        // missing value.
        for (int i = 0; i < kv.length; i += 2) {
            b.add(kv[i], kv[i + 1]);
        }
        // Blocking call; try-with-resources closes the response after its body is parsed as JSON.
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).post(b.build()).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    private static int count(RecyclerView list) {
        // Zero while the fragment has set no adapter yet, so waitUntil can poll before the first
        // load.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Lays the list out at 1080 by 4000 pixels so its rows get holders; a position outside that
     * area has none and the call throws.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** Opens ClickGuard's window and taps the latest dialog's confirm button. */
    private static void confirm() {
        openGuard();
        ((MessageDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        // Idles the main looper so work posted by the click has run before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertDialed(Activity from, String tel) {
        // The next started activity must be ACTION_DIAL with the expected tel: URI.
        Intent dial = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(tel, dial.getDataString());
    }
}

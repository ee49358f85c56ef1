/*
 * Follows pickup orders from both sides, the parent (user 1) and the caretaker (user 2), against
 * the test backend. setUp seeds both users and one child; order() then creates each order through
 * the same API URLs the app posts to and forces the status a test needs, so a test can start at
 * any step. Tests open the orders tab or build OrderDetailActivity directly, click through cancel,
 * pay, scan, drop-off and rating, wait for the replies on the main looper, and read results back
 * from both the views and the server's maps. The statuses seen are 0 unpaid, 1 after payment, 2
 * after the pickup scan, 3 after drop-off and 4 after cancelling.
 */
package com.norvalor.tg;

import static com.norvalor.tg.TestBackend.login;
import static com.norvalor.tg.TestBackend.next;
import static com.norvalor.tg.TestBackend.openGuard;
import static com.norvalor.tg.TestBackend.server;
import static com.norvalor.tg.TestBackend.waitForToast;
import static com.norvalor.tg.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.client.android.Intents;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.activity.OrderDetailActivity;
import com.norvalor.tg.activity.ReceiveMyActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.config.ApiConfig;
import app.dialog.ImageDialog;
import app.dialog.MessageDialog;
import app.dialog.PayPopup;
import app.order.OrderFragment;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** My orders, cancel, detail, pay, QR codes, confirm, rating, detail extras. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Mobile of user 1, who publishes needs and pays.
     */
    private static final String PARENT = "13800000001";
    /**
     * Mobile of user 2, who takes the orders.
     */
    private static final String CARER = "13800000002";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        // The parent starts with 100.00, so a 15 payment by balance can succeed.
        server.createUser("1", PARENT).put("price", "100.00");
        server.approveAuth("1");
        server.createUser("2", CARER);
        server.approveAuth("2");
        // approveReceive marks user 2 as able to take orders.
        server.approveReceive("2");
        // Child 1 belongs to user 1 and has a stored photo path, which the detail screen's photo
        // dialog receives.
        server.createKid("1", "1", "小明").put("header_image", "uploads/kid.png");
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** A pickup order: the parent publishes, the caretaker takes it (the app's own requests); then status. */
    private String order(String sendType, String status) throws Exception {
        // send_type is passed through so tests can choose it; the option and fee JSON give the
        // detail screen lines to list, and price 15 is the fee later charged or credited.
        String need = post(ApiConfig.sendNeedUrl, "user_id", "1", "need_type", "1", "send_type", sendType,
                "children", "1", "json", "{\"早上接走时间\":\"07:30\"}", "fee_json", "{\"早上接走\":\"￥15\"}",
                "price", "15", "workrange", "2026-12-20", "notes", "校门口");
        String id = post(ApiConfig.createOrderUrl, "user_id", "2", "task_id", need, "fee_total", "15");
        // Setting the status directly skips the steps in between, e.g. order("2", "2") gives an
        // order already picked up.
        server.orders.get(id).put("status", status);
        return id;
    }

    private static String post(String url, String... kv) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // Arguments come as name, value pairs; an odd count would read past the end of the array.
        for (int i = 0; i < kv.length; i += 2) {
            form.add(kv[i], kv[i + 1]);
        }
        // The call is synchronous on the test thread, and each call builds its own OkHttpClient.
        String body = new OkHttpClient().newCall(new Request.Builder().url(url).post(form.build()).build())
                .execute().body().string();
        // Both endpoints answer with the new record's id under data.id, which is all the callers
        // need.
        return new JSONObject(body).getJSONObject("data").getString("id");
    }

    /** Signs out as the app's logout does (removes the stored user LoginActivity skips ahead with), then in as another. */
    private static MainActivity switchTo(String mobile) {
        TestBackend.app().getSharedPreferences("rider_pref", Context.MODE_PRIVATE).edit().remove("userBean").commit();
        return login(mobile);
    }

    /** Opens ClickGuard's one-second window, then clicks. */
    private static void click(View v) {
        openGuard();
        v.performClick();
        // Idling runs whatever the click posted to the main looper before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void confirmDialog() {
        // The latest dialog must be a MessageDialog; any other type fails the cast.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        click(dialog.confirmView);
    }

    /** The orders tab of the signed-in user, loaded. */
    private static OrderFragment orders(MainActivity main) {
        main.findViewById(R.id.rl_order).performClick();
        // Two seconds on the looper clock let the tab's loading and delayed posts run; the wait
        // then holds until orders have arrived and rows are attached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        OrderFragment fragment = main.orderFragment;
        waitUntil(() -> fragment.allOrders.size() > 0 && fragment.recyclerView.getChildCount() > 0);
        return fragment;
    }

    private static View row(OrderFragment fragment, int position) {
        RecyclerView list = fragment.recyclerView;
        // The list gets a fixed width and at most the screen height, then a layout pass, so view
        // holders exist for the visible positions.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** For replies the app posts with a delay (sendMessageDelayed): lets the main looper's clock run. */
    private static void waitForDelayedToast(String toast) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return toast.equals(ShadowToast.getTextOfLatestToast());
        });
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The detail the app opens for a user (OrderDetailListener's Intent). */
    private static OrderDetailActivity detail(MainActivity main, String orderId) {
        // Built with the same extras the app's own listener passes, so the screen loads as for
        // that user; the wait holds until the order is fetched and its number is shown.
        Intent intent = new Intent(main, OrderDetailActivity.class).putExtra("userBean", main.userBean)
                .putExtra("orderId", orderId).putExtra("userid", main.userBean.getId());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        waitUntil(() -> detail.order != null && text(detail, R.id.tv_order_number_r).length() > 0);
        return detail;
    }

    private static void reloaded(OrderDetailActivity detail, String status) {
        // Waits until the reloaded order carries the given status, then idles so the views bound
        // from it are updated.
        waitUntil(() -> detail.order != null && status.equals(detail.order.getStatus()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabsGroupOrdersByStateAndPayAndRateButtonsOpenDetail() throws Exception {
        // Five orders in all: status 0, status 2, two at status 3 of which one is already rated,
        // and status 4.
        String unpaid = order("1", "0");
        order("1", "2");
        String rated = order("1", "3");
        server.orders.get(order("1", "3")).put("is_comment", "1");
        order("1", "4");
        OrderFragment fragment = orders(login(PARENT));
        // The first tab shows all five; the in-progress dot counts statuses 0 and 2, the comment
        // dot the one finished order not yet rated.
        assertEquals(5, fragment.adapter.getItemCount());
        assertEquals("2", fragment.dotIng.getText().toString());
        assertEquals("1", fragment.dotComment.getText().toString());
        click(fragment.rlTitle2);
        // Tab 2 holds the two in-progress orders, tab 3 the one awaiting a rating, and tab 4 the
        // rated and the cancelled ones.
        assertEquals(2, fragment.adapter.getItemCount());
        click(fragment.rlTitle3);
        assertEquals(1, fragment.adapter.getItemCount());
        View toRate = row(fragment, 0);
        assertEquals("已接回", ((TextView) toRate.findViewById(R.id.tv_status)).getText().toString());
        toRate.findViewById(R.id.tv_pingjia).performClick();
        // The rate button opens the detail of the unrated finished order, the id order() returned
        // into rated.
        assertEquals(rated, next(fragment.activity, OrderDetailActivity.class).orderId);
        click(fragment.rlTitle4);
        assertEquals(2, fragment.adapter.getItemCount());
        click(fragment.rlTitle2);
        // The unpaid order was created first and sits at position 1 of tab 2, with its pay button
        // shown.
        View unpaidRow = row(fragment, 1);
        assertEquals("待支付", ((TextView) unpaidRow.findViewById(R.id.tv_status)).getText().toString());
        assertEquals(View.VISIBLE, unpaidRow.findViewById(R.id.tv_zhifu).getVisibility());
        unpaidRow.findViewById(R.id.tv_zhifu).performClick();
        OrderDetailActivity detail = next(fragment.activity, OrderDetailActivity.class);
        assertEquals(unpaid, detail.orderId);
    }

    // a row reused from a tutoring order shows a care order's own label
    @Test
    public void reusedRowShowsItsOwnNeedTypeLabel() throws Exception {
        String tutoring = order("1", "0");
        String care = order("1", "3");
        // Need types are changed on the server after the orders exist: 2 on the unpaid order and 3
        // on the finished one, so the single row of each tab shows a different label.
        server.needs.get(server.orders.get(tutoring).get("task_id")).put("need_type", "2");
        server.needs.get(server.orders.get(care).get("task_id")).put("need_type", "3");
        OrderFragment fragment = orders(login(PARENT));
        click(fragment.rlTitle2);
        assertEquals("辅导", ((TextView) row(fragment, 0).findViewById(R.id.tv_tuo)).getText().toString());
        click(fragment.rlTitle3);
        assertEquals("托管", ((TextView) row(fragment, 0).findViewById(R.id.tv_tuo)).getText().toString());
    }

    @Test
    public void parentCancelsUnpaidOrder() throws Exception {
        String id = order("1", "0");
        OrderFragment fragment = orders(login(PARENT));
        // Cancel asks for confirmation first; the order becomes status 4 once the reply arrives.
        row(fragment, 0).findViewById(R.id.tv_cancel).performClick();
        confirmDialog();
        waitForToast("取消成功！");
        assertEquals("4", server.orders.get(id).get("status"));
    }

    @Test
    public void parentPaysByBalanceAfterAlipayAnswersUnpaid() throws Exception {
        String id = order("1", "0");
        OrderFragment fragment = orders(login(PARENT));
        row(fragment, 0).findViewById(R.id.rl_item).performClick();
        OrderDetailActivity detail = next(fragment.activity, OrderDetailActivity.class);
        waitUntil(() -> text(detail, R.id.tv_order_number_r).length() > 0);
        // The detail shows the server's order code, the price with two decimals and the name of
        // child 1 from the children field.
        assertEquals(server.orders.get(id).get("code"), text(detail, R.id.tv_order_number_r));
        assertEquals("待支付", text(detail, R.id.tv_status1));
        assertEquals("￥15.00", text(detail, R.id.tv_price));
        assertEquals("小明", text(detail, R.id.tv_name_r));

        click(detail.zhifuText);
        // With no paid answer queued the pay task reports failure, which the app only logs under
        // the tag "TAG"; the order stays unpaid.
        PayPopup.alipayView.performClick();
        waitUntil(() -> ShadowLog.getLogsForTag("TAG").stream().anyMatch(l -> l.msg.startsWith("handleMessage: 支付失败")));
        assertEquals("0", server.orders.get(id).get("status"));

        click(detail.zhifuText);
        PayPopup.balanceView.performClick();
        // Balance pay posts its result with a delay, so the looper clock must run; 100.00 less 15
        // leaves 85.00 and the order moves to status 1.
        waitForDelayedToast("支付成功");
        assertEquals("1", server.orders.get(id).get("status"));
        assertEquals("85.00", server.user("1").get("price"));

        String poor = order("1", "0");
        server.user("1").put("price", "5.00");
        // A second unpaid order with only 5.00 on the account: the balance payment is refused and
        // the order stays at 0.
        OrderDetailActivity second = detail(fragment.activity, poor);
        click(second.zhifuText);
        PayPopup.balanceView.performClick();
        waitForDelayedToast("支付失败，请联系管理员！");
        assertEquals("0", server.orders.get(poor).get("status"));
    }

    @Test
    public void caregiverScansParentsQrCodeAtPickup() throws Exception {
        // send_type 2 with status 1, a paid order, makes the parent's detail show its QR code.
        String id = order("2", "1");
        OrderDetailActivity parent = detail(login(PARENT), id);
        assertEquals(View.VISIBLE, parent.qrCodeImage.getVisibility());
        Bitmap code = ((BitmapDrawable) parent.qrCodeImage.getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The code is read back from the bitmap's pixels with ZXing and holds the order id, a
        // comma and 1.
        assertEquals(id + ",1", scanned);

        // switchTo signs the parent out first, so login opens MainActivity as the caretaker.
        OrderDetailActivity carer = detail(switchTo(CARER), id);
        assertEquals(View.VISIBLE, carer.chengjieLayout.getVisibility());
        assertEquals(View.VISIBLE, carer.scanImage.getVisibility());
        click(carer.scanImage);
        ShadowActivity.IntentForResult scan = shadowOf(carer).getNextStartedActivityForResult();
        // The scanned text is fed back as the scanner activity's result, as a real scan of the
        // parent's code would be.
        shadowOf(carer).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, scanned));
        reloaded(carer, "2");
        // The caretaker's detail reloads with status 2 and shows the pickup message dialog.
        assertEquals("宝贝已接到，路上千万小心，注意安全哦", ((MessageDialog) ShadowDialog.getLatestDialog()).message);
        assertEquals("2", server.orders.get(id).get("status"));
    }

    // error paths: cancelled scan, foreign text, a step the server refuses
    @Test
    public void scanCancelledInvalidOrRefused() throws Exception {
        String id = order("1", "0");
        OrderDetailActivity carer = detail(login(CARER), id);
        click(carer.scanImage);
        ShadowActivity.IntentForResult scan = shadowOf(carer).getNextStartedActivityForResult();
        // A cancelled scan gives its own toast and changes nothing.
        shadowOf(carer).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        waitForToast("扫码取消！");
        // Text without the id-and-step form is rejected as an invalid scan.
        shadowOf(carer).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "hello"));
        waitForToast("无效扫码！");
        shadowOf(carer).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, id + ",x"));
        // A non-numeric step is rejected the same way; since that toast text was already showing,
        // this only checks that nothing else replaced it.
        assertEquals("无效扫码！", ShadowToast.getTextOfLatestToast());
        shadowOf(carer).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, id + ",0"));
        // A well-formed code for step 0 on an unpaid order passes the local check, but the server
        // refuses it and the status stays 0.
        waitForToast("系统出错，请求失败！");
        assertEquals("0", server.orders.get(id).get("status"));
    }

    // a need published with no options and no fee lines still shows its detail
    @Test
    public void detailOfNeedWithoutOptions() throws Exception {
        // Empty JSON objects stand for both the options and the fee lines.
        String need = post(ApiConfig.sendNeedUrl, "user_id", "1", "need_type", "1", "send_type", "1",
                "children", "1", "json", "{}", "fee_json", "{}", "price", "15", "workrange", "2026-12-20", "notes", "校门口");
        String id = post(ApiConfig.createOrderUrl, "user_id", "2", "task_id", need, "fee_total", "15");
        OrderDetailActivity parent = detail(login(PARENT), id);
        assertEquals("待支付", text(parent, R.id.tv_status1));
        assertEquals("￥15.00", text(parent, R.id.tv_price));
    }

    @Test
    public void caregiverConfirmsDropOffByButton() throws Exception {
        String id = order("2", "2");
        OrderDetailActivity carer = detail(login(CARER), id);
        // At status 2 the caretaker's button reads as the drop-off step.
        assertEquals("已送到", carer.tuoguanClickText.getText().toString());
        carer.tuoguanClickText.performClick();
        confirmDialog();
        reloaded(carer, "3");
        assertEquals("宝贝已送回，恭喜你！顺利完成本次服务", ((MessageDialog) ShadowDialog.getLatestDialog()).message);
        assertEquals("3", server.orders.get(id).get("status"));
        // Confirming drop-off moves the order to 3 and credits the 15 fee to the caretaker's
        // balance, shown as 15.00.
        assertEquals("15.00", server.user("2").get("price"));
    }

    @Test
    public void parentRatesFinishedOrder() throws Exception {
        String id = order("1", "3");
        OrderDetailActivity parent = detail(login(PARENT), id);
        assertEquals(View.VISIBLE, parent.pingjiaLayout.getVisibility());
        // Each star sets the level text; clicking star 1 and then star 2 leaves level 2, which is
        // what the server stores.
        parent.star3Image.performClick();
        assertEquals("非常棒", parent.ratingLevelText.getText().toString());
        parent.star1Image.performClick();
        parent.star2Image.performClick();
        assertEquals("满意", parent.ratingLevelText.getText().toString());
        parent.pingjiaEdit.setText("准时，细心");
        // The submit button is guarded, and submitting asks for confirmation before the rating is
        // sent.
        click(parent.pingjiaButton);
        confirmDialog();
        waitForToast("感谢您的评价，欢迎再次使用！");
        // Waits until the reloaded order is marked rated, then idles so the finished state is
        // bound to the views.
        waitUntil(() -> "1".equals(parent.order.getIs_comment()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已结束", text(parent, R.id.tv_status4));
        assertEquals(View.VISIBLE, parent.jiesuLayout.getVisibility());
        Map<String, String> comment = server.comments.get(id);
        assertEquals("2", comment.get("level"));
        assertEquals("准时，细心", comment.get("content"));

        // rated already: the server refuses a second rating
        click(parent.pingjiaButton);
        confirmDialog();
        waitForToast("系统出错，请求失败！");
    }

    @Test
    public void detailExtrasDialParentOpenInfoAndShowKidPhoto() throws Exception {
        String id = order("1", "1");
        OrderDetailActivity carer = detail(login(CARER), id);
        // With CALL_PHONE granted, the tap on the parent's phone icon opens the dialer with the
        // parent's mobile.
        shadowOf(carer.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(carer.parentCallImage);
        Intent dial = shadowOf(carer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + PARENT, dial.getDataString());

        carer.parentNameButtonText.performClick();
        // The parent's name opens ReceiveMyActivity, which loads the profile of the order's user.
        ReceiveMyActivity info = next(carer, ReceiveMyActivity.class);
        waitUntil(() -> info.receiveBean != null);
        assertEquals(server.orders.get(id).get("user_id"), info.receiveBean.getId());

        assertEquals("点击查看大图", text(carer, R.id.tv_photo_r));
        // The kid photo opens an ImageDialog given the relative path stored in setUp.
        carer.kidImage.performClick();
        ImageDialog photo = (ImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(photo.isShowing());
        assertEquals("uploads/kid.png", photo.imageUrl);
        // The dialog's layout holds the photo view.
        ImageView image = photo.findViewById(R.id.iv_photo);
        assertTrue(image != null);
    }
}

/*
 * Drives the developer test tools end to end through Robolectric against the backend that
 * TestBackend starts. Each test opens a tool from the launcher's debug button, taps its buttons,
 * and then reads the server's needs, orders, withdrawals and user records directly. setUp seeds
 * two parents with one child each, and two caregivers whose verification and application are
 * already approved, so publishing, taking and withdrawing each have someone to act for. The take
 * tool loads the open needs when it starts, so the take test publishes its needs before opening
 * it.
 */
package com.norvalor.tg;

import static com.norvalor.tg.TestBackend.next;
import static com.norvalor.tg.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.norvalor.tg.activity.AuthorityActivity;
import com.norvalor.tg.activity.TestActivity;
import com.norvalor.tg.activity.TestSendNeedActivity;
import com.norvalor.tg.activity.TestTakeOrderActivity;
import com.norvalor.tg.activity.TestWithdrawActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Test tools: the launcher's debug button → TestActivity → bulk publish / take / withdraw. */
@RunWith(RobolectricTestRunner.class)
public class TestToolsTest {
    /**
     * Held per test; TestBackend.start also points the app's base URL at this server, so every
     * request the tools send lands here.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start();
        // the ids of the arrays parent_id / kid_id and tuoguan_id exist only because the test creates them
        for (int i = 1; i <= 2; i++) {
            // With i = 1 this makes parent "1" with child "1" and caregiver "6"; with i = 2,
            // parent "2" with child "2" and caregiver "7". The tests rely on exactly these ids:
            // needs come from "1" then "2", and orders go to "6" then "7".
            server.createUser(String.valueOf(i), "1380000000" + i);
            server.createKid(String.valueOf(i), String.valueOf(i), "孩子" + i);
            server.createUser(String.valueOf(i + 5), "1390000000" + i);
            server.approveAuth(String.valueOf(i + 5));
            server.approveReceive(String.valueOf(i + 5));
        }
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** Needs are published for the first parents in turn; an empty date is refused. */
    @Test
    public void sendNeedPublishesForEachParent() {
        // An empty service date is refused on the spot with a toast, before any request, so no
        // wait is needed and the server still holds no need.
        TestSendNeedActivity send = tool(R.id.tv_send, TestSendNeedActivity.class);
        send.findViewById(R.id.tv_qt1).performClick();
        assertEquals("输入服务日期", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.needs.size());

        send.timeInput.setText("2026-12-20");
        send.findViewById(R.id.tv_qt1).performClick();
        // Each successful publish advances currentIndex by one, so waiting on it also waits for
        // the server's reply.
        waitUntil(() -> send.currentIndex == 1);
        send.findViewById(R.id.tv_qt3).performClick();
        waitUntil(() -> send.currentIndex == 2);

        // Copies the values in the map's iteration order; the assertions expect that order to
        // match the publish order, parent "1" then "2".
        List<Map<String, String>> needs = new ArrayList<>(server.needs.values());
        assertEquals(2, needs.size());
        assertEquals("1", needs.get(0).get("user_id"));
        // The two buttons publish different needs: tv_qt1 gave a price of 210.00, and tv_qt3 gave
        // a need for two children priced 166.00. Both are stored with status "0", which taking
        // later turns to "1".
        assertEquals("210.00", needs.get(0).get("price"));
        assertEquals("2", needs.get(1).get("user_id"));
        assertEquals("2", needs.get(1).get("children"));
        assertEquals("166.00", needs.get(1).get("price"));
        assertEquals("0", needs.get(1).get("status"));
    }

    /** A start position outside the parents is refused, and a send after the last parent sends nothing. */
    @Test
    public void sendNeedKeepsToTheParents() {
        TestSendNeedActivity send = tool(R.id.tv_send, TestSendNeedActivity.class);
        send.timeInput.setText("2026-12-20");
        // btn_ok refuses both "0" and "6": currentIndex stays 0, and the next send still goes to
        // parent "1".
        for (String start : new String[]{"0", "6"}) {
            send.startInput.setText(start);
            send.findViewById(R.id.btn_ok).performClick();
            assertEquals(0, send.currentIndex);
        }
        send.findViewById(R.id.tv_qt1).performClick();
        waitUntil(() -> send.currentIndex == 1);
        assertEquals("1", server.needs.values().iterator().next().get("user_id"));

        // "5" is accepted. After one send currentIndex reads 5, and a second send leaves it there.
        send.startInput.setText("5");
        send.findViewById(R.id.btn_ok).performClick();
        send.findViewById(R.id.tv_qt2).performClick();
        waitUntil(() -> send.currentIndex == 5);
        send.findViewById(R.id.tv_qt2).performClick();
        // Nothing is sent here, so there is no reply to wait for. Idling runs any pending
        // main-thread work before the check that the index did not move.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, send.currentIndex);
    }

    /** The open needs are listed and taken by the caregivers in turn; the reset button says so. */
    @Test
    public void takeOrderTakesOpenNeeds() {
        TestSendNeedActivity send = tool(R.id.tv_send, TestSendNeedActivity.class);
        send.timeInput.setText("2026-12-20");
        send.findViewById(R.id.tv_qt2).performClick();
        waitUntil(() -> send.currentIndex == 1);
        send.findViewById(R.id.tv_qt2).performClick();
        waitUntil(() -> send.currentIndex == 2);

        // Opened only after both needs exist, because the tool reads the need list when it starts
        // and shows the count in secondStatusView.
        TestTakeOrderActivity take = tool(R.id.tv_take, TestTakeOrderActivity.class);
        waitUntil(() -> "当前一共2个需求".equals(take.secondStatusView.getText().toString()));
        take.findViewById(R.id.tv_qt1).performClick();
        waitUntil(() -> take.parentIndex == 1);
        take.findViewById(R.id.tv_qt1).performClick();
        waitUntil(() -> take.parentIndex == 2);
        take.findViewById(R.id.tv_qt1).performClick(); // no third need: nothing is sent

        // There are only two orders. Each points at its need through task_id, has turned that
        // need's status to "1", and carries the need's price as fee_total.
        assertEquals(2, server.orders.size());
        for (Map<String, String> o : server.orders.values()) {
            Map<String, String> need = server.needs.get(o.get("task_id"));
            assertEquals("1", need.get("status"));
            assertEquals(need.get("price"), o.get("fee_total"));
        }
        // Orders are numbered "1" and "2" in the order they were taken, and go to caregivers "6"
        // and "7" in turn.
        assertEquals("6", server.orders.get("1").get("user_id"));
        assertEquals("7", server.orders.get("2").get("user_id"));

        // tv_qt000 resets parentIndex to 0 and announces it with a toast; no request is involved.
        take.findViewById(R.id.tv_qt000).performClick();
        assertEquals("开始重新一轮接单", ShadowToast.getTextOfLatestToast());
        assertEquals(0, take.parentIndex);
    }

    /** A tap before the need list has come (here it never comes) sends nothing. */
    @Test
    public void takeOrderWaitsForTheNeedList() {
        // Stopping the server before the tool opens means its need-list request never gets an
        // answer.
        TestBackend.stop();
        TestTakeOrderActivity take = tool(R.id.tv_take, TestTakeOrderActivity.class);
        take.findViewById(R.id.tv_qt1).performClick();
        // parentIndex stays 0: with no list loaded, the tap sends no order.
        assertEquals(0, take.parentIndex);
    }

    /** Each caregiver in turn asks to withdraw the amount to their card; an empty amount is refused. */
    @Test
    public void withdrawForEachCaregiver() {
        // Records a movement of 100 on each caregiver's account before the tool runs.
        server.move(server.user("6"), 100, "test", "订单收入");
        server.move(server.user("7"), 100, "test", "订单收入");
        TestWithdrawActivity withdraw = tool(R.id.tv_withdraw, TestWithdrawActivity.class);
        // With no amount entered, the tool toasts 请输入价格 and sends nothing.
        withdraw.withdrawView.performClick();
        assertEquals("请输入价格", ShadowToast.getTextOfLatestToast());

        withdraw.amountInput.setText("30");
        withdraw.withdrawView.performClick();
        // Each answered withdrawal advances currentIndex; after two of them the title shows 第2位.
        waitUntil(() -> withdraw.currentIndex == 1);
        withdraw.withdrawView.performClick();
        waitUntil(() -> withdraw.currentIndex == 2);
        assertEquals("当前第2位托管员在提现", withdraw.titleView.getText().toString());

        // One withdrawal per caregiver. Each user record ends with money "30.00" and the card
        // fields the tool sent.
        assertEquals(2, server.withdrawals.size());
        assertEquals("30.00", server.user("6").get("money"));
        assertEquals("6222000000000001", server.user("6").get("bank_no"));
        assertEquals("托管员二", server.user("7").get("bank_name"));
        assertEquals("30.00", server.user("7").get("money"));
    }

    /** The launcher's debug button opens TestActivity, whose button opens the tool. */
    private static <T extends Activity> T tool(int button, Class<T> type) {
        // next() asserts that each tap started exactly the expected class: TestActivity first,
        // then the tool.
        AuthorityActivity launcher = Robolectric.buildActivity(AuthorityActivity.class).setup().get();
        launcher.findViewById(R.id.tv_test).performClick();
        TestActivity test = next(launcher, TestActivity.class);
        test.findViewById(button).performClick();
        T tool = next(test, type);
        // Idles once the tool is resumed, so work it posted on start, such as its first request,
        // is dispatched before the caller taps.
        shadowOf(Looper.getMainLooper()).idle();
        return tool;
    }
}

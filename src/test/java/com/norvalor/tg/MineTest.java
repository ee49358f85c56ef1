/*
 * Drives the Mine tab and the money screens through MainActivity against the test backend. Each
 * test starts a fresh BackendServer, seeds users on it, signs in and clicks through fragments and
 * activities while waiting for the app's background requests to land. Checks go both ways: on what
 * the views show, and on the server's records after a withdrawal, recharge or payment. Guarded
 * buttons are clicked only after openGuard, and RecyclerViews are measured and laid out by hand
 * before their rows are read.
 */
package com.norvalor.tg;

import static com.norvalor.tg.TestBackend.openGuard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.norvalor.tg.activity.AccountDetailActivity;
import com.norvalor.tg.activity.LoginActivity;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.activity.MyWalletActivity;
import com.norvalor.tg.activity.RechargeActivity;
import com.norvalor.tg.activity.SetActivity;
import com.norvalor.tg.activity.WithdrawActivity;
import com.norvalor.tg.bean.UserBean;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.dialog.MessageDialog;
import app.dialog.PayPopup;
import app.order.MallFragment;
import app.order.MineFragment;
import backend.BackendServer;

/** Mine tab, online toggle, wallet, ledger, recharge, withdraw, mall page. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * Set before each test and shared with the helpers, so tests seed and inspect the same server
     * the app talks to.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A new backend per test keeps users, trades and ledgers from leaking between tests;
        // tearDown stops it.
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** Lets animations (auto refresh) run while waiting for the request. */
    private static void waitAnimated(BooleanSupplier condition) {
        // Each poll advances the main looper's clock by 50 ms, so delayed work such as the refresh
        // animation and posted replies can run before the condition is checked again.
        TestBackend.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    private static String text(View root, int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private MineFragment openMine(MainActivity main) {
        // Idling after the click lets the tab switch complete, so mineFragment is set and its view
        // exists when returned.
        main.findViewById(R.id.rl_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.mineFragment;
    }

    /** A user with is_auth "1" and a balance of 100 from a recharge. */
    private MainActivity loginWithBalance(String mobile) {
        // The user gets id "31" whatever the mobile, which is why tests later read
        // server.user("31"); the move credits 100 as a recharge entry.
        Map<String, String> u = server.createUser("31", mobile);
        server.approveAuth("31");
        server.move(u, 100, "R1", "支付宝充值");
        return TestBackend.login(mobile);
    }

    @Test
    public void mineTabShowsStoredUserAndPullRefreshesIt() {
        MainActivity main = TestBackend.login("13800000031");
        MineFragment mine = openMine(main);
        View root = mine.getView();
        // The default name ends with the last four digits of the mobile, 0031 for 13800000031.
        assertEquals("用户0031", text(root, R.id.tv_name));
        assertEquals("未实名", text(root, R.id.tv_identify));

        // the server's record changes: verified caretaker (pickup), online, with a balance
        Map<String, String> u = server.userByMobile("13800000031");
        server.approveAuth(u.get("id"));
        server.approveReceive(u.get("id"));
        u.put("is_trust", "1");
        u.put("receive_status", "1");
        // The server now holds 12.5, which the tab is expected to show with two decimals.
        server.move(u, 12.5, "R1", "支付宝充值");
        mine.refreshLayout.autoRefresh();
        // The identity label is the signal that the refreshed profile has reached the views; the
        // other fields are then read without waiting.
        waitAnimated(() -> "已实名".equals(text(root, R.id.tv_identify)));
        assertEquals("12.50", text(root, R.id.tv_balance));
        assertEquals("接送员", text(root, R.id.tv_chengjie_val));
        // The UserBean held by MainActivity is replaced as well, so screens opened from the tab
        // get the new balance.
        assertEquals("12.50", main.userBean.getPrice());
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(u.get("invite")))); // the profile reply stays out of the log

        // refreshUI ends with the online row hidden, whatever is_receive is; its listener flips it locally
        assertEquals(View.GONE, root.findViewById(R.id.ll_online).getVisibility());
        assertEquals("上线", text(root, R.id.tv_online));
        root.findViewById(R.id.ll_online).performClick();
        assertEquals("下线", text(root, R.id.tv_online));
        root.findViewById(R.id.ll_online).performClick();
        assertEquals("上线", text(root, R.id.tv_online));

        // menu rows: settings opens SetActivity with the fresh profile; the bottom button signs out
        root.findViewById(R.id.tv_set).performClick();
        Intent set = shadowOf(main).getNextStartedActivity();
        assertEquals(SetActivity.class.getName(), set.getComponent().getClassName());
        // The SetActivity intent carries the refreshed UserBean, so its price is the new 12.50
        // rather than the balance at login.
        assertEquals("12.50", ((UserBean) set.getSerializableExtra("userBean")).getPrice());
        root.findViewById(R.id.tv_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Sign-out removes the stored user from rider_pref, so the login screen has no stored user
        // to skip ahead with.
        assertFalse(main.getSharedPreferences("rider_pref", Context.MODE_PRIVATE).contains("userBean"));
    }

    @Test
    public void pullRefreshOfClosedAccountShowsServersMessage() {
        MainActivity main = TestBackend.login("13800000036");
        MineFragment mine = openMine(main);
        // Removing the record makes the next profile request fail on the server side.
        server.users.remove(main.userBean.getId()); // the account was closed meanwhile
        mine.refreshLayout.autoRefresh();
        // The server's own error message shows as the toast, and the refresh layout must still
        // return to None afterwards rather than stay refreshing.
        waitAnimated(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        waitAnimated(() -> mine.refreshLayout.getState() == RefreshState.None);
    }

    @Test
    public void withdrawWithinBalanceMovesMoneyAndShowsInLedger() throws Exception {
        MainActivity main = loginWithBalance("13800000032");
        MineFragment mine = openMine(main);
        mine.getView().findViewById(R.id.rl_wallet).performClick();
        MyWalletActivity wallet = TestBackend.next(main, MyWalletActivity.class);
        assertEquals("100.00", text(wallet.getWindow().getDecorView(), R.id.tv_balance));

        wallet.findViewById(R.id.tv_withdraw).performClick();
        WithdrawActivity withdraw = TestBackend.next(wallet, WithdrawActivity.class);
        // This screen shows the balance as a plain double, 100.0, unlike the two-decimal text in
        // the wallet.
        assertEquals("当前余额 ¥ 100.0", withdraw.currentMoneyView.getText().toString());
        withdraw.moneyInput.setText("30");
        withdraw.cardNumInput.setText("6222000011112222");
        withdraw.cardNameInput.setText("张三");
        // openGuard is called before each guarded click, here the submit and then the dialog's
        // confirm.
        openGuard();
        withdraw.submitView.performClick();
        // Submitting shows a MessageDialog, and the withdrawal goes through on its confirm view.
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        openGuard();
        dialog.confirmView.performClick();
        TestBackend.waitForToast("提交成功！");
        assertTrue(withdraw.isFinishing());
        Map<String, String> u = server.user("31");
        // The money field holds the amount being withdrawn, 30.00, and the card number is stored
        // with it.
        assertEquals("30.00", u.get("money"));
        assertEquals("6222000011112222", u.get("bank_no"));
        // MyEvent reloads the Mine tab: the amount being withdrawn shows beside the balance
        TestBackend.waitUntil(() -> "(￥30.00提现中)".equals(text(mine.getView(), R.id.tv_dongjie)));
        // The balance stays 100.00 beside the pending 30.00: the withdrawal is marked, not
        // deducted, at this point.
        assertEquals("100.00", text(mine.getView(), R.id.tv_balance));

        wallet.findViewById(R.id.tv_detail).performClick();
        AccountDetailActivity detail = TestBackend.next(wallet, AccountDetailActivity.class);
        waitAnimated(() -> detail.recyclerView.getAdapter().getItemCount() > 0); // the list is filled off the main thread
        RecyclerView list = detail.recyclerView;
        // Measuring at 1080×1920 and laying out by hand gives the list view holders for its
        // visible rows, which findViewHolderForAdapterPosition needs.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Newest entries come first: the withdrawal of 30 at position 0, then the 100 recharge at
        // 1.
        assertEquals("-30.00", text(first, R.id.tv_money));
        assertEquals("提现到银行卡 6222000011112222", text(first, R.id.tv_yongtu));
        assertEquals("+100.00", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.tv_money));
        assertEquals(View.GONE, detail.emptyView.getVisibility());
    }

    @Test
    public void withdrawRefusesEmptyAndOverBalanceAmounts() throws Exception {
        MainActivity main = loginWithBalance("13800000033");
        // The Mine tab's own withdraw link opens the same WithdrawActivity as the wallet.
        openMine(main).getView().findViewById(R.id.tv_withdraw).performClick();
        WithdrawActivity withdraw = TestBackend.next(main, WithdrawActivity.class);
        openGuard();
        withdraw.submitView.performClick();
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        // The all-money link fills the input with the balance as a double, 100.0.
        withdraw.allMoneyView.performClick();
        assertEquals("100.0", withdraw.moneyInput.getText().toString());
        withdraw.moneyInput.setText("100.5");
        openGuard();
        withdraw.submitView.performClick();
        // 100.5 exceeds the 100 balance and is refused with the insufficient-balance toast.
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        // A lone dot is not a number and gets the same empty-amount toast as a blank input.
        withdraw.moneyInput.setText(".");
        openGuard();
        withdraw.submitView.performClick();
        assertEquals("金额不能为空", ShadowToast.getTextOfLatestToast());
        // None of the attempts left an amount pending on the server.
        assertEquals("0.00", server.user("31").get("money"));
    }

    @Test
    public void walletOpensForAUserWithNoPendingAmount() {
        Map<String, String> u = server.createUser("31", "13800000036");
        server.approveAuth("31");
        server.move(u, 100, "R1", "支付宝充值");
        // Blanking the pending amount checks that the wallet still opens and shows the balance
        // when money has no value.
        u.put("money", "");
        MainActivity main = TestBackend.login("13800000036");
        openMine(main).getView().findViewById(R.id.rl_wallet).performClick();
        MyWalletActivity wallet = TestBackend.next(main, MyWalletActivity.class);
        assertEquals("100.00", text(wallet.getWindow().getDecorView(), R.id.tv_balance));
    }

    @Test
    public void rechargeShowsAlipaysAnswer() throws Exception {
        MainActivity main = loginWithBalance("13800000034");
        openMine(main).getView().findViewById(R.id.tv_recharge).performClick();
        RechargeActivity recharge = TestBackend.next(main, RechargeActivity.class);
        openGuard();
        // With no amount entered, the pay button only shows the empty-amount toast.
        recharge.payButton.performClick();
        assertEquals("金额不能为空！", ShadowToast.getTextOfLatestToast());
        recharge.moneyInput.setText("20");
        openGuard();
        recharge.payButton.performClick();
        PayPopup.alipayView.performClick();
        // With no paid answer queued, PayTask's reply makes the screen show the busy toast; the
        // trade is still created on the server with status 0 and the balance stays 100.00.
        TestBackend.waitForToast("网络繁忙，若扣费后未充值成功，请联系客服！");
        assertTrue(recharge.orderInfo.contains("total_amount"));
        assertEquals(1, server.trades.size());
        assertEquals("0", server.trades.values().iterator().next().get("status"));
        assertEquals("100.00", server.user("31").get("price"));

        // paid: Alipay's answer closes the screen; its notice to the server credits the balance
        PayTask.answerNextPaidForTest();
        openGuard();
        recharge.payButton.performClick();
        PayPopup.alipayView.performClick();
        TestBackend.waitForToast("充值成功！");
        assertTrue(recharge.isFinishing());
        // Index 1 is the trade made by the second attempt; confirming it through the server's
        // notice path adds its 20 to the 100 for 120.00.
        assertTrue(server.confirmAlipay(server.trades.keySet().toArray(new String[0])[1]));
        assertEquals("120.00", server.user("31").get("price"));
    }

    @Test
    public void mallTabLoadsItsPage() throws Exception {
        MainActivity main = TestBackend.login("13800000035");
        // rl_msg is the tab that holds MallFragment.
        main.findViewById(R.id.rl_msg).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MallFragment mall = main.mallFragment;
        String url = shadowOf(mall.webView).getLastLoadedUrl();
        // The page URL is built on the backend's base URL with a number query parameter.
        assertTrue(url, url.startsWith(server.baseUrl() + "mall?number="));
        // Fetching the URL over HTTP checks that the backend really serves the page as HTML.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        assertTrue(connection.getContentType().startsWith("text/html"));
        connection.disconnect();
    }
}

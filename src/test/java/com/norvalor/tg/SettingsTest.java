/*
 * Exercises the settings and Mine-tab flows end to end under Robolectric. Each test starts a fresh
 * backend server and signs one phone number in through TestBackend.login. It then drives the real
 * MainActivity, SetActivity and their child screens by clicking views and building each started
 * screen with next(). Taps that pass ClickGuard or confirm a MessageDialog first call later(),
 * which resets the guard and advances the main looper. Assertions check the UI (finishing state,
 * toasts, dialog text, clipboard), the server's stored maps and the "rider_pref" preferences the
 * app writes.
 */
package com.norvalor.tg;

import static com.norvalor.tg.TestBackend.next;
import static com.norvalor.tg.TestBackend.openGuard;
import static com.norvalor.tg.TestBackend.server;
import static com.norvalor.tg.TestBackend.waitForToast;
import static com.norvalor.tg.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norvalor.tg.activity.AboutActivity;
import com.norvalor.tg.activity.QuestionActivity;
import com.norvalor.tg.activity.LoginActivity;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.activity.NetActivity;
import com.norvalor.tg.activity.PrivacyPolicyActivity;
import com.norvalor.tg.activity.SetActivity;
import com.norvalor.tg.activity.ShareActivity;
import com.norvalor.tg.activity.UserBackActivity;
import com.norvalor.tg.activity.UserProtocolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.config.ApiConfig;
import app.dialog.MessageDialog;

/** Settings: log out, delete account, feedback, share, server switch, pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Signed-in home screen every test starts from; Mine-tab rows are looked up in its
     * mineFragment.
     */
    private MainActivity main;

    /**
     * start() must run first, because it points ApiConfig at the new server before login sends its
     * SMS and login requests.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        main = TestBackend.login("13900000001");
    }

    @After
    public void tearDown() {
        // Stops and clears the static server, so the next test's start() begins with an empty
        // backend.
        TestBackend.stop();
    }

    /**
     * The app's own preference file; the tests read userBean, net and the stored user from it to
     * see what the app persisted.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("rider_pref", Context.MODE_PRIVATE);
    }

    /** Lets ClickGuard's one-second window pass. */
    private static void later() {
        // Resetting lastClickTime opens the guard, and idling 1100 ms also runs every main-looper
        // message due within that time.
        openGuard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** The Mine tab's row with the given id. */
    private View mineRow(int id) {
        // Clicking the tab first makes the fragment show; the looper is idled until both the
        // fragment and its view exist, so the lookup below does not hit null.
        main.findViewById(R.id.rl_mine).performClick();
        waitUntil(() -> main.mineFragment != null && main.mineFragment.getView() != null);
        return main.mineFragment.getView().findViewById(id);
    }

    /** Mine tab → settings row → SetActivity. */
    private SetActivity settings() {
        mineRow(R.id.tv_set).performClick();
        // next() asserts that the intent the Mine tab started targets SetActivity before building
        // it.
        return next(main, SetActivity.class);
    }

    private static void confirm(MessageDialog dialog) {
        // Every confirmation passes through ClickGuard, so the guard is opened first or the tap
        // would not count when it follows another tap within one second.
        later();
        dialog.confirmView.performClick();
    }

    // logout from settings closes every screen and shows the login form
    @Test
    public void logoutClosesAllScreens() {
        SetActivity set = settings();
        // Logout finishes both MainActivity underneath and SetActivity, and stores the empty
        // string as userBean.
        set.findViewById(R.id.tv_btn).performClick();
        assertTrue(main.isFinishing());
        assertTrue(set.isFinishing());
        assertEquals("", prefs().getString("userBean", ""));
        // The login screen is started from SetActivity, not from main.
        LoginActivity login = next(set, LoginActivity.class);
        assertFalse(login.isFinishing());
    }

    // delete account: a refused request shows the stand-in's message; then the account is gone
    // and its password no longer logs in, only a new registration does
    @Test
    public void unregisterDeletesAccount() throws Exception {
        String id = main.userBean.getId();
        // A known password is registered so that the later login attempt can show it was removed
        // along with the account.
        server.passwords.put(id, "abc123");
        SetActivity set = settings();
        // Removing the user from the server makes it refuse the first unregister request; the
        // saved map is put back afterwards so the second attempt succeeds.
        Map<String, String> user = server.users.remove(id);
        set.findViewById(R.id.rl_unregister).performClick();
        confirm((MessageDialog) ShadowDialog.getLatestDialog());
        waitForToast("用户不存在");
        server.users.put(id, user);

        set.findViewById(R.id.rl_unregister).performClick();
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        // The second tap opens a new MessageDialog, which replaces the first as the latest dialog.
        assertEquals("请确认是否需要注销该账户，注销后，账户数据将不可恢复，请谨慎选择！", dialog.messageView.getText().toString());
        confirm(dialog);
        waitForToast("注销申请已提交");
        assertTrue(main.isFinishing());
        // After a successful unregister the server holds no user under the old id.
        assertNull(server.user(id));

        LoginActivity login = next(set, LoginActivity.class);
        ((TextView) login.findViewById(R.id.et_phone_number)).setText("13900000001");
        ((TextView) login.findViewById(R.id.et_code)).setText("abc123");
        // The agreement box must be checked, or the agreement toast would appear instead of the
        // code-error message.
        login.agreeCheckBox.setChecked(true);
        login.findViewById(R.id.rl_lo).performClick();
        waitForToast("验证码错误");
        // Logging in again with the same number registers a new account, whose id differs from the
        // deleted one.
        assertNotEquals(id, TestBackend.login("13900000001").userBean.getId());
    }

    // feedback is stored; empty feedback gets the code's message
    @Test
    public void feedbackIsStored() throws Exception {
        SetActivity set = settings();
        set.findViewById(R.id.rl_user_back).performClick();
        UserBackActivity back = next(set, UserBackActivity.class);
        later();
        // With the text field empty the check answers with a toast at once, so the toast is read
        // directly instead of awaited.
        back.findViewById(R.id.tv_btn).performClick();
        assertEquals("请输入反馈内容！", ShadowToast.getTextOfLatestToast());
        ((TextView) back.findViewById(R.id.ed_text)).setText("接送很准时");
        // The guard is opened again because this tap follows the previous one within the
        // one-second window.
        later();
        back.findViewById(R.id.tv_btn).performClick();
        // Submitting asks for confirmation in a MessageDialog before the request is sent.
        confirm((MessageDialog) ShadowDialog.getLatestDialog());
        waitForToast("提交成功！");
        assertTrue(back.isFinishing());
        // The server keeps feedback entries in a list; index 0 is this test's only entry because
        // the backend starts empty.
        assertEquals("接送很准时", server.feedback.get(0).get("comment"));
        assertEquals(main.userBean.getId(), server.feedback.get(0).get("user_id"));
    }

    // the share screen shows the invite link and copies it
    @Test
    public void shareCopiesInviteLink() {
        SetActivity set = settings();
        set.findViewById(R.id.rl_share).performClick();
        ShareActivity share = next(set, ShareActivity.class);
        String invite = server.user(main.userBean.getId()).get("invite");
        String shown = ((TextView) share.findViewById(R.id.tv_url)).getText().toString();
        // The shown text must contain the activity's downloadUrl and end with the user's invite
        // code after its label; the first argument prints the text if the check fails.
        assertTrue(shown, shown.contains(share.downloadUrl) && shown.endsWith("邀请码：" + invite));
        share.findViewById(R.id.tv_commit).performClick();
        assertEquals("复制成功！", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the shown text followed by a trailing suffix, so the clipboard value
        // is compared with that suffix appended.
        assertEquals(shown + " 】", clipboard.getText().toString());
    }

    // the server choice is stored under "net" and read back when the app starts again
    @Test
    public void serverChoiceSurvivesRestart() {
        // ApiConfig is static and shared by later tests, so the finally block restores the base
        // URL even when an assertion fails.
        try {
            SetActivity set = settings();
            set.findViewById(R.id.rl_net).performClick();
            NetActivity net = next(set, NetActivity.class);
            // Choosing rb_cs stores "cs" under net and switches ApiConfig at once, including
            // endpoint strings such as LOGIN that are built from the base URL.
            net.findViewById(R.id.rb_cs).performClick();
            assertEquals("cs", prefs().getString("net", ""));
            assertEquals(NetActivity.testUrl, ApiConfig.baseUrl);
            assertEquals(NetActivity.testUrl + "api/user/login", ApiConfig.LOGIN);

            // a new process starts with the formal server, then App reads the stored choice
            ApiConfig.setBaseUrl(NetActivity.formalUrl);
            // Calling onCreate on the existing application reruns its startup code, which reads
            // net and puts the test URL back over the formal one set just before.
            TestBackend.app().onCreate();
            assertEquals(NetActivity.testUrl, ApiConfig.baseUrl);
            set.findViewById(R.id.rl_net).performClick();
            net = next(set, NetActivity.class);
            // A newly opened network screen checks the radio button that matches the stored
            // choice.
            assertTrue(((RadioButton) net.findViewById(R.id.rb_cs)).isChecked());

            // Choosing rb_xs stores "xs" and switches back to the formal URL.
            net.findViewById(R.id.rb_xs).performClick();
            assertEquals("xs", prefs().getString("net", ""));
            assertEquals(NetActivity.formalUrl, ApiConfig.baseUrl);
        } finally { // no request may reach the named hosts
            ApiConfig.setBaseUrl(server.baseUrl());
        }
    }

    // agreement and privacy from settings, About and help from the Mine tab
    @Test
    public void pagesOpen() {
        SetActivity set = settings();
        set.findViewById(R.id.rl_user_book).performClick();
        // next() asserts only which activity was started; neither page's content is checked here.
        next(set, UserProtocolActivity.class);
        set.findViewById(R.id.rl_private_book).performClick();
        next(set, PrivacyPolicyActivity.class);

        // mineRow clicks the Mine tab again each time, so the row comes from the fragment's
        // current view.
        mineRow(R.id.rl_about).performClick();
        AboutActivity about = next(main, AboutActivity.class);
        assertEquals("版本号：1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        mineRow(R.id.rl_quersion).performClick();
        // The help row only shows a toast and starts no activity.
        assertEquals("后续开放！", ShadowToast.getTextOfLatestToast());
        // the help page itself is declared and started by its Intent; nothing in the app opens it
        assertTrue(Robolectric.buildActivity(QuestionActivity.class).setup().get().findViewById(android.R.id.content).isShown());
    }
}

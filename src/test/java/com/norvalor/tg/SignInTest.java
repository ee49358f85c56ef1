/*
 * Covers the path from the launcher to MainActivity: the agreement gate, the splash version check
 * with the update download, the timed guide pages, SMS login, registration and password reset, and
 * their error messages. Each test starts a fresh backend server, and tests that need failing
 * requests stop it. launch() resolves the manifest's launcher intent, so the gate is created from
 * the same intent the system would send. later(millis) advances the main looper past the splash
 * timers and ClickGuard. Results are checked through shared preferences, the server's stored maps,
 * toasts and the intents that Robolectric's shadows capture.
 */
package com.norvalor.tg;

import static com.norvalor.tg.TestBackend.next;
import static com.norvalor.tg.TestBackend.openGuard;
import static com.norvalor.tg.TestBackend.server;
import static com.norvalor.tg.TestBackend.waitForToast;
import static com.norvalor.tg.TestBackend.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.TextPaint;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalor.tg.activity.AuthorityActivity;
import com.norvalor.tg.activity.ForgotPsdActivity;
import com.norvalor.tg.activity.LoginActivity;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.activity.PrivacyPolicyActivity;
import com.norvalor.tg.activity.RegisterActivity;
import com.norvalor.tg.activity.SplashActivity;
import com.norvalor.tg.activity.UserProtocolActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.dialog.AuthorityDialog;
import app.dialog.DownloadDialog;
import app.dialog.MessageDialog;
import app.rider.LinkClickSpan;

/** Start, agreement, version check, guide, SMS login, register, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() throws Exception {
        // No user is signed in here; each test reaches login or MainActivity on its own.
        TestBackend.start();
    }

    @After
    public void tearDown() {
        // Stopping again is harmless for tests that already stopped the server, because stop()
        // ignores a null server.
        TestBackend.stop();
    }

    private static SharedPreferences prefs() {
        // The keys read here are qx for the agreement answer, first for the finished guide, and
        // userBean for the stored user.
        return RuntimeEnvironment.getApplication().getSharedPreferences("rider_pref", Context.MODE_PRIVATE);
    }

    /** The manifest's launcher, started as the host starts it. */
    private static AuthorityActivity launch() {
        // Querying the package manager gives the intent the action, category and component the
        // launcher would use; get(0) takes the first match and throws if the manifest declares
        // none.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(AuthorityActivity.class, launch).setup().get();
    }

    /** Lets the delayed splash messages pass and opens ClickGuard's one-second window. */
    private static void later(long millis) {
        // Idling for millis runs each main-looper message due within that time, so later(2000)
        // lets exactly one guide-page turn pass.
        openGuard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        // Reads a TextView's current text as a String; used for inline error labels and fields
        // that another screen filled in.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    // fresh start → agreement → version check → guide pages → LoginActivity
    @Test
    public void freshStartAgreesAndGuidesToLogin() throws Exception {
        AuthorityActivity gate = launch();
        // On a first launch no qx value is stored, so the gate shows the agreement dialog as soon
        // as it is set up.
        AuthorityDialog dialog = (AuthorityDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户协议及隐私政策", dialog.titleView.getText().toString());
        Spanned agreement = (Spanned) dialog.authorityView.getText();
        TextPaint paint = new TextPaint();
        // Drawing the first link span into a fresh TextPaint shows the color the span applies.
        agreement.getSpans(0, agreement.length(), LinkClickSpan.class)[0].updateDrawState(paint);
        assertEquals(gate.getColor(R.color.color_main), paint.getColor()); // the links' color
        // The guard is opened and time advanced so that the confirm tap counts.
        later(1100);
        dialog.confirmView.performClick();
        // Agreeing stores the string "true" under qx and finishes the gate, which has started
        // SplashActivity.
        assertEquals("true", prefs().getString("qx", ""));
        assertTrue(gate.isFinishing());

        guideToLogin(next(gate, SplashActivity.class));
    }

    /** The guide pages turn every two seconds; the last page's button opens LoginActivity. */
    private static void guideToLogin(SplashActivity splash) {
        // The adapter is set asynchronously, so the looper is idled until it exists before the
        // page timer is counted.
        waitUntil(() -> splash.viewPager2.getAdapter() != null);
        later(2000);
        later(2000);
        // Two turns of two seconds each move from page 0 to page 2, the last page.
        assertEquals(2, splash.viewPager2.getCurrentItem());
        // ViewPager2 keeps its pages in an internal RecyclerView as child 0; position 2 has a
        // bound view holder because that page is current.
        RecyclerView pages = (RecyclerView) splash.viewPager2.getChildAt(0);
        pages.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_btn).performClick();
        // Pressing the last page's button stores "1" under first before opening login.
        assertEquals("1", prefs().getString("first", ""));
        next(splash, LoginActivity.class);
    }

    // a first launch whose version check fails (server unreachable) still shows the guide pages
    @Test
    public void firstLaunchWithoutServerShowsGuide() throws Exception {
        // Stopping the server makes the version request fail, and storing qx as "true" skips the
        // agreement dialog, so the gate goes straight to SplashActivity.
        TestBackend.stop();
        prefs().edit().putString("qx", "true").commit();
        guideToLogin(next(launch(), SplashActivity.class));
    }

    // a screen that is closed leaves the app's list of open screens
    @Test
    public void closedScreenLeavesTheActivityList() {
        TestBackend.stop();
        prefs().edit().putString("qx", "true").commit();
        // The splash is built from the intent the gate started, and held in a controller so the
        // test can destroy it.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                shadowOf(launch()).getNextStartedActivity()).setup();
        assertTrue(TestBackend.app().activities.contains(splash.get()));
        splash.destroy();
        // Destroying the activity must remove it from the application's activities list.
        assertFalse(TestBackend.app().activities.contains(splash.get()));
    }

    // refusing closes the app and stores the refusal
    @Test
    public void refusingTheAgreementCloses() {
        AuthorityActivity gate = launch();
        ((AuthorityDialog) ShadowDialog.getLatestDialog()).cancelView.performClick();
        assertTrue(gate.isFinishing());
        // Refusing stores "false", not an empty value, so the refusal can be told apart from a
        // first launch.
        assertEquals("false", prefs().getString("qx", ""));
    }

    // a newer version on the stand-in → update dialog → the download fetches the APK → installer
    @Test
    public void newerVersionIsOfferedAndDownloaded() throws Exception {
        prefs().edit().putString("qx", "true").commit();
        // Raising the server's version makes the splash's check offer an update.
        server.version = 2;
        AuthorityActivity gate = launch();
        SplashActivity splash = next(gate, SplashActivity.class);
        // The dialog appears only after the asynchronous version reply, so the looper runs until a
        // MessageDialog is the latest dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        MessageDialog update = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("有新的版本，是否下载更新？", update.messageView.getText().toString());
        later(1100);
        update.confirmView.performClick();
        // Confirming shows a DownloadDialog, which dismisses itself when the download ends.
        DownloadDialog download = (DownloadDialog) ShadowDialog.getLatestDialog();
        waitUntil(() -> !download.isShowing());
        assertEquals("下载进度：100%", download.progressText.getText().toString());
        // The saved file must hold exactly the bytes the server serves at apkPath.
        assertArrayEquals(server.files.get(server.apkPath), Files.readAllBytes(new File(download.filePath).toPath()));
        Intent install = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets a FileProvider content URI under the app's authority instead of a
        // file path, with read permission granted so another process can open it.
        assertEquals(FileProvider.getUriForFile(splash, "com.norvalor.tg.fileprovider", new File(download.filePath)), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // the APK gone from the server: the code's failure toast
        server.files.remove(server.apkPath);
        DownloadDialog failed = new DownloadDialog(splash, download.url);
        failed.show();
        waitForToast("获取安装包失败,请从应用市场重新下载");
        assertFalse(failed.isShowing());
    }

    // MainActivity checks again after login; its update dialog can be put off
    @Test
    public void mainOffersNewerVersion() {
        server.version = 2;
        // login() ends on MainActivity, whose own version check shows the update dialog; this test
        // asserts the text on titleView.
        TestBackend.login("13800000005");
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        MessageDialog update = (MessageDialog) ShadowDialog.getLatestDialog();
        assertEquals("有新的版本，是否下载更新？", update.titleView.getText().toString());
        // Cancel only dismisses the dialog; no download starts.
        update.cancelView.performClick();
        assertTrue(!update.isShowing());
    }

    // SMS code, then login → MainActivity with the stored user
    @Test
    public void smsLoginReachesMain() {
        MainActivity main = TestBackend.login("13800000001");
        assertEquals("13800000001", main.userBean.getPhone());
        assertEquals(server.userByMobile("13800000001").get("id"), main.userBean.getId());
        // The logged-in user is stored as serialized text that contains the phone number.
        assertTrue(prefs().getString("userBean", "").contains("13800000001"));
        // The latest toast is still the SMS confirmation, so the login step itself shows no toast.
        assertEquals("已发送验证码！", ShadowToast.getTextOfLatestToast());
        String invite = server.userByMobile("13800000001").get("invite");
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains(invite))); // the reply's user data stays out of the log
    }

    // the code's own messages for an unchecked agreement, empty fields, a bad number and a wrong code
    @Test
    public void loginErrors() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The checks run in a fixed order: agreement, then empty phone, then empty code, each
        // answered by a toast on the tap itself.
        login.findViewById(R.id.rl_lo).performClick();
        assertEquals("请先勾选同意小同学托管协议和隐私政策", ShadowToast.getTextOfLatestToast());
        login.agreeCheckBox.setChecked(true);
        login.findViewById(R.id.rl_lo).performClick();
        assertEquals("账号不能为空！", ShadowToast.getTextOfLatestToast());
        // Five digits pass the empty-phone check, so the next missing field, the code, is
        // reported.
        type(login, R.id.et_phone_number, "12345");
        login.findViewById(R.id.rl_lo).performClick();
        assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.tv_get_phone_code).performClick();
        waitForToast("短信发送失败，请检查手机号码是否正确！");
        type(login, R.id.et_phone_number, "13800000002");
        type(login, R.id.et_code, "000000");
        login.findViewById(R.id.rl_lo).performClick();
        waitForToast("验证码错误");
        // A wrong code creates no account on the server.
        assertTrue(server.users.isEmpty());
        // With the server stopped the login request fails, and the generic failure toast is shown.
        TestBackend.stop();
        login.findViewById(R.id.rl_lo).performClick();
        waitForToast("登录失败！");
    }

    // register from login, the result fills phone and password, which then log in
    @Test
    public void registerReturnsToLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_register_now).performClick();
        RegisterActivity register = next(login, RegisterActivity.class);
        // Registration errors go to the inline label tv_cue1, not to toasts, and are checked in
        // the order phone, password length, then match.
        register.findViewById(R.id.rl_lo).performClick();
        assertEquals("请输入手机号", text(register, R.id.tv_cue1));
        type(register, R.id.et_phone_number, "13800000003");
        // Five characters fail the 6 to 8 character password rule.
        type(register, R.id.et_code, "12345");
        register.findViewById(R.id.rl_lo).performClick();
        assertEquals("请输入6-8位的密码", text(register, R.id.tv_cue1));
        type(register, R.id.et_code, "abc123");
        type(register, R.id.et_code2, "abc124");
        register.findViewById(R.id.rl_lo).performClick();
        assertEquals("两次密码输入不一致！", text(register, R.id.tv_cue1));
        type(register, R.id.et_code2, "abc123");
        register.findViewById(R.id.rl_lo).performClick();
        // Success stores the password on the server and finishes the register screen.
        waitUntil(register::isFinishing);
        assertEquals("abc123", server.passwords.get(server.userByMobile("13800000003").get("id")));

        // Robolectric does not deliver activity results by itself, so the register screen's result
        // code and intent are passed to the login screen by hand; the login form then holds the
        // new phone and password.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent,
                shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        assertEquals("13800000003", text(login, R.id.et_phone_number));
        assertEquals("abc123", text(login, R.id.et_code));
        login.agreeCheckBox.setChecked(true);
        login.findViewById(R.id.rl_lo).performClick();
        // Login is asynchronous, so the looper runs until an activity is queued; peek leaves the
        // intent in place for next().
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("13800000003", next(login, MainActivity.class).userBean.getPhone());
    }

    // forgot password from login: SMS code, new password stored; a wrong code gets the stand-in's message
    @Test
    public void forgotPasswordResets() throws Exception {
        // The account is created directly on the server with a known old password, without going
        // through the app.
        String id = server.createUser("7", "13800000004").get("id");
        server.passwords.put(id, "old123");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot_password).performClick();
        ForgotPsdActivity forgot = next(login, ForgotPsdActivity.class);
        type(forgot, R.id.et_phone_number, "13800000004");
        forgot.findViewById(R.id.tv_get_code).performClick();
        waitForToast("已发送验证码！");
        // Prefixing "x" to the real code makes only the code wrong, so the password must stay
        // unchanged.
        type(forgot, R.id.et_code, "x" + server.smsCode("13800000004"));
        type(forgot, R.id.et_psd, "new123");
        type(forgot, R.id.et_psd2, "new123");
        forgot.findViewById(R.id.tv_btn).performClick();
        waitForToast("验证码错误");
        assertEquals("old123", server.passwords.get(id));
        // The code the server issued resets the password and closes the screen.
        type(forgot, R.id.et_code, server.smsCode("13800000004"));
        forgot.findViewById(R.id.tv_btn).performClick();
        waitForToast("密码重置成功！");
        assertTrue(forgot.isFinishing());
        assertEquals("new123", server.passwords.get(id));
    }

    // the agreement and privacy pages open from the dialog's and the login screen's links
    @Test
    public void agreementPagesOpen() {
        AuthorityActivity gate = launch();
        AuthorityDialog dialog = (AuthorityDialog) ShadowDialog.getLatestDialog();
        // The dialog's links open each page over the gate; each page is checked by a short phrase
        // from its text.
        dialog.userProtocolView.performClick();
        assertTrue(text(next(gate, UserProtocolActivity.class), R.id.tv_content).contains("设置 → 注销账号"));
        dialog.privacyPolicyView.performClick();
        assertTrue(text(next(gate, PrivacyPolicyActivity.class), R.id.tv_content).contains("身份证号"));

        // The login screen has its own pair of links to the same two pages.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.userProtocolView.performClick();
        next(login, UserProtocolActivity.class);
        login.privacyPolicyView.performClick();
        assertNotEquals(null, next(login, PrivacyPolicyActivity.class));
    }
}

/*
 * Exercises the signed-in account screens through Robolectric against the backend TestBackend
 * starts: real-name verification, the map picker, the caregiver application, the caregiver profile
 * and the centre position report. Each test logs in and opens a screen from the Mine tab. It taps
 * through the screen with helpers that pass the one-second click guard, return gallery pictures
 * and answer dialogs. It then checks what the server stored and what the screen shows. Approvals
 * and rejections come from the test itself through calls such as server.approveAuth or rejectAuth,
 * followed by re-showing the Mine tab so it reloads the status. The device position is set through
 * system properties in setUp, before any screen asks for it.
 */
package com.norvalor.tg;

import static com.norvalor.tg.TestBackend.openGuard;
import static com.norvalor.tg.TestBackend.server;
import static com.norvalor.tg.TestBackend.started;
import static com.norvalor.tg.TestBackend.waitForToast;
import static com.norvalor.tg.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.norvalor.tg.activity.IdentifyActivity;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.activity.MapActivity;
import com.norvalor.tg.activity.QuestReceiveActivity;
import com.norvalor.tg.activity.ReceiveMyActivity;
import com.norvalor.tg.activity.RefreshConterLocaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import app.dialog.DatePickDialog;
import app.dialog.ImageDialog;
import app.dialog.MessageDialog;
import app.dialog.PayPopup;
import app.order.MineFragment;

/** Real-name verification, the map, caregiver application and profile, centre report. */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {
    /**
     * The login number and the user id created for it; server.user(ID) returns the record the app
     * signs into.
     */
    private static final String MOBILE = "13900000020";
    private static final String ID = "60";
    /**
     * Counter for gallery file names (p0.jpg, p1.jpg, ...), so each picked picture gets its own
     * file.
     */
    private static int photos;

    @Before
    public void setUp() throws Exception {
        // the location device's position (near the 西乡 service station), read when the app asks for it
        System.setProperty("amap.latitude", "22.5721");
        System.setProperty("amap.longitude", "113.8702");
        TestBackend.start();
        server.createUser(ID, MOBILE);
        // Grants storage and fine-location permissions up front, so the app's permission checks
        // for photos and location find them granted.
        shadowOf(TestBackend.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
        // Clears the position so a test's own values, such as the distant one below, do not carry
        // into the next test.
        System.clearProperty("amap.latitude");
        System.clearProperty("amap.longitude");
    }

    /** Lets ClickGuard's one-second window pass before the next guarded tap. */
    private static void later() {
        // openGuard alone lets the next guarded tap through. Idling 1100 ms, just past the guard's
        // 1000 ms window, also runs delayed main-thread work queued in that span.
        openGuard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static MineFragment mine(MainActivity main) {
        // Idling lets the tab switch finish before mineFragment is read.
        main.findViewById(R.id.rl_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main.mineFragment;
    }

    /** Leaves and re-shows the Mine tab (it reloads the profile) until the condition holds. */
    private static void reshowMine(MainActivity main, BooleanSupplier until) {
        // Switching to Home first hides the Mine tab, so the tap on Mine shows it again and it
        // reloads the profile.
        main.findViewById(R.id.rl_home).performClick();
        mine(main);
        waitUntil(until);
    }

    private static <T extends Activity> T open(MineFragment mine, int entry, Class<T> type) {
        // next() asserts that the entry started exactly this activity class, then builds and
        // resumes it from the intent.
        mine.getView().findViewById(entry).performClick();
        return TestBackend.next(mine.getActivity(), type);
    }

    /** Taps a photo slot, picks 相册 in the popup and returns a picture as the gallery does. */
    private static void pickPhoto(Activity activity, int slot, BooleanSupplier uploaded) throws Exception {
        // The slot tap opens the popup; balanceView is reached through PayPopup's static field and
        // taps its 相册 entry, which starts the gallery pick.
        activity.findViewById(slot).performClick();
        PayPopup.balanceView.performClick();
        // started() drains the activity's for-result intents until it finds ACTION_PICK, so
        // earlier intents do not get in the way.
        Intent pick = started(activity, Intent.ACTION_PICK);
        // A 40 × 30 black JPEG under a fresh name in the cache dir; the app receives its file URI
        // as the pick's data, as a gallery would return it.
        File file = new File(activity.getCacheDir(), "gallery/p" + (photos++) + ".jpg");
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Waits for the caller's condition, which holds once the upload is answered, so the next
        // pick does not overlap this one.
        waitUntil(uploaded);
    }

    private static void confirm() {
        // Opens the guard so the confirm tap counts; the latest dialog must be a MessageDialog.
        later();
        ((MessageDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Fills the verification form's fields (address from the map, position from the app). */
    private static void fillIdentity(IdentifyActivity identify) throws Exception {
        setText(identify, R.id.ed_name_r, "张三");
        setText(identify, R.id.ed_number_r, "440306199001011234");
        // the user taps 男, then changes to 女
        identify.maleButton.performClick();
        identify.femaleButton.performClick();
        // The birthday is whatever the date dialog holds when its confirm is tapped unchanged.
        identify.birthdayView.performClick();
        later();
        ((DatePickDialog) ShadowDialog.getLatestDialog()).confirmView.performClick();
        identify.openMapView.performClick();
        // The map is started for a result with type "home". The test answers it with result code
        // 10010 and an address and coordinates, as the map would.
        Intent map = started(identify, MapActivity.class.getName());
        assertEquals("home", map.getStringExtra("type"));
        shadowOf(identify).receiveResult(map, 10010, new Intent().putExtra("address", "西乡街道海城路9号")
                .putExtra("lon", "113.856800").putExtra("lat", "22.570200"));
        // The location label replaces the position with the device's: identify.longitude later
        // reads "113.870200" (the 113.8702 property with six decimals), not the map's
        // "113.856800".
        identify.locationLabel.performClick();
    }

    /** Fills the verification form, adds the three photos and submits it. */
    private static void submitIdentity(IdentifyActivity identify) throws Exception {
        fillIdentity(identify);
        // The three photos are picked in turn, and each upload is waited for before the next.
        pickPhoto(identify, R.id.iv_touxiang, () -> identify.selfieImage != null);
        pickPhoto(identify, R.id.iv_zheng, () -> identify.frontImage != null);
        pickPhoto(identify, R.id.iv_fan, () -> identify.backImage != null);
        later();
        identify.submitButton.performClick();
    }

    @Test
    public void verificationSubmittedRejectedResubmittedAndApproved() throws Exception {
        MainActivity main = TestBackend.login(MOBILE);
        // login sent the position the location device reported
        assertEquals("22.572100", server.user(ID).get("lat"));
        MineFragment mine = mine(main);
        waitUntil(() -> "未实名".equals(mine.authStatusText.getText().toString()));

        IdentifyActivity identify = open(mine, R.id.rl_renzheng, IdentifyActivity.class);
        submitIdentity(identify);
        // what was typed stays out of the device log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("440306199001011234")));
        assertEquals("113.870200", identify.longitude);
        waitForToast("已提交系统审核");
        assertTrue(identify.isFinishing());
        Map<String, String> record = server.auths.get(ID);
        assertEquals("张三", record.get("real_name"));
        // Gender "0" is what the final tap on 女 stored; the approved view later shows 女 again.
        assertEquals("0", record.get("gender"));
        assertEquals("西乡街道海城路9号", record.get("address"));
        // The form sends the server's file names for the uploads, so the back photo's name must be
        // one the server holds.
        assertTrue(server.files.containsKey(record.get("idcard_back_image")));
        waitUntil(() -> "待审核".equals(mine.authStatusText.getText().toString()));

        // The rejection and its reason only reach the app after the Mine tab reloads.
        server.rejectAuth(ID, "身份证照片不清晰");
        reshowMine(main, () -> "已驳回,请重新提交".equals(mine.authStatusText.getText().toString()));
        later();
        // rl_renzheng was tapped earlier in this test, so the guard is opened before tapping it
        // again.
        IdentifyActivity again = open(mine, R.id.rl_renzheng, IdentifyActivity.class);
        waitUntil(() -> again.rejectView.getVisibility() == View.VISIBLE);
        assertEquals("驳回提示：身份证照片不清晰", again.rejectView.getText().toString());
        // The form is refilled from the stored record, so only the front photo needs replacing.
        assertEquals("张三", again.nameInput.getText().toString());
        // Waits until frontImage differs from the stored name, meaning the new upload has come
        // back.
        pickPhoto(again, R.id.iv_zheng, () -> !again.frontImage.equals(record.get("idcard_front_image")));
        later();
        again.submitButton.performClick();
        waitForToast("已提交系统审核");
        // record is the server's live map: resubmission sets is_auth back to "0" and overwrites
        // the front photo in place.
        assertEquals("0", server.user(ID).get("is_auth"));
        assertEquals(again.frontImage, record.get("idcard_front_image"));

        server.approveAuth(ID);
        reshowMine(main, () -> "已实名".equals(mine.authStatusText.getText().toString()));
        later();
        IdentifyActivity view = open(mine, R.id.rl_renzheng, IdentifyActivity.class);
        waitUntil(() -> "440306199001011234".equals(view.idCardInput.getText().toString()));
        // Once approved, the form opens read-only: submit is hidden and the stored number and sex
        // are shown.
        assertEquals(View.GONE, view.submitButton.getVisibility());
        assertEquals("女", view.sexView.getText().toString());
    }

    @Test
    public void verificationFarFromEveryStationIsToldThereIsNoService() throws Exception {
        // Moves the device position far from every station before login, overriding setUp's
        // values; tearDown clears them.
        System.setProperty("amap.latitude", "23.1375");
        System.setProperty("amap.longitude", "113.3235");
        MineFragment mine = mine(TestBackend.login(MOBILE));
        waitUntil(() -> "未实名".equals(mine.authStatusText.getText().toString()));
        submitIdentity(open(mine, R.id.rl_renzheng, IdentifyActivity.class));
        waitForToast("你周边未开通服务站，暂不提供服务，敬请期待！");
        // The submission is still stored, but with admin_id "0".
        assertEquals("0", server.auths.get(ID).get("admin_id"));
    }

    @Test
    public void rejectedUserWhoseRecordDidNotLoadIsToldSoOnSubmit() throws Exception {
        // rejected, but the server holds no record to load
        server.user(ID).put("is_auth", "2");
        MineFragment mine = mine(TestBackend.login(MOBILE));
        waitUntil(() -> "已驳回,请重新提交".equals(mine.authStatusText.getText().toString()));
        IdentifyActivity identify = open(mine, R.id.rl_renzheng, IdentifyActivity.class);
        // The load failure shows as soon as the form opens.
        waitForToast("服务器异常，获取实名信息失败！");
        submitIdentity(identify);
        // Submitting ends on the same toast, and the form is not finished: without a loaded
        // record, the form does not complete.
        assertEquals("服务器异常，获取实名信息失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(identify.isFinishing());
    }

    @Test
    public void mapFindsPlacesByKeywordAndReturnsTheTappedOne() throws Exception {
        // Opened directly with type "home", the same extra the verification form sends.
        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent(TestBackend.app(), MapActivity.class).putExtra("type", "home")).setup().get();
        // "否": the current position is not home, the user looks for it on the map
        ((MessageDialog) ShadowDialog.getLatestDialog()).cancelView.performClick();
        // Typing fills the input's dropdown with suggestions asynchronously; the loop then looks
        // for the school among them.
        map.keyWordInput.setText("小学");
        waitUntil(() -> map.keyWordInput.getAdapter() != null && map.keyWordInput.getAdapter().getCount() > 0);
        boolean tipped = false;
        for (int i = 0; i < map.keyWordInput.getAdapter().getCount(); i++) {
            tipped |= "西乡实验小学".equals(map.keyWordInput.getAdapter().getItem(i));
        }
        assertTrue(tipped);
        later();
        map.searchButton.performClick();
        // poiResult is set when the keyword search answers; more than one marker means several
        // places were drawn.
        waitUntil(() -> map.poiResult != null);
        assertTrue(map.aMap.markers.size() > 1);

        // Projects the school's coordinates to a screen point. A down and an up 50 ms apart at
        // that one spot make a tap, not a pan.
        LatLng school = new LatLng(22.572100, 113.870200);
        Point p = map.aMap.getProjection().toScreenLocation(school);
        long t = SystemClock.uptimeMillis();
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        // The tapped point's address fills addressInput, and its coordinates fill selectedLatLng
        // and longitudeText.
        waitUntil(() -> map.addressInput.getText().toString().contains("西乡大道128号"));
        assertEquals(22.5721, map.selectedLatLng.latitude, 0.0001);
        waitUntil(() -> map.longitudeText != null && map.longitudeText.startsWith("113.870"));

        later();
        // confirm() accepts the confirmation dialog. The map then finishes with result code 10010
        // and the chosen address and coordinates as extras.
        map.confirmButton.performClick();
        confirm();
        assertEquals(10010, shadowOf(map).getResultCode());
        Intent result = shadowOf(map).getResultIntent();
        assertTrue(result.getStringExtra("address").contains("西乡大道128号"));
        assertTrue(result.getStringExtra("lat").startsWith("22.572"));
    }

    private static void touch(MapActivity map, int action, float x, float y) {
        // The down and up events built here share one event time.
        long t = SystemClock.uptimeMillis();
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A tap sets the coordinates confirm sends (home, "是"); after a tap, a pan keeps its new centre (school). */
    @Test
    public void mapTapAndPanSetTheCoordinatesSent() throws Exception {
        MapActivity home = Robolectric.buildActivity(MapActivity.class,
                new Intent(TestBackend.app(), MapActivity.class).putExtra("type", "home")).setup().get();
        confirm(); // "是": the fix fills the coordinates, then the user taps the exact spot
        // The device position gives "113.8702" here, with four decimals; a later tap gives six.
        waitUntil(() -> "113.8702".equals(home.longitudeText));
        // c is the camera centre on screen. The tap lands 60 px to its right, so its longitude
        // differs from the device's.
        Point c = home.aMap.getProjection().toScreenLocation(home.aMap.getCameraPosition().target);
        touch(home, MotionEvent.ACTION_DOWN, c.x + 60, c.y);
        touch(home, MotionEvent.ACTION_UP, c.x + 60, c.y);
        shadowOf(Looper.getMainLooper()).idle();
        // Formatted to six decimals like the app's extras, so the string comparison matches what
        // confirm sends.
        String lon = String.format("%.6f", home.selectedLatLng.longitude);
        later();
        home.confirmButton.performClick();
        confirm();
        assertEquals(lon, shadowOf(home).getResultIntent().getStringExtra("lon"));

        MapActivity school = Robolectric.buildActivity(MapActivity.class,
                new Intent(TestBackend.app(), MapActivity.class).putExtra("type", "school")).setup().get();
        // The school map gets no dialog answer here; the test only waits for its coordinates to
        // fill.
        waitUntil(() -> school.longitudeText != null);
        touch(school, MotionEvent.ACTION_DOWN, c.x + 60, c.y);
        touch(school, MotionEvent.ACTION_UP, c.x + 60, c.y);
        shadowOf(Looper.getMainLooper()).idle();
        // A pan: down at the centre, a move 100 px left, then up. The camera target right after
        // the gesture is kept for comparison.
        touch(school, MotionEvent.ACTION_DOWN, c.x, c.y);
        touch(school, MotionEvent.ACTION_MOVE, c.x - 100, c.y);
        touch(school, MotionEvent.ACTION_UP, c.x - 100, c.y);
        LatLng panned = school.aMap.getCameraPosition().target;
        // Idling runs work still queued from the earlier tap. The camera must stay where the pan
        // left it, and longitudeText must hold the pan's longitude.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(panned, school.aMap.getCameraPosition().target);
        assertEquals(String.format("%.6f", panned.longitude), school.longitudeText);
    }

    @Test
    public void caregiverApplicationRejectedResubmittedAndApproved() throws Exception {
        // Verification is approved first, so rl_chengjie leads to QuestReceiveActivity.
        server.approveAuth(ID);
        MainActivity main = TestBackend.login(MOBILE);
        MineFragment mine = mine(main);
        waitUntil(() -> "未入驻".equals(mine.receiveStatusText.getText().toString()));
        QuestReceiveActivity quest = open(mine, R.id.rl_chengjie, QuestReceiveActivity.class);
        // The two photo slots fill drivingLicenseUrl and interiorPhotoUrl.
        pickPhoto(quest, R.id.iv_touxiang, () -> quest.drivingLicenseUrl != null);
        pickPhoto(quest, R.id.iv_touxiang_ke, () -> quest.interiorPhotoUrl != null);
        // The four choices are set with setChecked rather than by taps.
        quest.radioButton2_zu.setChecked(true);
        quest.radioButton2_jian.setChecked(true);
        quest.radioButton2_xue.setChecked(true);
        quest.radioButton2_wu.setChecked(true);
        quest.tv_request.performClick();
        // Submitting shows a MessageDialog; confirm() accepts it before the request goes out.
        confirm();
        waitForToast("已提交系统审核！");
        Map<String, String> user = server.user(ID);
        assertEquals(quest.interiorPhotoUrl, user.get("ktzp_image"));
        // zfht_image is stored as "-" for the choices made here.
        assertEquals("-", user.get("zfht_image"));
        waitUntil(() -> "待审核".equals(mine.receiveStatusText.getText().toString()));

        server.rejectReceive(ID, "客厅照片不清晰");
        reshowMine(main, () -> "已驳回,请重新提交".equals(mine.receiveStatusText.getText().toString()));
        later();
        QuestReceiveActivity again = open(mine, R.id.rl_chengjie, QuestReceiveActivity.class);
        waitUntil(() -> again.tv_bohui.getVisibility() == View.VISIBLE);
        assertTrue(again.tv_bohui.getText().toString().contains("客厅照片不清晰"));
        String old = user.get("ktzp_image");
        // old is read before the pick, because user is the server's live record and changes on
        // resubmission.
        pickPhoto(again, R.id.iv_touxiang_ke, () -> !old.equals(again.interiorPhotoUrl));
        later();
        again.tv_request.performClick();
        confirm();
        waitForToast("已提交系统审核！");
        // Resubmission sets is_receive back to "0" and stores the new interior photo.
        assertEquals("0", user.get("is_receive"));
        assertEquals(again.interiorPhotoUrl, user.get("ktzp_image"));

        server.approveReceive(ID);
        reshowMine(main, () -> "接送员".equals(mine.receiveStatusText.getText().toString()));
    }

    @Test
    public void caregiverProfileShowsStoredData() throws Exception {
        server.approveAuth(ID);
        server.approveReceive(ID);
        Map<String, String> user = server.user(ID);
        // Fields are written straight into the server record before login, so the profile's first
        // load shows them.
        user.put("real_name", "李四");
        user.put("address", "西乡街道海城路9号");
        user.put("pimage", "uploads/a.jpg");
        user.put("xlz_image", "uploads/x.jpg");
        user.put("level", "3");
        MineFragment mine = mine(TestBackend.login(MOBILE));
        waitUntil(() -> "接送员".equals(mine.receiveStatusText.getText().toString()));
        ReceiveMyActivity profile = open(mine, R.id.rl_chengjie, ReceiveMyActivity.class);
        waitUntil(() -> "李四".equals(profile.nameView.getText().toString()));
        assertEquals(MOBILE, profile.phoneView.getText().toString());
        assertEquals("西乡街道海城路9号", profile.homeAddressView.getText().toString());
        assertEquals(View.GONE, profile.callButton.getVisibility());
        // level "3" is shown as 大学.
        assertEquals("大学", profile.recordView.getText().toString());
        profile.avatarView.performClick();
        // Tapping the avatar opens an ImageDialog holding the stored pimage path unchanged.
        assertEquals("uploads/a.jpg", ((ImageDialog) ShadowDialog.getLatestDialog()).imageUrl);
        // pull to refresh shows what the server holds now
        user.put("address", "新安街道创业一路1号");
        // autoRefresh starts pull-to-refresh; idling two seconds lets its delayed work run before
        // the reload is awaited.
        profile.refreshLayout.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> "新安街道创业一路1号".equals(profile.homeAddressView.getText().toString()));
    }

    @Test
    public void centreAdminReportsTheCurrentPosition() throws Exception {
        // is_center "1" makes the Mine tab show centerLayout once the profile loads.
        server.user(ID).put("is_center", "1");
        MineFragment mine = mine(TestBackend.login(MOBILE));
        waitUntil(() -> mine.centerLayout.getVisibility() == View.VISIBLE);
        RefreshConterLocaActivity report = open(mine, R.id.rl_conter, RefreshConterLocaActivity.class);
        // The screen shows the device longitude as soon as it opens, before any request.
        assertEquals("经度：113.870200", report.lonView.getText().toString());
        report.findViewById(R.id.tv_conter).performClick();
        waitUntil(() -> "113.870200".equals(server.user(ID).get("center_lon")));
        // the dialog shows once the reply arrives, a moment after the server stored the position
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog
                && "定位上报成功".equals(((MessageDialog) ShadowDialog.getLatestDialog()).message));
        // The latitude is stored with six decimals, like the longitude.
        assertEquals("22.572100", server.user(ID).get("center_lat"));
    }

    @Test
    public void formsCheckTheirOwnFields() throws Exception {
        MainActivity main = TestBackend.login(MOBILE);
        MineFragment mine = mine(main);
        waitUntil(() -> "未实名".equals(mine.authStatusText.getText().toString()));
        IdentifyActivity identify = open(mine, R.id.rl_renzheng, IdentifyActivity.class);
        // later() lets each submit through the guard. The toasts show the order of checks: name,
        // then ID number, then photo.
        later();
        identify.submitButton.performClick();
        assertEquals("请输入名字", ShadowToast.getTextOfLatestToast());
        setText(identify, R.id.ed_name_r, "张三");
        later();
        identify.submitButton.performClick();
        assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
        fillIdentity(identify);
        later();
        identify.submitButton.performClick();
        assertEquals("请上传本人照片", ShadowToast.getTextOfLatestToast());

        server.approveAuth(ID);
        reshowMine(main, () -> "已实名".equals(mine.authStatusText.getText().toString()));
        QuestReceiveActivity quest = open(mine, R.id.rl_chengjie, QuestReceiveActivity.class);
        quest.tv_request.performClick();
        // With nothing filled in, the licence photo is asked for first.
        assertEquals("请上传驾驶证！", ShadowToast.getTextOfLatestToast());
        // Checking radioButton2 lets the licence check pass without a photo, so the next check,
        // the interior photo, is reached.
        quest.radioButton2.setChecked(true);
        quest.radioButton2_zu.setChecked(true);
        quest.radioButton2_jian.setChecked(true);
        quest.radioButton2_xue.setChecked(true);
        quest.tv_request.performClick();
        assertEquals("请上传客厅照片！", ShadowToast.getTextOfLatestToast());
        // The failed check sent nothing: ktzp_image is still "".
        assertEquals("", server.user(ID).get("ktzp_image"));

        MapActivity map = Robolectric.buildActivity(MapActivity.class,
                new Intent(TestBackend.app(), MapActivity.class).putExtra("type", "school")).setup().get();
        // With the address cleared, confirm refuses with 地址不能为空 and shows no dialog.
        map.addressInput.setText("");
        later();
        map.confirmButton.performClick();
        assertEquals("地址不能为空", ShadowToast.getTextOfLatestToast());
    }
}

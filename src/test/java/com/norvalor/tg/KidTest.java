/*
 * Robolectric tests of the kid screens against a local backend. setUp creates verified user 50 and
 * grants storage, camera and location permissions. Each test signs in and opens the kid list from
 * the mine tab, then adds, lists, deletes or views kids. Photos are small JPEGs written by the
 * test, the map and camera screens get results fed in directly, and later() goes before every
 * guarded tap.
 */
package com.norvalor.tg;

import static com.norvalor.tg.TestBackend.next;
import static com.norvalor.tg.TestBackend.openGuard;
import static com.norvalor.tg.TestBackend.server;
import static com.norvalor.tg.TestBackend.started;
import static com.norvalor.tg.TestBackend.waitForToast;
import static com.norvalor.tg.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalor.tg.activity.AddKidActivity;
import com.norvalor.tg.activity.KidActivity;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.activity.MapActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import app.dialog.ImageDialog;
import app.dialog.MessageDialog;
import app.dialog.PayPopup;

/** List, add (photo and school address), delete a kid, view a kid's photo. */
@RunWith(RobolectricTestRunner.class)
public class KidTest {
    /**
     * Phone of user 50, whom every test signs in as.
     */
    private static final String MOBILE = "13900000010";

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
        server.createUser("50", MOBILE);
        server.approveAuth("50");
        // Granted in advance so photo picking, camera capture and the map pick are not held up by
        // permission requests.
        shadowOf(TestBackend.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        TestBackend.stop();
    }

    /** Lets ClickGuard's one-second window pass before the next guarded tap. */
    private static void later() {
        openGuard();
        // 1100 ms is just over the guard's one-second window; idling also runs work queued on the
        // main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /**
     * Kept so a test can pause and resume the kid screen to make it reload.
     */
    private ActivityController<KidActivity> kidScreen;

    /** Mine tab → rl_kid → KidActivity with its list loaded. */
    private KidActivity openKids() {
        MainActivity main = TestBackend.login(MOBILE);
        main.findViewById(R.id.rl_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.mineFragment.getView().findViewById(R.id.rl_kid).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(KidActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds and sets up KidActivity
        // from it.
        kidScreen = Robolectric.buildActivity(KidActivity.class, intent).setup();
        KidActivity kids = kidScreen.get();
        // adapter becomes non-null once the list reply is handled.
        waitUntil(() -> kids.adapter != null);
        return kids;
    }

    private static File jpeg(File file) throws Exception {
        // Creates missing parent folders, then writes a blank 40 by 30 RGB image as JPEG.
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    private static RecyclerView.ViewHolder row(KidActivity kids, int position) {
        RecyclerView list = kids.recyclerView;
        // measure(0, 0) passes unspecified specs, and layout then gives a 1080 by 1920 frame so
        // rows get holders.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Fills the form, picks the school on the map and a photo (gallery or camera), and submits. */
    private static void addKid(KidActivity kids, String name, boolean camera) throws Exception {
        // Opens the add form and fills in name, age 7, class and the man option.
        kids.newKidButton.performClick();
        AddKidActivity add = next(kids, AddKidActivity.class);
        ((TextView) add.findViewById(R.id.ed_name)).setText(name);
        ((TextView) add.findViewById(R.id.ed_age)).setText("7");
        ((TextView) add.findViewById(R.id.ed_class)).setText("二年级3班");
        add.findViewById(R.id.man).performClick();

        add.findViewById(R.id.tv_school_val).performClick();
        // The school field must start MapActivity with type school; its reply carries an address,
        // lon 113.876 and lat 22.567.
        Intent map = started(add, MapActivity.class.getName());
        assertEquals("school", map.getStringExtra("type"));
        shadowOf(add).receiveResult(map, 10010, new Intent().putExtra("address", name + "的学校")
                .putExtra("lon", "113.876").putExtra("lat", "22.567"));

        // The avatar opens PayPopup, whose alipayView entry leads to the camera and balanceView
        // entry to the gallery.
        add.avatarView.performClick();
        if (camera) {
            // External storage is marked mounted before the camera entry is tapped.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            PayPopup.alipayView.performClick();
            Intent shot = started(add, "android.media.action.IMAGE_CAPTURE");
            // The image is written at photoPath before the OK result, which carries no data.
            jpeg(new File(add.photoPath));
            shadowOf(add).receiveResult(shot, Activity.RESULT_OK, null);
        } else {
            PayPopup.balanceView.performClick();
            Intent pick = started(add, Intent.ACTION_PICK);
            // A gallery image under the cache dir, returned as a file Uri.
            File photo = jpeg(new File(add.getCacheDir(), "gallery/" + name + ".jpg"));
            shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        }
        // Both paths upload the photo and end with the same success toast.
        waitForToast("上传成功！");

        later();
        add.submitButton.performClick();
        MessageDialog confirm = (MessageDialog) ShadowDialog.getLatestDialog();
        later();
        confirm.confirmView.performClick();
        // Confirming submits the kid; after the success toast the form is finishing.
        waitForToast("添加儿童成功");
        assertTrue(add.isFinishing());
        later();
    }

    @Test
    public void addTwoKidsWithPhotosListsThemAndTappingAPhotoOpensIt() throws Exception {
        KidActivity kids = openKids();
        assertEquals(0, kids.kids.size());
        addKid(kids, "小明", false);
        addKid(kids, "小红", true);

        // Pausing and resuming the kid screen reloads the list with both new kids.
        kidScreen.pause().resume();
        waitUntil(() -> kids.kids.size() == 2);
        for (Map<String, String> k : server.kids.values()) {
            // Each kid's photo is stored under uploads/ in the backend, with age 7 and the lon
            // picked on the map.
            assertTrue(k.get("header_image").startsWith("uploads/"));
            assertTrue(server.files.containsKey(k.get("header_image")));
            assertEquals("7", k.get("kid_age"));
            assertEquals("113.876", k.get("lon"));
        }
        // Kids are listed in the order they were added.
        assertEquals("小明", kids.kids.get(0).getKid_name());
        assertEquals("小红的学校", kids.kids.get(1).getKid_school());

        RecyclerView.ViewHolder second = row(kids, 1);
        assertEquals("小红", ((TextView) second.itemView.findViewById(R.id.tv_name)).getText().toString());
        // Tapping the photo opens an ImageDialog for that kid's image URL.
        second.itemView.findViewById(R.id.iv_photo_r).performClick();
        ImageDialog dialog = (ImageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(kids.kids.get(1).getHeader_image(), dialog.imageUrl);
    }

    @Test
    public void deletingOneKidLeavesTheOther() {
        // Kids 71 and 72 belong to user 50 before the screen opens.
        server.createKid("71", "50", "大宝");
        server.createKid("72", "50", "二宝");
        KidActivity kids = openKids();
        assertEquals(2, kids.kids.size());
        // Removing row 0 deletes kid 71 on the backend and leaves 72 both in the list and in the
        // store.
        row(kids, 0).itemView.findViewById(R.id.tv_remove).performClick();
        waitUntil(() -> kids.kids.size() == 1);
        assertEquals("二宝", kids.kids.get(0).getKid_name());
        assertNotNull(server.kids.get("72"));
        assertEquals(1, server.kids.size());
    }

    @Test
    public void addFormChecksEmptyFieldsAndNoSchool() throws Exception {
        KidActivity kids = openKids();
        kids.newKidButton.performClick();
        AddKidActivity add = next(kids, AddKidActivity.class);
        // An empty form fails first on the name.
        later();
        add.submitButton.performClick();
        assertEquals("请输入儿童姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.ed_name)).setText("小明");
        add.findViewById(R.id.woman).performClick();
        ((TextView) add.findViewById(R.id.ed_age)).setText("6");
        later();
        // With name, sex and age set, the class is the next field checked.
        add.submitButton.performClick();
        assertEquals("请输入班级", ShadowToast.getTextOfLatestToast());
        ((TextView) add.findViewById(R.id.ed_class)).setText("一年级");
        later();
        add.submitButton.performClick();
        // Without a map pick the school check fails, and no kid reaches the backend.
        assertEquals("请选择学校位置", ShadowToast.getTextOfLatestToast());
        assertTrue(server.kids.isEmpty());
    }
}

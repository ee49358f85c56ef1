/*
 * Startup screen. It records privacy consent for the map SDK, checks the server for a newer app
 * version, and then either plays guide pages or moves on to the main or login screen. checkVersion
 * runs an OkHttp call off the main thread and reports through SplashHandler with message codes: 6
 * when a version and a URL were read, 10 on any failure. scheduleNextPage chooses the guide pager
 * or the plain image based on the stored "first" flag. If the "qx" preference is not "true", the
 * privacy dialog appears instead and no version check starts here.
 */
package com.norvalor.tg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.amap.api.maps.MapsInitializer;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.UserBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.config.ApiConfig;
import app.adapter.SplashAdapter;
import app.dialog.AuthorityDialog;
import app.dialog.DownloadDialog;
import app.dialog.MessageDialog;
import app.rider.DistanceCalculator;
import app.rider.UserStorage;
import app.ui.action.HttpRequestHelper;
import app.ui.action.LogHelper;
import app.ui.action.PrivacyAgreeListener;
import app.ui.action.PrivacyRefuseListener;
import app.util.ClickGuard;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends BaseActivity {
    /**
     * Shows the guide pages when firstLaunch is empty or "0"; otherwise it is hidden in favour of
     * imageView.
     */
    public ViewPager2 viewPager2;
    public SplashHandler handler;
    /**
     * Index of the guide page currently shown. SplashHandler case 1 advances it and stops
     * rescheduling once it reaches 2.
     */
    public int pageindex = 0;
    public String firstLaunch;
    public UserBean userBean;
    public ImageView imageView;
    /**
     * latestVersion and downloadUrl are written on OkHttp's callback thread before message 6 is
     * sent, and are read on the main thread in case 6.
     */
    public String latestVersion;
    public String downloadUrl;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        MapsInitializer.updatePrivacyShow(SplashActivity.this, true, true);
        // The SDK receives agreement only when the "qx" preference is exactly "true"; a missing
        // value is read as "" and therefore counts as not agreed.
        MapsInitializer.updatePrivacyAgree(SplashActivity.this, TextUtils.equals("true", getSharedPreferences("rider_pref", MODE_PRIVATE).getString("qx", "")));
        handler = new SplashHandler();
        viewPager2 = findViewById(R.id.vp2);
        imageView = findViewById(R.id.image);
        String flag = getSharedPreferences("rider_pref", MODE_PRIVATE).getString("qx", "");
        // When consent is already stored, the version check starts at once. Otherwise the privacy
        // dialog's listeners take over this step.
        if (TextUtils.equals("true", flag)) {
            checkVersion();
        } else {
            AuthorityDialog authorityDialog = new AuthorityDialog(SplashActivity.this);
            authorityDialog.title = "";
            authorityDialog.activity = this;
            authorityDialog.cancelText = "不同意并退出";
            authorityDialog.cancelListener = new PrivacyRefuseListener(this,authorityDialog);
            authorityDialog.confirmText = "";
            authorityDialog.confirmListener = new PrivacyAgreeListener(this,authorityDialog);
            authorityDialog.show();
        }
        // This is read after the branch above but still inside onCreate, so it is set before any
        // handler message can call scheduleNextPage.
        firstLaunch = getSharedPreferences("rider_pref", MODE_PRIVATE).getString("first", "");
        Log.e("TAG", "onCreate: ---" + firstLaunch);
    }

    public final void checkVersion() {
        OkHttpClient client = new OkHttpClient();
        List<String> keys = new ArrayList<>();
        List<String> values = new ArrayList<>();
        FormBody formBody = new FormBody.Builder().build();
        final Request.Builder requestBuilder = new Request.Builder();
        Call call = HttpRequestHelper.newPostCall(requestBuilder, ApiConfig.CHECK_VERSION, formBody, client);
        Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message = new Message();
                if (response.isSuccessful()) {
                    String data = response.body().string();
                    LogHelper.logError("", data, "TAG");
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.getString("code");
                        // Only a code of "1" counts as success. Any other code becomes message 10,
                        // which skips the version comparison and continues startup.
                        if ("1".equals(code)) {
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            latestVersion = dataJson.getString("version");
                            downloadUrl = dataJson.getString("url");
                            message.what = 6;
                        } else {
                            message.what = 10;
                        }
                        handler.sendMessage(message);
                        // This return skips the fallback below. A JSON error inside the try lands
                        // in the catch and falls through to send message 10.
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                response.close();
                message.what = 10;
                handler.sendMessage(message);
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "myFragment-->>onActivityResult");
                Message message = new Message();
                message.what = 10;
                handler.sendMessage(message);
            }
        };
        call.enqueue(callback);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every queued message stops delayed page turns and the delayed navigation from
        // running after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    public class SplashHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Message message;
            switch (msg.what) {
                // Each turn moves to the next page and schedules another after 2 seconds. From
                // index 0 it shows page 1, then page 2, and then stops.
                case 1 -> {
                    pageindex++;
                    viewPager2.setCurrentItem(pageindex);
                    if (pageindex == 2) {
                        return;
                    }
                    message = new Message();
                    message.what = 1;
                    handler.sendMessageDelayed(message, 2000);
                }
                // Opens MainActivity with the stored user when UserStorage returns one, and
                // LoginActivity otherwise. The splash finishes in both cases.
                case 2 -> {
                    UserStorage userStorage = new UserStorage(SplashActivity.this);
                    userBean = (UserBean) userStorage.loadUser("userBean");
                    if (userBean != null) {
                        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                        intent.putExtra("userBean", userBean);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
                case 6 -> {
                    String localVersionCode = DistanceCalculator.getInstance().getVersionCode(SplashActivity.this);
                    LogHelper.logError("localVersionCode= ", localVersionCode, "TAG");
                    // Both version strings must parse as integers. For example, latest "12" and
                    // local "12" match and continue; latest "13" and local "12" fail both tests
                    // and show the update dialog.
                    if (TextUtils.equals(latestVersion, localVersionCode) || Integer.parseInt(latestVersion) <= Integer.parseInt(localVersionCode)) {
                        scheduleNextPage(SplashActivity.this);
                    } else {
                        MessageDialog dialog = new MessageDialog(SplashActivity.this);
                        dialog.title = "";
                        dialog.message = "有新的版本，是否下载更新？";
                        dialog.cancelText = "";
                        dialog.cancelListener = v -> {
                            dialog.dismiss();
                            // Declining the update continues startup as if the app were current.
                            scheduleNextPage(SplashActivity.this);
                        };
                        dialog.confirmText = "";
                        dialog.confirmListener = v -> {
                            if(ClickGuard.isFastClick()){
                                return;
                            }
                            dialog.dismiss();
                            // Accepting opens the download dialog and does not call
                            // scheduleNextPage, so startup does not move on from this path.
                            new DownloadDialog(SplashActivity.this,downloadUrl).show();
                        };
                        dialog.show();
                    }
                }

                case 10 -> scheduleNextPage(SplashActivity.this);
                default -> {
                }
            }
        }
    }

    /**
     * A first launch (empty or "0") shows the guide pager and starts message 1 after 2 seconds.
     * Any other stored value shows the still image and sends message 2 after 2 seconds to leave
     * the splash.
     */
    public static void scheduleNextPage(SplashActivity activity) {
        if (TextUtils.isEmpty(activity.firstLaunch) || TextUtils.equals("0", activity.firstLaunch)) {
            Log.e("TAG", "onCreate:进来了11111");
            activity.imageView.setVisibility(View.GONE);
            activity.viewPager2.setVisibility(View.VISIBLE);
            SplashAdapter adapter = new SplashAdapter(activity);
            activity.viewPager2.setAdapter(adapter);
            Message message = new Message();
            message.what = 1;
            activity.handler.sendMessageDelayed(message, 2000);
        } else {
            Log.e("TAG", "onCreate:进来了222222");
            activity.imageView.setVisibility(View.VISIBLE);
            activity.viewPager2.setVisibility(View.GONE);
            Message message = new Message();
            message.what = 2;
            activity.handler.sendMessageDelayed(message, 2000);
        }
    }
}

/*
 * Hosts the app's main screen: a bottom bar with four fragment tabs and one button that opens the
 * release screen. onCreate reads the user from the launching intent, wires the tabs and starts an
 * asynchronous version check. onActivityResult turns a scanned "orderNumber,status" code into an
 * order-status POST. MessageHandler runs on the UI thread and turns messages with codes 1, 2 and 6
 * into toasts and dialogs; code 6 compares latestVersion with the installed version and can offer
 * a download of apkUrl. The order and release buttons are gated on the user's
 * identity-verification fields.
 */
package com.norvalor.tg.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.config.ApiConfig;
import app.dialog.DownloadDialog;
import app.dialog.MessageDialog;
import app.order.BaseFragment;
import app.order.HomeFragment;
import app.order.MallFragment;
import app.order.MineFragment;
import app.order.OrderFragment;
import app.rider.AppContextHolder;
import app.rider.CrashHandler;
import app.rider.DistanceCalculator;
import app.rider.ToastUtil;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import app.ui.action.HttpRequestHelper;
import app.ui.action.LogHelper;
import app.util.ClickGuard;

import com.norvalor.tg.App;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.UserBean;


import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    // 全局上下文
    public App app;

    // 用于Activity和线程之间进行交互
    public MessageHandler  handler;
    // ---- 底部导航的五个Layout
    public RelativeLayout homeLayout, orderLayout, addLayout, msgLayout, mineLayout;
    // ---- 四个图标的ImageView
    public ImageView homeIcon, orderIcon, msgIcon, mineIcon;
    // ---- 四个TextView
    public TextView homeText, orderText, msgText, mineText;

    // fragment
    public HomeFragment homeFragment;
    /**
     * Each fragment stays null until showFragment first selects its tab, then is reused by
     * hide/show so its state survives tab switches.
     */
    public OrderFragment orderFragment;
    public MallFragment mallFragment;
    public MineFragment mineFragment;
    // Fragment管理者
    public FragmentManager fragmentManager;

    /**
     * Deserialized from the "userBean" intent extra in initData and may be null if the launcher
     * omitted it; onClick and onActivityResult read it without checking.
     */
    public UserBean userBean;
    // API version
    public String latestVersion;
    // APK url
    public String apkUrl;

    /**
     * Maps message codes to UI feedback: 2 shows a toast, 1 shows a tip dialog chosen by the order
     * status in msg.obj, and 6 runs the update check against the fields latestVersion and apkUrl.
     */
    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 扫码失败
                case 2:
                    ToastUtil.show(MainActivity.this, "");
                    break;
                // 扫码成功
                case 1: {
                    // msg.obj must be a String for this case; any other type makes the cast throw.
                    String orderStatus = (String) msg.obj;
                    String tip = "扫码成功，请前往订单详情查看订单状态";
                    // Status "2" and "3" each pick their own tip; any other value, including null,
                    // keeps the generic scan-success tip.
                    if (TextUtils.equals("2", orderStatus)) {
                        tip = "宝贝已接到，路上千万小心，注意安全哦";
                    } else if (TextUtils.equals("3", orderStatus)) {
                        tip = "宝贝已送回，恭喜你！顺利完成本次服务";
                    }

                    MessageDialog messageDialog = new MessageDialog(MainActivity.this);
                    messageDialog.setCanceledOnTouchOutside(true);
                    // With the buttons hidden, the dialog is dismissed only by touching outside
                    // it, which the line above enables.
                    messageDialog.buttonsVisible = false;
                    messageDialog.message = "";
                    messageDialog.title = tip;
                    messageDialog.show();
                }
                break;
                // 版本检查
                case 6: {
                    DistanceCalculator localHelper = DistanceCalculator.getInstance();

                    String localVersionCode = localHelper.getVersionCode(MainActivity.this);

                    LogHelper.logError("localVersionCode= ", localVersionCode, "TAG");
                    // latestVersion must already be set when message 6 arrives; identical strings
                    // end the check with no dialog.
                    if (TextUtils.equals(latestVersion, localVersionCode)) {
                        return;
                    }
                    // Both values must be decimal integer strings, because parseInt throws
                    // NumberFormatException otherwise. For example, latest "12" and local "10"
                    // show the dialog, while latest "9" and local "10" show nothing, so a
                    // downgrade is never offered.
                    if (Integer.parseInt(latestVersion) > Integer.parseInt(localVersionCode)) {
                        MessageDialog dialog = new MessageDialog(MainActivity.this);
                        dialog.message = "";
                        dialog.title = "有新的版本，是否下载更新？";
                        dialog.cancelText = "";
                        dialog.cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        };

                        dialog.confirmText = "";
                        dialog.confirmListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // ClickGuard filters rapid repeat taps so a double tap does not
                                // open two download dialogs.
                                if (!ClickGuard.isFastClick()) {
                                    dialog.dismiss();
                                    // 下载apk
                                    new DownloadDialog(MainActivity.this, apkUrl).show();
                                }
                            }
                        };
                        dialog.show();
                    }
                }
                break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // ZXing's parser returns null when requestCode is not its scan request, so this method
        // expects to run only for scan results.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        Log.e("TAG", "onActivityResult: result= " + result.toString());
        // getContents is null when the user cancelled the scan, and in that case a toast is shown
        // and nothing is sent.
        String data = result.getContents();
        if (data == null) {
            ToastUtil.show(this, "");
            return;
        } else {
            Log.e("TAG", "详情页，扫码获取到的内容： " + data);
        }
        if (TextUtils.isEmpty(data)) {
            ToastUtil.show(this, "");
            return;
        }

        // The code must be exactly "orderNumber,status". For example, "A17,2" passes, "A17,2,x"
        // has three parts, and "A17," splits to one part because String.split drops trailing empty
        // strings, so both are rejected.
        if (data.split(",").length != 2) {
            ToastUtil.show(this, "");
            return;
        }

        String orderNum = data.split(",")[0];
        String status = data.split(",")[1];

        // 扫码，接单和送达
        String userId = userBean.getId();

        Call call;
        FormBody.Builder builder;
        FormBody formBody;
        // A new OkHttpClient is built for each scan.
        OkHttpClient client = new OkHttpClient();
        builder = new FormBody.Builder();
        builder.add("user_id", userId);
        builder.add("id", orderNum);

        int intStatus;
        try {
            intStatus = Integer.parseInt(status);
        } catch (NumberFormatException e) {
            ToastUtil.show(this, "");
            return;
        }
        // The server is sent the next status, not the scanned one. For example, a scanned status
        // "2" is posted as "3"; a non-numeric status is rejected above before any request is
        // built.
        builder.add("status", String.valueOf(intStatus + 1));

        formBody = builder.build();
        call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.UPDATE_ORDER_STATUS, formBody, client);
        MainStatusCallback statusCallback = new MainStatusCallback(MainActivity.this);
        // The POST runs asynchronously on OkHttp's threads, and MainStatusCallback receives the
        // result with a reference to this activity.
        call.enqueue(statusCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // initData's exceptions are printed and swallowed, so layout setup still runs, but
        // userBean and handler may then stay null.
        try {
            initData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        homeLayout = findViewById(R.id.rl_home);
        orderLayout = findViewById(R.id.rl_order);
        addLayout = findViewById(R.id.rl_add);
        msgLayout = findViewById(R.id.rl_msg);
        mineLayout = findViewById(R.id.rl_mine);

        homeIcon = findViewById(R.id.ic_home);
        orderIcon = findViewById(R.id.ic_order);
        ImageView addIcon = findViewById(R.id.ic_add);
        msgIcon = findViewById(R.id.ic_msg);
        mineIcon = findViewById(R.id.ic_mine);

        homeText = findViewById(R.id.tv_home);
        orderText = findViewById(R.id.tv_order);
        msgText = findViewById(R.id.tv_msg);
        mineText = findViewById(R.id.tv_mine);

        // 添加监听事件
        homeLayout.setOnClickListener(this);
        orderLayout.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        msgLayout.setOnClickListener(this);
        mineLayout.setOnClickListener(this);

        // fragmentManager must be assigned before showFragment, which begins its transaction on
        // it.
        fragmentManager = getSupportFragmentManager();

        // 显示首页
        showFragment(1);
        OkHttpClient client = new OkHttpClient();
        // The version check posts an empty form, and VersionCheckCallback handles the response
        // without blocking onCreate.
        FormBody formBody =
                new FormBody.Builder().build();
        Call call = HttpRequestHelper.newPostCall
                (new Request.Builder(), ApiConfig.CHECK_VERSION,
                        formBody, client);
        VersionCheckCallback versionCheckCallback = new VersionCheckCallback(this);
        call.enqueue(versionCheckCallback);
    }

    public final void initData() {
        app = ((App) getApplication());

        // 禁止程序崩溃
        SharedPreferences preferences = this.getSharedPreferences("rider_pref", MODE_PRIVATE);
        String prevent_crash = preferences.getString("", "");
        if (TextUtils.equals("true", prevent_crash)) {
            AppContextHolder.appContext = this.getApplicationContext();
            // The AppContextHolder singleton is created lazily, once per process, and then passed
            // to the new CrashHandler.
            if (AppContextHolder.instance == null) {
                AppContextHolder.instance = new AppContextHolder();
            }
            AppContextHolder instance = AppContextHolder.instance;
            Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(instance));
        }

        handler = new MessageHandler();

        Intent intent = getIntent();
        String longitude = app.longitude;

        userBean = (UserBean) intent.getSerializableExtra("userBean");
        if (userBean != null) {
            boolean equals = TextUtils.equals("1", userBean.getIs_auth());
        } else {
            Log.e("TAG", "initData: getIntent-serBean= " + "null");
        }
    }

    /**
     * Hides every fragment already created, then adds the requested one on first use or shows it
     * afterwards, all in one committed transaction. Type 1 is home, 2 order, 3 mall and 4 mine.
     * For example, showFragment(2) on first call hides home and adds a new OrderFragment to
     * fl_content_main, and later calls only show it. Any other type hides all tabs and shows none.
     */
    public final void showFragment(int type) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (null != homeFragment) {
            transaction.hide(homeFragment);
        }
        if (null != mallFragment) {
            transaction.hide(mallFragment);
        }
        if (null != mineFragment) {
            transaction.hide(mineFragment);
        }
        if (null != orderFragment) {
            transaction.hide(orderFragment);
        }

        BaseFragment fragment;
        switch (type) {
            case 1:
                fragment = homeFragment;
                if (null == fragment) {
                    homeFragment = new HomeFragment();
                    fragment = homeFragment;
                    transaction.add(R.id.fl_content_main, fragment);
                } else {
                    transaction.show(fragment);
                }
                break;
            case 2:
                fragment = orderFragment;
                if (null == fragment) {
                    orderFragment = new OrderFragment();
                    fragment = orderFragment;
                    transaction.add(R.id.fl_content_main, fragment);
                } else {
                    transaction.show(fragment);
                }
                break;
            case 3:
                fragment = mallFragment;
                if (null == fragment) {
                    mallFragment = new MallFragment();
                    fragment = mallFragment;
                    transaction.add(R.id.fl_content_main, fragment);
                } else {
                    transaction.show(fragment);
                }

                break;
            case 4:
                fragment = mineFragment;
                if (null == fragment) {
                    mineFragment = new MineFragment();
                    fragment = mineFragment;
                    transaction.add(R.id.fl_content_main, fragment);
                } else {
                    transaction.show(fragment);
                }
                break;
        }
        // 提交一下
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // The order and release buttons share one identity gate; the home, message and mine tabs
        // switch fragments with no check.
        switch (v.getId()) {
            // 首页
            case R.id.rl_home:
                showFragment(1);
                resetTabColors();
                homeIcon.setImageResource(R.mipmap.home_c);
                homeText.setTextColor(getResources().getColor(R.color.color_3FCAB8));
                break;
            // 订单
            case R.id.rl_order:
                // 先判断身份认证
                boolean idCard = TextUtils.equals("0", userBean.getIs_auth());
                // The gate applies only when is_auth is "0". Any other value, including a null
                // is_auth, goes straight to the order tab.
                if (idCard) {
                    // getIdcard() == null || equals
                    boolean isIdentify = TextUtils.isEmpty(userBean.getIdcard()) || TextUtils.equals("0", userBean.getIdcard());
                    MessageDialog messageDialog;
                    if (isIdentify) {
                        messageDialog = new MessageDialog(MainActivity.this);
                        messageDialog.message = "";
                        messageDialog.title = "还未实名认证，请先去实名认证";
                        messageDialog.cancelText = "";
                        messageDialog.cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                            }
                        };

                        messageDialog.confirmText = "";
                        messageDialog.confirmListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The userBean is passed on so IdentifyActivity works with the
                                // same user; the fast-click guard stops two activities from being
                                // launched.
                                if (!ClickGuard.isFastClick()) {
                                    Intent intent = new Intent(MainActivity.this, IdentifyActivity.class);
                                    intent.putExtra("userBean", userBean);
                                    startActivity(intent);
                                    messageDialog.dismiss();
                                }
                            }
                        };
                        messageDialog.show();
                        // Returning here leaves the current fragment and tab colours unchanged.
                        return;
                    } else {
                        messageDialog = new MessageDialog(MainActivity.this);
                        messageDialog.message = "";
                        messageDialog.title = "";
                        messageDialog.buttonsVisible = false;
                        messageDialog.show();
                        return;
                    }
                }

                showFragment(2);
                // Every tab is reset to its normal icon and grey text before the chosen tab is
                // highlighted; reversing the two calls would undo the highlight.
                resetTabColors();
                orderIcon.setImageResource(R.mipmap.order_selected);
                orderText.setTextColor(getResources().getColor(R.color.color_3FCAB8));
                break;
            // 发布
            case R.id.rl_add:
                // 是否实名认证
                boolean notAuthenticated = TextUtils.equals("0", userBean.getIs_auth());
                // Same verification gate as the order tab; only after it passes does the release
                // screen open.
                if (notAuthenticated) {
                    // getIdcard() == null || equals
                    boolean isIdentify = TextUtils.isEmpty(userBean.getIdcard()) || TextUtils.equals("0", userBean.getIdcard());
                    MessageDialog messageDialog;
                    if (isIdentify) {
                        messageDialog = new MessageDialog(MainActivity.this);
                        messageDialog.message = "";
                        messageDialog.title = "还未实名认证，请先去实名认证";
                        messageDialog.cancelText = "";
                        messageDialog.cancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                messageDialog.dismiss();
                            }
                        };

                        messageDialog.confirmText = "";
                        messageDialog.confirmListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!ClickGuard.isFastClick()) {
                                    Intent intent = new Intent(MainActivity.this, IdentifyActivity.class);
                                    intent.putExtra("userBean", userBean);
                                    startActivity(intent);
                                    messageDialog.dismiss();
                                }
                            }
                        };
                        messageDialog.show();
                        return;
                    } else {
                        messageDialog = new MessageDialog(MainActivity.this);
                        messageDialog.message = "";
                        messageDialog.title = "";
                        messageDialog.buttonsVisible = false;
                        messageDialog.show();
                        return;
                    }
                }

                // 发布
                Intent intent = new Intent(this, ReleaseActivity2.class);
                intent.putExtra("userBean", userBean);
                intent.putExtra("type", "release");
                startActivity(intent);
                break;
            // 消息
            case R.id.rl_msg:
                // The message button shows MallFragment (type 3) and uses the mall icons.
                showFragment(3);
                resetTabColors();
                msgIcon.setImageResource(R.mipmap.mall_selected);
                msgText.setTextColor(getResources().getColor(R.color.color_3FCAB8));
                break;
            case R.id.rl_mine:
                showFragment(4);
                resetTabColors();
                mineIcon.setImageResource(R.mipmap.my_selected);
                mineText.setTextColor(getResources().getColor(R.color.color_3FCAB8));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences preferences = getSharedPreferences("rider_pref", MODE_PRIVATE);
        String error = preferences.getString("error", "");
        TextUtils.isEmpty(error);
    }

    /**
     * 重置底部Tab选项
     */
    public final void resetTabColors() {
        // The icon and text views must be bound in onCreate before this runs, so it cannot be
        // called from initData.
        homeIcon.setImageResource(R.mipmap.home_normal);
        orderIcon.setImageResource(R.mipmap.order_normal);
        msgIcon.setImageResource(R.mipmap.mall_normal);
        mineIcon.setImageResource(R.mipmap.my_normal);

        homeText.setTextColor(getResources().getColor(R.color.color_999999));
        orderText.setTextColor(getResources().getColor(R.color.color_999999));
        msgText.setTextColor(getResources().getColor(R.color.color_999999));
        mineText.setTextColor(getResources().getColor(R.color.color_999999));
    }
}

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

import app.api.ApiUrls;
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
import app.scan.ScanResult;
import app.scan.ScanResultParser;
import app.ui.action.HttpRequestHelper;
import app.ui.action.LogHelper;
import app.util.ClickGuard;

import com.norvalor.tg.App;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.UserBean;

import java.util.ArrayList;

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
    public OrderFragment orderFragment;
    public MallFragment msgFragment;
    public MineFragment mineFragment;
    // Fragment管理者
    public FragmentManager fragmentManager;

    public UserBean userBean;
    // API version
    public String latestVersion;
    // APK url
    public String apkUrl;

    public class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // 扫码失败
                case 2:
                    ToastUtil.showToast(MainActivity.this, "");
                    break;
                // 扫码成功
                case 1: {
                    String orderStatus = (String) msg.obj;
                    String str = "扫码成功，请前往订单详情查看订单状态";
                    if (TextUtils.equals("2", orderStatus)) {
                        str = "宝贝已接到，路上千万小心，注意安全哦";
                    } else if (TextUtils.equals("3", orderStatus)) {
                        str = "宝贝已送回，恭喜你！顺利完成本次服务";
                    }

                    MessageDialog messageDialog = new MessageDialog(MainActivity.this);
                    messageDialog.setCanceledOnTouchOutside(true);
                    messageDialog.showButtons = false;
                    messageDialog.content = "";
                    messageDialog.title = str;
                    messageDialog.show();
                }
                break;
                // 版本检查
                case 6: {
                    DistanceCalculator localHelper = DistanceCalculator.getInstance();

                    String localVersionCode = localHelper.getVersionCode(MainActivity.this);

                    LogHelper.logError("localVersionCode= ", localVersionCode, "TAG");
                    if (TextUtils.equals(latestVersion, localVersionCode)) {
                        return;
                    }
                    if (Integer.parseInt(latestVersion) > Integer.parseInt(localVersionCode)) {
                        MessageDialog dialog = new MessageDialog(MainActivity.this);
                        dialog.content = "";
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
        ScanResult result = ScanResultParser.parse(requestCode, resultCode, intent);
        Log.e("TAG", "onActivityResult: result= " + result.toString());
        String data = result.content;
        if (data == null) {
            ToastUtil.showToast(this, "");
            return;
        } else {
            Log.e("TAG", "详情页，扫码获取到的内容： " + data);
        }
        if (TextUtils.isEmpty(data)) {
            ToastUtil.showToast(this, "");
            return;
        }

        if (data.split(",").length != 2) {
            ToastUtil.showToast(this, "");
            return;
        }

        String orderNum = data.split(",")[0];
        String status = data.split(",")[1];

        // 扫码，接单和送达
        String userId = userBean.getId();

        l6.e_2 call;
        l6.r_2.a_2 builder;
        l6.r_2 req;
        l6.y_2 httpCallback = new l6.y_2();
        builder = new l6.r_2.a_2();
        builder.a("user_id", userId);
        builder.a("", orderNum);

        int intStatus = Integer.parseInt(status);
        builder.a("status", String.valueOf(intStatus + 1));

        req = builder.b();
        call = HttpRequestHelper.buildCall(new l6.a0_2.a_2(), ApiUrls.UPDATE_ORDER_STATUS, req, httpCallback);
        StatusCallback statusCallback = new StatusCallback(MainActivity.this);
        ((p6.e_2) call).d(statusCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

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

        fragmentManager = j();

        // 显示首页
        showFragment(1);
        l6.y_2 httpCallback = new l6.y_2();
        ArrayList<String> strings = new ArrayList<String>();
        ArrayList<String> strings1 = new ArrayList<String>();
        l6.r_2 build =
                new l6.r_2(strings, strings1);
        l6.e_2 call = HttpRequestHelper.buildCall
                (new l6.a0_2.a_2(), ApiUrls.CHECK_VERSION,
                        build, httpCallback);
        VersionCheckCallback versionCheckCallback = new VersionCheckCallback(this);
        ((p6.e_2) call).d(versionCheckCallback);
    }

    public final void initData() {
        app = ((App) getApplication());

        // 禁止程序崩溃
        SharedPreferences preferences = this.getSharedPreferences("rider_pref", 0);
        String prevent_crash = preferences.getString("", "");
        if (TextUtils.equals("true", prevent_crash)) {
            AppContextHolder.appContext = this.getApplicationContext();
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
            String str = "initData: getIntent-serBean= " + userBean;
            Log.e("TAG", str);
            boolean equals = TextUtils.equals("1", userBean.getIs_auth());
        } else {
            Log.e("TAG", "initData: getIntent-serBean= " + "null");
        }
    }

    public final void showFragment(int type) {
        FragmentTransaction transaction = fragmentManager.a();
        if (null != homeFragment) {
            transaction.f(homeFragment);
        }
        if (null != msgFragment) {
            transaction.f(msgFragment);
        }
        if (null != mineFragment) {
            transaction.f(mineFragment);
        }
        if (null != orderFragment) {
            transaction.f(orderFragment);
        }

        BaseFragment fragment;
        switch (type) {
            case 1:
                fragment = homeFragment;
                if (null == fragment) {
                    homeFragment = new HomeFragment();
                    fragment = homeFragment;
                    transaction.b(R.id.fl_content_main, fragment);
                } else {
                    transaction.g(fragment);
                }
                break;
            case 2:
                fragment = orderFragment;
                if (null == fragment) {
                    orderFragment = new OrderFragment();
                    fragment = orderFragment;
                    transaction.b(R.id.fl_content_main, fragment);
                } else {
                    transaction.g(fragment);
                }
                break;
            case 3:
                fragment = msgFragment;
                if (null == fragment) {
                    msgFragment = new MallFragment();
                    fragment = msgFragment;
                    transaction.b(R.id.fl_content_main, fragment);
                } else {
                    transaction.g(fragment);
                }

                break;
            case 4:
                fragment = mineFragment;
                if (null == fragment) {
                    mineFragment = new MineFragment();
                    fragment = mineFragment;
                    transaction.b(R.id.fl_content_main, fragment);
                } else {
                    transaction.g(fragment);
                }
                break;
        }
        // 提交一下
        transaction.d();
    }

    @Override
    public void onClick(View v) {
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
                if (idCard) {
                    // getIdcard() == null || equals
                    boolean isIdentify = TextUtils.isEmpty(userBean.getIdcard()) || TextUtils.equals("0", userBean.getIdcard());
                    MessageDialog messageDialog;
                    if (isIdentify) {
                        messageDialog = new MessageDialog(MainActivity.this);
                        messageDialog.content = "";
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
                        messageDialog.content = "";
                        messageDialog.title = "";
                        messageDialog.showButtons = false;
                        messageDialog.show();
                        return;
                    }
                }

                showFragment(2);
                resetTabColors();
                orderIcon.setImageResource(R.mipmap.order_selected);
                orderText.setTextColor(getResources().getColor(R.color.color_3FCAB8));
                break;
            // 发布
            case R.id.rl_add:
                // 是否实名认证
                boolean idCard2 = TextUtils.equals("0", userBean.getIs_auth());
                if (idCard2) {
                    // getIdcard() == null || equals
                    boolean isIdentify = TextUtils.isEmpty(userBean.getIdcard()) || TextUtils.equals("0", userBean.getIdcard());
                    MessageDialog messageDialog;
                    if (isIdentify) {
                        messageDialog = new MessageDialog(MainActivity.this);
                        messageDialog.content = "";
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
                        messageDialog.content = "";
                        messageDialog.title = "";
                        messageDialog.showButtons = false;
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
        SharedPreferences preferences = getSharedPreferences("rider_pref", 0);
        String error = preferences.getString("error", "");
        TextUtils.isEmpty(error);
    }

    /**
     * 重置底部Tab选项
     */
    public final void resetTabColors() {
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

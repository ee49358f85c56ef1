/*
 * Runs a real-name verification screen in one of three modes, chosen from the user's is_auth
 * value: verified and read-only ("1"), rejected and editable with the earlier record prefilled
 * ("2"), or any other value as a new application. The user picks a selfie and both ID card sides
 * by camera or gallery; each picture is compressed, written to the cache directory and uploaded,
 * and the returned url is kept in one of three string fields. The submit button checks every field
 * and then posts either a new record or an edit of the fetched one. OkHttp callbacks run off the
 * main thread, so they store results in the shared public fields first and then send a numbered
 * Message to ResultHandler, which dismisses the progress dialog and updates the views on the main
 * thread. Images must therefore be uploaded, and in rejected mode fetchAuthInfo must have
 * returned, before submit can pass its checks.
 */
package com.norvalor.tg.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.norvalor.tg.App;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.AuthBean;
import com.norvalor.tg.bean.MyEvent;
import com.norvalor.tg.bean.UserBean;

import java.io.File;
import java.io.IOException;

import app.config.ApiConfig;
import app.dialog.DatePickDialog;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.PayPopup;
import app.rider.BitmapCompressor;
import app.rider.PermissionHelper;
import app.rider.ToastUtil;
import app.rider.UserStorage;
import app.ui.action.StoragePermissionConfirmListener;
import app.ui.action.DialogHelper;
import app.ui.action.DismissDialogListener;
import app.ui.action.ErrorMessageFactory;
import app.ui.action.HttpRequestHelper;
import app.ui.action.IdentifyPhotoPicker;
import app.ui.action.LogHelper;
import app.util.ClickGuard;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in public fields that the click listeners, the network callbacks and
 * ResultHandler all read and write. Any new field a callback sets must be written before that
 * callback sends its Message.
 */
public class IdentifyActivity extends BaseActivity {

    // 最近一次相机拍下的图片路径
    public String cameraPhotoPath;
    public Uri photoUri;

    /**
     * Only used for its longitude and latitude, which the location label copies into this screen's
     * own fields.
     */
    public App app;
    // 上传进度弹窗
    public LoadingDialog progressDialog;
    // 专用Handler实例
    public ResultHandler handler;

    // 以下控件声明
    public EditText nameInput;
    public EditText idCardInput;
    public EditText addressInput;
    public ImageView avatarView;
    public ImageView frontView;
    public ImageView backView;
    public TextView submitButton;
    public TextView addressLabel;
    public TextView locationLabel;
    public TextView longitudeView;
    public TextView latitudeView;
    public RelativeLayout locationLayout;
    public RadioGroup genderGroup;
    public RadioButton maleButton;
    public RadioButton femaleButton;
    public TextView birthdayView;
    public TextView sexView;
    public TextView openMapView;
    public TextView rejectView;   //驳回提示
    /**
     * Holds the value from DatePickDialog.formatDate, which is the form sent to the server, while
     * birthdayView shows the Chinese-formatted text. It stays null until a date is picked or a
     * rejected record is loaded, and submit treats null as missing.
     */
    public String birthday;
    // 以下辅助变量声明
    public boolean authenticated;           // 是否已认证
    /**
     * Chooses ADD_AUTH when true and EDIT_AUTH when false. It is false only in rejected mode, or
     * by default in verified mode, where submit returns early anyway.
     */
    public boolean creatingNew;             // 是否新建
    public UserBean user;
    /**
     * Assigned on an OkHttp thread inside fetchAuthInfo before message 4 is sent, so the handler
     * and a later edit submit see it filled. It stays null if that request fails.
     */
    public AuthBean authBean;
    public String realName;
    public String idCard;
    public String address;
    /**
     * Set by the map result, by the current-location label or by a rejected record. Submit blocks
     * only when both longitude and latitude are empty.
     */
    public String longitude;
    public String latitude;
    /**
     * Starts as "" so that submit's empty check asks for a gender until a radio button is checked;
     * the buttons set it to "1" or "0".
     */
    public String gender = ""; // 性别
    /**
     * Holds the url part of a successful upload response, or the rejected record's stored path. It
     * stays null until then, and submit requires this field and the two below it.
     */
    public String selfieImage;
    public String frontImage;
    public String backImage;

    /**
     * 弹出相册权限申请对话框
     */
    public static void showPermissionDialog(IdentifyActivity activity) {
        // Fills in the dialog's text and its two listeners, then shows it. What confirm does is
        // left to StoragePermissionConfirmListener, which receives both the activity and the
        // dialog.
        Log.e("TAG", "没有读取权限，申请获取");
        // 展示一个自定义对话框引导用户开启权限
        MessageDialog dialog = new MessageDialog(activity);
        dialog.title = "权限说明";
        dialog.message = activity.getResources().getString(R.string.rw_permission);
        DismissDialogListener cancelListener = new DismissDialogListener(activity, dialog);
        dialog.cancelText = "取消";
        dialog.cancelListener = cancelListener;
        StoragePermissionConfirmListener confirmListener = new StoragePermissionConfirmListener(activity, dialog);
        dialog.confirmText = "确认";
        dialog.confirmListener = confirmListener;
        dialog.show();
    }

    /**
     * 弹出图片选择器面板
     */
    public static void showPhotoPicker(IdentifyActivity activity, int imageType) {
        // 弹窗定位所用的根视图
        View rootView = LayoutInflater.from(activity).inflate(R.layout.activity_identify, null);
        // Inflates a fresh copy of the screen layout only to give the popup an anchor view for
        // showAtLocation at the bottom. imageType 1, 2 or 3 goes to IdentifyPhotoPicker, and
        // onActivityResult ties request codes 11/111, 12/122 and 13/133 to the same three image
        // slots in that order.
        PayPopup.showPayPopup(activity, true, false, new IdentifyPhotoPicker(activity, imageType))
                .showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 处理拍照/相册选择结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("TAG", "onActivityResult: requestCode= " + requestCode);
        // 地址信息回调
        if (requestCode == 10010){
            // A null intent, for example when the map page is left without a choice, leaves the
            // address and both coordinates unchanged.
            if (data != null){
                // This local variable hides the address field; the field itself is read from
                // addressInput only when submit is tapped.
                String address = data.getStringExtra("address");
                longitude = data.getStringExtra("lon");
                latitude = data.getStringExtra("lat");
                addressInput.setText(address);
                longitudeView.setText("经度：" + longitude);
                latitudeView.setText("纬度：" + latitude);
            }
            return;
        }

        Bitmap bitmap = null;
        // Camera codes read the picture from cameraPhotoPath rather than from the intent, because
        // the camera writes to that file. If the file cannot be decoded, bitmap stays null and the
        // method stops at the null check below.
        boolean useCamera = requestCode == 11 || requestCode == 12 || requestCode == 13;
        File compressFile = null;

        if (useCamera) {
            bitmap = BitmapFactory.decodeFile(cameraPhotoPath);
        } else if (data == null){
            return;
        } else {
            // 判断data是否为空
            Uri uri = data.getData();
            if (uri == null) {
                Log.e("TAG", "onActivityResult: uri 为空");
                return;
            }
            Log.e("TAG", "onActivityResult: uri = " + uri);
            try {
                // An IOException here leaves bitmap null, so the method returns quietly without a
                // toast.
                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (bitmap == null) return;
        // 1. 压缩图片，得到用于显示的bitmap
        Bitmap compressedBitmap = BitmapCompressor.compressToBitmap(bitmap);
        // 2. 把原图保存到缓存目录
        try {
            String dir = getCacheDir().getPath() + "/" + "xtx999" + "/";
            // The millisecond timestamp gives each pick its own file name, so a new picture does
            // not overwrite one that may still be uploading.
            String fileName = "xtx" + System.currentTimeMillis() + ".jpg";
            String path = dir + fileName;
            Log.e("TAG", "bitmap2File: path=" + path);
            if (!new File(dir).exists()) {
                new File(dir).mkdirs();
            }
            File saveFile = BitmapCompressor.compressToFile(bitmap, path);
            // Integer division truncates the size shown in the log: 153600 bytes logs as 150kb,
            // and 1500 bytes logs as 1kb.
            Log.e("TAG", "bitmap2File: 保存后的图片大小= " + saveFile.length() / 1024 + "kb");
            compressFile = saveFile;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any exception while saving leaves compressFile null, so the picture may already be on
        // screen but nothing is uploaded.
        if (compressFile == null) return;
        Log.e("TAG", "onActivityResult: 图片大小size = " + compressFile.length() / 1024 + "kb");
        // Shown before the switch. Each branch then either starts an upload, which leaves the
        // dialog for ResultHandler to dismiss, or dismisses it on the error paths.
        showProgress();
        switch (requestCode) {
            case 11: // 拍照
            case 111:// 从相册选择
                try {
                    // 展示到界面
                    avatarView.setImageBitmap(compressedBitmap);
                    if (compressFile.exists()) {
                        // Returning here skips the break; the dialog stays up until message 1 or 2
                        // arrives from the upload callback.
                        uploadImage(compressFile, 1);
                        return;
                    }
                    ToastUtil.show(this, "图片参数异常");
                    dismissProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                }
                break;
            case 12: // 拍照
            case 122:// 从相册选择
                try {
                    // 展示到界面
                    frontView.setImageBitmap(compressedBitmap);
                    if (compressFile.exists()) {
                        uploadImage(compressFile, 2);
                        return;
                    }
                    ToastUtil.show(this, "图片参数异常");
                    dismissProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                }
                break;
            case 13: // 拍照
            case 133:// 从相册选择
                try {
                    // 展示到界面
                    backView.setImageBitmap(compressedBitmap);
                    if (compressFile.exists()) {
                        uploadImage(compressFile, 3);
                        return;
                    }
                    ToastUtil.show(this, "图片参数异常");
                    dismissProgress();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgress();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_identify);
        app = (App) getApplication();
        // 接收传递过来的userBean
        user = (UserBean) getIntent().getSerializableExtra("userBean");
        // 用户实体类为空时，从本地存储读取
        if (user == null) {
            user = new UserStorage(this).loadUser("userBean");
        }
        // 判断是否认证
        authenticated = user != null && TextUtils.equals("1", user.getIs_auth());
        // 初始化异步刷新UI专用Handler
        handler = new ResultHandler();

        // 定义所有控件
        nameInput = findViewById(R.id.ed_name_r);
        idCardInput = findViewById(R.id.ed_number_r);
        addressInput = findViewById(R.id.ed_address_jie_l);
        avatarView = findViewById(R.id.iv_touxiang);
        frontView = findViewById(R.id.iv_zheng);
        backView = findViewById(R.id.iv_fan);
        submitButton = findViewById(R.id.tv_btn);
        addressLabel = findViewById(R.id.tv_address_jie_l);
        locationLabel = findViewById(R.id.tv_loca_r);
        longitudeView = findViewById(R.id.tv_loca_lon);
        latitudeView = findViewById(R.id.tv_loca_lat);
        locationLayout = findViewById(R.id.rl_loca);
        genderGroup = findViewById(R.id.radiogroup1);
        maleButton = findViewById(R.id.radiobutton1);
        femaleButton = findViewById(R.id.radiobutton2);
        birthdayView = findViewById(R.id.ed_birthday_qu_r);
        sexView = findViewById(R.id.tv_sex);
        openMapView = findViewById(R.id.tv_open_map);
        rejectView = findViewById(R.id.tv_bohui);
        // 打开地图选择地址
        openMapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查定位权限
                PermissionHelper.getInstance().activity = IdentifyActivity.this;
                if (PermissionHelper.instance.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)){
                    Log.e("TAG", "已有定位权限");
                    // 开启地图选择页面
                    Intent intent = new Intent(IdentifyActivity.this, MapActivity.class);
                    intent.putExtra("type","home");
                    startActivityForResult(intent, 10010);
                } else {
                    Log.e("TAG", "没有定位权限");
                    // 展示一个自定义对话框引导用户开启权限
                    MessageDialog dialog = new MessageDialog(IdentifyActivity.this);
                    dialog.title = "权限说明";
                    String message = "家庭地址需要获取用户当前位置，涉及读取用户当前定位，需要获取用户定位权限，确认则同意获取该权限，取消则不授权";
                    dialog.message = message;
                    View.OnClickListener cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };
                    dialog.cancelText = "取消";
                    dialog.cancelListener = cancelListener;
                    View.OnClickListener confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ClickGuard drops taps that come too close together, so one confirm
                            // cannot send two permission requests.
                            if (ClickGuard.isFastClick()) return;
                            // 申请定位权限
                            PermissionHelper.getInstance().activity = IdentifyActivity.this;
                            // Code 2 is handled in onRequestPermissionsResult. A grant there only
                            // logs, so the user has to tap the map button again to open the map.
                            PermissionHelper.instance.requestPermission(2, Manifest.permission.ACCESS_FINE_LOCATION);
                            dialog.dismiss();
                        }
                    };
                    dialog.confirmText = "确认";
                    dialog.confirmListener = confirmListener;
                    dialog.show();
                }
            }
        });

        // 性别选择
        maleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Sets "1" for male when checked; the female button sets "0". The same values are
                // sent as gender and read back in message 4.
                if (isChecked) gender = "1";
            }
        });
        femaleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) gender = "0";
            }
        });

        // 日期选择器
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickDialog dialog = new DatePickDialog(IdentifyActivity.this);
                View.OnClickListener cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                dialog.cancelText = "取消";
                dialog.cancelListener = cancelListener;
                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick()) return;
                        // The raw formatDate value is what gets submitted. In rejected mode,
                        // message 4 writes the server's birthday text straight into the view
                        // instead.
                        birthday = dialog.formatDate(); // 更新选择的日期
                        birthdayView.setText(dialog.formatChineseDate());
                        dialog.dismiss();
                    }
                };
                dialog.confirmText = "确认";
                dialog.confirmListener = confirmListener;
                dialog.show();
            }
        });

        // 根据是否认证，分别处理
        if (authenticated) {
            // In verified mode the form is read-only: text inputs lose focus, submit, the map
            // button and the radio group are hidden, and gender is shown as text. fetchAuthInfo
            // then fills the fields.
            nameInput.setFocusable(false);
            nameInput.setCursorVisible(false);
            nameInput.setFocusableInTouchMode(false);
            idCardInput.setFocusable(false);
            idCardInput.setCursorVisible(false);
            idCardInput.setFocusableInTouchMode(false);
            addressInput.setFocusable(false);
            addressInput.setCursorVisible(false);
            addressInput.setFocusableInTouchMode(false);
            addressLabel.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.GONE);
            sexView.setVisibility(View.VISIBLE);
            genderGroup.setVisibility(View.INVISIBLE);
            openMapView.setVisibility(View.GONE);
            rejectView.setVisibility(View.GONE);
            fetchAuthInfo(); // 请求后台认证信息
        } else {
            // 当前为未提交状态，或者驳回状态
            // 当前为认证驳回状态
            if (TextUtils.equals("2", user.getIs_auth())) {
                creatingNew = false;      // 是修改
                fetchAuthInfo();          // 调用接口，获取原认证信息，并显示
            } else {
                creatingNew = true;       // 是新建
            }
            nameInput.setFocusable(true);
            nameInput.setCursorVisible(true);
            nameInput.setFocusableInTouchMode(true);
            idCardInput.setFocusable(true);
            idCardInput.setCursorVisible(true);
            idCardInput.setFocusableInTouchMode(true);
            // The address box is never typed into in either mode; it is filled only by the map
            // result or by the fetched record.
            addressInput.setFocusable(false);
            addressInput.setCursorVisible(false);
            addressInput.setFocusableInTouchMode(false);
            addressInput.setVisibility(View.VISIBLE);
            addressLabel.setVisibility(View.VISIBLE);
            locationLayout.setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.VISIBLE);
            sexView.setVisibility(View.INVISIBLE);
            genderGroup.setVisibility(View.VISIBLE);
            openMapView.setVisibility(View.VISIBLE);
            rejectView.setVisibility(View.GONE);
        }

        // 点击左上角返回图标时响应
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 获取当前定位信息
        locationLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the application object holds at the time of the tap, null or
                // empty included; submit's location check catches the case where both are empty.
                longitude = app.longitude;
                latitude = app.latitude;
                longitudeView.setText("经度" + longitude);
                latitudeView.setText("纬度" + latitude);
            }
        });

        // 身份证号输入监听
        idCardInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // 提交“实名认证申请”
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick()) return;
                // 已认证时不可提交
                if (authenticated) return;
                realName = nameInput.getText().toString();
                idCard = idCardInput.getText().toString();
                address = addressInput.getText().toString();
                // 判空处理，并弹窗提示
                if (TextUtils.isEmpty(realName)) ToastUtil.show(IdentifyActivity.this, "请输入名字");
                else if (TextUtils.isEmpty(idCard)) ToastUtil.show(IdentifyActivity.this, "请输入身份证号");
                else if (TextUtils.isEmpty(gender)) ToastUtil.show(IdentifyActivity.this, "请选择性别");
                else if (TextUtils.isEmpty(birthday)) ToastUtil.show(IdentifyActivity.this, "请选择出生日期");
                else if (TextUtils.isEmpty(address)) ToastUtil.show(IdentifyActivity.this, "请输入地址");
                else if (TextUtils.isEmpty(longitude) && TextUtils.isEmpty(latitude)) ToastUtil.show(IdentifyActivity.this, "当前未获取到定位信息，请检查定位权限是否打开，并查看网络是否畅通");
                else if (TextUtils.isEmpty(selfieImage)) ToastUtil.show(IdentifyActivity.this, "请上传本人照片");
                else if (TextUtils.isEmpty(frontImage)) ToastUtil.show(IdentifyActivity.this, "请上传身份证人像面");
                else if (TextUtils.isEmpty(backImage)) ToastUtil.show(IdentifyActivity.this, "请上传身份证国徽面");
                else if (!creatingNew && authBean == null) ToastUtil.show(IdentifyActivity.this, "服务器异常，获取实名信息失败！");
                else {
                    boolean createNew = creatingNew; // 是否新建认证信息
                    // Reuses the same dialog as the image uploads, so the dismissProgress at the
                    // start of ResultHandler also closes it for the submit result.
                    if (progressDialog == null) progressDialog = new LoadingDialog(IdentifyActivity.this);
                    progressDialog.message = "上传中...";
                    // The dialog is handed to DialogHelper, which returns the client this request
                    // is sent with.
                    OkHttpClient client = DialogHelper.showProgressAndNewClient(progressDialog);
                    // 判断自身情况，调用不同接口
                    Request postRequest;
                    // Both bodies carry the same eleven fields; the edit body adds the fetched
                    // record's "id" first so the server can tell which record to replace.
                    if (createNew) {
                        // 调用接口：新增实名认证信息
                        FormBody formBody = new FormBody.Builder()
                                .add("user_id", user.getId())
                                .add("real_name", realName)
                                .add("idcard", idCard)
                                .add("address", address)
                                .add("p_lon", longitude)
                                .add("p_lat", latitude)
                                .add("gender", gender)
                                .add("birthday", birthday)
                                .add("pimage", selfieImage)
                                .add("idcard_front_image", frontImage)
                                .add("idcard_back_image", backImage)
                                .build();
                        postRequest = new Request.Builder().url(ApiConfig.ADD_AUTH).post(formBody).build();
                    } else {
                        // 调用接口：修改实名认证信息
                        FormBody formBody = new FormBody.Builder()
                                .add("id", authBean.getId())
                                .add("user_id", user.getId())
                                .add("real_name", realName)
                                .add("idcard", idCard)
                                .add("address", address)
                                .add("p_lon", longitude)
                                .add("p_lat", latitude)
                                .add("gender", gender)
                                .add("birthday", birthday)
                                .add("pimage", selfieImage)
                                .add("idcard_front_image", frontImage)
                                .add("idcard_back_image", backImage)
                                .build();
                        postRequest = new Request.Builder().url(ApiConfig.EDIT_AUTH).post(formBody).build();
                    }
                    Call call = client.newCall(postRequest);
                    // The response is handled by IdentifyCallback, which receives this activity
                    // rather than using the anonymous callbacks the image uploads use.
                    IdentifyCallback callbackGetIdentify = new IdentifyCallback(IdentifyActivity.this);
                    call.enqueue(callbackGetIdentify);
                }
            }
        });

        // 选择本人照片
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前仍为非认证状态的处理
                if (!authenticated) {
                    // 检查存储权限
                    PermissionHelper.getInstance().activity = IdentifyActivity.this;
                    // Both storage permissions must be held. If either is missing, the explanation
                    // dialog is shown instead of the picker.
                    if (PermissionHelper.instance.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        PermissionHelper.getInstance().activity = IdentifyActivity.this;
                        if (PermissionHelper.instance.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // imageType 1 marks the selfie slot; uploadImage stores its url in
                            // selfieImage.
                            showPhotoPicker(IdentifyActivity.this, 1);
                            return;
                        }
                    }
                    showPermissionDialog(IdentifyActivity.this);
                }
            }
        });

        // 选择身份证人像面
        frontView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前仍为非认证状态的处理
                if (!authenticated) {
                    // 检查存储权限
                    PermissionHelper.getInstance().activity = IdentifyActivity.this;
                    if (PermissionHelper.instance.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        PermissionHelper.getInstance().activity = IdentifyActivity.this;
                        if (PermissionHelper.instance.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // imageType 2 marks the card's portrait side, stored in frontImage.
                            showPhotoPicker(IdentifyActivity.this, 2);
                            return;
                        }
                    }
                    showPermissionDialog(IdentifyActivity.this);
                }
            }
        });
        // 选择身份证国徽面
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 当前仍为非认证状态的处理
                if (!authenticated) {
                    // 检查存储权限
                    PermissionHelper.getInstance().activity = IdentifyActivity.this;
                    // The two permissions are checked in the opposite order to the other two image
                    // listeners, but both must be held either way, so the result is the same.
                    if (PermissionHelper.instance.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        PermissionHelper.getInstance().activity = IdentifyActivity.this;
                        if (PermissionHelper.instance.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            // imageType 3 marks the card's emblem side; uploadImage stores any
                            // type other than 1 or 2 in backImage.
                            showPhotoPicker(IdentifyActivity.this, 3);
                            return;
                        }
                    }
                    showPermissionDialog(IdentifyActivity.this);
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TAG", "onRequestPermissionsResult: 权限授权回调");
        // Code 2 is location, 1 is storage and 3 is camera. A grant only logs, and the user
        // repeats the action that needed it. An empty grantResults array, as when a request is
        // cancelled, counts as a denial.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已授予
                    Log.i("TAG", "onRequestPermissionsResult 用户获取了定位权限");
                } else {
                    // 申请权限被拒绝，引导用户去设置中开启
                    Log.i("TAG", "onRequestPermissionsResult 用户拒绝了定位权限");
                    PermissionHelper.getInstance().activity = this;
                    // On denial the shared helper is pointed back at this screen before it shows
                    // its settings dialog with the permission's label.
                    PermissionHelper.instance.showPermissionSettingsDialog("定位权限");
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已授予
                    Log.i("TAG", "onRequestPermissionsResult 用户获取了权限");
                } else {
                    // 申请权限被拒绝，引导用户去设置中开启
                    Log.i("TAG", "onRequestPermissionsResult 用户拒绝了权限");
                    PermissionHelper.getInstance().activity = this;
                    PermissionHelper.instance.showPermissionSettingsDialog("存储权限");
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 权限已授予
                    Log.i("TAG", "onRequestPermissionsResult 用户获取了权限");
                } else {
                    // 申请权限被拒绝，引导用户去设置中开启
                    Log.i("TAG", "onRequestPermissionsResult 用户拒绝了权限");
                    PermissionHelper.getInstance().activity = this;
                    PermissionHelper.instance.showPermissionSettingsDialog("相机权限");
                }
                break;
        }
    }

    /**
     * 封装一个请求实名认证信息的网络访问操作
     */
    public final void fetchAuthInfo() {
        // Posts user_id to GET_AUTH on a new client. The result reaches ResultHandler as message 4
        // with authBean filled, or as message 11 on a network failure, a code other than "1" or
        // unreadable JSON.
        OkHttpClient client = new OkHttpClient();
        // 想要传递的参数：user_id
        FormBody formBody = new FormBody.Builder()
                .add("user_id", user.getId())
                .build();
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.GET_AUTH, formBody, client);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message errorMessage = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
                // The factory's Message has its what overwritten so that a network failure shows
                // the same toast as a server error.
                errorMessage.what = 11;
                handler.sendMessage(errorMessage);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 打印返回信息
                Log.e("TAG", "<<<<d=code = " + response.code());
                // The body can be read only once, so the string is kept for parsing; it holds the
                // ID record, so it is not logged.
                String responseData = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // getString throws when code is missing, and that JSONException is turned into
                    // message 11 below.
                    String code = jsonObject.getString("code");
                    Message dealMsg = new Message();
                    if ("1".equals(code)) { // 请求成功
                        // 解析此次请求得到的认证信息
                        JSONObject dd = jsonObject.getJSONObject("data");
                        // authBean is replaced before the message is sent, so the handler never
                        // reads a half-built record through this path.
                        authBean = new AuthBean();
                        authBean.setId(dd.optString("id"));
                        authBean.setUser_id(dd.optString("user_id"));
                        authBean.setAdmin_id(dd.optString("admin_id"));
                        authBean.setIdcard(dd.optString("idcard"));
                        authBean.setPimage(dd.optString("pimage"));
                        authBean.setCity(dd.optString("city"));
                        authBean.setAddress(dd.optString("address"));
                        authBean.setBank_no(dd.optString("bank_no"));
                        authBean.setIs_auth(dd.optString("is_auth"));
                        authBean.setIs_receive(dd.optString("is_receive"));
                        authBean.setIs_trust(dd.optString("is_trust"));
                        authBean.setReal_name(dd.optString("real_name"));
                        authBean.setGender(dd.optString("gender"));
                        authBean.setBirthday(dd.optString("birthday"));
                        authBean.setAge(dd.optString("age"));
                        authBean.setIdcard_front_image(dd.optString("idcard_front_image"));
                        authBean.setIdcard_back_image(dd.optString("idcard_back_image"));
                        authBean.setSmbh_remarks(dd.optString("smbh_remarks"));
                        authBean.setCjrbh_remarks(dd.optString("cjrbh_remarks"));
                        authBean.setP_lon(dd.optString("p_lon"));
                        authBean.setP_lat(dd.optString("p_lat"));
                        dealMsg.what = 4;
                    } else {
                        dealMsg.what = 11;
                    }
                    handler.sendMessage(dealMsg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 11;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * 显示弹框
     */
    public final void showProgress() {
        // 显示上传图片的进度
        if (progressDialog == null) progressDialog = new LoadingDialog(this);
        // Safe to call repeatedly: onActivityResult and uploadImage both call it for one picture,
        // and the second call finds the dialog already showing and changes nothing.
        if (!progressDialog.isShowing()) {
            progressDialog.message = "上传中...";
            progressDialog.show();
        }
    }

    /**
     * 单独封装一个图片上传操作
     */
    public final void uploadImage(File file, int imageType) {
        // Calling it again here covers callers that start an upload without going through
        // onActivityResult.
        showProgress();
        OkHttpClient client = new OkHttpClient();
        MediaType mediaType = MediaType.parse("image/jpeg");
        // The file is sent as-is under the multipart field "file" with its own name, next to a
        // plain "key" field set to "img".
        RequestBody fileBody = RequestBody.create(mediaType, file);
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", "img")
                .addFormDataPart("file", file.getName(), fileBody)
                .build();
        Request request = new Request.Builder()
                .url(ApiConfig.UPLOAD_URL)
                .method("POST", requestBody)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport failure becomes message 2, which dismisses the dialog and asks the
                // user to upload again.
                Log.e("e", "e" + e.getMessage());
                Message message = new Message();
                message.what = 2;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                Message message = new Message();
                LogHelper.logError("<<<<d=", responseData, "TAG");
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    // Only the url value is stored, and it is the value submit later sends. A code
                    // other than "1", or JSON without data, ends as message 2.
                    if ("1".equals(jsonObject.getString("code"))) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        String url = data.optString("url");
                        String fullUrl = data.optString("fullurl");
                        // imageType picks the slot: 1 selfie, 2 front, anything else back. A later
                        // success for the same slot overwrites it, and a failure leaves the
                        // earlier value in place.
                        if (imageType == 1) selfieImage = url;
                        else if (imageType == 2) frontImage = url;
                        else backImage = url;
                        message.what = 1;
                    } else {
                        message.what = 2;
                    }
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        });
    }

    // 消除弹窗
    public final void dismissProgress() {
        // 隐藏上传图片的进度框
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    // 处理网络请求结果
    public class ResultHandler extends Handler {
        // 根据接收的消息类型进行处理
        @Override
        public void handleMessage(Message msg) {
            // Every message first closes the progress dialog. That includes messages 4 and 11 from
            // fetchAuthInfo, which opened none, and dismissProgress does nothing when no dialog is
            // showing.
            super.handleMessage(msg);
            dismissProgress();
            switch (msg.what) {
                // The url was already stored by the upload callback before this message was sent,
                // so this case only reports the result.
                case 1: // 图片上传成功
                    ToastUtil.show(IdentifyActivity.this, "上传成功！");
                    break;
                case 2: // 图片上传失败
                    ToastUtil.show(IdentifyActivity.this, "上传失败，请重新提交！");
                    break;

                case 3: // 已提交【创建认证信息接口成功】
                    ToastUtil.show(IdentifyActivity.this, "已提交系统审核");
                    // Posting MyEvent lets any EventBus subscriber react to the new submission
                    // before this screen closes.
                    EventBus.getDefault().post(new MyEvent());
                    finish(); // 退出当前界面
                    break;

                // Runs in both verified and rejected mode and reads only authBean, which
                // fetchAuthInfo filled before sending this message.
                case 4: // 获取认证信息接口成功
                    // 显示信息到界面
                    nameInput.setText(authBean.getReal_name());
                    idCardInput.setText(authBean.getIdcard());
                    addressInput.setText(authBean.getAddress());
                    birthdayView.setText(authBean.getBirthday());
                    longitudeView.setText("经度" + authBean.getP_lon());
                    latitudeView.setText("纬度" + authBean.getP_lat());
                    // Only "0" counts as female; any other value, "" included, shows male.
                    // Checking a radio button fires its listener, so the gender field also ends up
                    // "0" or "1" here.
                    if (TextUtils.equals("0", authBean.getGender())) {
                        sexView.setText("女");
                        maleButton.setChecked(false);
                        femaleButton.setChecked(true);
                    } else {
                        sexView.setText("男");
                        maleButton.setChecked(true);
                        femaleButton.setChecked(false);
                    }
                    // 异步获取网络图片并显示
                    if (TextUtils.isEmpty(authBean.getPimage())) avatarView.setImageResource(R.mipmap.image_selfie);
                    else Picasso.with(IdentifyActivity.this).load(ApiConfig.BASE_URL + authBean.getPimage()).placeholder(R.mipmap.image_selfie).error(R.mipmap.image_selfie).into(avatarView, null);
                    if (TextUtils.isEmpty(authBean.getIdcard_front_image())) frontView.setImageResource(R.mipmap.image_front);
                    else Picasso.with(IdentifyActivity.this).load(ApiConfig.BASE_URL + authBean.getIdcard_front_image()).placeholder(R.mipmap.image_front).error(R.mipmap.image_front).into(frontView, null);
                    if (TextUtils.isEmpty(authBean.getIdcard_back_image())) backView.setImageResource(R.mipmap.image_opposite);
                    else Picasso.with(IdentifyActivity.this).load(ApiConfig.BASE_URL + authBean.getIdcard_back_image()).placeholder(R.mipmap.image_opposite).error(R.mipmap.image_opposite).into(backView, null);
                    //驳回理由
                    if (TextUtils.equals("2", user.getIs_auth())) {
                        // An empty rejection remark keeps the hint hidden rather than showing the
                        // label alone.
                        if (TextUtils.isEmpty(authBean.getSmbh_remarks())){
                            rejectView.setVisibility(View.GONE);
                        }else {
                            rejectView.setVisibility(View.VISIBLE);
                            rejectView.setText("驳回提示："+authBean.getSmbh_remarks());
                        }
                        realName = authBean.getReal_name();
                        idCard = authBean.getIdcard();
                        address = authBean.getAddress();
                        longitude = authBean.getP_lon();
                        latitude = authBean.getP_lat();
                        gender = authBean.getGender();
                        birthday = authBean.getBirthday();
                        selfieImage = authBean.getPimage();
                        frontImage = authBean.getIdcard_front_image();
                        backImage = authBean.getIdcard_back_image();
                    }
                    break;
                // Closes the screen the same way as message 3, after posting MyEvent; the message
                // text shown is fixed and does not use the object carried by the message.
                case 5: // 未开通服务
                    String msgg = (String) msg.obj;
                    ToastUtil.show(IdentifyActivity.this, "你周边未开通服务站，暂不提供服务，敬请期待！");
                    EventBus.getDefault().post(new MyEvent());
                    finish(); // 退出当前界面
                    break;
                // Only a toast; the form keeps all its values, so the user can tap submit again.
                case 10: // 提交失败
                    ToastUtil.show(IdentifyActivity.this, "提交失败！");
                    break;
                // Shown for every fetchAuthInfo failure. authBean stays null, so in rejected mode
                // a later submit is stopped by the authBean check.
                case 11: // 获取实名信息失败
                    ToastUtil.show(IdentifyActivity.this, "服务器异常，获取实名信息失败！");
                    break;
            }
        }
    }
}

/*
 * Collects six document images for an application form and submits them to the server. The
 * documents are a driving licence, a rental contract or property deed, a health certificate, a
 * living-room photo, an education certificate and a no-crime record. Each image comes from the
 * camera or the gallery through pickImage, returns in onActivityResult, and is compressed, saved
 * and sent by uploadImage. The server's URL for it is stored in one of six String fields. Network
 * callbacks run off the main thread, so they report through ResultHandler, which updates hints,
 * toasts and the loaded form. The submit button checks all six fields and then calls net_request.
 */
package com.norvalor.tg.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.dialog.PayPopup;
import app.rider.BitmapCompressor;
import app.rider.PermissionHelper;
import app.rider.ToastUtil;
import app.ui.action.HttpRequestHelper;
import app.ui.action.LogHelper;
import app.util.ClickGuard;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.AuthBean;
import com.norvalor.tg.bean.MyEvent;
import com.norvalor.tg.bean.UserBean;

import java.io.File;
import java.io.IOException;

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
 * One activity serves both a first submission and an edit. When the passed user shows a prior
 * submission, onCreate fetches the saved data and the submit call goes to a different endpoint.
 */
public class QuestReceiveActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public RadioButton radioButton1, radioButton2;
    public ImageView ivTouxiang;
    public TextView tv_bohui;
    /**
     * Fallback request code for a type value that matches no image slot.
     */
    public static final int NO_REQUEST_CODE = 0;

    public AuthBean authBean;
    public UserBean user;

    /**
     * Slot ids one to six. They name which document an image belongs to and travel as the type
     * argument through pickImage, uploadImage, the Handler messages and updateImageHint.
     */
    private static final int img_01 = 1;//驾驶证
    private static final int img_02 = 2;// 租房合同/房产证
    private static final int img_03 = 3;//健康证
    private static final int img_04 = 4;// 客厅照片
    private static final int img_05 = 5;//学历证书
    private static final int img_06 = 6;// 无犯罪记录
    /**
     * Camera request codes 11 to 16, one per slot. They are kept apart from the gallery codes so
     * onActivityResult can tell whether to read the capture file or the returned URI.
     */
    private static final int request_code_01 = 11;//驾驶证请求code
    private static final int request_code_02 = 12;// 租房合同/房产证请求code
    private static final int request_code_03 = 13;//健康证请求code
    private static final int requent_code_04 = 14;// 客厅照片请求code
    private static final int requent_code_05 = 15;//学历证书请求code
    private static final int requent_code_06 = 16;// 无犯罪记录请求code
    /**
     * Gallery request codes, one per slot. Slot 3, for example, uses 133 here and 13 for the
     * camera, and both route to the health-certificate view and upload type 3.
     */
    private static final int pick_code_01 = 111;//驾驶证选择
    private static final int pick_code_02 = 122;//租房合同/房产证选择
    private static final int pick_code_03 = 133;//健康证选择
    private static final int pick_code_04 = 144;//客厅照片选择
    private static final int pick_code_05 = 155;//学历证书选择
    private static final int pick_code_06 = 166;//无犯罪记录选择
    /**
     * Shared between the camera launch in pickImage and onActivityResult. Only one capture can be
     * pending, because a new launch overwrites this path.
     */
    public String cameraFilePath; //相机相片路径
    public Uri cameraUri;  //相机生成的URI
    /**
     * Each field is null until the user acts. It holds "-" when the matching "none" option is
     * used, and holds the URL from a successful upload. Submission needs every field non-empty,
     * and an upload whose response has no url stores "", which counts as missing.
     */
    public String drivingLicenseUrl, rentalContractUrl,healthCertUrl,interiorPhotoUrl,educationCertUrl,crimeRecordUrl; //驾驶证,租房合同/房产证,健康证,客厅照片,学历证书,无犯罪记录图片地址
    /**
     * Created lazily and reused by showLoading, the submit confirm and ResultHandler, which
     * dismisses it on every message.
     */
    public LoadingDialog loadingDialog;
    /**
     * Built in onCreate on the main thread, so messages sent from OkHttp callback threads are
     * handled on the UI thread.
     */
    public ResultHandler resultHandler;
    public TextView tv_request;
    public ImageView iv_touxiang_zu, iv_touxiang_jian, iv_touxiang_ke, iv_touxiang_xue, iv_touxiang_wu;
    public RadioButton radioButton1_xue,radioButton2_xue;
    public RadioButton radioButton2_zu,radioButton2_jian,radioButton2_wu;
    
    public TextView tv_touxiang, tv_touxiang_zu, tv_touxiang_jian, tv_touxiang_ke, tv_touxiang_xue, tv_touxiang_wu;
    
    /**
     * Chooses between the update endpoint (true) and the submit endpoint (false) in net_request.
     */
    public boolean isReceived; //认证信息是否提交过

    /**
     * Requires a UserBean in the "userBean" extra, because the user is read unconditionally below.
     * Then binds the six image views, their hint texts and the "none" radio buttons, and routes
     * clicks to onClick.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quest_receive);
        // Must exist before auth() enqueues a request, because the callbacks post to this Handler.
        resultHandler = new ResultHandler();
        user= (UserBean) getIntent().getSerializableExtra("userBean");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //驳回原因

        tv_bohui=findViewById(R.id.tv_bohui);

        //提交
        tv_request = findViewById(R.id.tv_request);
        //驾驶证
        RadioGroup radioGroup = findViewById(R.id.radiogroup1);
        radioButton1 = findViewById(R.id.radiobutton1);
        radioButton2 = findViewById(R.id.radiobutton2);

        //是否有学历证书
        radioGroup = findViewById(R.id.radiogroup1_xue);
        radioButton1_xue = findViewById(R.id.radiobutton1_xue);
        radioButton2_xue = findViewById(R.id.radiobutton2_xue);

        //租房合同/房产证 健康证 无犯罪记录
        radioButton2_zu = findViewById(R.id.radiobutton2_zu);
        radioButton2_jian = findViewById(R.id.radiobutton2_jian);
        radioButton2_wu = findViewById(R.id.radiobutton2_wu);


        //驾驶证
        ivTouxiang = findViewById(R.id.iv_touxiang);
        //租房合同 / 房产证
        iv_touxiang_zu = findViewById(R.id.iv_touxiang_zu);
        //健康证
        iv_touxiang_jian = findViewById(R.id.iv_touxiang_jian);
        //客厅照片
        iv_touxiang_ke = findViewById(R.id.iv_touxiang_ke);
        //学历证书
        iv_touxiang_xue = findViewById(R.id.iv_touxiang_xue);
        //无犯罪记录
        iv_touxiang_wu = findViewById(R.id.iv_touxiang_wu);

        //驾驶证
        tv_touxiang = findViewById(R.id.tv_touxiang);
        //租房合同 / 房产证
        tv_touxiang_zu = findViewById(R.id.tv_touxiang_zu);
        //健康证
        tv_touxiang_jian = findViewById(R.id.tv_touxiang_jian);
        //客厅照片
        tv_touxiang_ke = findViewById(R.id.tv_touxiang_ke);
        //学历证书
        tv_touxiang_xue = findViewById(R.id.tv_touxiang_xue);
        //无犯罪记录
        tv_touxiang_wu = findViewById(R.id.tv_touxiang_wu);

        tv_request.setOnClickListener(this);


        //驾驶证图片
        ivTouxiang.setOnClickListener(this);
        //租房合同/房产证
        iv_touxiang_zu.setOnClickListener(this);
        //健康证
        iv_touxiang_jian.setOnClickListener(this);
        //客厅照片
        iv_touxiang_ke.setOnClickListener(this);
        //学历证书
        iv_touxiang_xue.setOnClickListener(this);
        //无犯罪记录证明
        iv_touxiang_wu.setOnClickListener(this);


        //驾驶证
        radioButton2.setOnCheckedChangeListener(this);


        // An is_receive value of "2" marks an earlier submission, so the saved images are
        // requested and later shown through message 4.
        if(TextUtils.equals("2",user.getIs_receive())) {
            isReceived = true;
            auth();//请求身份认证信息
        }else {
            isReceived= false;//没有提交过
        }

        // These two listeners do nothing. Only radioButton2 is wired to this activity's
        // onCheckedChanged.
        radioButton1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        radioButton1_xue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });

    }

    /**
     * When a "none" option is checked, the matching URL field is set to "-" so the submit check
     * treats it as provided. This overwrites any URL uploaded earlier for that slot, and
     * unchecking does not clear it.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.radiobutton2://驾驶证
                if (isChecked){
                    drivingLicenseUrl="-";
                }
                break;

            //租房合同/房产证
            case R.id.radiobutton2_zu:
                if (isChecked){
                    rentalContractUrl="-";
                }

                break;
            //健康证
            case R.id.radiobutton2_jian:
                if (isChecked){
                    healthCertUrl="-";
                }
                break;
            //学历证明
            case R.id.radiobutton2_xue:
                if (isChecked){
                    educationCertUrl="-";
                }
                break;
 //无犯罪记录
            case R.id.radiobutton2_wu:
                if (isChecked){

                    crimeRecordUrl="-";
                }
 break;


        }

    }

    /**
     * The submit button validates the form, and an image view opens the image-source popup for its
     * slot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_request:

                //提交信息
                boolean hasDataAllFull = true;

               // Each check runs only while hasDataAllFull is still true, so only the first
               // missing document gets a toast. The order is licence, contract, health, education,
               // living room, then no-crime record. A missing slot whose "none" button is checked
               // is filled with "-" instead.
               if (hasDataAllFull && TextUtils.isEmpty(drivingLicenseUrl)) {

                    if (!radioButton2.isChecked()) {

                        hasDataAllFull = false;
                        ToastUtil.show(QuestReceiveActivity.this, "请上传驾驶证！");
                    }else {
                        drivingLicenseUrl="-";


                    }
                }
                if (hasDataAllFull && TextUtils.isEmpty(rentalContractUrl)) {

                    if (!radioButton2_zu.isChecked()) {

                        hasDataAllFull = false;
                        ToastUtil.show(QuestReceiveActivity.this, "请上传租房合同/房产证！");
                    }else {
                        rentalContractUrl="-";


                    }
                }

                if (hasDataAllFull && TextUtils.isEmpty(healthCertUrl)) {

                    if (!radioButton2_jian.isChecked()) {

                        hasDataAllFull = false;
                        ToastUtil.show(QuestReceiveActivity.this, "请上传健康证！");
                    }else {
                        healthCertUrl="-";

                    }

                }

                if (hasDataAllFull && TextUtils.isEmpty(educationCertUrl)) {

                    if (!radioButton2_xue.isChecked()) {

                        hasDataAllFull = false;
                        ToastUtil.show(QuestReceiveActivity.this, "请上传学历证书！");
                    }else {
                        educationCertUrl="-";

                    }

                }
                // The living-room photo has no "none" option, so an empty field always blocks
                // submission.
                if (hasDataAllFull  && TextUtils.isEmpty(interiorPhotoUrl)) {

                    hasDataAllFull = false;
                    ToastUtil.show(QuestReceiveActivity.this, "请上传客厅照片！");
                }
                if (hasDataAllFull  && TextUtils.isEmpty(crimeRecordUrl)) {

                    if (!radioButton2_wu.isChecked()) {

                        hasDataAllFull = false;
                        ToastUtil.show(QuestReceiveActivity.this, "请上传无犯罪证明！");
                    }else {
                        crimeRecordUrl="-";

                    }

                }


                // All six fields are non-empty here. Nothing is sent until the user confirms the
                // dialog.
                if (hasDataAllFull) {

                    final  MessageDialog dialog = new MessageDialog(QuestReceiveActivity.this);
                    dialog.title = "";

                    dialog.message = "申请提交后将在1-3个工作日工作人员进行审核";
                    dialog.cancelText = "";
                    dialog.cancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    };
                    dialog.confirmText = "";
                    dialog.confirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rapid repeat taps on confirm are ignored, so a double tap does not
                            // send two submissions.
                            if (ClickGuard.isFastClick()) {
                                return;
                            }
                            if (null == loadingDialog) {
                                loadingDialog = new LoadingDialog(QuestReceiveActivity.this);
                            }
                            loadingDialog.message = "";
                            loadingDialog.show();

                            // The loading dialog is shown first and is dismissed by ResultHandler
                            // when the submit callback reports back.
                            net_request();
                            dialog.dismiss();
                        }
                    };

                    dialog.show();

                }



                break;
            case R.id.iv_touxiang:
                pickImage(img_01);

                break;
            //租房合同/房产证
            case R.id.iv_touxiang_zu:
                pickImage(img_02);

                break;
            //健康证
            case R.id.iv_touxiang_jian:
                pickImage(img_03);

                break;
            //客厅照片
            case R.id.iv_touxiang_ke:
                pickImage(img_04);

                break;
            //学历证书
            case R.id.iv_touxiang_xue:
                pickImage(img_05);

                break;
            //无犯罪记录
            case R.id.iv_touxiang_wu:
                pickImage(img_06);

                break;


        }

    }

    /**
     * 选择图片的两种方式
     */
    public final void pickImage(final int type){
        // Read and write storage permission are both needed before the popup appears. If either is
        // missing, a dialog whose confirm button opens the app's settings page is shown instead.
        PermissionHelper.getInstance().activity = QuestReceiveActivity.this;
        if (PermissionHelper.instance.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionHelper.getInstance().activity = QuestReceiveActivity.this;
            if (PermissionHelper.instance.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                LayoutInflater mLayoutInflater = LayoutInflater.from(QuestReceiveActivity.this);
                // A fresh inflation of this activity's layout serves only as the anchor view for
                // placing the popup at the bottom of the screen.
                View mView = mLayoutInflater.inflate(R.layout.activity_quest_receive, null);
                // The first callback takes a photo with the camera, the balance callback opens the
                // gallery picker, and the remaining callback takes no action.
                PayPopup.showPayPopup(QuestReceiveActivity.this, true, false, new PayPopup.PayCallback() {
                    @Override
                    public void onAlipay() {
                        // 判断是否有相机的权限
                        PermissionHelper.getInstance().activity = QuestReceiveActivity.this;
                        // The camera path also needs CAMERA permission. Without it, the same
                        // settings dialog is shown with the camera text.
                        if (PermissionHelper.instance.hasPermission(Manifest.permission.CAMERA)) {//有权限
                            // Maps the slot to its camera request code. For example, type 4
                            // becomes 14, and an unknown type stays 0.
                            int  KEY_CODE=NO_REQUEST_CODE;
                            switch (type){
                                case img_01:
                                    KEY_CODE=request_code_01;
                                    break;
                                case img_02:
                                    KEY_CODE=request_code_02;

                                    break;
                                case img_03:
                                    KEY_CODE=request_code_03;

                                    break;
                                case img_04:
                                    KEY_CODE=requent_code_04;

                                    break;
                                case img_05:
                                    KEY_CODE=requent_code_05;

                                    break;
                                case img_06:
                                    KEY_CODE=requent_code_06;

                                    break;

                            }


                            // The capture is started only when external storage reports
                            // MEDIA_MOUNTED. Otherwise an empty toast is shown. Any exception
                            // during setup is only printed.
                            try {
                                // 检查SDCard是为已装备状态
                                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // 封装图片路径
                                    String tempPath = getCacheDir().getPath() + "";
                                    // The capture file name is the current time in milliseconds
                                    // plus ".jpg", so 12345 gives "12345.jpg", appended to the
                                    // cache directory path string.
                                    String tempFileName = System.currentTimeMillis() + ".jpg";
                                    //拍摄后的原图文件
                                    cameraFilePath = tempPath + tempFileName;
                                    //判断源图缓存文件夹是否存在,不存在则创建
                                    File file = new File(tempPath);
                                    if (!file.exists()) {
                                        file.mkdirs();
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        //通过FileProvider创建一个content类型的Uri
                                        cameraUri = FileProvider.getUriForFile(QuestReceiveActivity.this, "com.norvalor.tg"
                                                + ".fileprovider", new File(cameraFilePath));
                                    } else {
                                        cameraUri = Uri.fromFile(new File(cameraFilePath));
                                    }
                                    // EXTRA_OUTPUT makes the camera write the full image to
                                    // cameraFilePath. onActivityResult decodes that file rather
                                    // than reading intent data.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri); // 设置指定拍摄照片的保存路径
                                    String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                    // Request code 1 is answered in onRequestPermissionsResult.
                                    // The camera intent is started right after, without waiting
                                    // for that answer.
                                    ActivityCompat.requestPermissions(QuestReceiveActivity.this,
                                            permissions, 1);
                                    startActivityForResult(intent, KEY_CODE);

                                } else {
                                    ToastUtil.show(QuestReceiveActivity.this, "");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.e("TAG", "没有相机权限，申请获取");

                            final MessageDialog dialog = new MessageDialog(QuestReceiveActivity.this);
                            dialog.title = "";
                            dialog.message = getResources().getString(R.string.camera);
                            dialog.cancelText = "";
                            dialog.cancelListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            };
                            dialog.confirmText = "";
                            dialog.confirmListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    PermissionHelper.getInstance().launchSettingsPage(QuestReceiveActivity.this);

                                    dialog.dismiss();
                                }
                            };

                            dialog.show();

                        }
                    }

                    @Override
                    public void onWechatPay() {


                    }

                    @Override
                    public void onBalancePay() {
                        // Maps the slot to its gallery request code. For example, type 2 becomes
                        // 122.
                        int  KEY_CODE=NO_REQUEST_CODE;
                        switch (type){
                            case img_01:
                                KEY_CODE=pick_code_01;
                                break;
                            case img_02:
                                KEY_CODE=pick_code_02;

                                break;
                            case img_03:
                                KEY_CODE=pick_code_03;

                                break;
                            case img_04:
                                KEY_CODE=pick_code_04;

                                break;
                            case img_05:
                                KEY_CODE=pick_code_05;

                                break;
                            case img_06:
                                KEY_CODE=pick_code_06;

                                break;

                        }

                        Intent intent = new Intent();
                        /* 开启Pictures画面Type设定为image */
                        intent.setType("image/*");
                        /* 使用Intent.ACTION_PICK这个Action */
                        intent.setAction(Intent.ACTION_PICK);
                        // 取得相片后返回本画面
                        startActivityForResult(intent, KEY_CODE);
                    }
                }).showAtLocation(mView, Gravity.BOTTOM, 0, 0);


            }else {
                // Read permission is present but write permission is missing.
                Log.e("TAG", "没有读写权限，申请获取");

                final MessageDialog dialog = new MessageDialog(QuestReceiveActivity.this);
                dialog.title = "";
                dialog.message = getResources().getString(R.string.rw_permission);
                dialog.cancelText = "";
                dialog.cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                };
                dialog.confirmText = "";
                dialog.confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionHelper.getInstance().launchSettingsPage(QuestReceiveActivity.this);
                        dialog.dismiss();
                    }
                };

                dialog.show();            }
        }else {
            // Read permission is missing.
            Log.e("TAG", "没有读写权限，申请获取");

            final MessageDialog dialog = new MessageDialog(QuestReceiveActivity.this);
            dialog.title = "";
            dialog.message = getResources().getString(R.string.rw_permission);
            dialog.cancelText = "";
            dialog.cancelListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            };
            dialog.confirmText = "";
            dialog.confirmListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PermissionHelper.getInstance().launchSettingsPage(QuestReceiveActivity.this);
                    dialog.dismiss();
                }
            };

            dialog.show();
        }



    }

    /**
     * 相机或本地图片返回
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Turns a returned image into a preview and an upload for its slot. The resultCode is not
        // examined, so a cancelled camera is caught by the null-bitmap check, since decodeFile
        // returns null when no file was written.
        super.onActivityResult(requestCode, resultCode, intent);
        try {
            Log.e("TAG", "onActivityResult: requestCode= "+requestCode);

            Bitmap bitmap = null;
            // Camera results are read from the file named in pickImage. All other codes are
            // treated as gallery results carrying a URI.
            if(requestCode == request_code_01||requestCode==request_code_02
                    ||requestCode==request_code_03
                    ||requestCode==requent_code_04
                    ||requestCode==requent_code_05
                    ||requestCode==requent_code_06) {
                //拍照后返回
                bitmap = BitmapFactory.decodeFile(cameraFilePath);
            } else {
                // A missing intent leaves bitmap null and ends the method below. A null URI is
                // only logged before getBitmap is called with it.
                if (null == intent) {
                    Log.e("TAG", "onActivityResult: intent 为空");
                } else {
                    Uri uri = intent.getData();
                    if (null == uri) {
                        Log.e("TAG", "onActivityResult: uri 为空");
                    } else {
                        Log.e("TAG", "onActivityResult: uri = " + uri);
                    }
                    //相册选择返回的URI，直接转换成Bitmap即可使用
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                }
            }
            // Nothing to show or upload, so the method returns before the loading dialog appears.
            if (null == bitmap) {
                return;
            }
            // Shown before compression and saving, which can take a while on large images.
            // ResultHandler dismisses it when the upload reports back.
            showLoading();
            // The compressed bitmap is used only for the on-screen preview. The uploaded file is
            // produced separately from the original bitmap.
            Bitmap compressBitmap = BitmapCompressor.compressToBitmap(bitmap);
            // saveBitmapToFile returns null on failure. The length call then throws inside this
            // try, and the catch closes the loading dialog.
            File compressedFile = saveBitmapToFile(bitmap);
            Log.e("TAG", "onActivityResult: 图片大小" + "size = " + compressedFile.length() / 1024 + "");
            // A camera code and a gallery code for the same slot share a case, so both fill the
            // same view and upload with the same slot type.
            switch (requestCode) {
                case request_code_01://驾驶证
                case pick_code_01:
                    ivTouxiang.setImageBitmap(compressBitmap);
                    if (compressedFile.exists()) {
                        uploadImage(compressedFile, img_01);
                    }
                    break;

                case request_code_02://租房合同/房产证
                case pick_code_02:
                    iv_touxiang_zu.setImageBitmap(compressBitmap);
                    if (compressedFile.exists()) {
                        uploadImage(compressedFile, img_02);
                    }
                    break;

                case request_code_03://健康证
                case pick_code_03:
                    iv_touxiang_jian.setImageBitmap(compressBitmap);
                    if (compressedFile.exists()) {
                        uploadImage(compressedFile, img_03);
                    }
                    break;

                case requent_code_04://客厅照片
                case pick_code_04:
                    iv_touxiang_ke.setImageBitmap(compressBitmap);
                    if (compressedFile.exists()) {
                        uploadImage(compressedFile, img_04);
                    }
                    break;

                case requent_code_05://学历证书
                case pick_code_05:
                    iv_touxiang_xue.setImageBitmap(compressBitmap);
                    if (compressedFile.exists()) {
                        uploadImage(compressedFile, img_05);
                    }
                    break;

                case requent_code_06://无犯罪记录
                case pick_code_06:
                    iv_touxiang_wu.setImageBitmap(compressBitmap);
                    if (compressedFile.exists()) {
                        uploadImage(compressedFile, img_06);
                    }
                    break;

            }
        } catch (Exception e) {
            // Any failure in decoding, saving or dispatch ends here, and the loading dialog is
            // closed so the screen is not left blocked.
            e.printStackTrace();
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

    }


    /**
     * 图片质量压缩
     *
     * @param bitmap 原图
     * @return 质量压缩压缩过的图片
     */
    public final File saveBitmapToFile(Bitmap bitmap) {

        // Writes the bitmap to a new cache file through BitmapCompressor.compressToFile and
        // returns that file. It returns null if any step throws.
        try {
            String tempPath = getCacheDir().getPath() + "";
            // The time-based name gives each save a distinct name unless two saves fall in the
            // same millisecond.
            String tempFileName = System.currentTimeMillis() + ".jpg";
            String tempFilePath = tempPath + tempFileName;
            Log.e("TAG", "" + tempFilePath);
            //判断源图缓存文件夹是否存在,不存在则创建
            File file = new File(tempPath);
            if (!file.exists()) {
                file.mkdirs();
            }

            File newFile = BitmapCompressor.compressToFile(bitmap, tempFilePath);
            Log.e("TAG", "" + newFile.length() / 1024 + "");
            return newFile;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 上传图片
     *
     * @param file
     */
    public final void uploadImage(File file, final int type) {
        // showLoading does nothing if the dialog is already up, as it is when onActivityResult
        // calls this.
        showLoading();
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        // MediaType  MediaType.parse() 里面是上传的文件类型。
        String filename = file.getName();
        MediaType mediaType = MediaType.parse("image/jpeg");

        RequestBody requestBody = RequestBody.create(mediaType, file);
        // A multipart form with a fixed "key" of "img" and the image as the "file" part, named
        // after the saved file and sent as image/jpeg.
        MultipartBody multipartBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("key", "img")
                .addFormDataPart("file", filename, requestBody)
                .build();
        Request request = new Request.Builder().url(ApiConfig.UPLOAD_URL).method("POST", multipartBody).build();

        Call call = okHttpClient.newCall(request);

        // enqueue runs the request off the main thread. Both callbacks run there too, so every
        // outcome goes back to the UI through resultHandler, with the slot type boxed in
        // message.obj.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("", "" + e.getMessage());
                Message message = new Message();
                message.obj=type;
                message.what = 2;
                resultHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("TAG", "<<<<d=code = " + response.code());
                // The body is read as text and parsed as JSON. A parse error is treated like a
                // failed upload and becomes message 2.
                String result = response.body().string();
                Message message = new Message();
                LogHelper.logError("", result, "TAG");
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.getString("code");
                    // Only a "code" of "1" counts as success. Any other value becomes message 2.
                    if ("1".equals(code)) {
                        //数据成功
                        JSONObject data = jsonObject.getJSONObject("data");
                        // optString yields "" when "url" is missing. The slot then counts as
                        // empty, both for the hint and for the submit check.
                        String url = data.optString("url");
                        message.obj=type;
                        // The URL field is written on the callback thread before the message is
                        // sent. The Handler reads it afterwards on the main thread.
                        switch (type){
                            case img_01://驾驶证
                                drivingLicenseUrl=url;
                                break;
                            case img_02://租房合同/房产证
                                rentalContractUrl=url;
                                break;
                            case img_03://健康证
                                healthCertUrl=url;
                                break;
                            case img_04://客厅照片
                                interiorPhotoUrl=url;
                                break;
                            case img_05://学历证书
                                educationCertUrl=url;
                                break;
                            case img_06://无犯罪记录
                                crimeRecordUrl=url;
                                break;


                        }
                        message.what = 1;
                        resultHandler.sendMessage(message);
                    } else {
                        //数据失败
                        message.obj=type;
                        // A server-side rejection keeps the slot's previous URL.
                        message.what = 2;
                        resultHandler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    message.obj=type;
                    message.what = 2;
                    resultHandler.sendMessage(message);
                }

            }
        });
    }

    /**
     * Refreshes one slot's hint from its URL field, not from the message code. An empty field
     * shows red retry text. Any other value restores the normal label and colour, so a failed
     * upload over a slot that already has a URL still shows the normal label.
     */
    public static void updateImageHint(QuestReceiveActivity activity, int type) {
        switch (type){
            case img_01://驾驶证
                if (TextUtils.isEmpty(activity.drivingLicenseUrl)) {
                    activity.tv_touxiang.setText("上传失败，请重新上传");
                    activity.tv_touxiang.setTextColor(activity.getResources().getColor(R.color.color_FF4F4F));
                } else {
                    activity.tv_touxiang.setText("");
                    activity.tv_touxiang.setTextColor(activity.getResources().getColor(R.color.color_333333));

                }
                break;
            case img_02://租房合同/房产证
                if (TextUtils.isEmpty(activity.rentalContractUrl)) {
                    activity.tv_touxiang_zu.setText("上传失败，请重新上传");
                    activity.tv_touxiang_zu.setTextColor(activity.getResources().getColor(R.color.color_FF4F4F));
                } else {
                    activity.tv_touxiang_zu.setText("租房合同/房产证");
                    activity.tv_touxiang_zu.setTextColor(activity.getResources().getColor(R.color.color_333333));

                }
                break;
            case img_03://健康证
                if (TextUtils.isEmpty(activity.healthCertUrl)) {
                    activity.tv_touxiang_jian.setText("上传失败，请重新上传");
                    activity.tv_touxiang_jian.setTextColor(activity.getResources().getColor(R.color.color_FF4F4F));
                } else {
                    activity.tv_touxiang_jian.setText("");
                    activity.tv_touxiang_jian.setTextColor(activity.getResources().getColor(R.color.color_333333));

                }
                break;
            case img_04://客厅照片
                if (TextUtils.isEmpty(activity.interiorPhotoUrl)) {
                    activity.tv_touxiang_ke.setText("上传失败，请重新上传");
                    activity.tv_touxiang_ke.setTextColor(activity.getResources().getColor(R.color.color_FF4F4F));
                } else {
                    activity.tv_touxiang_ke.setText("");
                    activity.tv_touxiang_ke.setTextColor(activity.getResources().getColor(R.color.color_333333));

                }
                break;
            case img_05://学历证书
                if (TextUtils.isEmpty(activity.educationCertUrl)) {
                    activity.tv_touxiang_xue.setText("上传失败，请重新上传");
                    activity.tv_touxiang_xue.setTextColor(activity.getResources().getColor(R.color.color_FF4F4F));
                } else {
                    activity.tv_touxiang_xue.setText("");
                    activity.tv_touxiang_xue.setTextColor(activity.getResources().getColor(R.color.color_333333));

                }
                break;
            case img_06://无犯罪记录
                if (TextUtils.isEmpty(activity.crimeRecordUrl)) {
                    activity.tv_touxiang_wu.setText("上传失败，请重新上传");
                    activity.tv_touxiang_wu.setTextColor(activity.getResources().getColor(R.color.color_FF4F4F));
                } else {
                    activity.tv_touxiang_wu.setText("无犯罪记录证明");
                    activity.tv_touxiang_wu.setTextColor(activity.getResources().getColor(R.color.color_333333));

                }
                break;


        }

    }

    /**
     * Runs on the main thread and dismisses the loading dialog first for every code. Codes 1 and 2
     * come from uploadImage with the slot type in obj. Code 10 expects a String in obj, code 3
     * ends the screen, and code 4 fills the form from authBean.
     */
    public class ResultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != loadingDialog && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                case 1:
                    //图片上传成功
                    updateImageHint(QuestReceiveActivity.this, (int) (msg.obj));
                    ToastUtil.show(QuestReceiveActivity.this, "");

                    break;

                case 2:
                    //图片上传失败
                    updateImageHint(QuestReceiveActivity.this, (int) (msg.obj));
                    ToastUtil.show(QuestReceiveActivity.this, "");

                    break;

                case 11:
                    ToastUtil.show(QuestReceiveActivity.this, "");

                    break;
                case 100:
                    ToastUtil.show(QuestReceiveActivity.this, "");

                    break;
                case 10:
                    // A non-empty String in obj is shown as the toast. Otherwise the default empty
                    // text is used.
                    String msgResult = (String) msg.obj;
                    if (!TextUtils.isEmpty(msgResult)) {
                        ToastUtil.show(QuestReceiveActivity.this, msgResult);
                    } else {
                        ToastUtil.show(QuestReceiveActivity.this, "");
                    }
                    break;

                case 3:
                    // After a successful submission, a MyEvent is posted on the default EventBus
                    // and the screen closes.
                    ToastUtil.show(QuestReceiveActivity.this, "已提交系统审核！");
                    EventBus.getDefault().post(new MyEvent());

                    finish();
                    break;
                case 4:
                    //赋值当前界面
                    if (!TextUtils.isEmpty(authBean.getJsz_image())) {
                        // Code 4 requires authBean to be set already. Each saved path is appended
                        // to BASE_URL and loaded with Picasso, with the same placeholder and error
                        // image. Slots whose path is empty keep their current image.
                        RequestCreator imageRequest = Picasso.with(QuestReceiveActivity.this).load(ApiConfig.BASE_URL + authBean.getJsz_image());
                        imageRequest.placeholder(R.mipmap.image_selfie);
                        imageRequest.error(R.mipmap.image_selfie);
                        imageRequest.into(ivTouxiang, null);

                    }

                    //租房合同/房产证
                    if (!TextUtils.isEmpty(authBean.getZfht_image())) {
                        RequestCreator imageRequest = Picasso.with(QuestReceiveActivity.this).load(ApiConfig.BASE_URL + authBean.getZfht_image());
                        imageRequest.placeholder(R.mipmap.image_selfie);
                        imageRequest.error(R.mipmap.image_selfie);
                        imageRequest.into(iv_touxiang_zu, null);

                    }
                    //健康证
                    if (!TextUtils.isEmpty(authBean.getJkz_image())) {
                        RequestCreator imageRequest = Picasso.with(QuestReceiveActivity.this).load(ApiConfig.BASE_URL + authBean.getJkz_image());
                        imageRequest.placeholder(R.mipmap.image_selfie);
                        imageRequest.error(R.mipmap.image_selfie);
                        imageRequest.into(iv_touxiang_jian, null);


                    }
                    //客厅照片
                    if (!TextUtils.isEmpty(authBean.getKtzp_image())) {
                        RequestCreator imageRequest = Picasso.with(QuestReceiveActivity.this).load(ApiConfig.BASE_URL + authBean.getKtzp_image());
                        imageRequest.placeholder(R.mipmap.image_selfie);
                        imageRequest.error(R.mipmap.image_selfie);
                        imageRequest.into(iv_touxiang_ke, null);


                    }
                    //学历证书
                    if (!TextUtils.isEmpty(authBean.getXlz_image())) {
                        RequestCreator imageRequest = Picasso.with(QuestReceiveActivity.this).load(ApiConfig.BASE_URL + authBean.getXlz_image());
                        imageRequest.placeholder(R.mipmap.image_selfie);
                        imageRequest.error(R.mipmap.image_selfie);
                        imageRequest.into(iv_touxiang_xue, null);


                    }
                    //无犯罪记录
                    if (!TextUtils.isEmpty(authBean.getIs_crime())) {
                        RequestCreator imageRequest = Picasso.with(QuestReceiveActivity.this).load(ApiConfig.BASE_URL + authBean.getIs_crime());
                        imageRequest.placeholder(R.mipmap.image_selfie);
                        imageRequest.error(R.mipmap.image_selfie);
                        imageRequest.into(iv_touxiang_wu, null);


                    }

                    // A non-empty rejection remark is shown above the form. An empty one hides the
                    // view.
                    if (TextUtils.isEmpty(authBean.getCjrbh_remarks())){
                        tv_bohui.setVisibility(View.GONE);
                    }else {
                        tv_bohui.setVisibility(View.VISIBLE);
                        tv_bohui.setText("" + authBean.getCjrbh_remarks());

                    }

                    //赋值相应的本地参数
                    drivingLicenseUrl = authBean.getJsz_image();
                    // These assignments, together with the driving-licence one just above, make
                    // the server paths count as already provided. Submitting without new uploads
                    // resends them unchanged, and an empty path makes that slot fail validation.
                    rentalContractUrl = authBean.getZfht_image();
                    healthCertUrl= authBean.getJkz_image();
                    interiorPhotoUrl=authBean.getKtzp_image();
                    educationCertUrl=authBean.getXlz_image();
                    crimeRecordUrl=authBean.getIs_crime();

                    break;
            }

        }
    }

    /**
     * 请求身份认证信息
     */
    private void auth() {
        // Posts only user_id to the query endpoint through HttpRequestHelper. The response is
        // handled by QuestAuthCallback, which receives this activity.
        OkHttpClient okHttpClient = new OkHttpClient();

        FormBody formBody = new FormBody.Builder()
                .add("user_id", user.getId())
                .build();

        Request.Builder requestBuilder = new Request.Builder();
        Call call = HttpRequestHelper.newPostCall(requestBuilder, ApiConfig.QUERY_URL, formBody, okHttpClient);

        call.enqueue(new QuestAuthCallback(this));
    }

    /**
     * 请求提交/修改接口
     */
    private void net_request() {
        // Runs only after onClick's checks, so all six URL fields are non-empty here, either
        // server URLs or "-".
        Log.e("TAG", "net_request: user_id= "+ user.getId());
        Log.e("TAG", drivingLicenseUrl + rentalContractUrl + healthCertUrl + interiorPhotoUrl + educationCertUrl + crimeRecordUrl);
        OkHttpClient okHttpClient = new OkHttpClient();
        // The six image values go out in fixed form fields alongside the user id and a constant
        // is_trust of "1".
        FormBody formBody = new FormBody.Builder()
                .add("user_id", user.getId()) // 用户ID
                .add("", "1")
                .add("is_trust", "1")
                .add("jsz_image", drivingLicenseUrl)
                .add("", rentalContractUrl)
                .add("jkz_image", healthCertUrl)
                .add("", interiorPhotoUrl)
                .add("xlz_image", educationCertUrl)
                .add("is_crime", crimeRecordUrl)
                .build();
        Call call=null;
        // An earlier submission goes to the update endpoint, and a first one goes to the submit
        // endpoint. The form body is identical in both cases.
        if(isReceived) {

             call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.UPDATE_URL, formBody, okHttpClient);

        }else{
             call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.SUBMIT_URL, formBody, okHttpClient);

        }
        // The outcome is handled by QuestReceiveCallback with this activity.
        call.enqueue(new QuestReceiveCallback(this));

    }




    /**
     * Code 1 answers the CAMERA and WRITE_EXTERNAL_STORAGE request made when the camera is
     * launched. Only the first result, the camera permission, is checked. On denial, a dialog
     * pointing to the permission settings is shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TAG", "");
        switch (requestCode) {
            // An empty grantResults array, as for a cancelled request, is treated as a denial.
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.i("TAG", "onRequestPermissionsResult 用户获取了权限");
                } else {
                    Log.i("TAG", "onRequestPermissionsResult 用户拒绝了权限");
                    PermissionHelper.getInstance().activity = QuestReceiveActivity.this;
                    PermissionHelper.instance.showPermissionSettingsDialog("");

                }

                return;
            // Code 3 is handled in the same way as code 1.
            case 3:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.i("TAG", "onRequestPermissionsResult 用户获取了权限");
                } else {
                    Log.i("TAG", "onRequestPermissionsResult 用户拒绝了权限");
                    PermissionHelper.getInstance().activity = QuestReceiveActivity.this;
                    PermissionHelper.instance.showPermissionSettingsDialog("");
                }

                return;
            default:
                break;
        }

    }


    /**
     * Creates the loading dialog on first use. It calls show only when the dialog is not already
     * visible, so repeated calls while busy have no effect.
     */
    public final void showLoading() {
        if (null == loadingDialog) {
            loadingDialog = new LoadingDialog(QuestReceiveActivity.this);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.message = "";
            loadingDialog.show();
        }
    }

}

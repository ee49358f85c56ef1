/*
 * Runs the add-a-child screen. onCreate binds the form views, reads the UserBean passed as the
 * "userBean" extra, and hands each click to a listener built with this activity. Results arrive in
 * onActivityResult. Request code 10010 fills in the school address and coordinates. A camera or
 * gallery result is decoded, shown as a compressed preview, saved to the cache directory and
 * uploaded. The OkHttp callback runs off the main thread, so it stores avatarUrl and reports
 * through UploadHandler, which dismisses the loading dialog and shows a toast. Permission denials
 * for request codes 1, 2 and 3 open a settings dialog through PermissionHelper.
 */
package com.norvalor.tg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.rider.BitmapCompressor;
import app.rider.PermissionHelper;
import app.rider.ToastUtil;
import app.ui.action.AddKidFinishListener;
import app.ui.action.AddKidLocationPermissionListener;
import app.ui.action.AddKidMapListener;
import app.ui.action.AddKidMaleListener;
import app.ui.action.AddKidPhotoPermissionListener;
import app.ui.action.AddKidFemaleListener;
import app.ui.action.LogHelper;
import app.ui.action.AddKidSubmitListener;

import com.norvalor.tg.R;
import com.norvalor.tg.bean.UserBean;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AddKidActivity extends BaseActivity {
    public TextView submitButton;
    public TextView maleView;
    public TextView femaleView;
    public EditText nameEdit;
    public EditText ageEdit;
    public EditText classEdit;
    public RelativeLayout homeLocationLayout;
    public TextView schoolAddressView;
    public TextView schoolValueView;
    public Uri imageUri;
    public String kidName, kidClass, kidGender;
    public String kidAge;//年龄
    public String schoolAddress;
    /**
     * Default coordinates, kept as strings. A 10010 result overwrites both, with null when its
     * "lon" or "lat" extra is absent.
     */
    public String longitude = "113.123", latitude = "22.123";
    /**
     * onActivityResult compares only cameraRequestCode. Every other code except 10010 takes the
     * gallery path, which reads the Uri from the result Intent.
     */
    public int cameraRequestCode = 10086, galleryRequestCode = 10087;
    public  String photoPath;//拍完图片保存本地的 图片路径
    public ImageView avatarView;
    /**
     * Created in onCreate on the main thread, so its messages are handled there. This is what lets
     * the upload callback, running on an OkHttp worker thread, update views through it.
     */
    public UploadHandler uploadHandler;
    public TextView longitudeView;
    public TextView latitudeView;
    public LoadingDialog loadingDialog;
    public UserBean user;
    /**
     * Written by the upload callback on its worker thread before it sends what 11. It is an empty
     * string when the response's data object has no url.
     */
    public String avatarUrl;
    /**
     * Evaluates to 0, since RESULT_FIRST_USER is 1, which is the same value as RESULT_CANCELED.
     */
    public final static int NONE2 = AppCompatActivity.RESULT_FIRST_USER - 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        uploadHandler = new UploadHandler();
        // The cast of a null extra is allowed, so user is null when the caller passed no
        // "userBean".
        user = (UserBean) getIntent().getSerializableExtra("userBean");
        findViewById(R.id.iv_back).setOnClickListener(new AddKidFinishListener(this));
        submitButton = findViewById(R.id.tv_btn);
        maleView = findViewById(R.id.man);
        femaleView = findViewById(R.id.woman);
        nameEdit = findViewById(R.id.ed_name);
        ageEdit = findViewById(R.id.ed_age);
        classEdit = findViewById(R.id.ed_class);
        EditText schoolEdit = findViewById(R.id.ed_school_name);
        EditText schoolAddressEdit = findViewById(R.id.ed_school_address);
        homeLocationLayout = findViewById(R.id.rl_home_location);
        RelativeLayout schoolAddressLayout = findViewById(R.id.rl_school_location);
        schoolAddressView = findViewById(R.id.tv_school_address);
        schoolValueView = findViewById(R.id.tv_school_val);
        avatarView = findViewById(R.id.iv_touxiang);
        longitudeView = findViewById(R.id.tv_loca_lon);
        latitudeView = findViewById(R.id.tv_loca_lat);

        homeLocationLayout.setOnClickListener(new AddKidMapListener(this));
        schoolValueView.setOnClickListener(new AddKidLocationPermissionListener(this));
        maleView.setOnClickListener(new AddKidMaleListener(this));
        femaleView.setOnClickListener(new AddKidFemaleListener(this));
        avatarView.setOnClickListener(new AddKidPhotoPermissionListener(this));
        submitButton.setOnClickListener(new AddKidSubmitListener(this)
        );
    }
    // 处理添加儿童及头像上传的结果
    public class UploadHandler extends Handler {
        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before any case is matched, so every message ends the loading
            // state, including a what value with no case.
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            switch (msg.what) {
                // Only this case finishes the activity. What 2 keeps the form open for another
                // try.
                case 1:
                    ToastUtil.show(AddKidActivity.this, "添加儿童成功");
                    finish();
                    break;
                // What 11 is sent for any parsed response whose code is "1", and success is judged
                // again from avatarUrl. A response of {"code":"1","data":{}} therefore still shows
                // the failure toast.
                case 11:
                    Log.e("TAG", "handleMessage:打印儿童头像地址 " + avatarUrl);
                    if (TextUtils.isEmpty(avatarUrl)) {
                        ToastUtil.show(AddKidActivity.this, "上传失败，请重新提交！");
                    } else {
                        ToastUtil.show(AddKidActivity.this, "上传成功！");
                    }
                    break;
                // What 12 covers a code other than "1", unparseable JSON, a network failure and
                // any exception while preparing the picked image.
                case 12:
                    ToastUtil.show(AddKidActivity.this, "上传失败，请重新提交！");
                    break;
                case 2:
                    ToastUtil.show(AddKidActivity.this, "添加儿童失败");
                    break;
            }
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // BaseActivity acts only on request code 0, so the super call adds nothing for the codes
        // below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("TAG", "onRequestPermissionsResult: 权限授权回调");
        // Codes 2, 1 and 3 map to location, storage and camera, going by the label each passes to
        // the settings dialog. Only the first grant result is checked.
        switch (requestCode) {
            case 2:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("TAG", "onRequestPermissionsResult 用户获取了定位权限");
                } else {
                    Log.i("TAG", "onRequestPermissionsResult 用户拒绝了定位权限");
                    // The activity is assigned to the shared helper right before each dialog call,
                    // replacing whatever activity it held before.
                    PermissionHelper.getInstance().activity = AddKidActivity.this;
                    PermissionHelper.instance.showPermissionSettingsDialog("定位权限");
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("TAG", "onRequestPermissionsResult 用户获取了权限");
                } else {
                    Log.i("TAG", "onRequestPermissionsResult 用户拒绝了权限");
                    PermissionHelper.getInstance().activity = AddKidActivity.this;
                    PermissionHelper.instance.showPermissionSettingsDialog("存储权限");
                }
                break;
            case 3:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("TAG", "onRequestPermissionsResult 用户获取了权限");
                } else {
                    Log.i("TAG", "onRequestPermissionsResult 用户拒绝了权限");
                    PermissionHelper.getInstance().activity = AddKidActivity.this;
                    PermissionHelper.instance.showPermissionSettingsDialog("相机权限");
                }
                break;
        }
    }
    /**
     * Creates the dialog lazily and shows it only when it is not already showing. The second call,
     * from uploadImage after onActivityResult, therefore changes nothing.
     */
    public final void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(AddKidActivity.this);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.message = "上传中...";
            loadingDialog.show();
        }
    }
    /**
     * Sends the file without waiting, and the outcome reaches UploadHandler as what 11 or 12. A
     * new OkHttpClient is built on every call.
     */
    public final void uploadImage(final File imageFile) {
        showLoadingDialog();
        OkHttpClient client = new OkHttpClient.Builder().build();
        MediaType mediaType = MediaType.parse("image/jpeg");
        RequestBody fileBody =
                RequestBody.create(mediaType, imageFile);
        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder();
        bodyBuilder.setType(MultipartBody.FORM);
        // The request carries key=img plus the image as the "file" part under its own file name,
        // posted to ApiConfig.UPLOAD_URL.
        bodyBuilder.addFormDataPart("key", "img");
        bodyBuilder.addFormDataPart("file", imageFile.getName(), fileBody);
        MultipartBody body = bodyBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(ApiConfig.UPLOAD_URL);
        requestBuilder.method("POST", body);
        Request request = requestBuilder.build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e("TAG", "<<<<d=" + "code = " + response.code());
                // The body can be read only once. It is read in full here and parsed as JSON
                // below.
                String data = response.body().string();
                Message msg = new Message();
                LogHelper.logError("<<<<d=", data, "TAG");
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(data);
                    // getString throws when "code" is missing, which lands in the catch and
                    // reports 12.
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        // getJSONObject throws when "data" is missing or is not an object, which
                        // also reports 12. optString falls back to an empty url instead of
                        // throwing.
                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                        String url = dataJsonObject.optString("url");
                        avatarUrl = url;
                        msg.what = 11;
                    } else {
                        msg.what = 12;
                    }
                    uploadHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.what = 12;
                    uploadHandler.sendMessage(msg);
                }
            }
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("e", "e" + e.getMessage());
                Message msg = new Message();
                msg.what = 12;
                uploadHandler.sendMessage(msg);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10010 is the location picker result. A null Intent leaves the previous address and
        // coordinates untouched.
        if (requestCode == 10010) {
            if (data != null) {
                String address = data.getStringExtra("address");
                longitude = data.getStringExtra("lon");
                latitude = data.getStringExtra("lat");
                longitudeView.setText("经度：" + longitude);
                latitudeView.setText("纬度：" + latitude);
                schoolAddressView.setText(address);
                schoolAddress = address;
                // The button label changes only for a non-empty address. An empty one clears the
                // shown address but keeps the old label.
                if (!TextUtils.isEmpty(address)) {
                    schoolValueView.setText("重新选址");
                }
            }
        } else {
            Bitmap bitmap = null;
            try {
                // resultCode is not consulted, so photoPath is decoded whenever the camera code
                // comes back. A missing or unreadable file gives a null bitmap.
                if (requestCode == cameraRequestCode) {
                    bitmap = BitmapFactory.decodeFile(photoPath);
                } else {
                    if (data != null) {
                        Uri uri = data.getData();
                        Log.e("TAG", "onActivityResult: " + (uri != null ? "uri = " + uri : "uri 为空"));
                        // Decodes the full picked image through the content resolver. Any
                        // exception here goes to the catch, which posts 12.
                        bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
                    } else {
                        Log.e("TAG", "onActivityResult: intent 为空");
                    }
                }
                // Returning here happens before the dialog is shown, so there is nothing to
                // dismiss.
                if (bitmap == null) return;
                showLoadingDialog();
                // The compressed bitmap is used only for the preview. The file saved below is
                // written from the original bitmap.
                Bitmap previewBitmap = BitmapCompressor.compressToBitmap(bitmap);
                // If saving fails this is null, and file.length() throws into the catch below, so
                // no upload starts and the failure is posted as 12.
                File file = saveBitmapToFile(bitmap);
                Log.e("TAG", "onActivityResult: 图片大小size = " + file.length() / 1024 + "kb");
                avatarView.setImageBitmap(previewBitmap);
                if (file.exists()) {
                    uploadImage(file);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // sendEmptyMessage hands the handler what 12, which also dismisses a dialog opened
                // above.
                uploadHandler.sendEmptyMessage(12);
            }
        }
    }
    /**
     * Writes the bitmap to a .jpg path under the cache directory and returns that file, or null if
     * any exception occurs.
     */
    public final File saveBitmapToFile(Bitmap bitmap) {
        try {
            File file;
            String dirPath = getCacheDir().getPath() + "/xtx999/";
            // The millisecond timestamp gives each pick a new file name, so earlier saves are not
            // replaced.
            String fileName = "xtx" + System.currentTimeMillis() + ".jpg";
            String path = dirPath + fileName;
            Log.e("TAG", "bitmap2File: path=" + path);
            File dirFile = new File(dirPath);
            if (!dirFile.exists()) {
                new File(dirPath).mkdirs();
            }
            file = BitmapCompressor.compressToFile(bitmap, path);
            Log.e("TAG", "bitmap2File: 保存后的图片大小= " + file.length() / 1024 + "kb");
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}

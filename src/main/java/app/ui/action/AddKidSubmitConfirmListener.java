/*
 * Confirm button of the add-kid dialog. It shows a loading dialog, posts the kid's details from
 * the activity's fields as a form to ADD_KID_URL, hands the response to AddKidCallback and closes
 * the confirmation dialog.
 */
package app.ui.action;

import android.view.View;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.util.ClickGuard;
import com.norvalor.tg.activity.AddKidActivity;
import com.norvalor.tg.activity.AddKidCallback;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AddKidSubmitConfirmListener implements View.OnClickListener {
    public final AddKidActivity activity;
    public final MessageDialog dialog;
    public AddKidSubmitConfirmListener(AddKidActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // Fast repeat taps are ignored so the kid is not submitted twice.
        if (ClickGuard.isFastClick()) return;
        // 显示提交中。
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new LoadingDialog(activity);
        }
        // The message is set before the dialog is handed to DialogHelper.
        activity.loadingDialog.message = "提交中...";
        OkHttpClient client = DialogHelper.showProgressAndNewClient(activity.loadingDialog);
        // 执行提交操作。
        FormBody.Builder builder = new FormBody.Builder();
        // Every value must be non-null, because OkHttp's FormBody.Builder.add rejects null values.
        builder.add("user_id", activity.user.getId());
        builder.add("kid_name", activity.kidName);
        builder.add("kid_school", activity.schoolAddress);
        // school_name is always the constant "1", not a field of the activity.
        builder.add("school_name", "1");
        builder.add("kid_class", activity.kidClass);
        builder.add("kid_age", activity.kidAge);
        // kidGender holds "1" or "2" once a gender button has been tapped.
        builder.add("kid_sex", activity.kidGender);
        builder.add("header_image", activity.avatarUrl);
        builder.add("lon", activity.longitude);
        builder.add("lat", activity.latitude);
        FormBody body = builder.build();
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(),
                ApiConfig.ADD_KID_URL, body, client);
        AddKidCallback callback = new AddKidCallback(activity);
        // enqueue returns at once, and AddKidCallback handles the response asynchronously.
        call.enqueue(callback);
        // The confirm dialog closes right away, without waiting for the response.
        dialog.dismiss();
    }

}

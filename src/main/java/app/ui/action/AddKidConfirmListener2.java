package app.ui.action;

import android.view.View;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.util.ClickGuard;
import com.norvalor.tg.activity.AddKidActivity;
import com.norvalor.tg.activity.AddKidCallback;

public class AddKidConfirmListener2 implements View.OnClickListener {
    public final AddKidActivity activity;
    public final MessageDialog dialog;
    public AddKidConfirmListener2(AddKidActivity activity, MessageDialog dialog) {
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
        // The message is set before the dialog is handed to showProgress.
        activity.loadingDialog.message = "提交中...";
        l6.y_2 client = LoadingClientHelper.showProgress(activity.loadingDialog);
        // 执行提交操作。
            l6.r_2.a_2 builder = new l6.r_2.a_2();
            builder.a("user_id", activity.user.getId());
            builder.a("kid_name", activity.schoolName);
            builder.a("kid_school", activity.schoolAddress);
            // school_name is always the constant "1", not a field of the activity.
            builder.a("school_name", "1");
            builder.a("kid_class", activity.kidClass);
            builder.a("kid_age", activity.homeAddress);
            builder.a("kid_sex", activity.kidGender);
            builder.a("header_image", activity.avatarUrl);
            builder.a("lon", activity.longitude);
            builder.a("lat", activity.latitude);
            l6.r_2 body = builder.b();
            l6.e_2 call = HttpRequestHelper.newPostCall(new l6.a0_2.a_2(),
                    ApiConfig.ADD_KID_URL, body, client);
            AddKidCallback callback = new AddKidCallback(activity);
            ((p6.e_2) call).d(callback);
        // The confirmation dialog closes only after the request is queued. The response goes to
        // AddKidCallback.
        dialog.dismiss();
    }

}

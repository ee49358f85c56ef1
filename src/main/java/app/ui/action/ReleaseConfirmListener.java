/*
 * Sends a finished release form to the server after the user confirms. pageType "create" posts to
 * createOrderUrl with activity.userId and receiveId, and the reply goes to ReleaseOrderCallback.
 * Any other pageType posts to sendNeedUrl with userBean's id and optional lon/lat, and the reply
 * goes to ReleaseCallback. Both paths share the fee rule, the reused LoadingDialog and the form
 * fields read from the activity.
 */
package app.ui.action;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.util.ClickGuard;
import com.norvalor.tg.activity.ReleaseActivity;
import com.norvalor.tg.activity.ReleaseCallback;
import com.norvalor.tg.activity.ReleaseOrderCallback;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Confirm button of the release dialog. It closes the dialog and posts the order to the endpoint
 * that pageType selects.
 */
public class ReleaseConfirmListener implements View.OnClickListener {
    public final ReleaseActivity activity;
    public final MessageDialog dialog;

    public ReleaseConfirmListener(ReleaseActivity activity, MessageDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A second tap within the ClickGuard window is dropped, so one dialog cannot post the
        // order twice.
        if (ClickGuard.isFastClick()) return;
        // The dialog is closed before the request is built, so it is gone even if building the
        // request throws.
        dialog.dismiss();
        // TextUtils.equals treats a null pageType as not "create", so a null value takes the
        // sendNeedUrl path.
        if (TextUtils.equals(activity.pageType, "create")) {
            // realFee is a float, so String.valueOf always gives a decimal; for example, 100 with
            // no extra is sent as "100.0".
            float realFee = activity.totalFee;
            // Care type "3" adds extraFee to totalFee. For example 100 + 20 is sent as price
            // "120.0".
            if (TextUtils.equals("3", activity.careType))
                realFee = activity.totalFee + activity.extraFee;
            // The LoadingDialog is made once and kept on the activity, so repeated submits reuse
            // it and only reset its message.
            if (activity.loadingDialog == null)
                activity.loadingDialog = new LoadingDialog(activity);
            LoadingDialog loadingDialog = activity.loadingDialog;
            loadingDialog.message = "提交中...";
            OkHttpClient client = DialogHelper.showProgressAndNewClient(loadingDialog);
            FormBody.Builder builder = new FormBody.Builder();
            // This path sends activity.userId plus a receive_id. The other path sends userBean's
            // id and no receive_id.
            builder.add("user_id", activity.userId);
            builder.add("receive_id", activity.receiveId);
            builder.add("need_type", activity.careType);
            builder.add("send_type", activity.serviceType);
            builder.add("notes", activity.remark);
            // children, labeldata and the two fee-detail fields are sent as the activity already
            // holds them; this method neither builds nor checks them.
            builder.add("children", activity.selectedKidId);
            builder.add("labeldata", activity.tagText);
            builder.add("jichu_free_detail", activity.basicFeeIds);
            builder.add("xuanjia_free_detail", activity.optionalFeeIds);
            builder.add("price", String.valueOf(realFee));
            builder.add("workrange", activity.dateValue);
            // starttime carries the pickup range and backtime the return range, as set by
            // ReleaseSubmitListener.
            builder.add("starttime", activity.pickupTime);
            builder.add("backtime", activity.returnTime);
            FormBody body = builder.build();
            Log.e("TAG", "22续签commitNetOrder: userid = " + activity.userId + "--receiveid= " + activity.receiveId);
            Call call = HttpRequestHelper.newPostCall(new Request.Builder(),
                    ApiConfig.createOrderUrl, body, client);
            // Nothing in this method closes the loading dialog; it stays up until code outside
            // this method closes it.
            ReleaseOrderCallback callback = new ReleaseOrderCallback(activity);
            call.enqueue(callback);
        } else {
            // The user's stored lon/lat are used only when both the activity and app values are
            // empty. If app has a value but the activity does not, the activity value stays empty.
            if (TextUtils.isEmpty(activity.longitude) && TextUtils.isEmpty(activity.app.longitude)) {
                activity.longitude = activity.userBean.getLon();
            }
            if (TextUtils.isEmpty(activity.latitude) && TextUtils.isEmpty(activity.app.latitude)) {
                activity.latitude = activity.userBean.getLat();
            }

            // Same fee rule as the create path; for example, careType "1" sends totalFee alone.
            float realFee = activity.totalFee;
            if (TextUtils.equals("3", activity.careType))
                realFee = activity.totalFee + activity.extraFee;

            if (activity.loadingDialog == null)
                activity.loadingDialog = new LoadingDialog(activity);
            LoadingDialog loadingDialog = activity.loadingDialog;
            loadingDialog.message = "提交中...";
            OkHttpClient client = DialogHelper.showProgressAndNewClient(loadingDialog);

            // body is assigned in both branches, so exactly one of the two forms is posted.
            FormBody body;
            // lon and lat are sent only when both are non-empty. Otherwise they are left out, and
            // all other parameters are the same.
            if (TextUtils.isEmpty(activity.longitude) || TextUtils.isEmpty(activity.latitude)) {
                FormBody.Builder builder = new FormBody.Builder();
                // userBean must be set on this path, because getId is called on it in either
                // branch.
                builder.add("user_id", activity.userBean.getId());
                builder.add("need_type", activity.careType);
                builder.add("send_type", activity.serviceType);
                builder.add("notes", activity.remark);
                builder.add("children", activity.selectedKidId);
                builder.add("labeldata", activity.tagText);
                builder.add("jichu_free_detail", activity.basicFeeIds);
                builder.add("xuanjia_free_detail", activity.optionalFeeIds);
                builder.add("price", String.valueOf(realFee));
                builder.add("workrange", activity.dateValue);
                builder.add("starttime", activity.pickupTime);
                builder.add("backtime", activity.returnTime);
                body = builder.build();
            } else {
                FormBody.Builder builder = new FormBody.Builder();
                builder.add("user_id", activity.userBean.getId());
                builder.add("need_type", activity.careType);
                builder.add("send_type", activity.serviceType);
                builder.add("notes", activity.remark);
                builder.add("children", activity.selectedKidId);
                builder.add("labeldata", activity.tagText);
                builder.add("jichu_free_detail", activity.basicFeeIds);
                builder.add("xuanjia_free_detail", activity.optionalFeeIds);
                builder.add("price", String.valueOf(realFee));
                builder.add("workrange", activity.dateValue);
                builder.add("starttime", activity.pickupTime);
                builder.add("backtime", activity.returnTime);
                builder.add("lon", activity.longitude);
                builder.add("lat", activity.latitude);
                body = builder.build();
            }
            // Uses the same post helper as the create path, but to sendNeedUrl, with
            // ReleaseCallback handling the reply.
            Call call = HttpRequestHelper.newPostCall(new Request.Builder(),
                    ApiConfig.sendNeedUrl, body, client);
            ReleaseCallback callback = new ReleaseCallback(activity);
            call.enqueue(callback);
        }
    }
}

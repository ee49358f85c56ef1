package app.ui.action;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.api.ApiConfig;
import app.dialog.LoadingDialog;
import app.dialog.MessageDialog;
import app.util.ClickGuard;
import com.norvalor.tg.activity.ReleaseActivity;
import com.norvalor.tg.activity.ReleaseCallback;
import com.norvalor.tg.activity.ReleaseOrderCallback;

/**
 * Confirm button of the release dialog. It closes the dialog and posts the order to the endpoint
 * that pageType selects.
 */
public class ConfirmOrderListener implements View.OnClickListener {
    public final ReleaseActivity releaseActivity;
    public final MessageDialog dialog;

    public ConfirmOrderListener(ReleaseActivity releaseActivity, MessageDialog dialog) {
        this.releaseActivity = releaseActivity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Blocked repeat taps return here, before a second request could be sent.
        if (ClickGuard.isBlocked()) return;
        dialog.dismiss();
        if (TextUtils.equals(releaseActivity.pageType, "create")) {
            float realFee = releaseActivity.totalFee;
            // Care type "3" adds extraFee to totalFee. For example 100 + 20 is sent as price
            // "120.0".
            if (TextUtils.equals("3", releaseActivity.careType))
                realFee = releaseActivity.totalFee + releaseActivity.extraFee;
            // The loading dialog is created once and reused on later submissions.
            if (releaseActivity.loadingDialog == null)
                releaseActivity.loadingDialog = new LoadingDialog(releaseActivity);
            LoadingDialog loadingDialog = releaseActivity.loadingDialog;
            loadingDialog.message = "提交中...";
            l6.y_2 client = DialogHelper.showProgress(loadingDialog);
            l6.r_2.a_2 builder = new l6.r_2.a_2();
            // This path sends activity.userId plus a receive_id. The other path sends userBean's
            // id and no receive_id.
            builder.a("user_id", releaseActivity.userId);
            builder.a("receive_id", releaseActivity.receiveId);
            builder.a("need_type", releaseActivity.careType);
            builder.a("send_type", releaseActivity.serviceType);
            builder.a("notes", releaseActivity.startDate);
            builder.a("children", releaseActivity.selectedKidId);
            builder.a("labeldata", releaseActivity.extraTag);
            builder.a("jichu_free_detail", releaseActivity.basicFeeIds);
            builder.a("xuanjia_free_detail", releaseActivity.optionalFeeIds);
            builder.a("price", String.valueOf(realFee));
            builder.a("workrange", releaseActivity.dateValue);
            // starttime carries the pickup range and backtime the return range, as set by
            // ReleaseSubmitListener.
            builder.a("starttime", releaseActivity.extraNote);
            builder.a("backtime", releaseActivity.extraInfo);
            l6.r_2 httpRequest = builder.b();
            Log.e("TAG", "22续签commitNetOrder: userid = " + releaseActivity.userId + "--receiveid= " + releaseActivity.receiveId);
            l6.e_2 call = HttpRequestHelper.newPostCall(new l6.a0_2.a_2(),
                    ApiConfig.COMMIT_ORDER_URL, httpRequest, client);
            ReleaseOrderCallback callback = new ReleaseOrderCallback(releaseActivity);
            ((p6.e_2) call).d(callback);
        } else {
            ReleaseActivity activity = releaseActivity;
            // The user's stored lon/lat are used only when both the activity and app values are
            // empty. If app has a value but the activity does not, the activity value stays empty.
            if (TextUtils.isEmpty(activity.appKeyOne) && TextUtils.isEmpty(activity.app.keyOne)) {
                activity.appKeyOne = activity.userBean.getLon();
            }
            if (TextUtils.isEmpty(activity.appKeyTwo) && TextUtils.isEmpty(activity.app.keyTwo)) {
                activity.appKeyTwo = activity.userBean.getLat();
            }

            float realFee = activity.totalFee;
            if (TextUtils.equals("3", activity.careType))
                realFee = activity.totalFee + activity.extraFee;

            if (activity.loadingDialog == null)
                activity.loadingDialog = new LoadingDialog(activity);
            LoadingDialog dialog = activity.loadingDialog;
            dialog.message = "提交中...";
            l6.y_2 client = DialogHelper.showProgress(dialog);

            l6.r_2 hr;
            // lon and lat are sent only when both are non-empty. Otherwise they are left out, and
            // all other parameters are the same.
            if (TextUtils.isEmpty(activity.appKeyOne) || TextUtils.isEmpty(activity.appKeyTwo)) {
                l6.r_2.a_2 builder = new l6.r_2.a_2();
                builder.a("user_id", activity.userBean.getId());
                builder.a("need_type", activity.careType);
                builder.a("send_type", activity.serviceType);
                builder.a("notes", activity.startDate);
                builder.a("children", activity.selectedKidId);
                builder.a("labeldata", activity.extraTag);
                builder.a("jichu_free_detail", activity.basicFeeIds);
                builder.a("xuanjia_free_detail", activity.optionalFeeIds);
                builder.a("price", String.valueOf(realFee));
                builder.a("workrange", activity.dateValue);
                builder.a("starttime", activity.extraNote);
                builder.a("backtime", activity.extraInfo);
                hr = builder.b();
            } else {
                l6.r_2.a_2 builder = new l6.r_2.a_2();
                builder.a("user_id", activity.userBean.getId());
                builder.a("need_type", activity.careType);
                builder.a("send_type", activity.serviceType);
                builder.a("notes", activity.startDate);
                builder.a("children", activity.selectedKidId);
                builder.a("labeldata", activity.extraTag);
                builder.a("jichu_free_detail", activity.basicFeeIds);
                builder.a("xuanjia_free_detail", activity.optionalFeeIds);
                builder.a("price", String.valueOf(realFee));
                builder.a("workrange", activity.dateValue);
                builder.a("starttime", activity.extraNote);
                builder.a("backtime", activity.extraInfo);
                builder.a("lon", activity.appKeyOne);
                builder.a("lat", activity.appKeyTwo);
                hr = builder.b();
            }
            l6.e_2 call = HttpRequestHelper.newPostCall(new l6.a0_2.a_2(),
                    ApiConfig.SUBMIT_ORDER_URL, hr, client);
            ReleaseCallback cbk = new ReleaseCallback(activity);
            ((p6.e_2) call).d(cbk);
        }
    }
}

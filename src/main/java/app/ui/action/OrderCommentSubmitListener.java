/*
 * Submits an order review after the user confirms it in a MessageDialog. The click copies the
 * review text into the activity's commentText. The confirm button then checks orderId and posts
 * level, comment, order_id and user_id as a form to ApiConfig.COMMENT_URL. The call is enqueued,
 * so it runs off the main thread, and OrderDetailCallback, built with the activity, handles the
 * response.
 */
package app.ui.action;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import app.config.ApiConfig;
import app.dialog.MessageDialog;
import app.rider.ToastUtil;
import app.util.ClickGuard;
import com.norvalor.tg.activity.OrderDetailActivity;
import com.norvalor.tg.activity.OrderDetailCallback;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class OrderCommentSubmitListener implements View.OnClickListener {
    public final OrderDetailActivity activity;
    public OrderCommentSubmitListener(OrderDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) return;
        // The text is not trimmed, so a whitespace-only review counts as non-empty and is sent as
        // typed; only an empty field gets the placeholder.
        activity.commentText = activity.pingjiaEdit.getText().toString();
        if (TextUtils.isEmpty(activity.commentText)) {
            activity.commentText = "未给出评价";
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.title = "温馨提示";
        dialog.message = "请检查无误后，确认提交";
        dialog.cancelText = "取消";
        dialog.cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.confirmText = "确认";
        dialog.confirmListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fast repeat confirm click returns before the dismiss, leaving the dialog open
                // and sending nothing.
                if (ClickGuard.isFastClick()) return;
                // The dialog closes before orderId is checked, so it is gone whether the form is
                // sent or the error toast is shown.
                dialog.dismiss();
                // 提交评价星级
                if (TextUtils.isEmpty(activity.orderId)) {
                    ToastUtil.show(activity, "参数异常");
                } else {
                    OkHttpClient client = new OkHttpClient();
                    FormBody.Builder builder = new FormBody.Builder();
                    builder.add("level", String.valueOf(activity.starCount));
                    builder.add("comment", activity.commentText);
                    builder.add("order_id", activity.orderId);
                    builder.add("user_id", activity.userId);
                    FormBody body = builder.build();
                    Log.e("TAG",
                            "level= " + activity.starCount
                                    + "-comment" + activity.commentText
                                    + "-orderId= " + activity.orderId
                                    + "-userid= " + activity.userId
                    );
                    Call call = HttpRequestHelper.newPostCall(new Request.Builder(),
                            ApiConfig.COMMENT_URL, body, client);
                    OrderDetailCallback callback = new OrderDetailCallback(activity);
                    call.enqueue(callback);
                }
            }
        };
        dialog.show();
    }

}

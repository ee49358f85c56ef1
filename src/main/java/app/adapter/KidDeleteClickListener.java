/*
 * Handles a tap on a child row's remove control by posting a delete request for that child. It
 * reaches the hosting KidActivity through the adapter's activity field and reuses or creates the
 * loading dialog kept on that activity. It then sends a form holding the current user's id and the
 * child's id to ApiConfig.deleteKidUrl. The response goes asynchronously to a KidCallback built
 * for the same activity.
 */
package app.adapter;

import android.view.View;

import com.norvalor.tg.activity.KidActivity;
import com.norvalor.tg.activity.KidCallback;
import com.norvalor.tg.bean.KidBean;

import app.config.ApiConfig;
import app.dialog.LoadingDialog;
import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import app.ui.action.DialogHelper;
import app.ui.action.HttpRequestHelper;

/**
 * 删除小孩点击事件
 */
public class KidDeleteClickListener implements View.OnClickListener {
    public final KidAdapter adapter;
    public final KidBean kid;

    public KidDeleteClickListener(KidAdapter adapter, KidBean kid) {
        this.adapter = adapter;
        this.kid = kid;
    }

    @Override
    public void onClick(View v) {
        KidAdapter.KidActionListener activity = adapter.activity;
        String id = kid.getId();
        KidActivity kidActivity = (KidActivity) activity;
        // Created lazily and stored on the activity, so repeated deletes share one dialog
        // instance.
        if (kidActivity.loadingDialog == null) {
            kidActivity.loadingDialog = new LoadingDialog(kidActivity);
        }
        LoadingDialog loadingDialog = kidActivity.loadingDialog;
        // The message is set before the dialog is handed to DialogHelper, which returns the client
        // used for this call.
        loadingDialog.message = "删除中...";
        OkHttpClient client = DialogHelper.showProgressAndNewClient(loadingDialog);
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", kidActivity.user.getId());
        builder.add("id", id);
        FormBody params = builder.build();
        Call call = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.deleteKidUrl, params, client);
        KidCallback callback = new KidCallback(kidActivity);
        call.enqueue(callback);
    }
}

package app.ui.action;

import com.norvalor.tg.activity.KidActivity;

import app.model.ApiResult;
import app.callback.OnResultCallback;

public class KidRefreshCallback implements OnResultCallback {
    public final KidActivity activity;

    public KidRefreshCallback(KidActivity activity) {
        this.activity = activity;
    }

    /**
     * Reloads the child list whenever any result arrives and ignores its content.
     */
    @Override
    public void onResult(ApiResult result) {
        activity.loadKidList();
    }
}

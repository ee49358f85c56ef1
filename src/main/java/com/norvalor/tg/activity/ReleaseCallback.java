/*
 * Turns the server reply to a request from ReleaseActivity into a pass/fail Message on that
 * activity's releaseHandler. ReleaseKidListCallback and ReleaseOrderCallback post to the same
 * handler with what 3, 10, 2 and 100. A what 100 from here therefore cannot be told apart from an
 * order failure by its what value alone.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.action.ErrorMessageFactory;

/**
 * Reports to releaseHandler: what 1 when code is "1", and what 100 for every other outcome,
 * including onFailure, a parse error and response.isSuccessful() being false.
 */
public class ReleaseCallback implements Callback {
    public final ReleaseActivity activity;

    public ReleaseCallback(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        Message errorMessage = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        errorMessage.what = 100;
        activity.releaseHandler.sendMessage(errorMessage);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // The body is read before the status check because it is logged in every case, and it can
        // be consumed only once.
        final String data = response.body().string();
        Log.e("TAG", "<<<<d=" + data);
        Message message = new Message();
        if (response.isSuccessful()) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                // getString throws JSONException when code is absent, which routes the reply to
                // the what 100 branch in the catch block.
                String code = jsonObject.getString("code");
                if (TextUtils.equals(code, "1")) {
                    message.what = 1;
                    activity.releaseHandler.sendMessage(message);
                } else {
                    message.what = 100;
                    activity.releaseHandler.sendMessage(message);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                message.what = 100;
                activity.releaseHandler.sendMessage(message);
            }
        } else {
            message.what = 100;
            activity.releaseHandler.sendMessage(message);
        }
    }
}

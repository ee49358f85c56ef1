/*
 * Reports the server's answer to a request from SetActivity through that activity's handler, and
 * separates a rejected request from a broken one. A reply whose code is not "1" passes the
 * server's msg text along in message.obj. Transport and parse problems carry no text from the
 * server.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.action.ErrorMessageFactory;

/**
 * Reports to activity.handler: what 3 for code "1", what 10 with the server text for other codes,
 * and what 100 for onFailure, parse errors or response.isSuccessful() being false.
 */
public class SetCallback implements Callback {
    public final SetActivity activity;

    public SetCallback(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        Message errorMessage = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        errorMessage.what = 100;
        activity.handler.sendMessage(errorMessage);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read into a string once, before the status check, so it is available for the
        // log line in every case.
        final String data = response.body().string();
        Log.e("TAG", "<<<<d=" + data);
        if (response.isSuccessful()) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                String code = jsonObject.getString("code");
                Message message;
                if ("1".equals(code)) {
                    message = new Message();
                    message.what = 3;
                    activity.handler.sendMessage(message);
                } else {
                    message = new Message();
                    // optString returns an empty string when msg is missing, so obj is never null
                    // on the what 10 path.
                    message.obj = jsonObject.optString("msg");
                    message.what = 10;
                    activity.handler.sendMessage(message);
                }
            } catch (JSONException e) {
                // This also covers a body with no code key, because getString throws in that case.
                e.printStackTrace();
                Log.e("TAG", "onResponse: " + e);
                Message message = new Message();
                message.what = 100;
                activity.handler.sendMessage(message);

            }
        } else {
            Message message = new Message();
            message.what = 100;
            activity.handler.sendMessage(message);
        }
    }
}

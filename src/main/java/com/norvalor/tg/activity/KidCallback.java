/*
 * Sends KidActivity's handler what 2 when the reply's code is "1", and what 10 otherwise,
 * including for bad JSON or a failed call; the rest of the body is only logged.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import app.ui.action.ErrorMessageFactory;
import app.ui.action.LogHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class KidCallback implements Callback {

    public final KidActivity activity;

    public KidCallback(KidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e("TAG", "<<<<d=code = " + response.code());

        // The HTTP status is only logged above; a non-2xx reply is still parsed here, and its JSON
        // code decides the result.
        String data = response.body().string();
        LogHelper.logError("<<<<d=", data, "TAG");
        try {
            JSONObject json = new JSONObject(data);
            String code = json.getString("code");
            Message message = new Message();
            if ("1".equals(code)) {
                message.what = 2;
            } else {
                message.what = 10;
            }
            activity.handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 10;
            activity.handler.sendMessage(message);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure gets the same 10 as a rejected or malformed reply.
        Message message = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        message.what = 10;
        activity.handler.sendMessage(message);
    }

}

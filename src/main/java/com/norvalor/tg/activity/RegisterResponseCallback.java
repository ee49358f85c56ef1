/*
 * Turns the server's reply to a registration request into a Message on RegisterActivity's handler,
 * keyed only on the JSON code field. A network failure is only logged, so the activity is sent
 * nothing in that case.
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

import app.ui.action.LogHelper;

public class RegisterResponseCallback implements Callback {
    public final RegisterActivity activity;

    public RegisterResponseCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        Log.e("TAG", "<<<<e=" + e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        Log.e("TAG", "<<<<d=code = " + response.code());
        // The body is read once into a string because it cannot be consumed twice. The status code
        // is logged first because it is known before the body is read.
        final String data = response.body().string();
        LogHelper.logError("<<<<d=", data, "TAG");
        // The body is parsed whatever response.isSuccessful() returns. Code "1" sends what 1, any other code
        // sends what 2, and a JSONException sends nothing.
        try {
            JSONObject jsonObject = new JSONObject(data);
            String code = jsonObject.getString("code");
            Message message;
            if ("1".equals(code)) {
                message = new Message();
                message.what = 1;
                activity.handler.sendMessage(message);
            } else {
                message = new Message();
                message.what = 2;
                activity.handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Turns the reply to a login check into a LoginActivity handler message. It sends what=2 when code
 * is "1", and what=10 for any other code, a missing code, an unparsable body or a network failure.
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

public class LoginCheckCallback implements Callback {

    public final LoginActivity loginActivity;

    public LoginCheckCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //抛错提示
        Log.e("TAG", "<<<<e=" + e);
        Message message = new Message();
        message.what = 10;
        loginActivity.handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e("TAG", "<<<<d=code = " + response.code());
        // The body is read without checking the HTTP status, so a non-2xx reply whose JSON carries
        // code "1" still sends what=2.
        String body = response.body().string();
        Log.e("TAG", "<<<<d=" + body);
        try {
            JSONObject jsonObject = new JSONObject(body);
            // getString throws when code is absent. The catch then sends what=10.
            String code = jsonObject.getString("code");

            Message message = new Message();
            if ("1".equals(code)) {
                message.what = 2;
            } else {
                message.what = 10;
            }

            loginActivity.handler.sendMessage(message);
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 10;
            loginActivity.handler.sendMessage(message);
        }
    }
}

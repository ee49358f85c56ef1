/*
 * Handles the reply to a version check for MainActivity. On code "1" it stores data.version and
 * data.url in latestVersion and apkUrl and sends what=6 to the activity's handler. Any other code,
 * a parse error, a non-2xx status or a network failure sends what=10.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONObject;

public class VersionCheckCallback implements Callback {

    public final MainActivity mainActivity;

    public VersionCheckCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("TAG", "myFragment-->>onActivityResult");
        Message message = new Message();
        message.what = 10;
        mainActivity.handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // One Message is made per reply, and each branch below sends it once.
        Message message = new Message();
        if (mainActivity.handler == null) {
            mainActivity.handler = mainActivity.new MessageHandler();
        }
        // When isSuccessful() is false the body is closed unread and what=10 is sent.
        if (response.isSuccessful()) {
            String body = response.body().string();
            Log.e("TAG", "<<<<d=" + body);
            try {
                JSONObject jsonObject = new JSONObject(body);
                String code = jsonObject.getString("code");
                if ("1".equals(code)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // getString throws when version or url is missing. If only url is missing,
                    // latestVersion is already updated when the catch sends what=10.
                    mainActivity.latestVersion = data.getString("version");
                    mainActivity.apkUrl = data.getString("url");
                    message.what = 6;
                } else {
                    message.what = 10;
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 10;
            }
            // This single send covers success, a rejected code and a caught exception.
            mainActivity.handler.sendMessage(message);
        } else {
            response.close();
            message.what = 10;
            mainActivity.handler.sendMessage(message);
        }
    }
}

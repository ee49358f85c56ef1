package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import l6.e0_2;

import org.json.JSONObject;

/**
 * Loads the latest version for MainActivity. It sends what=6 on code "1" and what=10 on failure.
 */
public class VersionCheckCallback implements l6.f_2 {

    public final MainActivity mainActivity;

    public VersionCheckCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void b(l6.e_2 call, IOException e) {
        Log.e("TAG", "myFragment-->>onActivityResult");
        Message message = new Message();
        message.what = 10;
        mainActivity.handler.sendMessage(message);
    }

    @Override
    public void a(l6.e_2 call, e0_2 response) {
        Message message = new Message();
        // The handler is created on demand, so the reply can still be delivered when none exists
        // yet.
        if (mainActivity.handler == null) {
            mainActivity.handler = mainActivity.new MainHandler(null);
        }
        // When A() is false no message is sent at all.
        if (response.A()) {
            String s = response.h.D();
            Log.e("TAG", "<<<<d=" + s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                String code = jsonObject.getString("code");
                if ("1".equals(code)) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // latestVersion and apkUrl are set before what=6 is sent, so the handler can
                    // read them.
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
            mainActivity.handler.sendMessage(message);
        }
    }
}

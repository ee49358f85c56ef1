package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import l6.e0_2;
import l6.e_2;
import l6.f_2;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.action.LogHelper;

public class RegisterResponseCallback implements f_2 {
    public final RegisterActivity activity;

    public RegisterResponseCallback(RegisterActivity activity) {
        this.activity = activity;
    }

    /**
     * Failure here is only logged; activity.handler receives no message.
     */
    @Override
    public void b(e_2 call, IOException e) {

        Log.e("TAG", "<<<<e=" + e);
    }

    @Override
    public void a(e_2 call, e0_2 response) {

        Log.e("TAG", "<<<<d=code = " + response.e);
        final String data = response.h.D();
        LogHelper.logError("<<<<d=", data, "TAG");
        // The body is parsed whatever response.A() returns. Code "1" sends what 1, any other code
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

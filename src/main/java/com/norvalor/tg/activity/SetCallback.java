package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import l6.e0_2;
import l6.e_2;
import l6.f_2;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.action.ErrorMessageFactory;

/**
 * Reports to activity.handler: what 3 for code "1", what 10 with the server text for other codes,
 * and what 100 for b, parse errors or response.A() being false.
 */
public class SetCallback implements f_2 {
    public final SetActivity activity;

    public SetCallback(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(e_2 call, IOException e) {

        Message errorMessage = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        errorMessage.what = 100;
        activity.handler.sendMessage(errorMessage);
    }

    @Override
    public void a(e_2 call, e0_2 response) {
        final String data = response.h.D();
        Log.e("TAG", "<<<<d=" + data);
        if (response.A()) {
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
                    // optString gives "" when msg is absent, so obj is never null on this path.
                    message.obj = jsonObject.optString("msg");
                    message.what = 10;
                    activity.handler.sendMessage(message);
                }
            } catch (JSONException e) {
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

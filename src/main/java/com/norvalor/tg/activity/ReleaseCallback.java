package com.norvalor.tg.activity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import l6.e0_2;
import l6.e_2;
import l6.f_2;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.action.ErrorMessageFactory;

/**
 * Reports to releaseHandler: what 1 when code is "1", and what 100 for every other outcome,
 * including b, a parse error and response.A() being false.
 */
public class ReleaseCallback implements f_2 {
    public final ReleaseActivity activity;

    public ReleaseCallback(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(e_2 call, IOException e) {

        Message errorMessage = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        errorMessage.what = 100;
        activity.releaseHandler.sendMessage(errorMessage);
    }

    @Override
    public void a(e_2 call, e0_2 response) {

        final String data = response.h.D();
        Log.e("TAG", "<<<<d=" + data);
        // One Message per call, and each branch sends it exactly once, so it is never reused after
        // sending.
        Message message = new Message();
        if (response.A()) {
            try {
                JSONObject jsonObject = new JSONObject(data);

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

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
 * Uses the same what codes as Release2Callback, except that success sends what 2 carrying the new
 * order id.
 */
public class Release2OrderCallback implements f_2 {
    public final ReleaseActivity2 activity;

    public Release2OrderCallback(ReleaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void b(e_2 call, IOException e) {

        Message errorMessage = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        errorMessage.what = 100;
        activity.resultHandler.sendMessage(errorMessage);
    }

    @Override
    public void a(e_2 call, e0_2 response) {

        final String data = response.h.D();
        Message message = new Message();
        Log.e("TAG", "<<<<d=" + data);
        if (response.A()) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                String code = jsonObject.getString("code");
                if (TextUtils.equals(code, "1")) {

                    JSONObject dataJson = jsonObject.optJSONObject("data");

                    // optString yields "" when order_id is absent, so a success can still deliver
                    // an empty id.
                    String order_id = dataJson.optString("order_id");

                    // Stored on the activity before sending, so the handler finds pendingTime
                    // already set; message.obj holds the same string.
                    activity.pendingTime = order_id;

                    message.what = 2;
                    message.obj = activity.pendingTime;
                    activity.resultHandler.sendMessage(message);
                } else {
                    message.what = 100;
                    activity.resultHandler.sendMessage(message);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                message.what = 100;
                activity.resultHandler.sendMessage(message);
            }
        } else {
            message.what = 100;
            activity.resultHandler.sendMessage(message);
        }
    }
}

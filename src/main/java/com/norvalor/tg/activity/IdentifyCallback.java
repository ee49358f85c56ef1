/*
 * Turns the identify reply into a handler code for IdentifyActivity. Code "1" with data.admin_id
 * equal to "0" gives 5, with the server msg as obj. Code "1" with any other admin_id gives 3; an
 * absent admin_id reads as an empty string and also gives 3. Any other code, bad JSON or a failed
 * call gives 10.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import app.ui.action.ErrorMessageFactory;
import app.ui.action.LogHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyCallback implements Callback {

    public final IdentifyActivity activity;

    public IdentifyCallback(IdentifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e("TAG", "<<<<d=code = " + response.code());

        // The body is read without checking isSuccessful, so the JSON code alone decides the
        // result, even for an error status.
        String data = response.body().string();
        LogHelper.logError("<<<<d=", data, "TAG");
        try {
            JSONObject json = new JSONObject(data);
            String code = json.getString("code");
            // msg is read with getString, so a reply lacking it throws and is reported as 10 even
            // when code is "1".
            String msg = json.getString("msg");
            Message message = new Message();
            if ("1".equals(code)) {
                JSONObject dataJson = json.getJSONObject("data");
                String admin_id = dataJson.optString("admin_id");
                if (TextUtils.equals("0", admin_id)) {
                    message.obj = msg;
                    message.what = 5;
                } else {
                    message.what = 3;
                }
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
        Message message = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        message.what = 10;
        activity.handler.sendMessage(message);
    }

}

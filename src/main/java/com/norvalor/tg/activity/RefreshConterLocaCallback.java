/*
 * Handles the HTTP reply to a request from RefreshConterLocaActivity and turns it into a Message
 * for that activity's locationHandler. what 1 means the body's code was "1" and its data carried a
 * center_lon or a center_lat. what 10 covers a network failure, a non-2xx status, any other code,
 * or both coordinates empty. A body that fails to parse as JSON sends no message at all.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui.action.ErrorMessageFactory;

public class RefreshConterLocaCallback implements Callback {


    public final RefreshConterLocaActivity activity;
    public RefreshConterLocaCallback(RefreshConterLocaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        Message errorMessage = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        errorMessage.what = 10;
        activity.locationHandler.sendMessage(errorMessage);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        // The body can be read only once, so it is kept as a string for both the log line and the
        // parse.
        final String data = response.body().string();
        Log.e("TAG", "<<<<d=" + data);
        if (response.isSuccessful()) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                String code = jsonObject.getString("code");
                Message message;
                if (TextUtils.equals(code, "1")) {

                    JSONObject dataJson = jsonObject.optJSONObject("data");

                    String center_lon = dataJson.optString("center_lon");
                    String center_lat = dataJson.optString("center_lat");

                    // This sends what 10 only when both values are empty, so one coordinate alone
                    // is enough for what 1. optString yields an empty string for a missing key, so
                    // absent fields count as empty here.
                    if (TextUtils.isEmpty(center_lon) && TextUtils.isEmpty(center_lat)) {
                        message = new Message();
                        message.what = 10;
                        activity.locationHandler.sendMessage(message);
                    } else {
                        message = new Message();
                        message.what = 1;
                        activity.locationHandler.sendMessage(message);
                    }
                } else {
                    message = new Message();
                    message.what = 10;
                    activity.locationHandler.sendMessage(message);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            Message errorMessage = new Message();
            errorMessage.what = 10;
            activity.locationHandler.sendMessage(errorMessage);
        }
    }
}

/*
 * Handles the reply to an order request from ReleaseActivity2 and extracts the new order's id on
 * success. Code "1" with a data object yields what 2 on resultHandler. Every other outcome yields
 * what 100: a network failure, a non-2xx status, a different code or a JSON error.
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

public class Release2OrderCallback implements Callback {
    public final ReleaseActivity2 activity;

    public Release2OrderCallback(ReleaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        Message errorMessage = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        errorMessage.what = 100;
        activity.resultHandler.sendMessage(errorMessage);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        final String data = response.body().string();
        // A single Message serves every branch below, so each path out of the parse sends exactly
        // one message.
        Message message = new Message();
        Log.e("TAG", "<<<<d=" + data);
        if (response.isSuccessful()) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                String code = jsonObject.getString("code");
                if (TextUtils.equals(code, "1")) {

                    // Unlike optJSONObject, getJSONObject throws JSONException when data is
                    // missing or is not an object. That sends the reply down the what 100 path
                    // instead of storing an id.
                    JSONObject dataJson = jsonObject.getJSONObject("data");

                    // optString gives an empty string when order_id is absent, and that empty
                    // value is still stored and sent with what 2.
                    String order_id = dataJson.optString("order_id");

                    // Stored on the activity before sending, so the handler finds newOrderId
                    // already set; message.obj holds the same string.
                    activity.newOrderId = order_id;

                    message.what = 2;
                    message.obj = activity.newOrderId;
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

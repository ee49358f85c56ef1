/*
 * Reports the result of sending user feedback to UserBackActivity's feedbackHandler. Code "1"
 * sends what 3. Any other code sends what 10, with the server's msg as obj. A non-2xx status,
 * unparseable JSON or a network failure sends what 100.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import app.ui.action.ErrorMessageFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBackCallback implements Callback {

    public final UserBackActivity activity;

    public UserBackCallback(UserBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Message message;
        // The body is read before the status check, so it is consumed on every path; for an error
        // status its text is only logged.
        String data = response.body().string();
        Log.e("TAG", "<<<<d=" + data);
        if (response.isSuccessful()) {
            try {
                JSONObject replyJson = new JSONObject(data);
                String code = replyJson.getString("code");
                if ("1".equals(code)) {
                    message = new Message();
                    message.what = 3;
                    activity.feedbackHandler.sendMessage(message);
                } else {
                    message = new Message();
                    // optString gives an empty string when msg is missing, so obj is never null in
                    // this branch.
                    message.obj = replyJson.optString("msg");
                    message.what = 10;
                    activity.feedbackHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TAG", "onResponse: " + e);
                message = new Message();
                message.what = 100;
                activity.feedbackHandler.sendMessage(message);
            }
        } else {
            message = new Message();
            message.what = 100;
            activity.feedbackHandler.sendMessage(message);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // The failure message's what is overwritten with 100, so the handler treats it like a
        // non-2xx reply.
        Message message = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        message.what = 100;
        activity.feedbackHandler.sendMessage(message);
    }

}

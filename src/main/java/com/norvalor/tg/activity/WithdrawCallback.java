/*
 * Maps the withdraw reply to WithdrawActivity's handler codes. Code "1" in the JSON gives 1. Any
 * other code gives 10, with the server's msg as obj. A non-2xx status, a body that is not valid
 * JSON, or a call that fails outright gives 100. Exactly one message is sent per call, and
 * WithdrawHandler picks its toast or finish from the code.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import app.ui.action.ErrorMessageFactory;
import app.ui.action.LogHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawCallback implements Callback {

    public final WithdrawActivity activity;

    public WithdrawCallback(WithdrawActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            String data = response.body().string();
            LogHelper.logError("<<<<d=", data, "TAG");
            try {
                JSONObject json = new JSONObject(data);
                String code = json.getString("code");
                Message message;
                if ("1".equals(code)) {
                    message = new Message();
                    message.what = 1;
                    activity.handler.sendMessage(message);
                } else {
                    message = new Message();
                    // optString yields an empty string when msg is absent, so the handler's toast
                    // never gets null from this branch.
                    message.obj = json.optString("msg");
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
            // This branch closes the response explicitly; the success branch reads the whole body
            // with string() instead.
            response.close();
            Message message = new Message();
            message.what = 100;
            activity.handler.sendMessage(message);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Whatever ErrorMessageFactory puts in the message, what is overwritten with 100, so the
        // handler shows its generic failure toast.
        Message message = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        message.what = 100;
        activity.handler.sendMessage(message);
    }

}

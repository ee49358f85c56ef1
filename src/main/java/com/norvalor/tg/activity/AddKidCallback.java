/*
 * Reports the outcome of the add-kid upload to AddKidActivity by posting one Message to its
 * uploadHandler. It sends what 1 when the reply parses and carries code "1". It sends what 2 for
 * every other outcome: a non-2xx status, unparseable JSON, any other code, or a transport failure.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.text.TextUtils;

import app.ui.action.ErrorMessageFactory;
import app.ui.action.LogHelper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AddKidCallback implements Callback {

    public final AddKidActivity activity;

    public AddKidCallback(AddKidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // One Message object serves every branch of onResponse, and exactly one branch sends it.
        Message message = new Message();
        if (response.isSuccessful()) {
            String data = response.body().string();
            LogHelper.logError("<<<<d=", data, "TAG");
            try {
                JSONObject json = new JSONObject(data);
                String code = json.getString("code");
                // A missing code never reaches this check: getString above throws, and the catch
                // reports it as 2.
                if (TextUtils.equals(code, "1")) {
                    message.what = 1;
                    activity.uploadHandler.sendMessage(message);
                } else {
                    message.what = 2;
                    activity.uploadHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                message.what = 2;
                activity.uploadHandler.sendMessage(message);
            }
        } else {
            response.close();
            message.what = 2;
            activity.uploadHandler.sendMessage(message);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Message message = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        message.what = 2;
        activity.uploadHandler.sendMessage(message);
    }

}

/*
 * Handles the reply to taking one order for TestTakeOrderActivity. A code "1" reply posts what 2
 * to statusHandler, with the new order id (data.id) as obj. Anything else posts what 10. After the
 * message is sent, needIndex and parentIndex are each advanced by one, in both onResponse and
 * onFailure.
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

import org.json.JSONObject;

public class TakeOrderCallback implements Callback {

    public final TestTakeOrderActivity activity;

    public TakeOrderCallback(TestTakeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Message message = new Message();
        if (response.isSuccessful()) {
            String data = response.body().string();
            LogHelper.logError("<<<<d=", data, "TAG");
            try {
                JSONObject json = new JSONObject(data);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    // optJSONObject returns null if data is missing. The NullPointerException from
                    // optString then falls into the broad catch below and is reported as 10.
                    JSONObject dataJson = json.optJSONObject("data");
                    String orderId = dataJson.optString("id");
                    Log.e("TAG", "onResponse: 订单id= " + orderId);
                    message.what = 2;
                    message.obj = orderId;
                    activity.statusHandler.sendMessage(message);
                } else {
                    message.what = 10;
                    activity.statusHandler.sendMessage(message);
                }

            } catch (Exception e) {
                e.printStackTrace();
                message.what = 10;
                activity.statusHandler.sendMessage(message);
            }
        } else {
            message.what = 10;
            activity.statusHandler.sendMessage(message);
        }
        // Every response, good or bad, advances both counters by exactly one. The increments
        // happen on the callback thread after the message has been queued.
        activity.needIndex++;
        activity.parentIndex++;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Message message = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        message.what = 10;
        activity.statusHandler.sendMessage(message);
        // A transport failure advances the counters the same way as a reply does.
        activity.needIndex++;
        activity.parentIndex++;
    }

}

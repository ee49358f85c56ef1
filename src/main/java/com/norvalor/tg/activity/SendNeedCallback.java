/*
 * Logs the outcome of one request sent from TestSendNeedActivity and advances the activity's
 * currentIndex once per completed call, successful or not. Each onResponse also posts a Message to
 * refreshHandler before the body is read. onFailure posts nothing.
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

public class SendNeedCallback implements Callback {
    public final TestSendNeedActivity activity;

    public SendNeedCallback(TestSendNeedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        Log.e("TAG", "<<<<e=" + e);
        // currentIndex is incremented here as well as at the end of onResponse, so it counts
        // finished calls, failed ones included.
        activity.currentIndex++;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {

        Message message = new Message();
        // obj holds the Integer 1 and what stays at its default of 0. This message is sent for
        // every response, before success is known.
        message.obj = 1;
        activity.refreshHandler.sendMessage(message);
        final String data = response.body().string();
        if (response.isSuccessful()) {
            try {
                JSONObject jsonObject = new JSONObject(data);

                String code = jsonObject.getString("code");
                if (TextUtils.equals(code, "1")) {
                    JSONObject dataJson = jsonObject.optJSONObject("data");

                    Log.e("TAG", "需求发布成功 i= " + activity.currentIndex);
                } else {
                    Log.e("TAG", "需求发布失败i= " + activity.currentIndex);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                Log.e("TAG", "需求发布失败i= " + activity.currentIndex);
            }
        } else {
            Log.e("TAG", "需求发布失败i= " + activity.currentIndex);
        }
        // The log lines above read currentIndex before this increment, so each line shows the
        // index the call had while it was in flight.
        activity.currentIndex++;
    }
}

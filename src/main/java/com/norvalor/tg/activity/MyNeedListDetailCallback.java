/*
 * Reports the result of a detail request to MyNeedListDetailActivity.handler. It sends what=1 when
 * a 2xx reply carries code "1", and what=10 for any other code, a non-2xx status, a parse error or
 * a network failure.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONObject;

public class MyNeedListDetailCallback implements Callback {

    public final MyNeedListDetailActivity myNeedListDetailActivity;

    public MyNeedListDetailCallback(MyNeedListDetailActivity myNeedListDetailActivity) {
        this.myNeedListDetailActivity = myNeedListDetailActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //错误提示
        Log.e("TAG", "<<<<e=" + e);
        Message message = new Message();
        message.what = 10;
        myNeedListDetailActivity.handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A single Message is created up front. Each path sends it exactly once, either in the try
        // or at the shared tail below.
        Message message = new Message();
        // The body is read only for a 2xx reply. Other statuses skip straight to the
        // close-and-report tail.
        if (response.isSuccessful()) {
            String body = response.body().string();
            Log.e("TAG", "<<<<d=" + body);
            try {
                JSONObject jsonObject = new JSONObject(body);
                String code = jsonObject.getString("code");
                if ("1".equals(code)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    message.what = 1;
                    myNeedListDetailActivity.handler.sendMessage(message);
                    return;
                } else {
                    message.what = 10;
                    myNeedListDetailActivity.handler.sendMessage(message);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when isSuccessful() is false or parsing threw. The Message is still unsent, so it can be
        // reused. Closing releases an unread body's connection.
        response.close();
        message.what = 10;
        myNeedListDetailActivity.handler.sendMessage(message);
    }
}

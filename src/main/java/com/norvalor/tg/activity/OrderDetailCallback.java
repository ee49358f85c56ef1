package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends what=3 on code "1" and what=9 for any other code, an unreadable body or a network
 * failure.
 */
public class OrderDetailCallback implements Callback {

    public final OrderDetailActivity orderDetailActivity;

    public OrderDetailCallback(OrderDetailActivity orderDetailActivity) {
        this.orderDetailActivity = orderDetailActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("TAG", "<<<<e=" + e);
        Message msg = new Message();
        msg.what = 9;
        orderDetailActivity.handler.sendMessage(msg);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e("TAG", "<<<<d=code = " + response.code());
        String body = response.body().string();
        Log.e("TAG", "<<<<d=" + body);
        try {
            JSONObject jsonObject = new JSONObject(body);
            String code = jsonObject.getString("code");

            Message msg = new Message();
            if ("1".equals(code)) {
                msg.what = 3;
            } else {
                msg.what = 9;
            }

            orderDetailActivity.handler.sendMessage(msg);

        } catch (JSONException e) {
            // A body that fails to parse or has no code sends what=9, as any other code does.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 9;
            orderDetailActivity.handler.sendMessage(msg);
        }
    }
}

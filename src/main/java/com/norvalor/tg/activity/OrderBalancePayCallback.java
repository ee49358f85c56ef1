/*
 * Handles the reply to a balance payment for OrderDetailActivity. It stores data in orderInfo and
 * sends what=16 on code "1", or what=100 otherwise. Every message is posted with a 500 ms delay.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderBalancePayCallback implements Callback {
    public final OrderDetailActivity orderDetailActivity;

    public OrderBalancePayCallback(OrderDetailActivity orderDetailActivity) {
        this.orderDetailActivity = orderDetailActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //抛错提示
        Log.e("TAG", "<<<<e=" + e);
        Message message = new Message();
        message.what = 100;
        // A network failure also sends what=100 after 500 ms, the same as a rejected payment.
        orderDetailActivity.handler.sendMessageDelayed(message, 500);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e("TAG", "<<<<余额支付response = " + response.toString());
        // toString() on the body logs only the object, not its content. The content is read on the
        // next line.
        Log.e("TAG", "<<<<response.body = " + response.body().toString());
        String body = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(body);
            Log.e("TAG", "onResponse: job= " + jsonObject);
            // orderInfo is set before code is checked, so a failing reply that has data still
            // overwrites it. When data is missing, getString throws and the catch sends what=100
            // without reading code.
            orderDetailActivity.orderInfo = jsonObject.getString("data");
            String code = jsonObject.getString("code");
            Message msg = new Message();
            if ("1".equals(code)) {
                msg.what = 16;
            } else {
                msg.what = 100;
            }
            orderDetailActivity.handler.sendMessageDelayed(msg, 500);
        } catch (JSONException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 100;
            orderDetailActivity.handler.sendMessageDelayed(message, 500);
        }
    }
}

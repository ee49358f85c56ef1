/*
 * Handles the reply to an order signing request. It stores data as a string in
 * orderDetailActivity.orderInfo and sends what=15. The code field is not read.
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

public class OrderSignCallback implements Callback {
    public final OrderDetailActivity orderDetailActivity;

    public OrderSignCallback(OrderDetailActivity orderDetailActivity) {
        this.orderDetailActivity = orderDetailActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("TAG", "<<<<e=" + e);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e("TAG", "<<<<加签response = " + response.toString());
        Log.e("TAG", "<<<<response.body = " + response.body().toString());
        // string() reads and closes the body, so any later use must go through the body variable.
        String body = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(body);
            Log.e("TAG", "onResponse: job= " + jsonObject);
            //保存加签返回的数据
            orderDetailActivity.orderInfo = jsonObject.getString("data");

            Message msg = new Message();
            msg.what = 15;
            orderDetailActivity.handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}

package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import l6.e0_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the signing reply's data in orderInfo, then sends what=15.
 */
public class OrderSignCallback implements l6.f_2 {
    public final OrderDetailActivity orderDetailActivity;

    public OrderSignCallback(OrderDetailActivity orderDetailActivity) {
        this.orderDetailActivity = orderDetailActivity;
    }

    @Override
    public void b(l6.e_2 call, IOException e) {
        // Only logs. No message is sent on this path.
        Log.e("TAG", "<<<<e=" + e);
    }

    @Override
    public void a(l6.e_2 call, e0_2 response) {
        Log.e("TAG", "<<<<加签response = " + response.toString());
        Log.e("TAG", "<<<<response.body = " + response.h.toString());
        String s = response.h.D();
        try {
            JSONObject jsonObject = new JSONObject(s);
            Log.e("TAG", "onResponse: job= " + jsonObject);
            //保存加签返回的数据
            orderDetailActivity.orderInfo = jsonObject.getString("data");

            Message msg = new Message();
            msg.what = 15;
            orderDetailActivity.handler.sendMessage(msg);
        } catch (JSONException e) {
            // A parse failure or missing data sends no message.
            e.printStackTrace();
        }
    }
}

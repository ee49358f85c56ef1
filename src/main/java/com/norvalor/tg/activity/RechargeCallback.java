/*
 * Handles the reply to a recharge order request. On code "1" it stores data as a string in
 * rechargeActivity.orderInfo and sends what=1 to payHandler. A network failure, a non-2xx status
 * or a parse failure sends what=100.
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

public class RechargeCallback implements Callback {

    public final RechargeActivity rechargeActivity;

    public RechargeCallback(RechargeActivity rechargeActivity) {
        this.rechargeActivity = rechargeActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //错误提示
        Log.e("TAG", "<<<<e=" + e);
        Message message = new Message();
        message.what = 100;
        rechargeActivity.payHandler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read before the status check, so it is logged even for a non-2xx reply.
        String body = response.body().string();
        Log.e("TAG", "<<<<d=" + body);
        Message message;
        if (response.isSuccessful()) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String code = jsonObject.getString("code");
                //获取到充值订单信息
                if ("1".equals(code)) {
                    // getString throws when data is missing. The catch then sends what=100 and
                    // leaves orderInfo unchanged.
                    rechargeActivity.orderInfo = jsonObject.getString("data");
                    message = new Message();
                    //将充值订单信息返回
                    message.what = 1;
                    // orderInfo is set before this send, so the handler for what=1 can read the
                    // order data.
                    rechargeActivity.payHandler.sendMessage(message);
                }
                // For any code other than "1" this returns without sending a message. Only network
                // failures, a false isSuccessful() and parse failures send what=100.
                return;
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TAG", "onResponse: " + e);
                // A new Message is made in each failure branch, so the shared tail below can set
                // what=100 and send it.
                message = new Message();
            }
        } else {
            message = new Message();
        }
        message.what = 100;
        rechargeActivity.payHandler.sendMessage(message);
    }
}

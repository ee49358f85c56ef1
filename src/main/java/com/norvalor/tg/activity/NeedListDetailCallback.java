/*
 * Reports the result of a detail request to NeedListDetailActivity.handler. A 2xx reply with code
 * "1" sends what=1 with data.id as obj. Any other code, a non-2xx status, a parse error or a
 * network failure sends what=10.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONObject;

public class NeedListDetailCallback implements Callback {

    public final NeedListDetailActivity needListDetailActivity;

    public NeedListDetailCallback(NeedListDetailActivity needListDetailActivity) {
        this.needListDetailActivity = needListDetailActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //错误提示
        Log.e("TAG", "<<<<e=" + e);
        Message message = new Message();
        message.what = 10;
        needListDetailActivity.handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Message message = new Message();
        if (response.isSuccessful()) {
            String body = response.body().string();
            Log.e("TAG", "<<<<d=" + body);
            try {
                JSONObject jsonObject = new JSONObject(body);
                String code = jsonObject.getString("code");
                if ("1".equals(code)) {
                    // optJSONObject returns null when data is missing. The next call then throws,
                    // and the catch below turns that into what=10.
                    JSONObject data = jsonObject.optJSONObject("data");
                    String id = data.optString("id");
                    Log.e("TAG", "onResponse: 订单id= " + id);
                    message.what = 1;
                    // For example, {"code":"1","data":{"id":"57"}} sends what=1 with obj "57". A
                    // data object without an id sends obj "".
                    message.obj = id;
                    needListDetailActivity.handler.sendMessage(message);
                    return;
                } else {
                    message.what = 10;
                    needListDetailActivity.handler.sendMessage(message);
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // This is reached when the status is not 2xx or when parsing threw. Closing releases the
        // connection of a body that was never read.
        response.close();
        message.what = 10;
        needListDetailActivity.handler.sendMessage(message);
    }
}

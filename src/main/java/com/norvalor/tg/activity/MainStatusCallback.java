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
 * Reads the status for MainActivity. On code "1" it sends what=1 with data.status as obj; any
 * other code, an unreadable body or a network failure sends what=2.
 */
public class MainStatusCallback implements Callback {

    public final MainActivity mainActivity;

    public MainStatusCallback(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("TAG", "<<<<e=" + e);
        Message msg = new Message();
        msg.what = 2;
        mainActivity.handler.sendMessage(msg);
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
                JSONObject data = jsonObject.getJSONObject("data");
                msg.obj = data.optString("status");
                msg.what = 1;
            } else {
                msg.what = 2;
            }

            mainActivity.handler.sendMessage(msg);

        } catch (JSONException e) {
            // A body that fails to parse sends what=2, as any other code does.
            e.printStackTrace();
            Message msg = new Message();
            msg.what = 2;
            mainActivity.handler.sendMessage(msg);
        }
    }
}

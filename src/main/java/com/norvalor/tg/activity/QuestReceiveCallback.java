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
 * Reports to resultHandler. Success gives what=3. A rejected request gives what=10 with the server
 * msg. Network errors, a false isSuccessful() and parse failures give what=100.
 */
public class QuestReceiveCallback implements Callback {

    public final QuestReceiveActivity questReceiveActivity;

    public QuestReceiveCallback(QuestReceiveActivity questReceiveActivity) {
        this.questReceiveActivity = questReceiveActivity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        //错误提示
        Log.e("TAG", "<<<<e=" + e);
        Message message = new Message();
        message.what = 100;
        questReceiveActivity.resultHandler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read before the isSuccessful() check, so it is logged even when the reply falls through
        // to what=100.
        String body = response.body().string();
        Log.e("TAG", "<<<<d=" + body);
        Message message;
        if (response.isSuccessful()) {
            try {
                JSONObject jsonObject = new JSONObject(body);
                String code = jsonObject.getString("code");
                if ("1".equals(code)) {
                    message = new Message();
                    //将结果返回到主线程更新页面
                    message.what = 3;
                    questReceiveActivity.resultHandler.sendMessage(message);
                    return;
                } else {
                    message = new Message();
                    // obj is "" when the reply has no msg.
                    message.obj = jsonObject.optString("msg");
                    message.what = 10;
                    questReceiveActivity.resultHandler.sendMessage(message);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TAG", "onResponse: " + e);
                message = new Message();
            }
        } else {
            message = new Message();
        }
        // Every path reaching here has created message, which is why each branch builds its own.
        message.what = 100;
        questReceiveActivity.resultHandler.sendMessage(message);
    }
}

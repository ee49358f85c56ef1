package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import l6.e0_2;

import org.json.JSONObject;

/**
 * Sends exactly one message per call: what=1 on code "1", otherwise what=10.
 */
public class MyNeedListDetailCallback implements l6.f_2 {

    public final MyNeedListDetailActivity myNeedListDetailActivity;

    public MyNeedListDetailCallback(MyNeedListDetailActivity myNeedListDetailActivity) {
        this.myNeedListDetailActivity = myNeedListDetailActivity;
    }

    @Override
    public void b(l6.e_2 call, IOException e) {
        //错误提示
        Log.e("TAG", "<<<<e=" + e);
        Message message = new Message();
        message.what = 10;
        myNeedListDetailActivity.handler.sendMessage(message);
    }

    @Override
    public void a(l6.e_2 call, e0_2 response) {
        Message message = new Message();
        if (response.A()) {
            String s = response.h.D();
            Log.e("TAG", "<<<<d=" + s);
            try {
                JSONObject jsonObject = new JSONObject(s);
                String code = jsonObject.getString("code");
                if ("1".equals(code)) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    message.what = 1;
                    myNeedListDetailActivity.handler.sendMessage(message);
                    // Returning here keeps the fallback below from sending a second message.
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
        // Reached when A() is false or parsing threw. The Message is still unsent, so it can be
        // reused.
        message.what = 10;
        myNeedListDetailActivity.handler.sendMessage(message);
    }
}

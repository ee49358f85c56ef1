/*
 * Handles the reply to an authentication query for QuestReceiveActivity. On code "1" it replaces
 * the activity's authBean with a new bean filled from data and sends what=4 to resultHandler. Any
 * other code, a missing code or data, an unparsable body or a network failure sends what=11.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import com.norvalor.tg.bean.AuthBean;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestAuthCallback implements Callback {

    /**
     * The activity whose authBean field is replaced and whose resultHandler receives the outcome.
     */
    public final QuestReceiveActivity questReceiveActivity;

    public QuestAuthCallback(QuestReceiveActivity questReceiveActivity) {
        this.questReceiveActivity = questReceiveActivity;
    }

    /**
     * A network failure reports what=11, the same code as a rejected or unreadable reply.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        //抛错提示
        Log.e("TAG", "<<<<e=" + e);
        Message message = new Message();
        message.what = 11;
        questReceiveActivity.resultHandler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e("TAG", "<<<<d=code = " + response.code());
        // The body is read without checking the HTTP status, so only the JSON code decides the
        // outcome.
        String body = response.body().string();
        try {
            JSONObject jsonObject = new JSONObject(body);
            // getString throws when code is absent. The catch then sends what=11.
            String code = jsonObject.getString("code");

            Message message = new Message();
            if ("1".equals(code)) {
                // getJSONObject throws when data is missing or is not an object. That happens
                // before the new bean is created, so the earlier authBean is kept.
                JSONObject data = jsonObject.getJSONObject("data");
                // A fresh bean is assigned first, so no field from an earlier reply is carried
                // over. The activity's field points at this bean while it is being filled.
                questReceiveActivity.authBean = new AuthBean();
                // optString gives "" for each missing key, so a partial data object still yields a
                // bean with empty strings rather than an error.
                questReceiveActivity.authBean.setId(data.optString("id"));
                questReceiveActivity.authBean.setUser_id(data.optString("user_id"));
                questReceiveActivity.authBean.setAdmin_id(data.optString("admin_id"));
                questReceiveActivity.authBean.setIdcard(data.optString("idcard"));
                questReceiveActivity.authBean.setPimage(data.optString("pimage"));
                questReceiveActivity.authBean.setCity(data.optString("city"));
                questReceiveActivity.authBean.setAddress(data.optString("address"));
                questReceiveActivity.authBean.setBank_no(data.optString("bank_no"));
                questReceiveActivity.authBean.setIs_auth(data.optString("is_auth"));
                questReceiveActivity.authBean.setIs_receive(data.optString("is_receive"));
                questReceiveActivity.authBean.setIs_trust(data.optString("is_trust"));
                questReceiveActivity.authBean.setReal_name(data.optString("real_name"));
                questReceiveActivity.authBean.setGender(data.optString("gender"));
                questReceiveActivity.authBean.setBirthday(data.optString("birthday"));
                questReceiveActivity.authBean.setAge(data.optString("age"));
                questReceiveActivity.authBean.setIdcard_front_image(data.optString("idcard_front_image"));
                questReceiveActivity.authBean.setIdcard_back_image(data.optString("idcard_back_image"));
                questReceiveActivity.authBean.setSmbh_remarks(data.optString("smbh_remarks"));
                questReceiveActivity.authBean.setCjrbh_remarks(data.optString("cjrbh_remarks"));
                questReceiveActivity.authBean.setP_lon(data.optString("p_lon"));
                questReceiveActivity.authBean.setP_lat(data.optString("p_lat"));
                questReceiveActivity.authBean.setJsz_image(data.optString("jsz_image"));
                questReceiveActivity.authBean.setZfht_image(data.optString("zfht_image"));
                questReceiveActivity.authBean.setJkz_image(data.optString("jkz_image"));
                questReceiveActivity.authBean.setKtzp_image(data.optString("ktzp_image"));
                questReceiveActivity.authBean.setXlz_image(data.optString("xlz_image"));
                questReceiveActivity.authBean.setIs_crime(data.optString("is_crime"));

                // what=4 is sent only after every setter has run, so the handler reads a fully
                // filled bean.
                message.what = 4;
            } else {
                // A code other than "1" leaves the existing authBean untouched.
                message.what = 11;
            }
            questReceiveActivity.resultHandler.sendMessage(message);

        } catch (JSONException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 11;
            questReceiveActivity.resultHandler.sendMessage(message);
        }
    }
}

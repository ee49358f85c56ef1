/*
 * Parses the account-detail reply on OkHttp's callback thread and reports to AccountDetailActivity
 * only through messages posted to its handler. After a code "1" reply, the entries of data.list
 * become AccountDetailBean objects in activity.accountDetails and what 1 is sent. A non-2xx
 * status, a transport failure or malformed JSON posts what 100. The list is replaced, not appended
 * to, and the handler reads the beans from that shared field.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import com.norvalor.tg.bean.AccountDetailBean;

import app.ui.action.ErrorMessageFactory;
import app.ui.action.LogHelper;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountDetailCallback implements Callback {

    public final AccountDetailActivity activity;

    public AccountDetailCallback(AccountDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Only 2xx replies are parsed; any other status is closed here and reported as 100.
        if (response.isSuccessful()) {
            String data = response.body().string();
            LogHelper.logError("<<<<d=", data, "TAG");
            try {
                JSONObject json = new JSONObject(data);
                String code = json.getString("code");
                // Any code other than "1" posts 100 and leaves the list untouched.
                if ("1".equals(code)) {
                    // A fresh list is assigned before parsing, so the previous entries are dropped
                    // even if this reply holds none.
                    activity.accountDetails = new ArrayList<>();
                    JSONObject dataJson = json.getJSONObject("data");
                    // optJSONArray returns null instead of throwing when "list" is missing or not
                    // an array. getJSONObject above still throws for a missing "data", which lands
                    // in the catch as 100.
                    JSONArray array = dataJson.optJSONArray("list");
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            AccountDetailBean bean = new AccountDetailBean();
                            JSONObject js = array.optJSONObject(i);
                            // optString gives an empty string for any absent key, so each bean
                            // gets all eight fields set even from a sparse entry.
                            bean.setId(js.optString("id"));
                            bean.setOrder_no(js.optString("order_no"));
                            bean.setUser_id(js.optString("user_id"));
                            bean.setType(js.optString("type"));
                            bean.setNumber(js.optString("number"));
                            bean.setAccount(js.optString("account"));
                            bean.setRemark(js.optString("remark"));
                            bean.setCreatetime(js.optString("createtime"));
                            activity.accountDetails.add(bean);
                        }
                    } else {
                        Message message = new Message();
                        message.what = 100;
                        activity.handler.sendMessage(message);
                    }
                    Message message = new Message();
                    message.what = 1;
                    activity.handler.sendMessage(message);
                } else {
                    Message message = new Message();
                    message.what = 100;
                    activity.handler.sendMessage(message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("TAG", "onResponse: " + e);
                Message message = new Message();
                message.what = 100;
                activity.handler.sendMessage(message);
            }
        } else {
            response.close();
            Message message = new Message();
            message.what = 100;
            activity.handler.sendMessage(message);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A transport failure reuses the same 100 as a bad reply, so the handler cannot tell them
        // apart by what alone.
        Message message = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        message.what = 100;
        activity.handler.sendMessage(message);
    }

}

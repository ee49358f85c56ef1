/*
 * Fetches the kids for ReleaseActivity, rebuilds the activity's kidList from the reply's
 * data.list, and then posts a Message on releaseHandler. kidList is written before the message is
 * sent, so when what 3 is handled the list is already complete. Every element becomes one KidBean,
 * with each missing field set to an empty string.
 */
package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import com.norvalor.tg.bean.KidBean;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.action.ErrorMessageFactory;
import app.ui.action.LogHelper;

/**
 * Fills activity.kidList and reports to releaseHandler: what 3 on code "1" and what 10 on any
 * failure. response.isSuccessful() is not checked, so only the body's code decides.
 */
public class ReleaseKidListCallback implements Callback {
    /**
     * Only kidList and releaseHandler are touched on this activity.
     */
    public final ReleaseActivity activity;

    public ReleaseKidListCallback(ReleaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Message errorMessage = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        errorMessage.what = 10;
        activity.releaseHandler.sendMessage(errorMessage);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e("TAG", "<<<<d=code = " + response.code());
        final String data = response.body().string();
        LogHelper.logError("<<<<d=", data, "TAG");
        try {
            JSONObject jsonObject = new JSONObject(data);
            String code = jsonObject.getString("code");
            // Shared by the code "1" branch and the other-code branch. The catch block makes a
            // separate Message because this variable is not visible there.
            Message message = new Message();
            if ("1".equals(code)) {
                // Each code "1" reply starts from a new empty list, so a repeated request replaces
                // the previous entries rather than adding to them. A reply without data or
                // data.list leaves the list empty but still reports what 3.
                activity.kidList = new ArrayList<>();
                JSONObject dataJson = jsonObject.optJSONObject("data");
                if (dataJson != null) {
                    JSONArray jsonArray = dataJson.optJSONArray("list");
                    if (jsonArray != null) {

                        // The loop preserves server order. For example, element 0 of data.list
                        // ends up as kidList.get(0).
                        for (int i = 0; i < jsonArray.length(); i++) {
                            KidBean kidBean = new KidBean();

                            JSONObject kidObject = jsonArray.optJSONObject(i);
                            String id = kidObject.optString("id");
                            String user_id = kidObject.optString("user_id");
                            String kid_name = kidObject.optString("kid_name");
                            String school_name = kidObject.optString("school_name");
                            String kid_school = kidObject.optString("kid_school");
                            String phone = kidObject.optString("phone");
                            String kid_class = kidObject.optString("kid_class");
                            String kid_age = kidObject.optString("kid_age");
                            String kid_sex = kidObject.optString("kid_sex");
                            String birthday = kidObject.optString("birthday");
                            // The JSON keys attend_schoo and Leave_school are read with these
                            // exact spellings. Editing them without matching the server's JSON
                            // leaves the fields empty.
                            String attend_schoo = kidObject.optString("attend_schoo");
                            String Leave_school = kidObject.optString("Leave_school");
                            String createtime = kidObject.optString("createtime");
                            String updatetime = kidObject.optString("updatetime");

                            kidBean.setId(id);
                            kidBean.setUser_id(user_id);
                            kidBean.setKid_name(kid_name);
                            kidBean.setSchool_name(school_name);
                            kidBean.setKid_school(kid_school);
                            kidBean.setPhone(phone);
                            kidBean.setKid_class(kid_class);
                            kidBean.setKid_age(kid_age);
                            kidBean.setKid_sex(kid_sex);
                            kidBean.setBirthday(birthday);
                            kidBean.setAttend_school(attend_schoo);
                            kidBean.setLeave_school(Leave_school);
                            kidBean.setCreatetime(createtime);
                            kidBean.setUpdatetime(updatetime);
                            activity.kidList.add(kidBean);

                        }

                    }
                }
                message.what = 3;
                activity.releaseHandler.sendMessage(message);
            } else {
                message.what = 10;
                activity.releaseHandler.sendMessage(message);
            }
        } catch (
                JSONException e) {
            // Reached when the body is not valid JSON or has no code key. This is reported as what
            // 10, the same value sent for a non-"1" code and for onFailure.
            e.printStackTrace();
            Message message = new Message();
            message.what = 10;
            activity.releaseHandler.sendMessage(message);
        }
    }
}

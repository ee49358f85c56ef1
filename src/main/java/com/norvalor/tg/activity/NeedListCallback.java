package com.norvalor.tg.activity;

import android.os.Message;
import android.util.Log;

import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.NeedListBean;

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

/**
 * Needs-list loader for TestTakeOrderActivity. On code "1" it fills needList, sets totalNeeds and
 * posts 1 to statusHandler. Every other outcome posts 10.
 */
public class NeedListCallback implements Callback {

    public final TestTakeOrderActivity activity;

    public NeedListCallback(TestTakeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Message message = new Message();
        if (response.isSuccessful()) {
            String data = response.body().string();
            LogHelper.logError("家长需求列表<<<<d=", data, "TAG");
            // The existing list is cleared rather than replaced, so anything holding this list
            // sees the change. It is emptied before parsing, so a refused or malformed reply still
            // leaves it empty.
            if (activity.needList == null) {
                activity.needList = new ArrayList<>();
            } else {
                activity.needList.clear();
            }
            try {
                JSONObject json = new JSONObject(data);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    // getJSONObject and getJSONArray throw when "data" or "list" is absent, which
                    // sends 10.
                    JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each need gets its own children list, so kids are never shared between
                        // needs.
                        ArrayList<KidBean> childrenlist = new ArrayList<>();
                        new ArrayList<>();
                        new ArrayList<>();
                        NeedListBean needListBean = new NeedListBean();
                        JSONObject object = jsonArray.optJSONObject(i);
                        needListBean.setId(object.optString("id"));
                        needListBean.setUser_id(object.optString("user_id"));
                        needListBean.setNeed_type(object.optString("need_type"));
                        needListBean.setSend_type(object.optString("send_type"));
                        needListBean.setType(object.optString("type"));
                        needListBean.setLabeldata(object.optString("labeldata"));
                        needListBean.setTitle(object.optString("title"));
                        needListBean.setNotes(object.optString("notes"));
                        needListBean.setImages(object.optString("images"));
                        needListBean.setCity(object.optString("city"));
                        needListBean.setLon(object.optString("lon"));
                        needListBean.setLat(object.optString("lat"));
                        needListBean.setChildren(object.optString("children"));
                        needListBean.setPrice(object.optString("price"));
                        needListBean.setWorkrange(object.optString("workrange"));
                        needListBean.setStarttime(object.optString("starttime"));
                        needListBean.setBacktime(object.optString("backtime"));
                        needListBean.setCreatetime(object.optString("createtime"));
                        needListBean.setUpdatetime(object.optString("updatetime"));
                        needListBean.setDeletetime(object.optString("deletetime"));
                        needListBean.setStatus(object.optString("status"));
                        needListBean.setState(object.optString("state"));
                        needListBean.setUsername(object.optString("username"));
                        needListBean.setScore(object.optString("score"));
                        needListBean.setJuli(object.optString("juli"));
                        needListBean.setMobile(object.optString("mobile"));
                        needListBean.setUserlon(object.optString("userlon"));
                        needListBean.setUserlat(object.optString("userlat"));
                        needListBean.setParent_lon(object.optString("parent_lon"));
                        needListBean.setParent_lat(object.optString("parent_lat"));
                        needListBean.setAddress(object.optString("address"));
                        // The "json" key goes to XqJson and "fee_json" to FreeJson. The setter
                        // names differ from the keys.
                        needListBean.setXqJson(object.optString("json"));
                        needListBean.setFreeJson(object.optString("fee_json"));
                        JSONArray childrenlist1 = object.optJSONArray("childrenlist");
                        for (int k = 0; childrenlist1 != null && k < childrenlist1.length(); k++) {
                            KidBean kidBean = new KidBean();
                            JSONObject object1 = childrenlist1.optJSONObject(k);
                            kidBean.setId(object1.optString("id"));
                            kidBean.setUser_id(object1.optString("user_id"));
                            kidBean.setKid_name(object1.optString("kid_name"));
                            kidBean.setSchool_name(object1.optString("school_name"));
                            kidBean.setKid_school(object1.optString("kid_school"));
                            kidBean.setPhone(object1.optString("phone"));
                            kidBean.setKid_class(object1.optString("kid_class"));
                            kidBean.setKid_age(object1.optString("kid_age"));
                            kidBean.setKid_sex(object1.optString("kid_sex"));
                            kidBean.setBirthday(object1.optString("birthday"));
                            // Keys are read exactly as spelled, including "attend_schoo" and
                            // capital-L "Leave_school". Renaming them reads a different field, and
                            // optString then yields "".
                            kidBean.setAttend_school(object1.optString("attend_schoo"));
                            kidBean.setLeave_school(object1.optString("Leave_school"));
                            kidBean.setCreatetime(object1.optString("createtime"));
                            kidBean.setUpdatetime(object1.optString("updatetime"));
                            childrenlist.add(kidBean);
                        }
                        needListBean.setChildrenlist(childrenlist);
                        activity.needList.add(needListBean);
                    }
                    // totalNeeds is set before the message is sent, so the handler already sees
                    // the new count.
                    int totalNeeds = activity.needList.size();
                    activity.totalNeeds = totalNeeds;
                    Log.e("TAG", "code= " + code + "needList.size= " + activity.needList.size());
                    // A separate Message is used here; the one created at the top is sent only on
                    // failure paths. A Message object can be sent only once.
                    Message message1 = new Message();
                    message1.what = 1;
                    activity.statusHandler.sendMessage(message1);

                } else {
                    message.what = 10;
                    activity.statusHandler.sendMessage(message);
                }
            } catch (JSONException e) {
                // Needs parsed before the error stay in needList, while the handler gets 10.
                e.printStackTrace();
                Log.e("TAG", "onResponse: " + e);
                message.what = 10;
                activity.statusHandler.sendMessage(message);
            }
        } else {
            response.close();
            message.what = 10;
            activity.statusHandler.sendMessage(message);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Message message = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
        message.what = 10;
        activity.statusHandler.sendMessage(message);
    }

}

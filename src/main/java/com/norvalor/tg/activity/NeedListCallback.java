/*
 * Loads the parent demand list for TestTakeOrderActivity. It rebuilds activity.needList from
 * data.list, one NeedListBean per entry, with each entry's childrenlist turned into KidBean
 * objects. It then stores the count in activity.totalNeeds and posts what 1 to statusHandler. A
 * non-2xx status, a transport error, a code other than "1", or a missing data or list posts what
 * 10 instead. The list is shared with the activity and filled here on the callback thread before
 * message 1 is queued.
 */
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

public class NeedListCallback implements Callback {

    public final TestTakeOrderActivity activity;

    public NeedListCallback(TestTakeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // This message is used only by the failure branches; success sends its own successMessage,
        // so one message goes out per response.
        Message message = new Message();
        if (response.isSuccessful()) {
            String data = response.body().string();
            LogHelper.logError("家长需求列表<<<<d=", data, "TAG");
            // The list is emptied before the code is checked, so a rejected or malformed reply
            // leaves the activity with no entries or only those parsed before an exception, never
            // the previous ones.
            if (activity.needList == null) {
                activity.needList = new ArrayList<>();
            } else {
                activity.needList.clear();
            }
            try {
                JSONObject json = new JSONObject(data);
                String code = json.getString("code");
                if ("1".equals(code)) {
                    // getJSONObject and getJSONArray throw when data or list is missing, which the
                    // catch reports as 10. An empty list still counts as success with zero needs.
                    JSONArray jsonArray = json.getJSONObject("data").getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        ArrayList<KidBean> childrenlist = new ArrayList<>();
                        NeedListBean needListBean = new NeedListBean();
                        JSONObject needObject = jsonArray.optJSONObject(i);
                        needListBean.setId(needObject.optString("id"));
                        needListBean.setUser_id(needObject.optString("user_id"));
                        needListBean.setNeed_type(needObject.optString("need_type"));
                        needListBean.setSend_type(needObject.optString("send_type"));
                        needListBean.setType(needObject.optString("type"));
                        needListBean.setLabeldata(needObject.optString("labeldata"));
                        needListBean.setTitle(needObject.optString("title"));
                        needListBean.setNotes(needObject.optString("notes"));
                        needListBean.setImages(needObject.optString("images"));
                        needListBean.setCity(needObject.optString("city"));
                        needListBean.setLon(needObject.optString("lon"));
                        needListBean.setLat(needObject.optString("lat"));
                        // "children" is kept as a raw string here, while "childrenlist" is parsed
                        // into beans below; the bean holds both.
                        needListBean.setChildren(needObject.optString("children"));
                        needListBean.setPrice(needObject.optString("price"));
                        needListBean.setWorkrange(needObject.optString("workrange"));
                        needListBean.setStarttime(needObject.optString("starttime"));
                        needListBean.setBacktime(needObject.optString("backtime"));
                        needListBean.setCreatetime(needObject.optString("createtime"));
                        needListBean.setUpdatetime(needObject.optString("updatetime"));
                        needListBean.setDeletetime(needObject.optString("deletetime"));
                        needListBean.setStatus(needObject.optString("status"));
                        needListBean.setState(needObject.optString("state"));
                        needListBean.setUsername(needObject.optString("username"));
                        needListBean.setScore(needObject.optString("score"));
                        needListBean.setJuli(needObject.optString("juli"));
                        needListBean.setMobile(needObject.optString("mobile"));
                        needListBean.setUserlon(needObject.optString("userlon"));
                        needListBean.setUserlat(needObject.optString("userlat"));
                        needListBean.setParent_lon(needObject.optString("parent_lon"));
                        needListBean.setParent_lat(needObject.optString("parent_lat"));
                        needListBean.setAddress(needObject.optString("address"));
                        // The "json" and "fee_json" values are stored unparsed as strings.
                        needListBean.setXqJson(needObject.optString("json"));
                        needListBean.setFreeJson(needObject.optString("fee_json"));
                        // optJSONArray gives null for an absent childrenlist. The loop condition
                        // checks for that, so such a need gets an empty kid list rather than null.
                        JSONArray childrenArray = needObject.optJSONArray("childrenlist");
                        for (int k = 0; childrenArray != null && k < childrenArray.length(); k++) {
                            KidBean kidBean = new KidBean();
                            JSONObject kidObject = childrenArray.optJSONObject(k);
                            kidBean.setId(kidObject.optString("id"));
                            kidBean.setUser_id(kidObject.optString("user_id"));
                            kidBean.setKid_name(kidObject.optString("kid_name"));
                            kidBean.setSchool_name(kidObject.optString("school_name"));
                            kidBean.setKid_school(kidObject.optString("kid_school"));
                            kidBean.setPhone(kidObject.optString("phone"));
                            kidBean.setKid_class(kidObject.optString("kid_class"));
                            kidBean.setKid_age(kidObject.optString("kid_age"));
                            kidBean.setKid_sex(kidObject.optString("kid_sex"));
                            kidBean.setBirthday(kidObject.optString("birthday"));
                            kidBean.setAttend_school(kidObject.optString("attend_schoo"));
                            kidBean.setLeave_school(kidObject.optString("Leave_school"));
                            kidBean.setCreatetime(kidObject.optString("createtime"));
                            kidBean.setUpdatetime(kidObject.optString("updatetime"));
                            childrenlist.add(kidBean);
                        }
                        // Each need gets its own list, created at the top of the outer loop, so
                        // kids never leak from one need into the next.
                        needListBean.setChildrenlist(childrenlist);
                        activity.needList.add(needListBean);
                    }
                    // totalNeeds equals the number of entries parsed; for example, a list of 3
                    // objects gives 3.
                    int totalNeeds = activity.needList.size();
                    activity.totalNeeds = totalNeeds;
                    Log.e("TAG", "code= " + code + "needList.size= " + activity.needList.size());
                    Message successMessage = new Message();
                    successMessage.what = 1;
                    // statusHandler receives 1 only after needList and totalNeeds are both set, so
                    // its handling sees the finished list.
                    activity.statusHandler.sendMessage(successMessage);

                } else {
                    message.what = 10;
                    activity.statusHandler.sendMessage(message);
                }
            } catch (JSONException e) {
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

/*
 * Handles the reply to a login request and reports the outcome to LoginActivity.handler. The
 * handler gets what=1 on success, what=101 with the server's msg when the server rejects the
 * login, and what=100 for a network failure, a non-2xx reply or a body that cannot be parsed. On
 * success it builds a UserBean from data.userinfo, including its children and jichu lists. It
 * saves the bean as Gson JSON in the "rider_pref" preferences, starts MainActivity with the bean
 * and the activity's lon/lat, and then finishes the login screen.
 */
package com.norvalor.tg.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Message;
import android.util.Log;

import com.norvalor.tg.bean.ExpensesBean;
import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.UserBean;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallback implements Callback {

    /**
     * The activity whose handler, checkBox, lon/lat fields, preferences and startActivity/finish
     * are used by onResponse.
     */
    public final LoginActivity loginActivity;

    public LoginCallback(LoginActivity loginActivity) {
        this.loginActivity = loginActivity;
    }

    /**
     * Called for a connection failure, a timeout or a cancelled call. It sends what=100, the same
     * code as an unusable reply, so the activity shows one error for both cases.
     */
    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("TAG", "<<<<e=" + e);
        Message message = new Message();
        message.what = 100;
        loginActivity.handler.sendMessage(message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // When isSuccessful() is false the body is closed unread and what=100 is sent, as for a
        // reply that cannot be parsed.
        if (!response.isSuccessful()) {
            response.close();
            Message message = new Message();
            message.what = 100;
            loginActivity.handler.sendMessage(message);
            return;
        }
        // string() reads the whole body and closes it, so the body cannot be read a second time.
        String responseText = response.body().string();
        // The bean and both lists are created before parsing but are filled and stored only on the
        // code "1" path.
        UserBean userBean = new UserBean();
        ArrayList<KidBean> kidList = new ArrayList<KidBean>();
        ArrayList<ExpensesBean> jichuList = new ArrayList<ExpensesBean>();
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            // optString gives "" when code is absent, so that reply takes the else branch
            // (what=101) rather than the catch. A numeric 1 in the JSON also matches, because
            // optString turns it into "1".
            String code = jsonObject.optString("code");
            if ("1".equals(code)) {
                // getJSONObject throws when data or userinfo is missing or is not an object. The
                // catch below turns that into what=100, and nothing is saved.
                JSONObject dataJson = jsonObject.getJSONObject("data");
                JSONObject userinfo = dataJson.getJSONObject("userinfo");
                // Each field uses optString, so a missing key gives "" instead of failing the
                // login. Some server keys differ from the setter names: mobile feeds setPhone,
                // money feeds setBanlance and createtime feeds setRegister_time.
                userBean.setId(userinfo.optString("id"));
                userBean.setUsername(userinfo.optString("username"));
                userBean.setPhone(userinfo.optString("mobile"));
                userBean.setIdcard(userinfo.optString("idcard"));
                userBean.setBank_no(userinfo.optString("bank_no"));
                userBean.setScore(userinfo.optString("score"));
                userBean.setIs_vip(userinfo.optString("is_vip"));
                userBean.setIs_auth(userinfo.optString("is_auth"));
                userBean.setBanlance(userinfo.optString("money"));
                userBean.setLon(userinfo.optString("lon"));
                userBean.setLat(userinfo.optString("lat"));
                userBean.setRegister_time(userinfo.optString("createtime"));
                userBean.setReal_name(userinfo.optString("real_name"));
                userBean.setIs_receive(userinfo.optString("is_receive"));
                userBean.setIs_trust(userinfo.optString("is_trust"));
                userBean.setReceive_status(userinfo.optString("receive_status"));
                userBean.setAddress(userinfo.optString("address"));
                userBean.setReceive_now(userinfo.optString("receive_now"));
                userBean.setHas_pay_pwd(userinfo.optString("has_pay_pwd"));
                userBean.setPimage(userinfo.optString("pimage"));
                userBean.setIs_center(userinfo.optString("is_center"));
                userBean.setCenter_lon(userinfo.optString("center_lon"));
                userBean.setCenter_lat(userinfo.optString("center_lat"));
                userBean.setPrice(userinfo.optString("price"));
                userBean.setTycenter(userinfo.optString("tycenter"));
                userBean.setInvite(userinfo.optString("invite"));
                userBean.setIs_sqcjr(userinfo.optString("is_sqcjr"));
                userBean.setJsz_image(userinfo.optString("jsz_image"));
                userBean.setZfht_image(userinfo.optString("zfht_image"));
                userBean.setJkz_image(userinfo.optString("jkz_image"));
                userBean.setKtzp_image(userinfo.optString("ktzp_image"));
                userBean.setXlz_image(userinfo.optString("xlz_image"));
                userBean.setHour_price(userinfo.optString("hour_price"));
                userBean.setIs_city(userinfo.optString("is_city"));
                userBean.setIs_citys(userinfo.optString("is_citys"));
                userBean.setBank_name(userinfo.optString("bank_name"));

                // optJSONArray returns null when childrenlist is absent or is not an array. The
                // kid list then stays empty but is still set on the bean.
                JSONArray childrenlist = userinfo.optJSONArray("childrenlist");
                if (childrenlist != null) {
                    for (int i = 0; i < childrenlist.length(); i++) {
                        KidBean kidBean = new KidBean();
                        JSONObject kidObject = childrenlist.optJSONObject(i);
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
                        kidList.add(kidBean);
                    }
                }
                userBean.setKidsList(kidList);

                // Unlike childrenlist, jichu is required. getJSONArray throws when it is absent,
                // so the whole login ends with what=100, and nothing is stored and no screen is
                // started.
                JSONArray jichu = userinfo.getJSONArray("jichu");
                for (int i = 0; i < jichu.length(); i++) {
                    ExpensesBean expensesBean = new ExpensesBean();
                    JSONObject jichuObject = jichu.optJSONObject(i);
                    expensesBean.setId(jichuObject.optString("id"));
                    expensesBean.setName(jichuObject.optString("name"));
                    expensesBean.setFee(jichuObject.optString("fee"));
                    expensesBean.setType(jichuObject.optString("type"));
                    expensesBean.setAdmin_id(jichuObject.optString("admin_id"));
                    expensesBean.setCreatetime(jichuObject.optString("createtime"));
                    expensesBean.setUpdatetime(jichuObject.optString("updatetime"));
                    jichuList.add(expensesBean);
                }
                userBean.setJichuList(jichuList);

                loginActivity.checkBox.isChecked();
                // The bean is stored under the key "userBean" in the private "rider_pref" file and
                // replaces any earlier value.
                SharedPreferences pref = loginActivity.getSharedPreferences("rider_pref", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                //将登录成功的用户信息序列化为JSON后存入preference中
                Gson json = new Gson();
                StringWriter stringWriter = new StringWriter();
                try {
                    // An IOException while serialising is rethrown wrapped in JsonIOException rather than
                    // swallowed.
                    json.toJson(userBean, UserBean.class, json.newJsonWriter(stringWriter));
                } catch (IOException e) {
                    throw new JsonIOException(e);
                }
                editor.putString("userBean", stringWriter.toString());
                // commit() writes synchronously, so the stored JSON is written before MainActivity
                // is started below.
                editor.commit();

                Intent intent = new Intent(loginActivity, MainActivity.class);
                // Passing the bean as an extra requires UserBean to be Serializable or Parcelable.
                // lon and lat are copied from the login activity's own fields.
                intent.putExtra("userBean", userBean);
                intent.putExtra("lon", loginActivity.lon);
                intent.putExtra("lat", loginActivity.lat);
                loginActivity.startActivity(intent);
                loginActivity.finish();
                //用handler发送提示信息
                Message message = new Message();
                message.what = 1;
                loginActivity.handler.sendMessage(message);
            } else {
                //登录失败，提示信息
                String msg = jsonObject.optString("msg");
                Message message = new Message();
                message.what = 101;
                message.obj = msg;
                loginActivity.handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e("TAG", "onResponse: " + e);
            Message message = new Message();
            message.what = 100;
            loginActivity.handler.sendMessage(message);
        }
    }
}

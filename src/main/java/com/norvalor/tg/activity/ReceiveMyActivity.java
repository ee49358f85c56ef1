/*
 * Shows the profile of one user, named by the "userID" intent extra, by posting that id to the
 * user-info endpoint and filling text and image views from the reply. requestUserInfo runs once on
 * creation and again on each pull-to-refresh. Its OkHttp callback runs off the main thread, so it
 * only rebuilds the shared receiveBean field and sends a Message to uiHandler. UpdateHandler then
 * applies receiveBean to the views on the main thread for what 1; for both 1 and 10 it ends the
 * refresh animation. Whether the call button shows is decided once, at creation, from the "call"
 * extra.
 */
package com.norvalor.tg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norvalor.tg.R;
import com.norvalor.tg.bean.ReceiveBean;
import com.norvalor.tg.bean.UserBean;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.json.JSONObject;

import app.ui.action.ErrorMessageFactory;
import app.ui.action.HttpRequestHelper;
import action.ReceiveMyAvatarListener;
import action.ReceiveMyCallListener;
import app.ui.action.ReceiveMyCloseListener;
import action.ReceiveMyRefreshListener;
import app.config.ApiConfig;

public class ReceiveMyActivity extends BaseActivity {


    /**
     * Created in onCreate on the main thread, so its messages are handled there; the network
     * callback relies on it for every view change.
     */
    public UpdateHandler uiHandler;

    /**
     * 用户信息
     */
    public TextView nameView, statusView, status2View, addressView, scoreView, ageView, sexView, recordView, levelView, identificationView, licenseView, phoneView, homeAddressView;

    public ImageView avatarView, callButton;
    public SmartRefreshLayout refreshLayout;
    public final static int INITIAL_VALUE = 0;
    /**
     * Supplied by the caller and used only for its tycenter text in the address view; it may be
     * null, which the handler checks.
     */
    public UserBean userBean;
    /**
     * Starts as the intent extra but is replaced by a freshly parsed bean on each successful reply
     * before message 1 is sent, because the handler reads the data from this field rather than
     * from the message.
     */
    public ReceiveBean receiveBean;
    /**
     * call holds the intent's "call" extra, where the value "hide" removes the call button; userId
     * is the id sent in every user-info request.
     */
    public String call, userId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_my);

        uiHandler = new UpdateHandler();

        Intent intent = getIntent();
        receiveBean = (ReceiveBean) intent.getSerializableExtra("receiveBean");
        userBean = (UserBean) intent.getSerializableExtra("userBean");
        userId = intent.getStringExtra("userID");
        call = intent.getStringExtra("call");

        findViewById(R.id.iv_back).setOnClickListener(new ReceiveMyCloseListener(this));
        nameView = findViewById(R.id.tv_name);
        statusView = findViewById(R.id.tv_status);
        status2View = findViewById(R.id.tv_status2);
        addressView = findViewById(R.id.tv_address);
        scoreView = findViewById(R.id.tv_manyival);
        ageView = findViewById(R.id.tv_age_r);
        sexView = findViewById(R.id.tv_sex_r);
        recordView = findViewById(R.id.tv_record_r);
        levelView = findViewById(R.id.tv_level_r);
        identificationView = findViewById(R.id.tv_identification_r);
        licenseView = findViewById(R.id.tv_jiashizheng_r);
        phoneView = findViewById(R.id.tv_phone_r);
        homeAddressView = findViewById(R.id.tv_address_hone);
        avatarView = findViewById(R.id.iv_user);
        refreshLayout = findViewById(R.id.refreshLayout);
        callButton = findViewById(R.id.iv_parent_call);
        // The first load is started directly rather than by a pull gesture; its reply still goes
        // through the same handler codes.
        requestUserInfo();
        refreshLayout.setOnRefreshListener(new ReceiveMyRefreshListener(this));

        avatarView.setOnClickListener(new ReceiveMyAvatarListener(this));
        callButton.setOnClickListener(new ReceiveMyCallListener(this));
        // TextUtils.equals accepts null, so a missing "call" extra leaves the button visible; only
        // the exact string "hide" hides it.
        if (TextUtils.equals("hide", call)) {
            callButton.setVisibility(View.GONE);
        }
    }

    /**
     * Posts user_id as a form field and returns as soon as the call is enqueued, with a new
     * OkHttpClient for every request. Outcomes map to handler codes: what 1 after receiveBean is
     * rebuilt, and what 10 for a transport failure, a non-2xx status, a code other than "1", or
     * any exception while parsing.
     */
    public final void requestUserInfo() {
        FormBody formBody;
        Request.Builder requestBuilder;
        // This local Call shadows the String field call for the rest of the method.
        Call call;
        Callback callback;
        OkHttpClient httpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("user_id", userId);
        formBody = builder.build();

        Log.e("TAG", "net_cread_order: " + "user_id= " + userId);

        requestBuilder = new Request.Builder();
        call = HttpRequestHelper.newPostCall(requestBuilder, ApiConfig.USER_INFO_URL, formBody, httpClient);
        callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The factory builds the failure Message; its what is then forced to 10 so the
                // handler only stops the refresh.
                Message message = ErrorMessageFactory.errorMessage("<<<<e=", e, "TAG");
                message.what = 10;
                uiHandler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String errorMessage;
                // isSuccessful is true only for HTTP status 200 to 299; any other status skips
                // parsing and reports what 10.
                if (response.isSuccessful()) {
                    // The response body can be read only once; this variable holds the whole reply
                    // text that is parsed below.
                    errorMessage = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(errorMessage);
                        Message message;
                        // getString throws JSONException when "code" is absent, and the catch
                        // turns that into what 10; org.json coerces a numeric code to text, so
                        // both 1 and "1" match.
                        if ("1".equals(jsonObject.getString("code"))) {

                            // optJSONObject returns null when "data" is missing or not an object;
                            // the next optString call then throws a NullPointerException, which
                            // the catch also reports as what 10.
                            JSONObject json = jsonObject.optJSONObject("data");

                            // A new bean replaces the field instead of updating it, so every value
                            // comes from this reply; optString yields "" for any key the reply
                            // lacks.
                            receiveBean = new ReceiveBean();
                            receiveBean.setId(json.optString("id"));
                            receiveBean.setGroup_id(json.optString("group_id"));
                            receiveBean.setUsername(json.optString("username"));
                            receiveBean.setNickname(json.optString("nickname"));
                            receiveBean.setPassword(json.optString("password"));
                            receiveBean.setSalt(json.optString("salt"));
                            receiveBean.setEmail(json.optString("email"));
                            receiveBean.setMobile(json.optString("mobile"));
                            receiveBean.setAvatar(json.optString("avatar"));
                            receiveBean.setLevel(json.optString("level"));
                            receiveBean.setBio(json.optString("bio"));
                            receiveBean.setSuccessions(json.optString("successions"));
                            receiveBean.setMaxsuccessions(json.optString("maxsuccessions"));
                            receiveBean.setLoginfailure(json.optString("loginfailure"));
                            receiveBean.setGender(json.optString("gender"));
                            receiveBean.setBirthday(json.optString("birthday"));
                            receiveBean.setMoney(json.optString("money"));
                            receiveBean.setScore(json.optString("score"));
                            receiveBean.setPrevtime(json.optString("prevtime"));
                            receiveBean.setLogintime(json.optString("logintime"));
                            receiveBean.setLoginip(json.optString("loginip"));
                            receiveBean.setJoinip(json.optString("joinip"));
                            receiveBean.setJointime(json.optString("jointime"));
                            receiveBean.setCreatetime(json.optString("createtime"));
                            receiveBean.setUpdatetime(json.optString("updatetime"));
                            receiveBean.setToken(json.optString("token"));
                            receiveBean.setStatus(json.optString("status"));
                            receiveBean.setVerification(json.optString("verification"));
                            receiveBean.setIs_trust(json.optString("is_trust"));
                            receiveBean.setAge(json.optString("age"));
                            receiveBean.setLon(json.optString("lon"));
                            receiveBean.setLat(json.optString("lat"));
                            receiveBean.setIdcard(json.optString("idcard"));
                            receiveBean.setProvince(json.optString("province"));
                            receiveBean.setCity(json.optString("city"));
                            receiveBean.setArea(json.optString("area"));
                            receiveBean.setBank_no(json.optString("bank_no"));
                            receiveBean.setIs_vip(json.optString("is_vip"));
                            receiveBean.setIs_auth(json.optString("is_auth"));
                            receiveBean.setIs_receive(json.optString("is_receive"));
                            receiveBean.setReceive_status(json.optString("receive_status"));
                            receiveBean.setReal_name(json.optString("real_name"));
                            receiveBean.setReal_phone(json.optString("real_phone"));
                            receiveBean.setIdcard_front(json.optString("idcard_front"));
                            receiveBean.setIdcard_back(json.optString("idcard_back"));
                            receiveBean.setInvite(json.optString("invite"));
                            receiveBean.setAddress(json.optString("address"));
                            receiveBean.setReceive_now(json.optString("receive_now"));
                            receiveBean.setHas_pay_pwd(json.optString("has_pay_pwd"));
                            receiveBean.setJsz_image(json.optString("jsz_image"));
                            receiveBean.setZfht_image(json.optString("zfht_image"));
                            receiveBean.setJkz_image(json.optString("jkz_image"));
                            receiveBean.setKtzp_image(json.optString("ktzp_image"));
                            receiveBean.setXlz_image(json.optString("xlz_image"));
                            receiveBean.setIs_crime(json.optString("is_crime"));

                            // Message 1 carries an empty string in obj that the handler never
                            // reads; the data travels through the receiveBean field instead.
                            message = new Message();
                            message.what = 1;
                            String error = "";
                            message.obj = error;
                        } else {
                            message = new Message();
                            message.what = 10;
                        }
                        uiHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message message = new Message();
                        message.what = 10;
                        uiHandler.sendMessage(message);
                    }
                } else {
                    Message message = new Message();
                    message.what = 10;
                    uiHandler.sendMessage(message);
                }
            }
        };
        // enqueue runs the request on OkHttp's dispatcher threads, which is why both callbacks
        // hand their results to uiHandler.
        call.enqueue(callback);
    }


    /**
     * Runs on the main thread: what 1 copies receiveBean into the views, what 10 only ends the
     * refresh, and other codes are ignored.
     */
    public class UpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    refreshLayout.finishRefresh();
                    // The real name is shown only when is_auth is exactly "1"; any other value
                    // shows the username.
                    if (TextUtils.equals("1", receiveBean.getIs_auth())) {
                        nameView.setText(receiveBean.getReal_name());
                    } else {
                        nameView.setText(receiveBean.getUsername());
                    }

                    // Only the status "normal" shows the first status view; any other value,
                    // including "", shows the second one instead.
                    if (TextUtils.equals("normal", receiveBean.getStatus())) {
                        statusView.setVisibility(View.VISIBLE);
                        status2View.setVisibility(View.GONE);
                    } else {
                        statusView.setVisibility(View.GONE);
                        status2View.setVisibility(View.VISIBLE);
                    }
                    // When no user came with the intent, the address view keeps its previous text.
                    if (userBean != null) {
                        addressView.setText(userBean.getTycenter());
                    }
                    scoreView.setText(receiveBean.getScore());
                    ageView.setText(receiveBean.getAge());

                    // Gender "1" picks the first label, and every other value, including an empty
                    // one, picks the second.
                    if (TextUtils.equals("1", receiveBean.getGender())) {
                        sexView.setText("男");
                    } else {
                        sexView.setText("女");
                    }

                    // The education text checks xlz_image first: empty or "-" shows the "none"
                    // text whatever the level. Otherwise level "0" to "5" selects a label, and any
                    // other level leaves the view's previous text. Example: xlz_image "a.jpg" with
                    // level "3" shows the fourth label.
                    if (TextUtils.isEmpty(receiveBean.getXlz_image()) || TextUtils.equals("-", receiveBean.getXlz_image())) {
                        recordView.setText("无");
                    } else {
                        if (TextUtils.equals("0", receiveBean.getLevel())) {
                            recordView.setText("小学");
                        } else if (TextUtils.equals("1", receiveBean.getLevel())) {
                            recordView.setText("初中");
                        } else if (TextUtils.equals("2", receiveBean.getLevel())) {
                            recordView.setText("高中");
                        } else if (TextUtils.equals("3", receiveBean.getLevel())) {
                            recordView.setText("大学");
                        } else if (TextUtils.equals("4", receiveBean.getLevel())) {
                            recordView.setText("研究生");
                        } else if (TextUtils.equals("5", receiveBean.getLevel())) {
                            recordView.setText("博士");
                        }
                    }

                    // With no else branch, when is_trust is not "1" the identification view keeps
                    // whatever it showed before.
                    if (TextUtils.equals("1", receiveBean.getIs_trust())) {
                        identificationView.setText("托管员");
                    }

                    // The same level field drives this badge: only "1" gives the first label,
                    // while every other value, including "0" and "5", gives the second.
                    if (TextUtils.equals("1", receiveBean.getLevel())) {
                        levelView.setText("初级守护者");
                    } else {
                        levelView.setText("中级守护者");
                    }

                    // Empty, "0" and the literal text "null" all mean no avatar and fall back to a
                    // bundled image; any other value is treated as a path appended to BASE_URL.
                    if (TextUtils.isEmpty(receiveBean.getAvatar()) || TextUtils.equals("0", receiveBean.getAvatar()) || TextUtils.equals("null", receiveBean.getAvatar())) {
                        avatarView.setImageResource(R.mipmap.backgroud1);
                    } else {
                        // Picasso loads the image asynchronously into the view; the null callback
                        // means load failures are not reported here.
                        com.squareup.picasso.Picasso.with(ReceiveMyActivity.this)
                                .load(ApiConfig.BASE_URL + receiveBean.getAvatar())
                                .into(avatarView, null);
                    }

                    // The license view is filled from the bio field; empty or the literal "null"
                    // shows the "none" text.
                    if (TextUtils.isEmpty(receiveBean.getBio()) || TextUtils.equals("null", receiveBean.getBio())) {
                        licenseView.setText("无");
                    } else {
                        licenseView.setText(receiveBean.getBio());
                    }
                    phoneView.setText(receiveBean.getMobile());
                    homeAddressView.setText(receiveBean.getAddress());
                    break;
                // Failures leave every view as it was and only stop the refresh indicator.
                case 10:
                    refreshLayout.finishRefresh();
                    break;
                default:
                    break;
            }
        }
    }


}

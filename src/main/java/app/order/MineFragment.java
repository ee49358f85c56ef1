/*
 * Shows and maintains the signed-in user's profile screen. loadUserBean posts the user id with
 * OkHttp, parses the JSON reply into a UserBean with its kid and expense lists, caches it as JSON
 * in shared preferences, and hands it to UiHandler on the main thread. UiHandler stores the bean
 * on both this fragment and MainActivity, then calls refreshUI. refreshUI turns the string status
 * fields into labels, images and visibility, and sets authPending and receivePending. onClick then
 * reads those flags and the bean to choose between a toast, a confirmation dialog or starting
 * another activity. A reload starts when the fragment is shown again or a MyEvent arrives, and the
 * registered MineRefreshListener is given this fragment. MainActivity must already hold a non-null
 * userBean when the view is created, because refreshUI runs there against it.
 */
package app.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.norvalor.tg.R;
import com.norvalor.tg.activity.AboutActivity;
import com.norvalor.tg.activity.IdentifyActivity;
import com.norvalor.tg.activity.KidActivity;
import com.norvalor.tg.activity.MainActivity;
import com.norvalor.tg.activity.MyNeedActivity;
import com.norvalor.tg.activity.MyWalletActivity;
import com.norvalor.tg.activity.QuestReceiveActivity;
import com.norvalor.tg.activity.ReceiveMyActivity;
import com.norvalor.tg.activity.RechargeActivity;
import com.norvalor.tg.activity.RefreshConterLocaActivity;
import com.norvalor.tg.activity.WithdrawActivity;
import com.norvalor.tg.bean.ExpensesBean;
import com.norvalor.tg.bean.KidBean;
import com.norvalor.tg.bean.MyEvent;
import com.norvalor.tg.bean.UserBean;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import app.util.ClickGuard;

import app.ui.action.ErrorMessageFactory;
import app.ui.action.HttpRequestHelper;
import app.dialog.MessageDialog;
import app.config.ApiConfig;
import app.rider.ToastUtil;

/**
 * One onClick serves the eleven views registered with this in onCreateView. The logout button and
 * the settings text have their own listener classes instead.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Pull-to-refresh container. The spinner stops only when UiHandler receives a result message
     * from loadUserBean.
     */
    public SmartRefreshLayout refreshLayout;

    /**
     * Set from getActivity() in onCreateView. It is the Context for intents, toasts, dialogs and
     * preferences, and it holds the userBean that each successful load writes back.
     */
    public MainActivity mainActivity;

    /**
     * Starts as the same object as mainActivity.userBean and is replaced by a fresh bean on each
     * successful load. refreshUI and onClick dereference it without a null check.
     */
    public UserBean userBean;

    public TextView nameText;

    public TextView identifyText;

    public TextView onlineText;

    /**
     * Shows the price field, not money. Money is shown in frozenText.
     */
    public TextView balanceText;

    public TextView withdrawText;

    public TextView rechargeText;

    /**
     * Status of the caretaker application or the current role. It is paired with receiveLabelText,
     * which refreshUI sets in each is_receive branch.
     */
    public TextView receiveStatusText;

    public TextView authStatusText;

    public TextView settingText;

    public TextView receiveLabelText;

    /**
     * Shows the money value in brackets and is hidden when there is none; see refreshUI.
     */
    public TextView frozenText;

    /**
     * Its tag holds "select" or "unselect" and serves as the online toggle state. refreshUI sets
     * the tag in onCreateView before any click, so onClick can call getTag().toString().
     */
    public ImageView onlineImage;

    public RelativeLayout identifyLayout;

    public RelativeLayout receiveLayout;

    public RelativeLayout kidLayout;

    public RelativeLayout aboutLayout;

    public RelativeLayout questionLayout;

    public RelativeLayout centerLayout;

    public RelativeLayout walletLayout;

    public RelativeLayout needLayout;

    /**
     * Registered for clicks, but refreshUI hides it at the end of every refresh.
     */
    public LinearLayout onlineLayout;

    public RoundedImageView avatarImage;

    /**
     * Receives results from OkHttp's worker thread so that only the main thread touches views. It
     * is created in onCreateView.
     */
    public UiHandler handler;

    // Real-name verification submitted and waiting for review
    public boolean authPending = false;

    // Caretaker application submitted and waiting for review
    public boolean receivePending = false;

    /**
     * Delivers network results to the fragment's views. Message codes: 1 carries the parsed
     * UserBean, 100 marks a failure with no payload, and 101 carries the server's message when its
     * code is not "1", shown as a toast. Any other value is ignored. Codes 1, 100 and 101 call
     * refreshLayout.finishRefresh().
     */
    public class UiHandler extends Handler {
        /**
         * The listener argument is ignored, and onCreateView passes null. The implicit no-argument
         * Handler constructor binds to the looper of the calling thread, here the main thread.
         */
        public UiHandler(MineRefreshListener listener) {
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            int what = message.what;
            if (what == 1) {
                // The refresh spinner stops before the bean is applied, so it stops even if
                // refreshUI throws.
                MineFragment.this.refreshLayout.finishRefresh();
                MineFragment.this.userBean = (UserBean) message.obj;
                // Writing the bean back to MainActivity keeps both holders on the same object, so
                // other screens reading mainActivity.userBean see the latest profile.
                MineFragment.this.mainActivity.userBean = MineFragment.this.userBean;
                MineFragment.this.refreshUI();
            } else if (what == 100) {
                MineFragment.this.refreshLayout.finishRefresh();
            } else if (what != 101) {
            } else {
                MineFragment.this.refreshLayout.finishRefresh();
                // Carries json.optString("msg"), which is an empty string when the key is absent,
                // so the toast can be blank.
                String serverMessage = (String) message.obj;
                ToastUtil.show(MineFragment.this.mainActivity, serverMessage);
            }
        }
    }

    // Fetches the current user's profile, caches it in preferences and refreshes the UI
    public final void loadUserBean() {
        // Logs the endpoint in use before each request.
        Log.e("TAG", "查看环境= " + ApiConfig.USER_INFO_URL);
        OkHttpClient client = new OkHttpClient();
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // The id comes from MainActivity's bean, not this fragment's, and is sent as the single
        // form field user_id.
        String id = this.mainActivity.userBean.getId();
        FormBody.Builder encoder = new FormBody.Builder();
        encoder.add("user_id", id);
        FormBody formBody = encoder.build();
        Call apiCall = HttpRequestHelper.newPostCall(new Request.Builder(), ApiConfig.USER_INFO_URL, formBody, client);
        // Both callbacks run on an OkHttp worker thread. They never touch views and report every
        // outcome by sending a Message to handler.
        Callback callback = new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message message;
                // A non-2xx response skips parsing and falls through to code 100.
                if (response.isSuccessful()) {
                    // The body can be read only once, so it is kept in a local string for parsing.
                    String body = response.body().string();
                    UserBean bean = new UserBean();
                    ArrayList<KidBean> kids = new ArrayList<>();
                    ArrayList<ExpensesBean> expenses = new ArrayList<>();
                    new ArrayList<>();
                    try {
                        JSONObject json = new JSONObject(body);
                        // If the "code" key is missing, getString throws a JSONException and the
                        // result is code 100. Any other code value takes the 101 path.
                        if ("1".equals(json.getString("code"))) {
                            JSONObject data = json.getJSONObject("data");
                            // Each field read with getString is required: if any is missing, a
                            // JSONException discards the whole bean and sends code 100. Fields
                            // read with optString default to an empty string.
                            bean.setId(data.getString("id"));
                            bean.setUsername(data.getString("username"));
                            bean.setPhone(data.getString("mobile"));
                            bean.setIdcard(data.getString("idcard"));
                            bean.setBank_no(data.getString("bank_no"));
                            bean.setScore(data.getString("score"));
                            bean.setIs_vip(data.getString("is_vip"));
                            bean.setIs_auth(data.getString("is_auth"));
                            // The server's money field is stored as the balance and shown in
                            // frozenText. The price field, not money, fills balanceText.
                            bean.setBanlance(data.getString("money"));
                            bean.setLon(data.getString("lon"));
                            bean.setLat(data.getString("lat"));
                            bean.setRegister_time(data.getString("createtime"));
                            bean.setReal_name(data.getString("real_name"));
                            bean.setIs_receive(data.getString("is_receive"));
                            // Optional, unlike is_receive, so older replies without it still
                            // parse. refreshUI shows a blank role when it is empty.
                            bean.setIs_trust(data.optString("is_trust"));
                            bean.setReceive_status(data.getString("receive_status"));
                            bean.setAddress(data.getString("address"));
                            bean.setReceive_now(data.getString("receive_now"));
                            bean.setHas_pay_pwd(data.getString("has_pay_pwd"));
                            bean.setPimage(data.getString("pimage"));
                            bean.setIs_center(data.optString("is_center"));
                            bean.setCenter_lon(data.optString("center_lon"));
                            bean.setCenter_lat(data.optString("center_lat"));
                            bean.setPrice(data.optString("price"));
                            bean.setTycenter(data.optString("tycenter"));
                            bean.setInvite(data.optString("invite"));
                            bean.setIs_sqcjr(data.optString("is_sqcjr"));
                            bean.setJsz_image(data.optString("jsz_image"));
                            bean.setZfht_image(data.optString("zfht_image"));
                            bean.setJkz_image(data.optString("jkz_image"));
                            bean.setKtzp_image(data.optString("ktzp_image"));
                            bean.setXlz_image(data.optString("xlz_image"));
                            bean.setHour_price(data.optString("hour_price"));
                            bean.setIs_city(data.optString("is_city"));
                            bean.setIs_citys(data.optString("is_citys"));
                            bean.setBank_name(data.optString("bank_name"));
                            // childrenlist is optional. When it is absent the bean still gets an
                            // empty kids list rather than null.
                            JSONArray kidArray = data.optJSONArray("childrenlist");
                            if (kidArray != null) {
                                for (int i = 0; i < kidArray.length(); i++) {
                                    KidBean kidBean = new KidBean();
                                    JSONObject kidJson = kidArray.optJSONObject(i);
                                    kidBean.setId(kidJson.optString("id"));
                                    kidBean.setUser_id(kidJson.optString("user_id"));
                                    kidBean.setKid_name(kidJson.optString("kid_name"));
                                    kidBean.setSchool_name(kidJson.optString("school_name"));
                                    kidBean.setKid_school(kidJson.optString("kid_school"));
                                    kidBean.setPhone(kidJson.optString("phone"));
                                    kidBean.setKid_class(kidJson.optString("kid_class"));
                                    kidBean.setKid_age(kidJson.optString("kid_age"));
                                    kidBean.setKid_sex(kidJson.optString("kid_sex"));
                                    kidBean.setBirthday(kidJson.optString("birthday"));
                                    // Keys are looked up exactly as written, including case. Any
                                    // mismatch silently yields an empty string because optString
                                    // is used.
                                    kidBean.setAttend_school(kidJson.optString("attend_schoo"));
                                    kidBean.setLeave_school(kidJson.optString("Leave_school"));
                                    kidBean.setCreatetime(kidJson.optString("createtime"));
                                    kidBean.setUpdatetime(kidJson.optString("updatetime"));
                                    kids.add(kidBean);
                                }
                            }
                            bean.setKidsList(kids);
                            // jichu is required. getJSONArray throws when it is missing or not an
                            // array, which sends code 100 and no bean.
                            JSONArray expenseArray = data.getJSONArray("jichu");
                            for (int i = 0; i < expenseArray.length(); i++) {
                                ExpensesBean expensesBean = new ExpensesBean();
                                JSONObject expenseJson = expenseArray.optJSONObject(i);
                                expensesBean.setId(expenseJson.optString("id"));
                                expensesBean.setName(expenseJson.optString("name"));
                                expensesBean.setFee(expenseJson.optString("fee"));
                                expensesBean.setType(expenseJson.optString("type"));
                                expensesBean.setAdmin_id(expenseJson.optString("admin_id"));
                                expensesBean.setCreatetime(expenseJson.optString("createtime"));
                                expensesBean.setUpdatetime(expenseJson.optString("updatetime"));
                                expenses.add(expensesBean);
                            }
                            // Both lists are attached before serialising, so the cached JSON
                            // includes kids and expenses.
                            bean.setJichuList(expenses);
                            // The bean is written to the "rider_pref" preferences under
                            // "userBean" before the UI message is sent. commit
                            // writes synchronously, so the cached copy is on disk by the time the
                            // screen updates.
                            SharedPreferences.Editor editor = MineFragment.this.mainActivity.getSharedPreferences("rider_pref", Context.MODE_PRIVATE).edit();
                            // Gson writes the whole bean, lists included, into a StringWriter.
                            // That text is the value stored under "userBean".
                            Gson serializer = new Gson();
                            StringWriter writer = new StringWriter();
                            try {
                                // An IOException from the writer is rethrown as the unchecked
                                // JsonIOException. The JSONException handler below does not catch
                                // it, so no message is sent in that case.
                                serializer.toJson(bean, UserBean.class, serializer.newJsonWriter(writer));
                                editor.putString("userBean", writer.toString());
                                editor.commit();
                                message = new Message();
                                message.obj = bean;
                                message.what = 1;
                                // The message is sent only after commit() returns, so the
                                // preference holds the new profile before UiHandler updates the
                                // screen.
                                MineFragment.this.handler.sendMessage(message);
                                // The return keeps the success path from falling through to the
                                // failure code below.
                                return;
                            } catch (IOException e) {
                                throw new JsonIOException(e);
                            }
                        }
                        // Reached only when the code is not "1". The server's message is passed on
                        // with code 101.
                        message = new Message();
                        message.obj = json.optString("msg");
                        message.what = 101;
                        MineFragment.this.handler.sendMessage(message);
                        return;
                    } catch (JSONException e) {
                        // After a parse error, the partly filled bean is dropped and only code 100
                        // is sent, so the screen keeps the previous profile.
                        e.printStackTrace();
                        Log.e("TAG", "onResponse: " + e);
                        message = new Message();
                    }
                } else {
                    message = new Message();
                }
                // Reached after a JSONException, or when response.isSuccessful() is false.
                message.what = 100;
                MineFragment.this.handler.sendMessage(message);
            }

            @Override
            public void onFailure(Call call, IOException exception) {
                // ErrorMessageFactory builds the Message from the exception. Its what is then
                // overwritten with 100, so UiHandler treats a network failure like any other
                // silent failure.
                Message message = ErrorMessageFactory.errorMessage("<<<<e=", exception, "TAG");
                message.what = 100;
                MineFragment.this.handler.sendMessage(message);
            }
        };
        // enqueue returns at once. Nothing changes on screen until UiHandler handles the result.
        apiCall.enqueue(callback);
    }


    @SuppressLint("SetTextI18n")
    public final void refreshUI() {
        // The money text is hidden when it is empty, the text "null", or exactly "0.00". For
        // example, "12.50" shows the bracketed line with 12.50, while "0" or "0.0" would still
        // show it, because only "0.00" is matched.
        if (TextUtils.isEmpty(this.userBean.getBanlance()) || TextUtils.equals("null", this.userBean.getBanlance()) || TextUtils.equals("0.00", this.userBean.getBanlance())) {
            this.frozenText.setVisibility(View.GONE);
        } else {
            this.frozenText.setVisibility(View.VISIBLE);
            this.frozenText.setText("(￥" + this.userBean.getBanlance() + "提现中)");
            Float.parseFloat(this.userBean.getBanlance());
        }
        // The price shows as "0.0" when it is empty, the text "null", or exactly "0". A value such
        // as "0.00" or "35" is shown exactly as received.
        if (TextUtils.isEmpty(this.userBean.getPrice()) || TextUtils.equals("null", this.userBean.getPrice()) || TextUtils.equals("0", this.userBean.getPrice())) {
            this.balanceText.setText("0.0");
        } else {
            this.balanceText.setText(this.userBean.getPrice());
        }
        TextUtils.equals("", this.userBean.getIs_vip());
        // The real name is preferred, and the username is used when the real name is empty.
        if (TextUtils.isEmpty(this.userBean.getReal_name())) {
            this.nameText.setText(this.userBean.getUsername());
        } else {
            this.nameText.setText(this.userBean.getReal_name());
        }
        Log.e("TAG", "refreshUI: " + this.userBean.getIs_center() + "---" + this.userBean.getIs_city());
        // Admin accounts, where is_center or is_city is "1", are labelled before is_auth is looked
        // at. This branch leaves authStatusText and authPending as the previous refresh set them.
        if (TextUtils.equals("1", this.userBean.getIs_center()) || TextUtils.equals("1", this.userBean.getIs_city())) {
            this.identifyText.setText("管理员");
        } else if (TextUtils.equals("0", this.userBean.getIs_auth())) {
            if (TextUtils.isEmpty(this.userBean.getIdcard()) || TextUtils.equals("0", this.userBean.getIdcard())) {
                this.identifyText.setText("未实名");
                this.authStatusText.setText("未实名");
                this.authPending = false;
            } else {
                this.authPending = true;
                this.authStatusText.setText("待审核");
                this.identifyText.setText("未实名");
            }
            this.identifyText.setVisibility(View.VISIBLE);
        } else if (TextUtils.equals("1", this.userBean.getIs_auth())) {
            this.identifyText.setVisibility(View.VISIBLE);
            this.identifyText.setText("已实名");
            this.authStatusText.setText("已实名");
        } else if (TextUtils.equals("2", this.userBean.getIs_auth())) {
            this.identifyText.setVisibility(View.VISIBLE);
            this.identifyText.setText("未实名");
            this.authStatusText.setText("已驳回,请重新提交");
        } else {
            this.identifyText.setVisibility(View.VISIBLE);
            this.identifyText.setText("未实名");
            this.authStatusText.setText("未实名");
        }
        // Only receive_status "0" shows offline with tag "unselect". Any other value, including
        // empty, shows online with tag "select", the state onClick then toggles.
        if (TextUtils.equals("0", this.userBean.getReceive_status())) {
            this.onlineText.setText("下线");
            this.onlineImage.setImageResource(R.mipmap.btn_rest);
            this.onlineImage.setTag("unselect");
        } else {
            this.onlineText.setText("上线");
            this.onlineImage.setImageResource(R.mipmap.btn_online);
            this.onlineImage.setTag("select");
        }
        this.onlineLayout.setVisibility(View.VISIBLE);
        // With no caretaker approval, a non-empty ktzp_image other than "null" or "0" counts as a
        // pending application. This is the only place receivePending is assigned.
        if (TextUtils.equals("0", this.userBean.getIs_receive()) || TextUtils.isEmpty(this.userBean.getIs_receive())) {
            if (TextUtils.isEmpty(this.userBean.getKtzp_image()) || TextUtils.equals("null", this.userBean.getKtzp_image()) || TextUtils.equals("0", this.userBean.getKtzp_image())) {
                this.receiveStatusText.setText("未入驻");
                this.receivePending = false;
            } else {
                this.receiveStatusText.setText("待审核");
                this.receivePending = true;
            }
            this.onlineLayout.setVisibility(View.GONE);
            this.receiveLabelText.setText("申请成为托管员");
        } else if (TextUtils.equals("1", this.userBean.getIs_receive())) {
            this.receiveLabelText.setText("托管员");
            this.onlineLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("0", this.userBean.getIs_trust())) {
                this.receiveStatusText.setText("未入驻");
            } else if (TextUtils.equals("1", this.userBean.getIs_trust())) {
                this.receiveStatusText.setText("接送员");
            } else if (TextUtils.equals("2", this.userBean.getIs_trust())) {
                this.receiveStatusText.setText("辅导员");
            } else if (TextUtils.equals("3", this.userBean.getIs_trust())) {
                this.receiveStatusText.setText("保姆");
            } else {
                this.receiveStatusText.setText("");
            }
        } else if (TextUtils.equals("2", this.userBean.getIs_receive())) {
            this.receiveLabelText.setText("申请成为托管员");
            this.receiveStatusText.setText("已驳回,请重新提交");
        } else {
            this.receiveLabelText.setText("申请成为托管员");
            this.receiveStatusText.setText("未入驻");
        }
        // Whatever the branches above set, onlineLayout ends hidden.
        this.onlineLayout.setVisibility(View.GONE);
        // An empty pimage falls back to the bundled placeholder. Otherwise the value is appended
        // to ApiConfig.IMAGE_URL as a relative path and Picasso loads it asynchronously with no
        // callback.
        if (TextUtils.isEmpty(this.userBean.getPimage())) {
            this.avatarImage.setImageResource(R.mipmap.backgroud1);
        } else {
            Picasso.with(this.mainActivity).load(ApiConfig.IMAGE_URL + this.userBean.getPimage()).into(this.avatarImage, null);
        }
        // Only is_center "1" shows the center entry. is_city "1" alone earns the admin label above
        // but not this row.
        if (TextUtils.equals("1", this.userBean.getIs_center())) {
            this.centerLayout.setVisibility(View.VISIBLE);
        } else {
            this.centerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_online:
                // Flips the image, tag and label locally only. No request is sent and the bean is
                // not changed, so the next refreshUI restores the state from receive_status.
                if (TextUtils.equals("unselect", this.onlineImage.getTag().toString())) {
                    this.onlineImage.setImageResource(R.mipmap.btn_online);
                    this.onlineImage.setTag("select");
                    this.onlineText.setText("上线");
                    return;
                }
                this.onlineImage.setImageResource(R.mipmap.btn_rest);
                this.onlineImage.setTag("unselect");
                this.onlineText.setText("下线");
                return;
            case R.id.rl_about:
                startActivity(new Intent(this.mainActivity, AboutActivity.class));
                return;
            // The caretaker entry needs is_auth "1"; any other value gets a toast. Then is_receive
            // "0" leads to the pending toast when receivePending is set and otherwise to
            // QuestReceiveActivity, "2" reopens the application, and any other value opens
            // ReceiveMyActivity.
            case R.id.rl_chengjie:
                if (TextUtils.equals("1", this.userBean.getIs_auth())) {
                    if (TextUtils.equals("0", this.userBean.getIs_receive())) {
                        if (TextUtils.equals("0", this.userBean.getIs_auth()) || TextUtils.equals("2", this.userBean.getIs_auth())) {
                            if (this.authPending) {
                                ToastUtil.show(this.mainActivity, "已申请实名认证，请等待审核！");
                                return;
                            }
                            MessageDialog receiveDialog = new MessageDialog(this.mainActivity);
                            receiveDialog.title = "温馨提示";
                            receiveDialog.message = "还未实名认证，请先去实名认证";
                            View.OnClickListener receiveCancelListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    receiveDialog.dismiss();
                                }
                            };
                            receiveDialog.cancelText = "取消";
                            receiveDialog.cancelListener = receiveCancelListener;
                            View.OnClickListener receiveConfirmListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // While ClickGuard.isFastClick() is true, the tap is ignored and the dialog
                                    // stays open.
                                    if (ClickGuard.isFastClick()) {
                                        return;
                                    }
                                    Intent identifyIntent = new Intent(MineFragment.this.mainActivity, IdentifyActivity.class);
                                    identifyIntent.putExtra("userBean", MineFragment.this.userBean);
                                    MineFragment.this.startActivity(identifyIntent);
                                    receiveDialog.dismiss();
                                }
                            };
                            receiveDialog.confirmText = "确认";
                            receiveDialog.confirmListener = receiveConfirmListener;
                            receiveDialog.show();
                            return;
                        } else if (this.receivePending) {
                            ToastUtil.show(this.mainActivity, "已申请托管员认证，请等待审核！");
                            return;
                        } else {
                            intent = new Intent(this.mainActivity, QuestReceiveActivity.class);
                            intent.putExtra("userBean", this.userBean);
                            startActivity(intent);
                            return;
                        }
                    } else if (TextUtils.equals("2", this.userBean.getIs_receive())) {
                        intent = new Intent(this.mainActivity, QuestReceiveActivity.class);
                        intent.putExtra("userBean", this.userBean);
                        startActivity(intent);
                        return;
                    } else {
                        // This screen gets only the user id and a "call" extra of "hide", not the
                        // whole bean.
                        intent = new Intent(this.mainActivity, ReceiveMyActivity.class);
                        intent.putExtra("userID", this.userBean.getId());
                        intent.putExtra("call", "hide");
                        startActivity(intent);
                        return;
                    }
                }
                ToastUtil.show(this.mainActivity, "还未通过实名认证！");
                return;
            // The row is visible only for is_center "1", but the click itself checks no flag
            // before opening the location screen with the bean.
            case R.id.rl_conter:
                intent = new Intent(this.mainActivity, RefreshConterLocaActivity.class);
                intent.putExtra("userBean", this.userBean);
                startActivity(intent);
                return;
            // Only is_auth "0" is gated here. "1", "2" and empty values all open KidActivity
            // directly.
            case R.id.rl_kid:
                if (TextUtils.equals("0", this.userBean.getIs_auth())) {
                    if (this.authPending) {
                        ToastUtil.show(this.mainActivity, "已申请实名认证，请等待审核！");
                        return;
                    }
                    // The MessageDialog fields are set before show(). Cancel only dismisses, while
                    // confirm opens IdentifyActivity with the bean and then dismisses. The same
                    // pattern is repeated for the wallet, recharge and withdraw gates.
                    MessageDialog kidDialog = new MessageDialog(this.mainActivity);
                    kidDialog.title = "温馨提示";
                    kidDialog.message = "还未实名认证，请先去实名认证";
                    View.OnClickListener kidCancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            kidDialog.dismiss();
                        }
                    };
                    kidDialog.cancelText = "取消";
                    kidDialog.cancelListener = kidCancelListener;
                    View.OnClickListener kidConfirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // While ClickGuard.isFastClick() is true the tap is ignored and the
                            // dialog stays open, so rapid taps start at most one IdentifyActivity
                            // per accepted click.
                            if (ClickGuard.isFastClick()) {
                                return;
                            }
                            Intent identifyIntent = new Intent(MineFragment.this.mainActivity, IdentifyActivity.class);
                            identifyIntent.putExtra("userBean", MineFragment.this.userBean);
                            MineFragment.this.startActivity(identifyIntent);
                            kidDialog.dismiss();
                        }
                    };
                    kidDialog.confirmText = "确认";
                    kidDialog.confirmListener = kidConfirmListener;
                    kidDialog.show();
                    return;
                }
                intent = new Intent(this.mainActivity, KidActivity.class);
                intent.putExtra("userBean", this.userBean);
                startActivity(intent);
                return;
            // Needs is_auth "1". Pending, rejected and unverified users all get the same toast.
            case R.id.rl_need:
                if (TextUtils.equals("1", this.userBean.getIs_auth())) {
                    intent = new Intent(this.mainActivity, MyNeedActivity.class);
                    intent.putExtra("userBean", this.userBean);
                    startActivity(intent);
                    return;
                }
                ToastUtil.show(this.mainActivity, "请先通过实名认证！");
                return;
            // Only shows a toast; nothing is opened.
            case R.id.rl_quersion:
                ToastUtil.show(this.mainActivity, "后续开放！");
                return;
            // Accounts with any of is_center, is_city or is_citys set to "1" are stopped first.
            // After that, only a pending request blocks, and verified or rejected users also reach
            // IdentifyActivity.
            case R.id.rl_renzheng:
                Log.e("TAG", "有读写权限");
                if (TextUtils.equals("1", this.userBean.getIs_center()) || TextUtils.equals("1", this.userBean.getIs_city()) || TextUtils.equals("1", this.userBean.getIs_citys())) {
                    ToastUtil.show(this.mainActivity, "管理员账户，无须实名认证！");
                    return;
                }
                if (TextUtils.equals("0", this.userBean.getIs_auth())) {
                    if (this.authPending) {
                        ToastUtil.show(this.mainActivity, "已申请实名认证，请等待审核！");
                        return;
                    }
                    intent = new Intent(this.mainActivity, IdentifyActivity.class);
                    intent.putExtra("userBean", this.userBean);
                    startActivity(intent);
                    return;
                }
                intent = new Intent(this.mainActivity, IdentifyActivity.class);
                intent.putExtra("userBean", this.userBean);
                startActivity(intent);
                return;
            // Only is_auth "0" is gated, and authPending is tested before the admin flags. An
            // admin with a pending request therefore gets the toast, while an admin with no
            // request goes straight to the wallet instead of seeing the dialog.
            case R.id.rl_wallet:
                if (TextUtils.equals("0", this.userBean.getIs_auth())) {
                    if (this.authPending) {
                        ToastUtil.show(this.mainActivity, "已申请实名认证，请等待审核！");
                        return;
                    } else if (TextUtils.equals("1", this.userBean.getIs_center()) || TextUtils.equals("1", this.userBean.getIs_city()) || TextUtils.equals("1", this.userBean.getIs_citys())) {
                        intent = new Intent(this.mainActivity, MyWalletActivity.class);
                        intent.putExtra("userBean", this.userBean);
                        startActivity(intent);
                        return;
                    } else {
                        MessageDialog walletDialog = new MessageDialog(this.mainActivity);
                        walletDialog.title = "温馨提示";
                        walletDialog.message = "还未实名认证，请先去实名认证";
                        View.OnClickListener walletCancelListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                walletDialog.dismiss();
                            }
                        };
                        walletDialog.cancelText = "取消";
                        walletDialog.cancelListener = walletCancelListener;
                        View.OnClickListener walletConfirmListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (ClickGuard.isFastClick()) {
                                    return;
                                }
                                Intent identifyIntent = new Intent(MineFragment.this.mainActivity, IdentifyActivity.class);
                                identifyIntent.putExtra("userBean", MineFragment.this.userBean);
                                MineFragment.this.startActivity(identifyIntent);
                                walletDialog.dismiss();
                            }
                        };
                        walletDialog.confirmText = "确认";
                        walletDialog.confirmListener = walletConfirmListener;
                        walletDialog.show();
                        return;
                    }
                }
                intent = new Intent(this.mainActivity, MyWalletActivity.class);
                intent.putExtra("userBean", this.userBean);
                startActivity(intent);
                return;
            // Unlike the wallet, the admin flags are checked first here. An admin with is_auth "0"
            // and a pending request still reaches RechargeActivity.
            case R.id.tv_recharge:
                if (TextUtils.equals("1", this.userBean.getIs_center()) || TextUtils.equals("1", this.userBean.getIs_city()) || TextUtils.equals("1", this.userBean.getIs_citys())) {
                    intent = new Intent(this.mainActivity, RechargeActivity.class);
                    intent.putExtra("userBean", this.userBean);
                    startActivity(intent);
                    return;
                } else if (TextUtils.equals("0", this.userBean.getIs_auth())) {
                    if (this.authPending) {
                        ToastUtil.show(this.mainActivity, "已申请实名认证，请等待审核！");
                        return;
                    }
                    MessageDialog rechargeDialog = new MessageDialog(this.mainActivity);
                    rechargeDialog.title = "温馨提示";
                    rechargeDialog.message = "还未实名认证，请先去实名认证";
                    View.OnClickListener rechargeCancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rechargeDialog.dismiss();
                        }
                    };
                    rechargeDialog.cancelText = "取消";
                    rechargeDialog.cancelListener = rechargeCancelListener;
                    View.OnClickListener rechargeConfirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickGuard.isFastClick()) {
                                return;
                            }
                            Intent identifyIntent = new Intent(MineFragment.this.mainActivity, IdentifyActivity.class);
                            identifyIntent.putExtra("userBean", MineFragment.this.userBean);
                            MineFragment.this.startActivity(identifyIntent);
                            rechargeDialog.dismiss();
                        }
                    };
                    rechargeDialog.confirmText = "确认";
                    rechargeDialog.confirmListener = rechargeConfirmListener;
                    rechargeDialog.show();
                    return;
                } else {
                    intent = new Intent(this.mainActivity, RechargeActivity.class);
                    intent.putExtra("userBean", this.userBean);
                    startActivity(intent);
                    return;
                }
            // Uses the same order as recharge: admin accounts first, then the is_auth "0" pending
            // or dialog gate, and everyone else goes straight to WithdrawActivity.
            case R.id.tv_withdraw:
                if (TextUtils.equals("1", this.userBean.getIs_center()) || TextUtils.equals("1", this.userBean.getIs_city()) || TextUtils.equals("1", this.userBean.getIs_citys())) {
                    intent = new Intent(this.mainActivity, WithdrawActivity.class);
                    intent.putExtra("userBean", this.userBean);
                    startActivity(intent);
                    return;
                } else if (TextUtils.equals("0", this.userBean.getIs_auth())) {
                    if (this.authPending) {
                        ToastUtil.show(this.mainActivity, "已申请实名认证，请等待审核！");
                        return;
                    }
                    MessageDialog withdrawDialog = new MessageDialog(this.mainActivity);
                    withdrawDialog.title = "温馨提示";
                    withdrawDialog.message = "还未实名认证，请先去实名认证";
                    View.OnClickListener withdrawCancelListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            withdrawDialog.dismiss();
                        }
                    };
                    withdrawDialog.cancelText = "取消";
                    withdrawDialog.cancelListener = withdrawCancelListener;
                    View.OnClickListener withdrawConfirmListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickGuard.isFastClick()) {
                                return;
                            }
                            Intent identifyIntent = new Intent(MineFragment.this.mainActivity, IdentifyActivity.class);
                            identifyIntent.putExtra("userBean", MineFragment.this.userBean);
                            MineFragment.this.startActivity(identifyIntent);
                            withdrawDialog.dismiss();
                        }
                    };
                    withdrawDialog.confirmText = "确认";
                    withdrawDialog.confirmListener = withdrawConfirmListener;
                    withdrawDialog.show();
                    return;
                } else {
                    intent = new Intent(this.mainActivity, WithdrawActivity.class);
                    intent.putExtra("userBean", this.userBean);
                    startActivity(intent);
                    return;
                }
            // Ids not listed above, such as those of views wired to other listeners, are ignored.
            default:
                return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.mainActivity = (MainActivity) getActivity();
        View inflate = layoutInflater.inflate(R.layout.fragment_my, viewGroup, false);
        // Registered here and unregistered in onDestroy, not onDestroyView. Each MyEvent posted in
        // between triggers a reload.
        EventBus.getDefault().register(this);
        this.handler = new UiHandler(null);
        // Uses the bean MainActivity already holds, with no request made, so the first display
        // shows whatever profile the activity had.
        this.userBean = this.mainActivity.userBean;
        this.userBean.getIs_center();
        this.settingText = (TextView) inflate.findViewById(R.id.tv_set);
        this.nameText = (TextView) inflate.findViewById(R.id.tv_name);
        this.identifyText = (TextView) inflate.findViewById(R.id.tv_identify);
        this.onlineText = (TextView) inflate.findViewById(R.id.tv_online);
        this.balanceText = (TextView) inflate.findViewById(R.id.tv_balance);
        ImageView vipImage = (ImageView) inflate.findViewById(R.id.iv_vip);
        this.onlineImage = (ImageView) inflate.findViewById(R.id.iv_online);
        this.identifyLayout = (RelativeLayout) inflate.findViewById(R.id.rl_renzheng);
        this.receiveLayout = (RelativeLayout) inflate.findViewById(R.id.rl_chengjie);
        this.kidLayout = (RelativeLayout) inflate.findViewById(R.id.rl_kid);
        this.aboutLayout = (RelativeLayout) inflate.findViewById(R.id.rl_about);
        this.rechargeText = (TextView) inflate.findViewById(R.id.tv_recharge);
        this.withdrawText = (TextView) inflate.findViewById(R.id.tv_withdraw);
        this.questionLayout = (RelativeLayout) inflate.findViewById(R.id.rl_quersion);
        this.onlineLayout = (LinearLayout) inflate.findViewById(R.id.ll_online);
        this.receiveStatusText = (TextView) inflate.findViewById(R.id.tv_chengjie_val);
        this.avatarImage = (RoundedImageView) inflate.findViewById(R.id.iv_user);
        this.walletLayout = (RelativeLayout) inflate.findViewById(R.id.rl_wallet);
        this.receiveLabelText = (TextView) inflate.findViewById(R.id.tv_chengjie_l);
        this.authStatusText = (TextView) inflate.findViewById(R.id.tv_shiming_val);
        this.centerLayout = (RelativeLayout) inflate.findViewById(R.id.rl_conter);
        this.refreshLayout = (SmartRefreshLayout) inflate.findViewById(R.id.refresh);
        this.frozenText = (TextView) inflate.findViewById(R.id.tv_dongjie);
        this.needLayout = (RelativeLayout) inflate.findViewById(R.id.rl_need);
        // MineRefreshListener is given this fragment, and UiHandler stops the spinner when a load
        // result arrives.
        this.refreshLayout.setOnRefreshListener(new MineRefreshListener(this));
        // Logout and settings are handled by dedicated listener classes that receive this
        // fragment, outside the onClick switch.
        inflate.findViewById(R.id.tv_btn).setOnClickListener(new LogoutClickListener(this));
        this.settingText.setOnClickListener(new SettingsClickListener(this));
        this.identifyLayout.setOnClickListener(this);
        this.receiveLayout.setOnClickListener(this);
        this.kidLayout.setOnClickListener(this);
        this.aboutLayout.setOnClickListener(this);
        this.rechargeText.setOnClickListener(this);
        this.withdrawText.setOnClickListener(this);
        this.questionLayout.setOnClickListener(this);
        this.onlineLayout.setOnClickListener(this);
        this.centerLayout.setOnClickListener(this);
        this.walletLayout.setOnClickListener(this);
        this.needLayout.setOnClickListener(this);
        // The first paint uses the activity's bean. Fresher data appears only after a later load
        // succeeds.
        refreshUI();
        return inflate;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreateView, so no events reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e("TAG", "onHiddenChanged: " + hidden);
        if (!hidden) {
            loadUserBean();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MyEvent myEvent) {
        Log.e("TAG", "事件传递onMessageEvent: event= " + myEvent);
        loadUserBean();
    }
}

/*
 * OkHttp callback for one withdrawal request from TestWithdrawActivity that only logs the outcome.
 * A network failure, a non-2xx response, a code other than "1" and unparsable JSON each get their
 * own log text, and success gets a success line. Nothing is shown to the user.
 */
package app.ui.action;

import android.util.Log;

import com.norvalor.tg.activity.TestWithdrawActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for a withdrawal request. Every outcome, success or failure, advances
 * activity.currentIndex exactly once.
 */
public class TestWithdrawCallback implements Callback {
    public final TestWithdrawActivity activity;
    public TestWithdrawCallback(TestWithdrawActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("TAG", "<<<<e=" + e);
        Log.e("TAG", "提现申请失败:111 ");
        // This increment runs on OkHttp's callback thread, not the main thread.
        activity.currentIndex++;
    }
    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // 获取返回内容
            String res = response.body().string();
            String value = null;
            try {
                JSONObject jsonObject = new JSONObject(res);
                String code = jsonObject.getString("code");
                // Success needs code "1". Android's getString turns a numeric 1 into "1", and a
                // missing code throws.
                if ("1".equals(code)) {
                    value = "提现申请成功: ";
                } else {
                    value = "提现申请失败:222 ";
                }

            } catch (JSONException e) {
                e.printStackTrace();
                value = "提现申请失败: 333";
            }

            Log.e("TAG", value);

        } else {

            Log.e("TAG", "提现申请失败:444 ");
        }
        activity.currentIndex++;
    }
}

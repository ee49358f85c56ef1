/*
 * Receives the reply to an order-cancel request and, when the body parses as JSON, posts message
 * 15 to the owning OrderAdapter's handler, which shows the cancel-success toast; network failures
 * are only logged.
 */
package app.adapter;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderCallback implements Callback {

    public final OrderAdapter adapter;

    public CancelOrderCallback(OrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e("TAG","<<<<response = "+response.toString());
        Log.e("TAG","<<<<response.body = "+response.body().toString());
        // string() reads the body stream, so it can be read once only; the toString() log above
        // does not consume it.
        String body = response.body().string();
        try {
            JSONObject json = new JSONObject(body);
            Log.e("TAG", "onResponse: job= "+json);
            Message msg = new Message();
            msg.what = 15;
            adapter.handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("TAG","<<<<e="+e);

    }
}

package app.adapter;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

import l6.e0_2;
import l6.e_2;
import l6.f_2;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderCallback implements f_2 {

    public final OrderAdapter adapter;

    public CancelOrderCallback(OrderAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Message 15 is sent whenever the body parses as a JSON object; its fields are not checked. A
     * body that does not parse sends nothing.
     */
    @Override
    public void a(e_2 call, e0_2 response) {
        Log.e("TAG","<<<<response = "+response.toString());
        Log.e("TAG","<<<<response.body = "+response.h.toString());
        String object = response.h.D();
        try {
            JSONObject job = new JSONObject(object);
            Log.e("TAG", "onResponse: job= "+job);
            Message msg = new Message();
            msg.what = 15;
            // Goes through the adapter's handler so the toast runs on the Looper the adapter was
            // built on.
            adapter.handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network failures are only logged, and no message reaches the handler.
     */
    @Override
    public void b(e_2 call, IOException e) {
        Log.e("TAG","<<<<e="+e);

    }
}

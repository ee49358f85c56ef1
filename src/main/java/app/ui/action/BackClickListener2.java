package app.ui.action;

import android.view.View;

import com.norvalor.tg.activity.NeedListDetailActivity;

public class BackClickListener2 implements View.OnClickListener {
    public final NeedListDetailActivity activity;
    public BackClickListener2(NeedListDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

package app.ui.action;

import android.view.View;

import com.norvalor.tg.activity.MyNeedListDetailActivity;

public class BackClickListener implements View.OnClickListener {
    public final MyNeedListDetailActivity activity;
    public BackClickListener(MyNeedListDetailActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

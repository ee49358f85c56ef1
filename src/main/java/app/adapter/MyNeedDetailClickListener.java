/*
 * Opens MyNeedListDetailActivity for one entry of the adapter's list, passing the adapter's user
 * and the entry as intent extras. A tap is dropped when ClickGuard.isFastClick() returns true.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.norvalor.tg.activity.MyNeedListDetailActivity;
import com.norvalor.tg.bean.NeedListBean;

import app.util.ClickGuard;

/**
 * 我的托管，点击内容部分，进入托管详情
 */
public class MyNeedDetailClickListener implements View.OnClickListener {
    public final ChildCareAdapter adapter;
    public final NeedListBean bean;

    public MyNeedDetailClickListener(ChildCareAdapter adapter, NeedListBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        Intent intent = new Intent(adapter.activity, MyNeedListDetailActivity.class);
        // Both beans must be Serializable or Parcelable for putExtra to accept them.
        intent.putExtra("userBean", adapter.user);
        intent.putExtra("needListBean", bean);
        adapter.activity.startActivity(intent);
    }
}

/*
 * Decides what a tap on the body of a NeedListAdapter row does, based on the adapter's user and
 * the tapped entry. An unverified user (is_auth "0") gets the same verification dialogs as the
 * call button. A verified user whose is_receive is "0" can open NeedListDetailActivity only for an
 * entry they posted themselves, and otherwise sees a button-less notice. A verified user with any
 * other is_receive always opens it. The detail screen receives the activity's userBean and the
 * entry as extras.
 */
package app.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norvalor.tg.activity.IdentifyActivity;
import com.norvalor.tg.activity.NeedListDetailActivity;
import com.norvalor.tg.bean.NeedListBean;

import app.dialog.MessageDialog;
import app.util.ClickGuard;

/**
 * 接托管，点击内容部分，进入托管详情
 */
public class NeedDetailClickListener implements View.OnClickListener {
    public final NeedListAdapter adapter;
    public final NeedListBean bean;

    public NeedDetailClickListener(NeedListAdapter adapter, NeedListBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Left unassigned on the two paths that start an activity; both return before the show
        // call, so dialog is always set when it is used.
        MessageDialog dialog;
        if (TextUtils.equals("0", adapter.user.getIs_auth())) {
            if (TextUtils.isEmpty(adapter.user.getIdcard()) || TextUtils.equals("0", adapter.user.getIdcard())) {
                dialog = new MessageDialog(adapter.activity);
                dialog.title = "温馨提示";
                dialog.message = "还未实名认证，请先去实名认证";
                // Copy that is never reassigned, for the anonymous listeners to capture.
                MessageDialog currentDialog = dialog;
                View.OnClickListener cancelListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        currentDialog.dismiss();
                    }
                };
                dialog.cancelText = "取消";
                dialog.cancelListener = cancelListener;
                View.OnClickListener confirmListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickGuard.isFastClick()) {
                            return;
                        }
                        //去实名认证页面
                        Intent intent = new Intent(adapter.activity, IdentifyActivity.class);
                        intent.putExtra("userBean", adapter.user);
                        adapter.activity.startActivity(intent);
                        currentDialog.dismiss();
                    }
                };
                dialog.confirmText = "确认";
                dialog.confirmListener = confirmListener;
            } else {
                dialog = new MessageDialog(adapter.activity);
                dialog.title = "温馨提示";
                dialog.message = "已申请实名认证，请等待审核！";
                dialog.buttonsVisible = false;
            }
        } else if (TextUtils.equals("0", adapter.user.getIs_receive())) {
            // Ownership test: with user_id "7" on the entry and id "7" on the user, the detail
            // opens; with "7" and "9", the notice below is shown. TextUtils.equals treats two
            // nulls as equal.
            if (TextUtils.equals(bean.getUser_id(), adapter.user.getId())) {
                //进入详情页
                Intent intent = new Intent(adapter.activity, NeedListDetailActivity.class);
                intent.putExtra("userBean", adapter.activity.userBean);
                intent.putExtra("needListBean", bean);
                adapter.activity.startActivity(intent);
                return;
            }
            dialog = new MessageDialog(adapter.activity);
            dialog.title = "温馨提示";
            dialog.message = "您还未成为托管员，不能查看需求详情，请先去申请托管员！";
            dialog.buttonsVisible = false;
        } else {
            //进入详情页
            Intent intent = new Intent(adapter.activity, NeedListDetailActivity.class);
            intent.putExtra("userBean", adapter.activity.userBean);
            intent.putExtra("needListBean", bean);
            adapter.activity.startActivity(intent);
            return;
        }
        dialog.show();
    }
}

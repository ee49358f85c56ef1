/*
 * Handles the phone button on a ChildCareAdapter row, using the same verification rule as the call
 * button in NeedListAdapter. When the adapter's user has an is_auth other than "0", the entry's
 * mobile number is dialed through DialerHelper with the adapter's activity. When it is "0", a
 * MessageDialog is shown instead. A missing or "0" id card gives cancel and confirm buttons, with
 * confirm opening IdentifyActivity with the user; any other id card value gives a button-less
 * pending notice.
 */
package app.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norvalor.tg.activity.IdentifyActivity;
import com.norvalor.tg.bean.NeedListBean;

import app.dialog.MessageDialog;
import app.rider.DialerHelper;
import app.util.ClickGuard;

/**
 * 我的托管，电话点击事件
 */
public class NeedCallOwnerClickListener implements View.OnClickListener {
    public final ChildCareAdapter adapter;
    public final NeedListBean bean;

    public NeedCallOwnerClickListener(ChildCareAdapter adapter, NeedListBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (TextUtils.equals("0", adapter.user.getIs_auth())) {
            MessageDialog dialog;
            // For example, is_auth "0" with an idcard of "" or "0" takes this branch, while
            // is_auth "0" with any other idcard takes the else branch.
            if (TextUtils.isEmpty(adapter.user.getIdcard()) || TextUtils.equals("0", adapter.user.getIdcard())) {
                dialog = new MessageDialog(adapter.activity);
                dialog.title = "温馨提示";
                dialog.message = "还未实名认证，请先去实名认证";
                // Copied to a local that is never reassigned so the listeners can capture it;
                // dialog itself is assigned in both branches.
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
                        // Dismissed after startActivity, so the dialog closes as the verification
                        // screen launches.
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
            dialog.show();
        } else {
            DialerHelper.getInstance().dial(bean.getMobile(), adapter.activity);
        }
    }
}

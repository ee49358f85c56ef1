/*
 * Handles a tap on a list row's call icon. A current user whose is_auth is "0" gets a verification
 * dialog instead of a call. Any other user dials the row's mobile number through DialerHelper. The
 * adapter supplies the current user and the host activity at click time, and the bean supplies the
 * number.
 */
package app.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norvalor.tg.activity.IdentifyActivity;
import com.norvalor.tg.bean.ReceiveBean;

import app.dialog.MessageDialog;
import app.rider.DialerHelper;
import app.util.ClickGuard;

public class AuthClickListener implements View.OnClickListener {
  public final ReceiveAdapter adapter;
  public final ReceiveBean receiveBean;

  public AuthClickListener(ReceiveAdapter adapter, ReceiveBean receiveBean) {
    this.adapter = adapter;
    this.receiveBean = receiveBean;
  }

  @Override
  public void onClick(View v) {
    // Drops the tap when ClickGuard.isFastClick() returns true, before any dialog or call is
    // started.
    if (ClickGuard.isFastClick()) {
      return;
    }

    // Only is_auth "0" blocks the call, and any other value, including null, dials. The ID card
    // check then separates users with no card on file (empty, null or "0"), who are asked to
    // verify, from those already submitted, who are told to wait.
    if (TextUtils.equals("0", adapter.user.getIs_auth())) {
      if (TextUtils.isEmpty(adapter.user.getIdcard())
          || TextUtils.equals("0", adapter.user.getIdcard())) {
        MessageDialog dialog = new MessageDialog(adapter.activity);
        dialog.title = "温馨提示";
        dialog.message = "还未实名认证，请先去实名认证";
        dialog.cancelText = "取消";
        dialog.cancelListener =
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                dialog.dismiss();
              }
            };
        dialog.confirmText = "确认";
        dialog.confirmListener =
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The confirm tap is filtered again on its own, because the row-level check ran
                // when the dialog opened, not now.
                if (ClickGuard.isFastClick()) {
                  return;
                }

                Intent intent = new Intent(adapter.activity, IdentifyActivity.class);
                // Sends the current user to the verification screen under "userBean". The dialog
                // is dismissed only after the activity has been started.
                intent.putExtra("userBean", adapter.user);
                adapter.activity.startActivity(intent);
                dialog.dismiss();
              }
            };
        dialog.show();
      } else {
        MessageDialog dialog = new MessageDialog(adapter.activity);
        dialog.title = "温馨提示";
        dialog.message = "已申请实名认证，请等待审核！";
        // With buttons hidden, this pending-review notice sets no confirm or cancel listeners.
        dialog.buttonsVisible = false;
        dialog.show();
      }
    } else {
      DialerHelper.getInstance().dial(receiveBean.getMobile(), adapter.activity);
    }
  }
}

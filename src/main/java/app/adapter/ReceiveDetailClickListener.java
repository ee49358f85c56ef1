/*
 * Handles a tap on a list row's body, using the same verification check as the call icon. A user
 * whose is_auth is "0" gets either the "verify first" dialog or the pending-review notice. Any
 * other user opens ReceiveDetailActivity with both the current user and the tapped person.
 */
package app.adapter;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.norvalor.tg.activity.IdentifyActivity;
import com.norvalor.tg.activity.ReceiveDetailActivity;
import com.norvalor.tg.bean.ReceiveBean;

import app.dialog.MessageDialog;
import app.util.ClickGuard;

public class ReceiveDetailClickListener implements View.OnClickListener {
  public final ReceiveAdapter adapter;
  public final ReceiveBean receiveBean;

  public ReceiveDetailClickListener(ReceiveAdapter adapter, ReceiveBean receiveBean) {
    this.adapter = adapter;
    this.receiveBean = receiveBean;
  }

  @Override
  public void onClick(View v) {
    if (ClickGuard.isFastClick()) {
      return;
    }

    // Only is_auth "0" blocks; any other value, including null, opens the detail screen. The ID
    // card then decides between the dialog that asks for verification and the notice that only
    // asks the user to wait.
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
                // The confirm tap is checked on its own, because the row-level check ran when the
                // dialog opened.
                if (ClickGuard.isFastClick()) {
                  return;
                }

                Intent intent = new Intent(adapter.activity, IdentifyActivity.class);
                // Passes adapter.user, the same object checked above, to the verification screen
                // under "userBean".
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
        dialog.buttonsVisible = false;
        dialog.show();
      }
    } else {
      Intent intent = new Intent(adapter.activity, ReceiveDetailActivity.class);
      // The user extra here comes from the activity's userBean field, while the check above read
      // adapter.user.
      intent.putExtra("userBean", adapter.activity.userBean);
      intent.putExtra("receiveBean", receiveBean);
      adapter.activity.startActivity(intent);
    }
  }
}

/*
 * Click handler that asks the user, in a message dialog, to confirm deleting a child's
 * information. Cancel dismisses the dialog. Confirm runs its own fast-click check and then also
 * dismisses it.
 */
package app.ui.action;

import android.view.View;

import app.dialog.MessageDialog;
import com.norvalor.tg.activity.KidActivity;
import app.util.ClickGuard;

public class KidRemove1Listener implements View.OnClickListener {
    public final KidActivity activity;

    public KidRemove1Listener(KidActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Taps that ClickGuard reports as fast clicks return before any dialog is built.
        if (ClickGuard.isFastClick()) {
            return;
        }
        MessageDialog dialog = new MessageDialog(activity);
        dialog.title = "温馨提示";
        dialog.message = "是否删除该儿童信息？";
        dialog.cancelText = "取消";
        dialog.cancelListener = v -> dialog.dismiss();
        dialog.confirmText = "确认";
        dialog.confirmListener = v -> {
            if (ClickGuard.isFastClick()) {
                return;
            }
            dialog.dismiss();
        };
        dialog.show();
    }
}

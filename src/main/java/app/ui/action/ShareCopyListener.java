/*
 * Click handler that copies a share message to the clipboard and confirms with a toast.
 */
package app.ui.action;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import app.rider.ToastUtil;
import com.norvalor.tg.activity.ShareActivity;

public class ShareCopyListener implements View.OnClickListener {
    public final ShareActivity activity;
    public final String text;

    public ShareCopyListener(ShareActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        ClipboardManager clipboard = (ClipboardManager)
                activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text joins the activity's prefix, the trimmed text, the invite hint and the
        // invite code, and ends with " 】". text must not be null, since trim is called on it.
        clipboard.setText(activity.shareTextPrefix
                + text.trim() + activity.inviteHint + activity.inviteCode + " 】");
        ToastUtil.show(activity, "复制成功！");
    }
}

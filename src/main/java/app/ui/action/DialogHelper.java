package app.ui.action;

import app.dialog.LoadingDialog;
import okhttp3.OkHttpClient;

/**
 * Dialog 显示辅助工具。
 */
public final class DialogHelper {

    /**
     * 显示 Loading Dialog 并返回 Callback。
     *
     * @param dialog Loading Dialog 实例
     * @return OkHttpClient 实例
     */
    public static OkHttpClient showProgress(LoadingDialog dialog) {
        // Shows the dialog, then returns a new callback that is not given the dialog.
        dialog.show();
        return new OkHttpClient();
    }
}

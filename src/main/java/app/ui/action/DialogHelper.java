package app.ui.action;

import app.dialog.LoadingDialog;
import okhttp3.OkHttpClient;

/**
 * Dialog 显示辅助工具。
 */
public final class DialogHelper {

    /**
     * 显示 Loading Dialog 并返回 OkHttpClient。
     *
     * @param dialog Loading Dialog 实例
     * @return OkHttpClient 实例
     */
    public static OkHttpClient showProgressAndNewClient(LoadingDialog dialog) {
        // The new client is not given the dialog; the caller closes it.
        dialog.show();
        return new OkHttpClient();
    }
}

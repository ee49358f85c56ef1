package app.rider;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 高德搜索失败: rCode is the AMap error code (1000 = success).
     */
    public static void showErrorToast(Context context, int rCode) {
        show(context, "错误码：" + rCode);
    }
}

package app.ui.action;

import android.util.Log;

/**
 * 日志辅助工具。
 * <p>统一处理日志前缀拼接和 Log.e 输出。</p>
 */
public final class LogHelper {

    /**
     * 记录错误日志。
     *
     * @param prefix 日志前缀
     * @param error  错误信息
     * @param logTag 日志 TAG
     */
    public static void logError(String prefix, String error, String logTag) {
        // The prefix and the error are joined with no separator, so the prefix must carry its own.
        Log.e(logTag, prefix + error);
    }
}

package app.ui.action;

import android.os.Message;
import android.util.Log;

import java.io.IOException;

/**
 * 错误消息工厂。
 */
public final class ErrorMessageFactory {

    /**
     * 记录错误日志并返回空 Message。
     *
     * @param logMessage 日志前缀消息
     * @param e          IO 异常
     * @param logTag     日志 TAG
     * @return 空 Message 对象
     */
    public static Message errorMessage(
            String logMessage,
            IOException e,
            String logTag) {
        // The exception is appended through its toString. The returned Message is blank, with what
        // 0 and a null obj.
        Log.e(logTag, logMessage + e);
        return new Message();
    }
}

package app.rider;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.ui.action.LogHelper;

/**
 * 异常捕捉处理类
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    // The handler installed before this one, read when this one is built.
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    /**
     * 当UncaughtException发生时会转入该函数来处理
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Builds a timestamp, message and full stack trace, logs them, and saves them under
        // "error" in rider_pref. This replaces any earlier crash, so only the latest is kept.
        Log.e("TAG", "捕获奔溃信息");
        // 将打印信息保存sp中
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(currentTimeMillis))).append(":\n");
        strBuilder.append(e.getMessage()).append("\n");
        StringWriter stackStringWriter = new StringWriter();
        PrintWriter stackPrintWriter = new PrintWriter(stackStringWriter);
        e.printStackTrace(stackPrintWriter);
        strBuilder.append(stackStringWriter.toString());
        String crashLog = strBuilder.toString();
        LogHelper.logError("打印错误信息：", crashLog, "TAG");
        // appContext must be assigned before a crash; otherwise this throws inside the handler.
        Context appContext = AppContextHolder.appContext.getApplicationContext();
        SharedPreferences sp = appContext.getSharedPreferences("rider_pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("error", crashLog);
        // commit writes synchronously, so the entry is stored before the process ends below.
        editor.commit();
        // The handler that was installed before this one ends the process as usual.
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }

    /**
     * The holder argument is not used.
     */
    public CrashHandler(AppContextHolder holder) {}
}

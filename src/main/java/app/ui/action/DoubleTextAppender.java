package app.ui.action;

import android.widget.TextView;

/**
 * 把数值追加到 StringBuilder，再把结果显示在文本框上。
 */
public final class DoubleTextAppender {
    /**
     * 把数值追加到 StringBuilder，再把结果显示在文本框上。
     *
     * @param sb         要追加的 StringBuilder
     * @param value      追加的数值
     * @param resultView 显示结果的文本框
     */
    public static void appendAndShow(StringBuilder sb, double value, TextView resultView) {
        // A double is appended in Java's usual form, e.g. 3 gives "3.0". The builder keeps growing
        // across calls.
        sb.append(value);
        resultView.setText(sb.toString());
    }
}

package app.rider;

import androidx.appcompat.widget.t0_2;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Logger;

import checks.NullChecks;
import platform.PlatformFeatures;
import platform.PlatformSupport;
import ranges.IntInterval;
import streams.BufferedSink;
import streams.BufferedSource;
import streams.InputStreamSource;
import streams.OutputStreamSink;
import streams.RealBufferedSink;
import streams.RealBufferedSource;
import streams.Sink;
import streams.SocketTimeout;
import streams.Source;
import streams.TimeoutSink;
import streams.TimeoutSource;
import tasks.Task;
import tasks.TaskQueue;
import tasks.TaskRunner;
import text.StringMatching;
import text.TextEncoding;

public class IoUtilsKt {
    /**
     * Logs at FINE level. "%-22s" left-aligns and pads the host to 22 characters, so task names
     * line up in the log.
     */
    public static final void logFrame(Task task, TaskQueue queue, String host) {
        TaskRunner.Companion companion = TaskRunner.companion;
        Logger logger = TaskRunner.logger;
        String queueName = queue.name;
        String format = String.format("%-22s", Arrays.copyOf(new Object[]{host}, 1));
        NullChecks.checkExpressionValue(format, "java.lang.String.format(format, *args)");
        logger.fine(queueName + " " + format + ": " + task.name);
    }

    public static final BufferedSink buffer(Sink sink) {
        if (sink != null) {
            return new RealBufferedSink(sink);
        }
        // Null input is reported through NullChecks. The trailing throw keeps the method from
        // ending without a return.
        NullChecks.throwNullParameter("$this$buffer");
        throw null;
    }

    /**
     * With th null, a failure from close propagates. With th set, that failure is attached to th
     * as suppressed when the platform method exists, and dropped otherwise; th itself is never
     * thrown here.
     */
    public static final void closeQuietly(Closeable closeable, Throwable th) {
        try {
            if (closeable != null) {
                if (th == null) {
                    closeable.close();
                } else {
                    try {
                        closeable.close();
                    } catch (Throwable th2) {
                        // 关闭时的异常作为 suppressed 附加到原异常上
                        Objects.requireNonNull(PlatformSupport.implementations);
                        Method method = PlatformFeatures.SuppressedMethod.method;
                        if (method != null) {
                            method.invoke(th, th2);
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions, including reflective invoke failures, escape without being
            // declared.
            throw rethrow(thrown);
        }
    }

    public static final Sink sink(Socket socket) throws IOException {
        // Each call builds its own SocketTimeout and hands it to both the stream adapter and the
        // outer wrapper.
        SocketTimeout timeout = new SocketTimeout(socket);
        OutputStream outputStream = socket.getOutputStream();
        NullChecks.checkExpressionValue(outputStream, "getOutputStream()");
        return new TimeoutSink(timeout, new OutputStreamSink(outputStream, timeout));
    }

    public static final Source source(Socket socket) throws IOException {
        SocketTimeout timeout = new SocketTimeout(socket);
        InputStream inputStream = socket.getInputStream();
        NullChecks.checkExpressionValue(inputStream, "getInputStream()");
        return new TimeoutSource(timeout, new InputStreamSource(inputStream, timeout));
    }

    public static final byte[] toBytes(String str) {
        byte[] bytes = str.getBytes(TextEncoding.charset);
        NullChecks.checkExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        return bytes;
    }

    public static final BufferedSource rawSource(Source source) {
        return new RealBufferedSource(source);
    }

    /**
     * Accepts 2 through 36 inclusive, the range Character.digit supports.
     */
    public static final int checkRadix(int i) {
        if (2 <= i && 36 >= i) {
            return i;
        }
        throw new IllegalArgumentException(t0_2.a("radix ", i, " was not in valid range ").append(new IntInterval(2, 36)).toString());
    }

    public static final boolean equalsIgnoreCase(char c, char c2, boolean z) {
        if (c == c2) {
            return true;
        }
        if (!z) {
            return false;
        }
        // Compares both upper and lower case, because some characters fold together only one way.
        return Character.toUpperCase(c) == Character.toUpperCase(c2) || Character.toLowerCase(c) == Character.toLowerCase(c2);
    }

    /**
     * Input is nanoseconds. The thresholds sit at 999.5 units, so rounding never shows 1000 in the
     * smaller unit; for example 999,500 ns becomes (999,500 + 500,000) / 1,000,000 = "  1 ms".
     * Negative branches subtract instead of add, because division truncates toward zero.
     */
    public static final String formatDuration(long j) {
        StringBuilder sb;
        if (j > -999500000) {
            if (j > -999500) {
                if (j <= 0) {
                    sb = new StringBuilder();
                    sb.append((j - 500) / 1000);
                    sb.append(" µs");
                } else if (j >= 999500) {
                    if (j < 999500000) {
                        sb = new StringBuilder();
                        sb.append((j + 500000) / 1000000);
                        sb.append(" ms");
                    } else {
                        sb = new StringBuilder();
                        sb.append((j + 500000000) / 1000000000);
                        // The trailing space keeps "s" the same width as "ms" and "µs".
                        sb.append(" s ");
                    }
                } else {
                    sb = new StringBuilder();
                    sb.append((j + 500) / 1000);
                    sb.append(" µs");
                }
            } else {
                sb = new StringBuilder();
                sb.append((j - 500000) / 1000000);
                sb.append(" ms");
            }
        } else {
            sb = new StringBuilder();
            sb.append((j - 500000000) / 1000000000);
            sb.append(" s ");
        }
        StringBuilder sb2 = sb;
        // Right-aligns to width 6, e.g. "2 ms" becomes "  2 ms".
        String format = String.format("%6s", Arrays.copyOf(new Object[]{sb2.toString()}, 1));
        NullChecks.checkExpressionValue(format, "java.lang.String.format(format, *args)");
        return format;
    }

    /**
     * True only when the error has a cause and its message contains "getsockname failed".
     */
    public static final boolean isGetsocknameError(AssertionError assertionError) {
        if (assertionError.getCause() != null) {
            String message = assertionError.getMessage();
            if (message != null && StringMatching.contains(message, "getsockname failed", false, 2)) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isWhitespaceOrSpace(char c) {
        // isSpaceChar adds characters like no-break space (U+00A0), which isWhitespace rejects.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * The cast is erased at runtime, so any Throwable is thrown unchanged. The return type lets
     * callers write "throw rethrow(x)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

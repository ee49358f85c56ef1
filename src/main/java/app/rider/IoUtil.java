/*
 * Gathers stateless helpers around Okio streams, socket wrapping and okhttp task logging, plus
 * small character and text checks. Many methods call a library and then pass the platform result
 * to Kotlin's Intrinsics non-null check, which throws if the value is null. No fields are shared,
 * so the methods can be called in any order.
 */
package app.rider;

import text.TextBuilder;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.Arrays;
import java.util.Objects;
import java.util.logging.Logger;

import kotlin.ExceptionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import okhttp3.internal.concurrent.Task;
import okhttp3.internal.concurrent.TaskQueue;
import okhttp3.internal.concurrent.TaskRunner;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

public class IoUtil {
    public static final void logFrame(Task task, TaskQueue queue, String host) {
        TaskRunner.Companion companion = TaskRunner.Companion;
        Logger logger = companion.getLogger();
        String queueName = queue.toString();
        // Pads the host to at least 22 characters, left-aligned, so "h1" becomes "h1" followed by
        // 20 spaces and log columns line up.
        String format = String.format("%-22s", Arrays.copyOf(new Object[]{host}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        // Logged at FINE, so it appears only when the logger lets that level through.
        logger.fine(queueName + " " + format + ": " + task.getName());
    }

    public static final BufferedSink buffer(Sink sink) {
        if (sink != null) {
            return Okio.buffer(sink);
        }
        // Null input is reported through Intrinsics. The trailing throw keeps the method from
        // ending without a return.
        Intrinsics.checkNotNullParameter(sink, "$this$buffer");
        throw null;
    }

    /**
     * With th null, a failure from close propagates. With th set, that failure is attached to th
     * as suppressed; th itself is never thrown here.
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
                        ExceptionsKt.addSuppressed(th, th2);
                    }
                }
            }
        } catch (Throwable thrown) {
            // Lets checked exceptions escape without being declared.
            throw rethrow(thrown);
        }
    }

    public static final Sink sink(Socket socket) throws IOException {
        // Okio builds a socket timeout for each call, around the socket's stream.
        OutputStream outputStream = socket.getOutputStream();
        Intrinsics.checkNotNullExpressionValue(outputStream, "getOutputStream()");
        // The stream fetched above serves only the null check; the returned Sink comes from
        // Okio.sink(socket).
        return Okio.sink(socket);
    }

    public static final Source source(Socket socket) throws IOException {
        InputStream inputStream = socket.getInputStream();
        Intrinsics.checkNotNullExpressionValue(inputStream, "getInputStream()");
        return Okio.source(socket);
    }

    public static final byte[] toBytes(String str) {
        // Always UTF-8 regardless of the platform default charset; "é" gives two bytes.
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
        return bytes;
    }

    public static final BufferedSource rawSource(Source source) {
        return Okio.buffer(source);
    }

    public static final int checkRadix(int radix) {
        // Accepts 2 through 36 inclusive, the range Character.digit accepts; 1 or 37 throw
        // IllegalArgumentException naming the value and the range.
        if (2 <= radix && 36 >= radix) {
            return radix;
        }
        throw new IllegalArgumentException(TextBuilder.start("radix ").append(radix).append(" was not in valid range ").append(new IntRange(2, 36)).toString());
    }

    public static final boolean equalsIgnoreCase(char c, char other, boolean ignoreCase) {
        if (c == other) {
            return true;
        }
        if (!ignoreCase) {
            return false;
        }
        // Both upper and lower mappings are compared because some characters match in only one of
        // them; with ignoreCase false, only identical chars match.
        return Character.toUpperCase(c) == Character.toUpperCase(other) || Character.toLowerCase(c) == Character.toLowerCase(other);
    }

    /**
     * Rounds nanoseconds to the nearest µs, ms or s. The 999,500 and 999,500,000 thresholds switch
     * unit where rounding would reach 1000 of the smaller unit: 999,499 ns gives 999 µs and
     * 999,500 ns gives 1 ms. Negative values mirror this, rounding away from zero, so -1,500 ns
     * gives -2 µs.
     */
    public static final String formatDuration(long nanos) {
        StringBuilder sb;
        if (nanos > -999500000) {
            if (nanos > -999500) {
                if (nanos <= 0) {
                    sb = new StringBuilder();
                    sb.append((nanos - 500) / 1000);
                    sb.append(" µs");
                } else if (nanos >= 999500) {
                    if (nanos < 999500000) {
                        sb = new StringBuilder();
                        sb.append((nanos + 500000) / 1000000);
                        sb.append(" ms");
                    } else {
                        sb = new StringBuilder();
                        sb.append((nanos + 500000000) / 1000000000);
                        sb.append(" s ");
                    }
                } else {
                    sb = new StringBuilder();
                    sb.append((nanos + 500) / 1000);
                    sb.append(" µs");
                }
            } else {
                sb = new StringBuilder();
                sb.append((nanos - 500000) / 1000000);
                sb.append(" ms");
            }
        } else {
            sb = new StringBuilder();
            sb.append((nanos - 500000000) / 1000000000);
            sb.append(" s ");
        }
        // Every suffix is two characters ("s " keeps a trailing space), so padding to width 6
        // aligns the numbers: 2 s renders as "  2 s ".
        String format = String.format("%6s", Arrays.copyOf(new Object[]{sb.toString()}, 1));
        Intrinsics.checkNotNullExpressionValue(format, "java.lang.String.format(format, *args)");
        return format;
    }

    public static final boolean isGetsocknameError(AssertionError assertionError) {
        // Matches only when there is a cause and the message contains "getsockname failed",
        // compared case-sensitively.
        if (assertionError.getCause() != null) {
            String message = assertionError.getMessage();
            if (message != null && StringsKt.contains(message, "getsockname failed", false)) {
                return true;
            }
        }
        return false;
    }

    public static final boolean isWhitespaceOrSpace(char c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /**
     * The cast to the generic T lets any Throwable, checked ones included, leave through callers
     * that declare none; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Checks helper code that no screen of the app calls. The Enclosed runner runs each nested class
 * on its own runner: IoUtils needs only the JVM and drives the socket sink and source wrappers,
 * the text helpers and task logging, while AndroidHelpers runs under Robolectric for the encrypted
 * preference and config store, the OpenID binder client, the crash handler and the back-press
 * owner. Tests that change process-wide state put it back before they end, so other tests see it
 * unchanged: the default uncaught-exception handler, a logger's level and handlers, and system
 * properties.
 */
package com.norvalor.tg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.experimental.runners.Enclosed;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import app.backpress.OnBackPressedOwner;
import app.openid.OpenIdClient;
import app.rider.CrashHandler;
import app.rider.IoUtil;
import com.alipay.apmobilesecuritysdk.f.EncryptedStore;
import crypto.CryptoUtils;
import okhttp3.internal.concurrent.Task;
import okhttp3.internal.concurrent.TaskQueue;
import okhttp3.internal.concurrent.TaskRunner;
import okio.BufferedSink;
import okio.BufferedSource;

/** Library-like pieces that no screen calls. */
@RunWith(Enclosed.class)
public class LibraryHelpersTest {

    /** app/rider/IoUtil: plain JVM, no Android. */
    public static class IoUtils {
        @Test
        public void socketSinkAndSourceWithTimeout() throws Exception {
            // Port 0 lets the system pick a free port, and a backlog of one on the loopback
            // address is enough for the single client; the three resources close in reverse order
            // when the block ends.
            try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
                 Socket client = new Socket(server.getInetAddress(), server.getLocalPort());
                 Socket accepted = server.accept()) {
                BufferedSink out = IoUtil.buffer(IoUtil.sink(client));
                // flush is needed because the buffered sink holds the bytes until then, and the
                // reader on the other socket would block waiting for them; the non-ASCII text
                // checks that UTF-8 survives the round trip.
                out.writeUtf8("ping 你好\n").flush();
                BufferedSource in = IoUtil.rawSource(IoUtil.source(accepted));
                // readUtf8LineStrict returns the line without its newline terminator.
                assertEquals("ping 你好", in.readUtf8LineStrict());
                // Nothing more is sent, so with a 200 ms timeout on the source the next readByte
                // cannot complete and must end in a SocketTimeoutException.
                in.timeout().timeout(200, TimeUnit.MILLISECONDS);
                try {
                    in.readByte();
                    fail("no timeout");
                } catch (SocketTimeoutException expected) {
                    // The timeout is expected to leave the accepted socket closed as well.
                    assertTrue(accepted.isClosed());
                }
            }
        }

        @Test
        public void closeQuietlyAttachesTheCloseFailure() {
            // This Closeable fails on every close, so both calls below reach the failure path.
            Closeable failing = () -> {
                throw new IOException("close failed");
            };
            Exception primary = new Exception("primary");
            // With a primary exception present, the close failure is expected to be added to it as
            // a suppressed exception rather than thrown.
            IoUtil.closeQuietly(failing, primary);
            assertEquals("close failed", primary.getSuppressed()[0].getMessage());
            try {
                // With no primary exception the close failure has nowhere to go and must come out
                // as the IOException itself; fail throws an AssertionError, which the catch of
                // Exception below does not take, so a swallowed failure still fails the test.
                IoUtil.closeQuietly(failing, null);
                fail("close failure swallowed");
            } catch (Exception e) {
                assertTrue(e instanceof IOException);
            }
        }

        @Test
        public void textHelpers() {
            // The argument is read as nanoseconds and shown as a rounded whole number,
            // right-aligned in a fixed-width field with its unit: 1_500 ns is 1.5 µs and shows as
            // 2, 999_500 ns rounds past the microsecond range into 1 ms, and 2_600_000_000 ns is
            // 2.6 s, shown as 3.
            assertEquals("  2 µs", IoUtil.formatDuration(1_500));
            assertEquals("  1 ms", IoUtil.formatDuration(999_500));
            assertEquals(" -1 ms", IoUtil.formatDuration(-1_000_000));
            assertEquals("  3 s ", IoUtil.formatDuration(2_600_000_000L));
            // checkRadix returns a radix in the range 2..36 unchanged and rejects anything outside
            // it with the message asserted below.
            assertEquals(16, IoUtil.checkRadix(16));
            try {
                IoUtil.checkRadix(37);
                fail();
            } catch (IllegalArgumentException e) {
                assertEquals("radix 37 was not in valid range 2..36", e.getMessage());
            }
            // The boolean flag turns case-insensitive comparison on or off, so 'q' and 'Q' match
            // only when it is true.
            assertTrue(IoUtil.equalsIgnoreCase('q', 'Q', true));
            assertFalse(IoUtil.equalsIgnoreCase('q', 'Q', false));
            // The no-break space U+00A0 counts as white space, while a letter does not.
            assertTrue(IoUtil.isWhitespaceOrSpace('\u00A0'));
            assertFalse(IoUtil.isWhitespaceOrSpace('x'));
            // Four bytes for "a€" matches UTF-8: one byte for the letter and three for the euro
            // sign.
            assertEquals(4, IoUtil.toBytes("a€").length);
            // Only an AssertionError that carries a cause and the getsockname message counts; the
            // same message without a cause is expected to be rejected.
            assertTrue(IoUtil.isGetsocknameError(new AssertionError("getsockname failed", new IOException())));
            assertFalse(IoUtil.isGetsocknameError(new AssertionError("getsockname failed")));
        }

        @Test
        public void logFrameWritesToTheTaskRunnerLogger() {
            // The helper logs through the TaskRunner companion's logger, so a handler added to it
            // sees each record written.
            Logger logger = TaskRunner.Companion.getLogger();
            List<String> lines = new ArrayList<>();
            Handler handler = new Handler() {
                @Override
                public void publish(LogRecord record) {
                    lines.add(record.getMessage());
                }

                @Override
                public void flush() {
                }

                @Override
                public void close() {
                }
            };
            // The old level is kept so finally can restore it, and FINE lets fine-level records
            // reach the handler; removing the handler in finally too keeps later tests from
            // feeding this list.
            Level level = logger.getLevel();
            logger.setLevel(Level.FINE);
            logger.addHandler(handler);
            try {
                // A task whose runOnce returns -1; it appears only by name in the expected log
                // line.
                Task task = new Task("ping-task", true) {
                    @Override
                    public long runOnce() {
                        return -1;
                    }
                };
                IoUtil.logFrame(task, new TaskQueue(TaskRunner.INSTANCE, "Q1"), "run again");
            } finally {
                logger.removeHandler(handler);
                logger.setLevel(level);
            }
            // The expected line is the queue name, then the message padded to a fixed width, a
            // colon and the task name; the outer brackets come from List.toString around the
            // single record.
            assertEquals("[Q1 run again             : ping-task]", lines.toString());
        }
    }

    /**
     * Robolectric gives this nested class an Android Application and shadows, which IoUtils does
     * not need.
     */
    @RunWith(RobolectricTestRunner.class)
    public static class AndroidHelpers {
        /**
         * JUnit makes a new instance per test, so the field is read again for each test.
         */
        private final Application app = RuntimeEnvironment.getApplication();

        @Test
        public void encryptedStoreReadsBackWhatItWrote() throws Exception {
            // writePrefs is expected to store the value encrypted, so the raw preference read next
            // must differ from it while readPrefs decrypts it back.
            EncryptedStore.writePrefs(app, "sec_prefs", "token", "v-123");
            SharedPreferences prefs = app.getSharedPreferences("sec_prefs", Context.MODE_PRIVATE);
            assertNotEquals("v-123", prefs.getString("token", ""));
            assertEquals("v-123", EncryptedStore.readPrefs(app, "sec_prefs", "token"));
            // A blank key and a key never written both give null.
            assertNull(EncryptedStore.readPrefs(app, "sec_prefs", " "));
            assertNull(EncryptedStore.readPrefs(app, "sec_prefs", "absent"));
            // This value is put in directly rather than through writePrefs, so readPrefs cannot
            // decrypt it and is expected to answer null instead of throwing.
            prefs.edit().putString("broken", "bm90IGEgY2lwaGVy").commit();
            assertNull(EncryptedStore.readPrefs(app, "sec_prefs", "broken"));

            // JSON config: from a system property, then from .SystemConfig/<name>; the writer updates both
            String config = new JSONObject().put("k", CryptoUtils.encrypt(CryptoUtils.getKey(), "cfg-1")).toString();
            // The JSON value is encrypted with the key CryptoUtils.getKey gives, so readConfig can
            // decrypt "cfg-1" from the property.
            System.setProperty("sec_config", config);
            assertEquals("cfg-1", EncryptedStore.readConfig("sec_config", "k"));
            // An empty key and a key missing from the JSON both read as null.
            assertNull(EncryptedStore.readConfig("sec_config", ""));
            assertNull(EncryptedStore.readConfig("sec_config", "other"));
            // Writing a new key keeps the keys already there, as the later read of "k" shows.
            EncryptedStore.writeConfig("sec_config", "other", "cfg-2");
            assertEquals("cfg-2", EncryptedStore.readConfig("sec_config", "other"));
            assertEquals("cfg-1", EncryptedStore.readConfig("sec_config", "k"));
            // Clearing the property makes the next read fall back to the file under external
            // storage.
            System.clearProperty("sec_config");

            // External storage is reported as mounted before the config file is placed under it.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            File file = new File(Environment.getExternalStorageDirectory(), ".SystemConfig/sec_config");
            // mkdirs creates the hidden directory the file path needs.
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(config.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals("cfg-1", EncryptedStore.readConfig("sec_config", "k"));
            EncryptedStore.writeConfig("sec_config", "k", "cfg-2");
            // writeConfig also set the property again, so it is cleared once more to make sure the
            // value below comes from the rewritten file.
            System.clearProperty("sec_config");
            assertEquals("cfg-2", EncryptedStore.readConfig("sec_config", "k")); // read back from the file
        }

        @Test
        public void openIdAsksTheBoundServiceWithPackageAndDigest() throws Exception {
            List<String> asked = new ArrayList<>();
            // The Binder plays the bound service: it checks the interface token, reads the package
            // name, digest and app id in the order the client writes them, records the call and
            // replies with an id only for the "OUID" app id.
            Binder service = new Binder() {
                @Override
                protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                    data.enforceInterface("com.heytap.openid.IOpenID");
                    String pkg = data.readString();
                    String digest = data.readString();
                    String appId = data.readString();
                    asked.add(code + " " + pkg + " " + digest + " " + appId);
                    reply.writeNoException();
                    // For any other app id it writes null, which the client turns into an empty
                    // string, as the "AUID" call below shows.
                    reply.writeString("OUID".equals(appId) ? "id-of-" + pkg : null);
                    return true;
                }
            };
            ComponentName component = new ComponentName("com.heytap.openid", "com.heytap.openid.IdentifyService");
            // Routes binding to this component to the Binder above, so bindService connects to it.
            shadowOf(app).setComponentNameAndServiceForBindService(component, service);
            // A fixed single signature makes the digest the client sends the same on every run,
            // which the recorded call below checks.
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                    new Signature[]{new Signature(new byte[]{1, 2, 3})};

            OpenIdClient client = OpenIdClient.Holder.INSTANCE;
            // bindService hands the client's own connection to the shadow; idling the main looper
            // then delivers the connection callback, which has to happen before getOpenId can
            // reach the service.
            assertTrue(app.bindService(new Intent().setComponent(component), client.connection, Context.BIND_AUTO_CREATE));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("id-of-com.norvalor.tg", client.getOpenId(app, "OUID"));
            assertEquals("", client.getOpenId(app, "AUID"));
            // Transaction code 1 carries the app's package, the signature digest and the app id;
            // one recorded call per getOpenId gives the size of two.
            assertEquals("1 com.norvalor.tg 7037807198c22a7d2b0807371d763779a84fdfcf OUID", asked.get(0));
            assertEquals(2, asked.size());
        }

        @Test
        public void crashHandlerInstalledByMainActivityRecordsTheException() throws Exception {
            // The current default handler is kept so finally can put it back; the recorder set
            // next captures what CrashHandler passes on.
            Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
            List<Throwable> passedOn = new ArrayList<>();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn.add(e)); // the platform's, which ends the process
            SharedPreferences prefs = app.getSharedPreferences("rider_pref", Context.MODE_PRIVATE);
            // MainActivity installs the handler when this pref (its key is blank in the code) is "true"
            prefs.edit().putString("", "true").commit();
            TestBackend.start();
            try {
                // Signing in opens MainActivity, which replaces the default handler with a
                // CrashHandler that hands on to the recorder set above.
                TestBackend.login("13800000061");
                Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
                assertTrue(handler instanceof CrashHandler);
                // Called directly, so its effects can be checked on the test thread.
                handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom 42"));
                String error = prefs.getString("error", "");
                // The stored text is a timestamp line ending in a colon, the message, then the
                // full stack trace; (?s) lets .* run across the trace's remaining lines.
                assertTrue(error, error.matches("(?s)\\d{4}/\\d\\d/\\d\\d \\d\\d:\\d\\d:\\d\\d:\nboom 42\n"
                        + "java.lang.IllegalStateException: boom 42\n\tat .*"));
                // After recording, the handler passes the same throwable to the handler that was
                // the default before it.
                assertEquals("boom 42", passedOn.get(0).getMessage());
            } finally {
                Thread.setDefaultUncaughtExceptionHandler(before);
                TestBackend.stop();
            }
        }

        /** OnBackPressedOwner is met by AndroidX's ComponentActivity. */
        public static class OwnerActivity extends ComponentActivity implements OnBackPressedOwner {
        }

        @Test
        public void backPressOwnerDispatchesToItsCallbacks() {
            // setup drives the activity through create, start and resume, so its dispatcher and
            // lifecycle are ready.
            OwnerActivity activity = Robolectric.buildActivity(OwnerActivity.class).setup().get();
            OnBackPressedOwner owner = activity;
            List<String> calls = new ArrayList<>();
            // The callback is registered with the owner as lifecycle owner and starts enabled, so
            // the dispatcher sends the press to it.
            owner.getOnBackPressedDispatcher().addCallback(owner, new OnBackPressedCallback(true) {
                @Override
                public void handleOnBackPressed() {
                    calls.add("back");
                }
            });
            owner.getOnBackPressedDispatcher().onBackPressed();
            assertEquals("[back]", calls.toString());
            // The enabled callback takes the press, so the activity's default back handling, which
            // would finish it, does not run.
            assertFalse(activity.isFinishing());
            // The owner interface returns the activity's own lifecycle object.
            assertSame(activity.getLifecycle(), owner.getLifecycle());
        }
    }
}

package com.norvalor.tg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.norvalor.tg.activity.LoginActivity;
import com.norvalor.tg.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.ApiConfig;
import app.util.ClickGuard;
import backend.BackendServer;

/**
 * Shared test helper: starts the backend stand-in, points the app at it, waits for the app's
 * requests, and signs a user in through LoginActivity.
 */
public final class TestBackend {
    public static BackendServer server;

    private TestBackend() {
    }

    public static BackendServer start() throws Exception {
        openGuard();
        // FileProvider keeps each authority's roots in a static map, but every test has its own cache dir.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Earlier tests' screens are never destroyed: a fresh EventBus drops their subscriptions.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = BackendServer.start(0);
        ApiConfig.setBaseUrl(server.baseUrl());
        return server;
    }

    /** Opens the app's one-second double-tap guard (ClickGuard) so that the next tap counts. */
    public static void openGuard() {
        try {
            Field last = ClickGuard.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds (requests run on OkHttp's threads). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void waitForToast(String text) {
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The next activity the app started, created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue("started " + intent.getComponent(), type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next intent the activity started for a result with this action or target class. */
    public static Intent started(Activity activity, String what) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (what.equals(r.intent.getAction())
                    || r.intent.getComponent() != null && what.equals(r.intent.getComponent().getClassName())) {
                return r.intent;
            }
        }
        throw new AssertionError("not started: " + what);
    }

    /** Signs in with the phone and the SMS code the stand-in issues; returns the MainActivity. */
    public static MainActivity login(String mobile) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.et_phone_number)).setText(mobile);
        login.findViewById(R.id.tv_get_phone_code).performClick();
        waitUntil(() -> server.smsCode(mobile) != null);
        ((TextView) login.findViewById(R.id.et_code)).setText(server.smsCode(mobile));
        login.agreeCheckBox.setChecked(true);
        login.findViewById(R.id.rl_lo).performClick();
        waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login, MainActivity.class);
    }

    public static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }
}

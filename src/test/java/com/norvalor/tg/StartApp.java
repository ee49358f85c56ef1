/*
 * Starts the app for a manual look rather than for assertions. It starts the backend server,
 * builds the manifest's launcher activity, then follows each activity the current screen starts,
 * for up to ten hops. It prints the final screen's visible text and any dialog still showing. The
 * server is stopped in finally, whether or not a step throws.
 */
package com.norvalor.tg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: runs the backend stand-in, points the app at it, launches the manifest's launcher
 * activity under Robolectric as the host would, follows the activities the app starts by itself
 * and prints the screen it settles on. Run with
 * {@code mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        try {
            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
            launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            Activity activity = start(launch);
            // Each hop waits up to four seconds for the current activity to start another, running
            // the main looper between polls so asynchronous replies are handled.
            for (int i = 0; i < 10; i++) {
                long end = System.currentTimeMillis() + 4000;
                Intent next;
                while ((next = shadowOf(activity).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
                    // A condition that is always true makes waitUntil idle the main looper once
                    // and return; the sleep gives the network threads time to answer.
                    TestBackend.waitUntil(() -> true);
                    Thread.sleep(50);
                }
                // No new activity within four seconds means the app has settled on this screen.
                if (next == null) {
                    break;
                }
                activity = start(next);
            }
            System.out.println("Screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            // Only the latest dialog is printed, and only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + dialog.getClass().getName());
                print(dialog.getWindow().getDecorView());
            }
        } finally {
            TestBackend.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class named in the intent's component is loaded and checked to be an Activity;
        // asSubclass throws ClassCastException otherwise.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("Started: " + type.getName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view) {
        // A walk that visits each view before its children; an invisible or gone view hides its
        // whole subtree, so none of its children are printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed along with plain text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}

package com.torritra;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.torritra.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start of the program (not a test; the normal run skips it):
 * mvn -B test -Dtest=AppLauncher -Dsurefire.failIfNoSpecifiedTests=false
 * Starts the backend stand-in (AppTestBase), launches the app from its launcher intent and, as the
 * host would, launches each screen the app starts in turn, printing its class name and visible texts.
 * The app is launched twice, as a user opens it again: the intro shows on the first launch only.
 */
public class AppLauncher extends AppTestBase {

    private static final int MAX_SCREENS = 8;
    private static final long SCREEN_SECONDS = 6;

    @Test
    public void run() throws Exception {
        System.out.println("Backend stand-in: " + backend.baseUrl() + " , socket.io " + backend.socketUrl());
        for (int launch = 1; launch <= 2; launch++) {
            System.out.println("\n##### Launch " + launch);
            show(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClassName("com.torritra", SplashActivity.class.getName()));
        }
    }

    private void show(Intent intent) throws Exception {
        for (int screen = 1; intent != null && screen <= MAX_SCREENS; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            intent = waitForNextScreen();
            System.out.println("\n=== Screen " + screen + ": " + type.getSimpleName() + (activity.isFinishing() ? " (finished)" : ""));
            for (String text : texts(activity.getWindow().getDecorView())) {
                System.out.println("  | " + text.replace('\n', ' '));
            }
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
                ShadowToast.reset();
            }
        }
        System.out.println(intent == null ? "\nNo further screen opened within " + SCREEN_SECONDS + " s." : "\nStopped after " + MAX_SCREENS + " screens.");
    }

    /** Runs the app until it starts another screen, or the time bound passes (null). */
    private Intent waitForNextScreen() throws InterruptedException {
        long end = System.currentTimeMillis() + SCREEN_SECONDS * 1000;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = nextStarted();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return next;
    }
}

package com.torritra;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.SplashActivity;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in for each test and points the app's settings at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;
    protected GeneralHelper prefs;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        backend.start();
        Utility.BASE_URL = backend.baseUrl();
        Utility.SOCKET_URL = backend.socketUrl();
        prefs = new GeneralHelper(RuntimeEnvironment.getApplication());
        // A device always has the app's signing certificate; Robolectric's package info has none.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.torritra").signatures = new Signature[]{new Signature("0a0b0c")};
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /** Idles the main looper until the condition holds, failing after ten seconds. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            Thread.sleep(20);
        }
    }

    protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        return controller.setup().get();
    }

    /** The main event's prefs as the splash screen stores them; with logIn, the seed user logs in on LoginActivity. */
    protected void onMainEvent(boolean logIn) throws Exception {
        prefs.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
        prefs.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
        prefs.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);
        prefs.savePreferences(Utility.EVENT_COLOR, "#1d4956");
        if (!logIn) return;
        logIn();
        nextStarted();
    }

    /** Logs the seed user in through the login screen. */
    protected void logIn() throws Exception {
        Activity login = launch(LoginActivity.class, new Intent());
        ((TextView) login.findViewById(R.id.etEmail)).setText("user@events.example");
        ((TextView) login.findViewById(R.id.etPassword)).setText("secret1");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> prefs.loadBoolPreferences(Utility.IS_USER_LOGGED_IN));
    }

    /** Launches the app after its first run (intro seen) and opens the main screen it routes to. */
    protected MainActivityWithSidePanel openMain() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", 0).edit().putBoolean("firstTimeIntroScreen", false).commit();
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        return launch(MainActivityWithSidePanel.class, started());
    }

    /** Waits for the next activity the app starts. */
    protected Intent started() throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        return next[0];
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Every visible text under the view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}

/*
 * Robolectric tests for the settings screen: which rows show for the main event and for event 201,
 * where each row leads, how back and up move between the main list and the notifications panel,
 * and what logout clears. Most tests first run launchAndLogIn so a session exists, then open the
 * screen with an optional "camefrom" extra. shown() reads the toolbar title and the visible panel
 * as one list, so each check covers both the title and the rows. Starts are checked through the
 * intents the screen hands to nextStarted.
 */
package com.torritra.activity;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;

import com.torritra.AppTestBase;
import com.torritra.R;
import com.torritra.application.ChatApplication;
import com.torritra.helper.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import io.socket.client.Socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SettingsActivityTest extends AppTestBase {

    /** Launches the app (state call of the main event), then logs the seed user in on the login screen. */
    private void launchAndLogIn() throws Exception {
        // The splash must start its next screen before the login step runs.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        waitFor(() -> nextStarted() != null);
        onMainEvent(true);
    }

    private SettingsActivity open(String camefrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        // Without the extra, the screen opens on its main list; "NotificationSettings" opens it
        // straight on the notifications panel.
        if (camefrom != null) intent.putExtra("camefrom", camefrom);
        return launch(SettingsActivity.class, intent);
    }

    /** The toolbar title, then the texts of the visible panel. */
    private static List<String> shown(SettingsActivity settings) {
        List<String> out = texts(settings.findViewById(R.id.toolbar_title));
        // The panel's parent holds both the main list and the notifications panel, so whichever is
        // visible is read.
        out.addAll(texts((View) settings.findViewById(R.id.linSettingsMain).getParent()));
        return out;
    }

    private static void up(SettingsActivity settings) {
        Toolbar toolbar = settings.findViewById(R.id.toolbar_filter);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's only image button here is its navigation icon, so clicking each one
            // acts as the up arrow.
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
    }

    private static final List<String> MAIN_LIST = Arrays.asList("Settings", "Notifications", "Reset password", "Deactivate account", "Logout");

    @Test
    public void mainEventRowsOpenTheirScreensAndOtherEventsShowSms() throws Exception {
        launchAndLogIn();
        SettingsActivity settings = open(null);
        assertEquals(MAIN_LIST, shown(settings));
        settings.findViewById(R.id.linResetPassword).performClick();
        assertEquals(ResetPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.linDeactivateAccount).performClick();
        assertEquals(DeactivateAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
        settings.findViewById(R.id.linNotification).performClick();
        assertEquals(Arrays.asList("Notifications", "Push notifications", "Email notifications"), shown(settings));
        settings.findViewById(R.id.linEmailNotification).performClick();
        assertEquals("emailnotification", nextStarted().getStringExtra("cameFrom"));

        // With event 201 the main list drops reset password, deactivate and logout, and the
        // notifications panel gains SMS.
        prefs.savePreferences(Utility.EVENT_ID, "201");
        settings = open(null);
        assertEquals(Arrays.asList("Settings", "Notifications"), shown(settings));
        settings.findViewById(R.id.linNotification).performClick();
        assertEquals(Arrays.asList("Notifications", "Push notifications", "SMS notifications", "Email notifications"), shown(settings));
        settings.findViewById(R.id.linSmsNotification).performClick();
        Intent sms = nextStarted();
        assertEquals(PushNotificationsActivity.class.getName(), sms.getComponent().getClassName());
        // SMS leads to the same notifications screen as push, told apart only by the "cameFrom"
        // extra.
        assertEquals("smsnotification", sms.getStringExtra("cameFrom"));
    }

    @Test
    public void resetPasswordHiddenAfterOtpLogin() throws Exception {
        // The backend's login state for event 100 is changed before logging in, so the screen sees
        // an OTP login.
        backend.state("100").addProperty("isOtpLogin", "YES");
        launchAndLogIn();
        assertEquals(Arrays.asList("Settings", "Notifications", "Deactivate account", "Logout"), shown(open(null)));
    }

    @Test
    public void backAndUpLeaveTheNotificationsPanelFirstUnlessOpenedForIt() throws Exception {
        launchAndLogIn();
        SettingsActivity settings = open(null);
        settings.findViewById(R.id.linNotification).performClick();
        // From the panel, back returns to the main list instead of closing the screen.
        settings.onBackPressed();
        assertEquals(MAIN_LIST, shown(settings));
        settings.findViewById(R.id.linNotification).performClick();
        up(settings);
        assertEquals(MAIN_LIST, shown(settings));
        assertFalse(settings.isFinishing());
        // Only a second back, from the main list, finishes the screen.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());

        SettingsActivity direct = open("NotificationSettings");
        assertEquals("Notifications", shown(direct).get(0));
        // When opened straight on the panel, back and up both close the screen, since there is no
        // main list to return to.
        direct.onBackPressed();
        assertTrue(direct.isFinishing());
        direct = open("NotificationSettings");
        up(direct);
        assertTrue(direct.isFinishing());
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        launchAndLogIn();
        // A launch while logged in connects the socket and, after the splash, opens the main screen.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        final Socket socket = ((ChatApplication) RuntimeEnvironment.getApplication()).getSocket();
        waitFor(() -> nextStarted() != null);
        waitFor(() -> socket.connected());
        // The token is kept before logout so the backend can be asked afterwards whether it still
        // accepts it.
        String token = prefs.loadPreferences(Utility.ACCESS_TOKEN);

        SettingsActivity settings = open(null);
        settings.findViewById(R.id.linLogout).performClick();
        final Intent[] next = new Intent[1];
        // Logout starts the next screen asynchronously, and the socket closes separately, so each
        // is awaited on its own.
        waitFor(() -> (next[0] = nextStarted()) != null);
        waitFor(() -> !socket.connected());

        assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(backend.tokenValid(token));
        assertFalse(prefs.loadBoolPreferences(Utility.IS_USER_LOGGED_IN));
        // The stored session strings are reset to empty, not removed.
        assertEquals("", prefs.loadPreferences(Utility.ACCESS_TOKEN));
        assertEquals("", prefs.loadPreferences(Utility.LOGGED_IN_USER_MONGO_ID));
        assertEquals("", prefs.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME));
        // The socket sends disconnect_user with the main event's id, 100, which the backend
        // records as it arrives.
        waitFor(() -> !backend.socketEvents("disconnect_user").isEmpty());
        assertEquals("100", backend.socketEvents("disconnect_user").get(0).get("event_id").getAsString());
    }
}

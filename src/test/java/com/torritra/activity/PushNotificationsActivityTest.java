/*
 * Robolectric tests for the notification settings screen, which serves three channels chosen by
 * the "cameFrom" extra. Each test opens the screen and compares its visible row labels and
 * checkbox states with the settings the backend stores under "5001". Taps go through tap() so that
 * the screen reacts. Some tests then save and reopen the screen to show that the values come back.
 * Switching the event id and API key in the preferences changes which rows appear, so
 * useOtherEvent must run before open.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torritra.AppTestBase;
import com.torritra.R;
import com.torritra.helper.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushNotificationsActivityTest extends AppTestBase {

    /**
     * Every channel shows this row first, so each expected list starts with it, and for sms on the
     * main event it is the only row.
     */
    private static final String SWITCH = "Turn off all notifications";

    /** The keys a switch to another event of the organiser stores. */
    private void useOtherEvent() {
        prefs.savePreferences(Utility.EVENT_ID, "201");
        prefs.savePreferences(Utility.API_KEY, "tech-summit-key");
    }

    /** Opens a channel as SettingsActivity does and waits until its settings are loaded. */
    private PushNotificationsActivity open(String cameFrom) throws Exception {
        // The extra is spelled "cameFrom" here and picks the channel: pushnotification,
        // emailnotification or smsnotification.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushNotificationsActivity.class);
        intent.putExtra("cameFrom", cameFrom);
        final PushNotificationsActivity screen = launch(PushNotificationsActivity.class, intent);
        // The scroll view appears only once the settings have loaded. The offline test never
        // reaches that state, so it launches the screen itself.
        waitFor(() -> screen.findViewById(R.id.scrollView).isShown());
        return screen;
    }

    private static List<String> rows(PushNotificationsActivity screen) {
        // Row labels in screen order, including the disable-all switch text.
        return texts(screen.findViewById(R.id.scrollView));
    }

    /** A finger tap: the screen only reacts to pressed buttons. */
    private static void tap(CompoundButton button) {
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
    }

    private JsonObject stored(String type) {
        // Only the DESKTOP type is read by these tests.
        return backend.settings("5001", type);
    }

    @Test
    public void eachChannelShowsItsRowsForTheEvent() throws Exception {
        onMainEvent(true);
        PushNotificationsActivity push = open("pushnotification");
        assertEquals("Push Notifications", ((TextView) push.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Arrays.asList(SWITCH, "Admin poll conducted", "Admin post conducted", "New activity on my post",
                "Organizer notifications", "Messages", "Profile views"), rows(push));
        // Admin poll and profile views start checked for the main event.
        assertTrue(push.checkAdminPollConducted.isChecked() && push.checkProfileView.isChecked());
        assertEquals(Arrays.asList(SWITCH, "Messages", "Profile views"), rows(open("emailnotification")));
        assertEquals(Arrays.asList(SWITCH), rows(open("smsnotification")));

        // With event 201, push gains meeting requests and business cards, and sms gains a meeting
        // requests row that starts checked.
        useOtherEvent();
        assertEquals(Arrays.asList(SWITCH, "Admin poll conducted", "Admin post conducted", "New activity on my post",
                "Organizer notifications", "Meeting requests", "Messages", "Profile views", "Business cards"),
                rows(open("pushnotification")));
        PushNotificationsActivity sms = open("smsnotification");
        assertEquals("SMS Notifications", ((TextView) sms.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Arrays.asList(SWITCH, "Meeting requests"), rows(sms));
        assertTrue(sms.checkMeetingRequest.isChecked());
    }

    @Test
    public void changedBoxShowsSaveBarSaveStoresItAndItLoadsBack() throws Exception {
        onMainEvent(true);
        useOtherEvent();
        PushNotificationsActivity push = open("pushnotification");
        View saveBar = push.findViewById(R.id.linSave);
        assertEquals(View.GONE, saveBar.getVisibility());
        tap(push.checkAdminPostConducted);
        tap(push.checkBusinessCard);
        // Two changed boxes bring up the save bar, yet newPost is still true below because nothing
        // is sent until save.
        assertEquals(View.VISIBLE, saveBar.getVisibility());
        assertTrue(stored("DESKTOP").get("newPost").getAsBoolean());

        push.findViewById(R.id.btnSave).performClick();
        assertEquals(View.GONE, saveBar.getVisibility());
        // The save is asynchronous, so the test waits for newPost before reading the other fields.
        // newPoll, never tapped, must stay true.
        waitFor(() -> !stored("DESKTOP").get("newPost").getAsBoolean());
        assertFalse(stored("DESKTOP").get("businessCard").getAsBoolean());
        assertTrue(stored("DESKTOP").get("newPoll").getAsBoolean());

        // A fresh screen loads from the backend, so these states prove the save round-trips. The
        // disable-all switch is off because some boxes remain checked.
        PushNotificationsActivity again = open("pushnotification");
        assertFalse(again.checkAdminPostConducted.isChecked());
        assertFalse(again.checkBusinessCard.isChecked());
        assertTrue(again.checkAdminPollConducted.isChecked());
        assertFalse(again.swtchNotification.isChecked());
    }

    @Test
    public void disableAllSwitchUnchecksTheVisibleBoxesAndSavesAtOnce() throws Exception {
        onMainEvent(true);
        PushNotificationsActivity push = open("pushnotification");
        // One switch tap unchecks all six visible boxes and writes at once, so the save bar never
        // appears.
        tap(push.swtchNotification);
        for (CompoundButton box : Arrays.asList(push.checkAdminPollConducted, push.checkAdminPostConducted,
                push.checkNewActivity, push.checkOrganizerNotification, push.checkChatNotification, push.checkProfileView)) {
            assertFalse(box.isChecked());
        }
        assertEquals(View.GONE, push.findViewById(R.id.linSave).getVisibility());
        // The test waits on one field and then checks the other five, which the same write covers.
        waitFor(() -> !stored("DESKTOP").get("newProfileView").getAsBoolean());
        for (String name : new String[]{"newPoll", "newPost", "newPostActivity", "pushFromOrganiser", "newChat"}) {
            assertFalse(name, stored("DESKTOP").get(name).getAsBoolean());
        }
    }

    @Test
    public void offlineShowsTheOfflineImage() throws Exception {
        onMainEvent(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen must show its offline image instead of requesting
        // settings.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushNotificationsActivity.class);
        intent.putExtra("cameFrom", "pushnotification");
        // The screen is launched directly because open() would wait forever for a scroll view that
        // stays hidden.
        PushNotificationsActivity push = launch(PushNotificationsActivity.class, intent);

        ImageView image = push.findViewById(R.id.imgEmpty);
        assertTrue(image.isShown());
        assertEquals(R.drawable.internet, shadowOf(image.getDrawable()).getCreatedFromResId());
        assertFalse(push.findViewById(R.id.scrollView).isShown());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }
}

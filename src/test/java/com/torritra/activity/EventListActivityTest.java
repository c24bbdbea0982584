/*
 * Tests the event list screen. Launched from a notification, it switches to the event in the
 * extras, forwards the chat extras to the chat screen and finishes. If the state call fails
 * instead, its loader closes and the screen stays open. A plain launch pages the list on a swipe
 * and asks for confirmation before the app closes.
 */
package com.torritra.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.torritra.EventsTestBase;
import com.torritra.R;
import com.torritra.helper.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class EventListActivityTest extends EventsTestBase {

    @Test
    public void notificationExtrasSwitchToTheEventAndOpenTheTarget() throws Exception {
        onMainEvent(true);
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class)
                .putExtra("screen_from", "notification").putExtra("type", "5").putExtra("chat_id", "c9")
                .putExtra("firstName", "Asha").putExtra("lastName", "Rao").putExtra("targetId", "5001")
                .putExtra("event_id", "201").putExtra("event_key", "tech-summit-key");
        EventListActivity screen = launch(EventListActivity.class, notification);
        // The one-element array lets the lambda keep the intent it found, since a lambda can only
        // capture effectively final locals.
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted()) != null);
        assertEquals(SingleUserChatActivity.class.getName(), next[0].getComponent().getClassName());
        // One list compares the forwarded chat extras, the stored event id and key, and the event
        // id the backend got in its state call, so any mismatch shows in a single diff.
        assertEquals(Arrays.asList("c9", "Asha", "Rao", "5001", "201", "tech-summit-key", "201"), Arrays.asList(next[0].getStringExtra("chat_id"),
                next[0].getStringExtra("firstName"), next[0].getStringExtra("lastName"), next[0].getStringExtra("targetId"),
                prefs.loadPreferences(Utility.EVENT_ID), prefs.loadPreferences(Utility.API_KEY), backend.lastBody("state_call").get("event_id").getAsString()));
        assertTrue(screen.isFinishing());
        // Launching the chat screen with the forwarded intent proves it is enough to open it; its
        // only text is "Chat".
        assertEquals(Arrays.asList("Chat"), texts(launch(SingleUserChatActivity.class, next[0]).getWindow().getDecorView()));
    }

    @Test
    public void notificationWhoseStateCallFailsClosesTheLoader() throws Exception {
        onMainEvent(true);
        // The state call answers with status "500" and a message, which the screen shows as a
        // toast.
        backend.setStateStatus("500", "Server busy");
        Intent notification = new Intent(RuntimeEnvironment.getApplication(), EventListActivity.class)
                .putExtra("screen_from", "notification").putExtra("type", "5").putExtra("event_id", "201").putExtra("event_key", "tech-summit-key");
        EventListActivity screen = launch(EventListActivity.class, notification);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        waitFor(() -> "Server busy".equals(ShadowToast.getTextOfLatestToast()));
        // The loader dialog has closed and the screen is not finishing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void pagesAndAsksBeforeClosingTheApp() throws Exception {
        onMainEvent(true);
        EventListActivity screen = launch(EventListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.rvEventList);
        waitFor(() -> list.getAdapter() != null);
        int[] announced = announcedRows(list);
        // The first swipe runs under whileOffline and the second without it. Afterwards the
        // backend's last multi_events body must ask for page "1", and the list must hold eight
        // titles.
        whileOffline(() -> swipeUp(list));
        swipeUp(list);
        waitFor(() -> backend.lastBody("multi_events").get("current_page").getAsString().equals("1") && list.getAdapter().getItemCount() >= 8);
        assertEquals(Arrays.asList("Tech Summit", "Music Night", "Design Week", "Startup Pitch Day", "Food Festival",
                "Tech Meetup", "Marathon Expo", "Book Fair"), column(list, R.id.tvEventTitle));
        // The count captured by announcedRows must end at 8, matching the rows loaded.
        assertEquals(8, announced[0]);

        // Back asks before closing. The negative button keeps the screen and the positive one
        // finishes it; idle after each tap lets the click's work run.
        screen.onBackPressed();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to close the app?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}

/*
 * Drives the event-switch confirmation screen under Robolectric against a test backend and checks
 * what each answer leaves behind. The confirm helper launches the screen with an event id, key and
 * colour, checks the prompt, and presses a button. It then steps the main looper until the dialog
 * closes. Each test opens the main screen first, so the switch acts on a running app. The tests
 * then inspect stored preferences, the loader dialog, the side menu of that main screen and the
 * socket events the backend recorded.
 */
package com.torritra.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.torritra.AppTestBase;
import com.torritra.R;
import com.torritra.fragment.feed.UserSpecificWebLinkFragment;
import com.torritra.helper.LoaderStateCallDialog;
import com.torritra.helper.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityForDialogTest extends AppTestBase {

    /**
     * Any label other than "PROCEED" presses the negative button, so "CANCEL" is only a readable
     * name here. The activity is returned so callers can check whether it is finishing.
     */
    private ActivityForDialog confirm(String button) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityForDialog.class)
                .putExtra("event_id", "201").putExtra("event_key", "tech-summit-key").putExtra("event_color", "#3f51b5");
        ActivityForDialog activity = launch(ActivityForDialog.class, intent);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are about to switch the event. Do you wish to proceed?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button.equals("PROCEED") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        // Task by task: an idle would let the loaders' animations run the clock on past the state call.
        while (dialog.isShowing()) shadowOf(Looper.getMainLooper()).runOneTask();
        return activity;
    }

    private static String firstRow(MainActivityWithSidePanel main) {
        RecyclerView rv = main.findViewById(R.id.rvSideMenu);
        // Gives "" while the side menu has no children yet, so waitFor can poll it before the menu
        // is filled without an index error.
        return rv.getChildCount() == 0 ? "" : ((TextView) rv.getChildAt(0).findViewById(R.id.tvNavTitle)).getText().toString();
    }

    @Test
    public void requiredUpdateFromASwitchShowsTheUpdateDialog() throws Exception {
        openMain();
        // The update answer is set up before the switch, so the update dialog can only come from
        // the switch's own requests.
        backend.setUpdate("2", "Update available", "https://events.example/app", "UPDATE");
        confirm("PROCEED");
        // The match is on the title because right after the click the latest alert dialog may
        // still be the switch prompt itself.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Update available".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        // The update dialog cannot be cancelled, so its button is the only way on; pressing it
        // starts an intent whose data is the update link.
        assertFalse(shadowOf(update).isCancelable());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://events.example/app", nextStarted().getData().toString());
    }

    @Test
    public void proceedSwitchesTheAppAndCancelLeavesItAsItWas() throws Exception {
        onMainEvent(true);
        final MainActivityWithSidePanel main = openMain();
        waitFor(() -> !backend.socketEvents("community").isEmpty());

        // The copy is a snapshot of every stored preference before cancelling; the equality check
        // afterwards proves CANCEL writes nothing while still finishing the screen.
        Map<String, ?> before = new HashMap<>(RuntimeEnvironment.getApplication().getSharedPreferences("TorritraPreferences", 0).getAll());
        assertTrue(confirm("CANCEL").isFinishing());
        assertEquals(before, RuntimeEnvironment.getApplication().getSharedPreferences("TorritraPreferences", 0).getAll());

        ActivityForDialog activity = confirm("PROCEED");
        // After PROCEED the three intent extras become the stored current event id, key and
        // colour.
        assertEquals("201", prefs.loadPreferences(Utility.EVENT_ID));
        assertEquals("tech-summit-key", prefs.loadPreferences(Utility.API_KEY));
        assertEquals("#3f51b5", prefs.loadPreferences(Utility.EVENT_COLOR));
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof LoaderStateCallDialog && loader.isShowing());
        TextView message = loader.findViewById(R.id.txtMessage);
        assertEquals("Loading app for you", message.getText().toString());
        // The loader text takes the new event's colour from the intent, "#3f51b5" here.
        assertEquals(Color.parseColor("#3f51b5"), message.getCurrentTextColor());
        // The main screen opened before the switch rebuilds its menu, and "Event Info" as the
        // first row shows it now holds the new event's panel.
        waitFor(() -> firstRow(main).equals("Event Info"));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof UserSpecificWebLinkFragment);
        // The old event's session is closed on the server, and the new one announced once.
        waitFor(() -> backend.socketEvents("community").size() > 1 && !backend.socketEvents("disconnect_user").isEmpty());
        // "100" is the event the app was on before the switch, so its session is the one
        // disconnected.
        assertEquals("100", backend.socketEvents("disconnect_user").get(0).get("event_id").getAsString());
        // Advancing the clock 1500 ms lets the loader close and the screen finish. The community
        // count stays at 2: one from opening the main screen and one for event 201.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(loader.isShowing());
        assertTrue(activity.isFinishing());
        assertEquals(2, backend.socketEvents("community").size());
        assertEquals("201", backend.socketEvents("community").get(1).get("event_id").getAsString());
    }

    @Test
    public void aSwitchWithTheBackendDownDropsTheLoader() throws Exception {
        openMain();
        // The backend stops only after the main screen is up, so only the switch's own calls fail.
        backend.stop();
        confirm("PROCEED");
        final Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof LoaderStateCallDialog && loader.isShowing());
        // The loader must still close when the state call cannot reach the backend.
        waitFor(() -> !loader.isShowing());
    }
}

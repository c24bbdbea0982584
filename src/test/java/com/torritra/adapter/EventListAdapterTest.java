/*
 * Checks the event cards in the upcoming and past tabs: the day, month, weekday and status texts,
 * and which buttons show. It then checks what those buttons do for a logged-in user and for a
 * guest. eventTimes pins two events' start and end so their dates are known, and tail() reads a
 * card's last texts.
 */
package com.torritra.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torritra.EventsTestBase;
import com.torritra.R;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.helper.Utility;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EventListAdapterTest extends EventsTestBase {

    /**
     * Returns the last n items, so n of 3 on [a, b, c, d, e] gives [c, d, e]; an n larger than the
     * size makes subList throw.
     */
    private static List<String> tail(List<String> list, int n) {
        return list.subList(list.size() - n, list.size());
    }

    @Test
    public void cardsShowStatusDatesAndJoinOrEnter() throws Exception {
        eventTimes("201", "2030-03-12T20:00Z", "2030-03-14T10:00Z"); // Asia/Kolkata: Wednesday 13 to 14 March
        // 08:00Z to 12:00Z is 13:30 to 17:30 in Kolkata, both on 12 March, so this card shows one
        // date without "Onwards".
        eventTimes("204", "2030-03-12T08:00Z", "2030-03-12T12:00Z");
        MainActivityWithSidePanel main = home(true);
        RecyclerView upcoming = tab(main, "Upcoming Events");
        assertEquals(Arrays.asList("13", "Mar 2030", "Wednesday", "Onwards", "Tech Summit"), texts(row(upcoming, 0)).subList(0, 5));
        assertEquals(Arrays.asList("12", "Mar 2030", "Tuesday", "Startup Pitch Day"), texts(row(upcoming, 3)).subList(0, 4));
        // The second card starts four days ahead and offers join and details. The third is already
        // running and offers only "enter event".
        assertEquals(Arrays.asList("STARTS IN 4 DAYS", "JOIN", "VIEW DETAILS"), tail(texts(row(upcoming, 1)), 3));
        assertEquals(Arrays.asList("ON GOING", "ENTER EVENT"), tail(texts(row(upcoming, 2)), 2));
        assertEquals(Arrays.asList("EVENT ENDED", "JOIN", "VIEW DETAILS"), tail(texts(row(tab(main, "Past Events"), 0)), 3));
    }

    @Test
    public void enterEventSwitchesTheAppToThatEvent() throws Exception {
        MainActivityWithSidePanel main = home(true);
        // For a logged-in user, the first card's button shows a loader while the app switches to
        // Tech Summit.
        row(tab(main, "Upcoming Events"), 0).findViewById(R.id.btnViewDetails).performClick();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        assertSwitchedToTechSummit(main, loader);
    }

    @Test
    public void guestGoesToLogin() throws Exception {
        MainActivityWithSidePanel main = home(false);
        View music = row(tab(main, "Upcoming Events"), 1);
        // For a guest, both the details and join buttons open login with camefrom
        // HeaderTabSingleFragment. The stored event stays the main one throughout.
        for (int button : new int[]{R.id.btnViewDetails, R.id.btnJoin}) {
            music.findViewById(button).performClick();
            Intent next = nextStarted();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("HeaderTabSingleFragment", next.getStringExtra("camefrom"));
        }
        assertEquals(Utility.EVENT_ID_MAIN, prefs.loadPreferences(Utility.EVENT_ID));
    }
}

/*
 * Checks the screen holding the events strip and the upcoming and past tabs, and its "see all"
 * link. It also checks that notification extras switch the app to event 201 with that event's key
 * and open the screen for type 2 with the given target id.
 */
package com.torritra.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.torritra.EventsTestBase;
import com.torritra.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class TempActivityTest extends EventsTestBase {

    @Test
    public void showsTheEventsStripAndTheTabs() throws Exception {
        onMainEvent(false);
        TempActivity screen = launch(TempActivity.class, new Intent());
        waitFor(() -> screen.findViewById(R.id.frmMyEventMain).isShown());
        assertEquals("Tech Summit", column((RecyclerView) screen.findViewById(R.id.rvEventList), R.id.txtMyEventTitle).get(0));
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals("UPCOMING EVENTS", tabs.getTabAt(0).getText());
        // "See all" opens the event list with openfor set to myevent_list.
        screen.findViewById(R.id.txtSeeAll).performClick();
        assertEquals("myevent_list", nextStarted().getStringExtra("openfor"));
    }

    @Test
    public void notificationExtrasSwitchTheAppToTheirEventAndScreen() throws Exception {
        onMainEvent(false);
        // Type 2 with targetId 5002 must open the attendee profile for 5002, while event_id and
        // event_key pick event 201 and its key.
        launch(TempActivity.class, new Intent().putExtra("screen_from", "notification").putExtra("type", "2")
                .putExtra("targetId", "5002").putExtra("event_id", "201").putExtra("event_key", "tech-summit-key"));
        Intent next = started();
        assertEquals(AttendeeProfileActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5002", next.getStringExtra("targetId"));
        // The tabs reset the stored event when their views are made, which Robolectric may do after the answer.
        assertEquals("201", backend.lastBody("state_call").get("event_id").getAsString());
        // The backend checks the key against event 201's own, so a wrong key would get a 401
        // instead of the state.
        assertEquals("tech-summit-key", backend.lastBody("state_call").get("api_key").getAsString());
    }
}

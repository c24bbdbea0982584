/*
 * Checks the home screen: the strip of events with its date ranges, and the upcoming and past tabs
 * loaded page by page. It also checks the offline image shown when there is no network, a strip
 * tap that switches to another event, and a tab that asks again for a page that failed. The socket
 * events recorded by the backend show which event sessions were announced and which were closed.
 */
package com.torritra.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.torritra.EventsTestBase;
import com.torritra.R;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.SplashActivity;
import com.torritra.adapter.EventListAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class MultiEventListFragmentTest extends EventsTestBase {

    @Test
    public void homeShowsEventsStripAndPagedUpcomingPastTabs() throws Exception {
        MainActivityWithSidePanel main = home(true);
        View content = main.findViewById(R.id.container_body);
        RecyclerView strip = content.findViewById(R.id.rvEventList);
        waitFor(() -> content.findViewById(R.id.frmMyEventMain).isShown());
        // The strip lists the five events of the first page, in the backend's order.
        assertEquals(Arrays.asList("Tech Summit", "Music Night", "Design Week", "Startup Pitch Day", "Food Festival"), column(strip, R.id.txtMyEventTitle));

        TabLayout tabs = content.findViewById(R.id.tabLayout);
        assertEquals("UPCOMING EVENTS", tabs.getTabAt(0).getText());
        assertEquals("PAST EVENTS", tabs.getTabAt(1).getText());
        // Past events have already ended, and upcoming events end after now, so Food Festival and
        // Tech Meetup appear only under past.
        assertEquals(Arrays.asList("Food Festival", "Tech Meetup"), column(tab(main, "Past Events"), R.id.tvEventTitle));
        RecyclerView upcoming = tab(main, "Upcoming Events");
        assertEquals(Arrays.asList("Tech Summit", "Music Night", "Design Week", "Startup Pitch Day", "Marathon Expo"), column(upcoming, R.id.tvEventTitle));

        // Pages hold five rows, so scrolling past the fifth asks for current_page 1 of
        // COMING_EVENT, whose only row is Book Fair.
        swipeUp(upcoming);
        waitFor(() -> upcoming.getAdapter().getItemCount() == 6 && !((EventListAdapter) upcoming.getAdapter()).isLoadingAdded);
        assertEquals("Book Fair", column(upcoming, R.id.tvEventTitle).get(5));
        assertEquals("COMING_EVENT", backend.lastBody("multi_events").get("event_type").getAsString());
        assertEquals("1", backend.lastBody("multi_events").get("current_page").getAsString());
    }

    @Test
    public void offlineShowsTheOfflineImage() throws Exception {
        // The main event is prepared and the device set offline before launch, so neither tab nor
        // the strip can load.
        mainEventReady(false);
        offline();
        MainActivityWithSidePanel main = launch(MainActivityWithSidePanel.class, new Intent());
        for (String title : new String[]{"Upcoming Events", "Past Events"}) {
            // The tab list's parent is its page, where the list stays hidden and the empty image
            // shows the internet drawable.
            View page = (View) tab(main, title).getParent();
            assertFalse(page.findViewById(R.id.recyclerViewDemo).isShown());
            ImageView image = page.findViewById(R.id.imgEmpty);
            assertEquals(R.drawable.internet, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        assertFalse(main.findViewById(R.id.frmMyEventMain).isShown());
    }

    @Test
    public void myEventsStripShowsDateRangesAndTapSwitchesEvent() throws Exception {
        eventTimes("201", "2030-03-12T20:00Z", "2030-03-14T10:00Z"); // Asia/Kolkata: 13 to 14 March
        // Ends in the next month of the same year, so the range reads 28 Feb - 02 Mar, 2030.
        eventTimes("202", "2030-02-28T10:00Z", "2030-03-02T10:00Z");
        // Crosses into a new year, so each end of the range carries its own year.
        eventTimes("203", "2029-12-31T10:00Z", "2030-01-01T10:00Z");
        // Starts and ends on the same day, so only one date is shown.
        eventTimes("204", "2030-03-12T08:00Z", "2030-03-12T12:00Z");
        MainActivityWithSidePanel main = home(true);
        // A launch while logged in connects the socket and announces the main event.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        // Exactly one community event, the one announced by the splash launch for the main event.
        waitFor(() -> backend.socketEvents("community").size() == 1);
        RecyclerView strip = main.findViewById(R.id.rvEventList);
        waitFor(() -> strip.getAdapter() != null);
        assertEquals(Arrays.asList("13 - 14 Mar, 2030", "28 Feb - 02 Mar, 2030", "31 Dec, 2029 - 01 Jan, 2030", "12 Mar, 2030"),
                column(strip, R.id.txtMyEventDate).subList(0, 4));

        // Tapping Tech Summit's strip card shows the loader while the app switches to that event.
        row(strip, 0).performClick();
        Dialog loader = ShadowDialog.getLatestDialog();
        assertSwitchedToTechSummit(main, loader);
        // The main event's session is closed, and Tech Summit announced once.
        waitFor(() -> !backend.socketEvents("disconnect_user").isEmpty());
        // The closed session is event 100's, and the community events grow from one to two.
        assertEquals("100", backend.socketEvents("disconnect_user").get(0).get("event_id").getAsString());
        assertEquals(2, backend.socketEvents("community").size());
    }

    @Test
    public void aTabAsksAgainForAPageThatFailedToLoad() throws Exception {
        MainActivityWithSidePanel main = home(false);
        tab(main, "Past Events");
        RecyclerView upcoming = tab(main, "Upcoming Events");
        int[] rows = announcedRows(upcoming);
        // Nothing listens on loopback port 1, so the page request fails and the tab must ask for
        // it again.
        com.torritra.helper.Utility.BASE_URL = "http://127.0.0.1:1/api/"; // nothing answers
        swipeUp(upcoming);
        // Waits for the scroll to stop and the loading row to be removed, so the failure is
        // finished before the URL is restored.
        waitFor(() -> upcoming.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !((EventListAdapter) upcoming.getAdapter()).isLoadingAdded);
        com.torritra.helper.Utility.BASE_URL = backend.baseUrl();
        swipeUp(upcoming);
        waitFor(() -> upcoming.getAdapter().getItemCount() == 6 && !((EventListAdapter) upcoming.getAdapter()).isLoadingAdded);
        assertEquals("Book Fair", column(upcoming, R.id.tvEventTitle).get(5));
        // It reads 6, the five rows of the first page plus Book Fair.
        assertEquals(6, rows[0]);
    }
}

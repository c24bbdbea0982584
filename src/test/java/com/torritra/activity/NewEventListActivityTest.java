/*
 * Robolectric tests for the event list screen, reached from the home screen in two ways: the
 * see-all link, then paging by swipes, and the toolbar search item, then typed queries. Each test
 * launches the screen from the intent the home screen started and waits for the list adapter to
 * exist. It then checks the row titles and the body of the last multi_events request the backend
 * received.
 */
package com.torritra.activity;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.EventsTestBase;
import com.torritra.R;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NewEventListActivityTest extends EventsTestBase {

    @Test
    public void seeAllPagesThroughEveryEvent() throws Exception {
        MainActivityWithSidePanel main = home(true);
        // The link is shown only after the home screen has loaded, so clicking earlier would have
        // nothing to open.
        waitFor(() -> main.findViewById(R.id.txtSeeAll).isShown());
        main.findViewById(R.id.txtSeeAll).performClick();
        NewEventListActivity screen = launch(NewEventListActivity.class, nextStarted());
        assertEquals("My Events", ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = screen.findViewById(R.id.rvEventList);
        waitFor(() -> list.getAdapter() != null);
        // The first page holds five events; paging below must grow this to eight.
        assertEquals(5, list.getAdapter().getItemCount());
        // The array is filled while the list is used and read only after paging, so it must be
        // taken before the swipes.
        int[] announced = announcedRows(list);

        // The first swipe happens offline; the second one, online, must still fetch the next page
        // rather than leave the list stuck at five.
        whileOffline(() -> swipeUp(list));
        swipeUp(list);
        // Both conditions are needed: the request alone can arrive before the adapter grows, and
        // the count alone says nothing about which page was asked for.
        waitFor(() -> backend.lastBody("multi_events").get("current_page").getAsString().equals("1") && list.getAdapter().getItemCount() >= 8);
        assertEquals(Arrays.asList("Tech Summit", "Music Night", "Design Week", "Startup Pitch Day", "Food Festival",
                "Tech Meetup", "Marathon Expo", "Book Fair"), column(list, R.id.tvEventTitle));
        // By the end, announced[0] must equal 8, the same count as the titles above.
        assertEquals(8, announced[0]);
    }

    @Test
    public void searchShowsOnlyMatchingEventsOrAnEmptyState() throws Exception {
        MainActivityWithSidePanel main = home(true);
        Toolbar toolbar = main.findViewById(R.id.container_body).findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_search, 0));
        NewEventListActivity screen = launch(NewEventListActivity.class, nextStarted());
        RecyclerView list = screen.findViewById(R.id.rvEventList);
        EditText search = screen.findViewById(R.id.edtSearch);

        search.setText("tech");
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Tech Summit", "Tech Meetup"), column(list, R.id.tvEventTitle));
        // The typed text alone sends the request, and it still asks for every event type.
        assertEquals("ALL", backend.lastBody("multi_events").get("event_type").getAsString());

        search.setText("zzz");
        // A query with no match swaps the list for the empty-state layout instead of showing an
        // empty list.
        waitFor(() -> screen.findViewById(R.id.lin_no_search_result_found).isShown());
        assertFalse(list.isShown());
        ImageView empty = screen.findViewById(R.id.imgEmpty);
        assertEquals(R.drawable.no_search_result, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }
}

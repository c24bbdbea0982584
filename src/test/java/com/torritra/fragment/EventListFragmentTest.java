/*
 * Opens the events entry from the side menu and checks the event list fragment it shows: the first
 * page of five titles, and the second page loaded by scrolling after one failed try. It then
 * checks a search that narrows the list to one event or shows the no-result image.
 * Utility.BASE_URL is a static field, so pointing it at a closed port makes only the next request
 * fail until it is set back.
 */
package com.torritra.fragment;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torritra.EventsTestBase;
import com.torritra.R;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.adapter.EventListAdapter;
import com.torritra.helper.Utility;

import org.junit.Test;

import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class EventListFragmentTest extends EventsTestBase {

    @Test
    public void drawerEventsItemShowsTheSearchableEventList() throws Exception {
        MainActivityWithSidePanel main = home(true);
        // drawer is static on the activity; opening it without animation lets the menu row be
        // clicked at once.
        MainActivityWithSidePanel.drawer.openDrawer(Gravity.LEFT, false);
        // The second side-menu row is the events entry, confirmed by its title before clicking.
        View events = row(main.findViewById(R.id.rvSideMenu), 1);
        assertEquals("All Events", ((TextView) events.findViewById(R.id.tvNavTitle)).getText().toString());
        events.performClick();
        // Runs 300 ms of main looper time, so work posted with a delay after the click can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof EventListFragment);
        View content = main.getSupportFragmentManager().findFragmentById(R.id.container_body).getView();
        assertEquals("All Events", ((TextView) content.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = content.findViewById(R.id.rvEventList);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(Arrays.asList("Tech Summit", "Music Night", "Design Week", "Startup Pitch Day", "Food Festival"), column(list, R.id.tvEventTitle));

        // The next page fails to load once (nothing answers); the next scroll asks for it again.
        int[] rows = announcedRows(list);
        // Nothing listens on loopback port 1, so the page request made by the next scroll fails.
        Utility.BASE_URL = "http://127.0.0.1:1/api/";
        swipeUp(list);
        // Waits until scrolling has stopped and the loading row is gone, so the failure is fully
        // handled before the URL is restored.
        waitFor(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE && !((EventListAdapter) list.getAdapter()).isLoadingAdded);
        Utility.BASE_URL = backend.baseUrl();
        swipeUp(list);
        // The second page adds three events to the first five, giving 8 rows.
        waitFor(() -> list.getAdapter().getItemCount() == 8 && !((EventListAdapter) list.getAdapter()).isLoadingAdded);
        assertEquals(Arrays.asList("Tech Meetup", "Marathon Expo", "Book Fair"), column(list, R.id.tvEventTitle).subList(5, 8));
        assertEquals(8, rows[0]);

        MenuItem searchItem = ((Toolbar) content.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        searchItem.expandActionView();
        SearchView search = (SearchView) searchItem.getActionView();
        // The backend lowercases both the query and the names, so "music" matches only Music
        // Night.
        search.setQuery("music", false);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Music Night"), column(list, R.id.tvEventTitle));
        // "zzz" matches no name, so the list is replaced by the no-result view and its image.
        search.setQuery("zzz", false);
        waitFor(() -> content.findViewById(R.id.lin_no_search_result_found).isShown());
        ImageView empty = content.findViewById(R.id.imgEmpty);
        assertEquals(R.drawable.no_search_result, shadowOf(empty.getDrawable()).getCreatedFromResId());
    }
}

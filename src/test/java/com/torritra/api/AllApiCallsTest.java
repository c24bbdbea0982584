package com.torritra.api;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.torritra.AppTestBase;
import com.torritra.R;
import com.torritra.activity.EventListActivity;
import com.torritra.helper.Utility;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AllApiCallsTest extends AppTestBase {

    /** EventListActivity's search cancels the request in flight so an older answer cannot land in the list. */
    @Test
    public void newSearchTextCancelsTheOlderSearch() throws Exception {
        prefs.savePreferences(Utility.EVENT_COLOR, "#1d4956");
        EventListActivity list = launch(EventListActivity.class, new Intent());
        final RecyclerView rows = list.findViewById(R.id.rvEventList);
        waitFor(() -> rows.getAdapter() != null);

        int shown = rows.getAdapter().getItemCount();

        list.onQueryTextChange("Tech");
        while (!backend.lastBody("multi_events").get("input").getAsString().equals("Tech")) Thread.sleep(20);
        Thread.sleep(500); // the answer for "Tech" waits on the main looper
        backend.stop(); // the newer search gets no answer
        list.onQueryTextChange("Music");
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, rows.getAdapter().getItemCount());
    }
}

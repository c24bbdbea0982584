package com.torritra.api;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
    public void cancelledSearchDeliversNoCallback() throws Exception {
        prefs.savePreferences(Utility.EVENT_COLOR, "#1d4956");
        EventListActivity list = launch(EventListActivity.class, new Intent());
        final RecyclerView rows = list.findViewById(R.id.rvEventList);
        waitFor(() -> rows.getAdapter() != null);
        int shown = rows.getAdapter().getItemCount();

        list.onQueryTextChange("Tech");
        AllApiCalls.singleInstance(list).cancelMainResponseCall();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, rows.getVisibility());
    }
}

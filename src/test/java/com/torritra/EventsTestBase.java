package com.torritra;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.api.StateCallAPI;
import com.torritra.fragment.feed.UserSpecificWebLinkFragment;
import com.torritra.helper.Utility;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The main event as the splash screen leaves it, and what a user does and reads on the event lists. */
public abstract class EventsTestBase extends AppTestBase {

    /** Main-event prefs and the main event's state call, cached as the splash screen does. */
    protected void mainEventReady(boolean logIn) throws Exception {
        onMainEvent(logIn);
        final boolean[] done = new boolean[1];
        new StateCallAPI(RuntimeEnvironment.getApplication(), "SplashActivity", false, (s, m, r) -> done[0] = true, Utility.EVENT_ID_MAIN);
        waitFor(() -> done[0]);
    }

    protected MainActivityWithSidePanel home(boolean logIn) throws Exception {
        mainEventReady(logIn);
        return launch(MainActivityWithSidePanel.class, new Intent());
    }

    protected static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs a step without a connection, then connects again. */
    protected static void whileOffline(Runnable step) {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        offline();
        step.run();
        shadowOf(connectivity).setActiveNetworkInfo(network);
    }

    /** The list's row count as its adapter announces inserted and removed rows from now on. */
    protected static int[] announcedRows(RecyclerView list) {
        final int[] rows = {list.getAdapter().getItemCount()};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                rows[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                rows[0] -= itemCount;
            }
        });
        return rows;
    }

    /** Gives a seed event fixed start and end times, e.g. "2030-03-12T20:00Z". */
    protected void eventTimes(String eventId, String start, String end) {
        backend.event(eventId).addProperty("startTimeMilli", "" + ZonedDateTime.parse(start).toInstant().toEpochMilli());
        backend.event(eventId).addProperty("endTimeMilli", "" + ZonedDateTime.parse(end).toInstant().toEpochMilli());
    }

    /** The list of the home's "Upcoming Events" or "Past Events" tab, once loaded. */
    protected RecyclerView tab(MainActivityWithSidePanel main, String title) throws Exception {
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.container_body);
        for (Fragment tab : home.getChildFragmentManager().getFragments()) {
            if (tab.getArguments().getString("title").equals(title)) {
                RecyclerView list = tab.getView().findViewById(R.id.recyclerViewDemo);
                waitFor(() -> list.getAdapter() != null || tab.getView().findViewById(R.id.lin_no_search_result_found).isShown());
                return list;
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** A finger dragging the view's content upwards. */
    protected static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() * 0.9f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y - 600, 0));
    }

    /** The row at a position, scrolled into view. */
    protected View row(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The main screen switched to Tech Summit (201): prefs, "community", its state call and section; loader closed. */
    protected void assertSwitchedToTechSummit(MainActivityWithSidePanel main, Dialog loader) throws Exception {
        waitFor(() -> main.getSupportFragmentManager().findFragmentById(R.id.container_body) instanceof UserSpecificWebLinkFragment);
        final JsonObject[] community = new JsonObject[1];
        waitFor(() -> (community[0] = backend.socketEvents("community").stream()
                .filter(c -> c.get("event_id").getAsString().equals("201")).findFirst().orElse(null)) != null);
        assertEquals(Arrays.asList("201", "tech-summit-key", "tech-summit-key", "201"), Arrays.asList(prefs.loadPreferences(Utility.EVENT_ID),
                prefs.loadPreferences(Utility.API_KEY), community[0].get("api_key").getAsString(), backend.lastBody("state_call").get("event_id").getAsString()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertFalse(loader.isShowing());
    }

    /** The text of one view in every row, read while scrolling through the list. */
    protected List<String> column(RecyclerView list, int textViewId) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            TextView text = row(list, i).findViewById(textViewId);
            out.add(text == null ? null : text.getText().toString());
        }
        return out;
    }
}

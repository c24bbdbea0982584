/*
 * Drives the closed-slot settings screen against the backend's closed slots of event 100. It
 * checks that each row shows its slot's start and end date and time in the stored event time zone,
 * and that deleting rows removes them from both the list and the backend. It then checks that the
 * empty-state view appears once no row is left. Rows are counted only after layout() forces a
 * measure and layout pass on the RecyclerView.
 */
package com.torritra.activity;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.torritra.AppTestBase;
import com.torritra.R;
import com.torritra.helper.Utility;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SlotSettingsActivityTest extends AppTestBase {

    @Test
    public void deletingClosedSlotsEndsInTheEmptyState() throws Exception {
        onMainEvent(true);
        // The event's time zone, far from the device's: date and time are both shown in it.
        prefs.savePreferences(Utility.TIMEZONE_NAME, "Pacific/Kiritimati");
        // The first slot as the backend lists it, read before launching; the first row is expected
        // to show its times.
        JsonObject first = backend.closedSlots("100").get(0).getAsJsonObject();
        SlotSettingsActivity screen = launch(SlotSettingsActivity.class, new Intent());
        final RecyclerView rv = screen.findViewById(R.id.rvClosedSlots);
        final View empty = screen.findViewById(R.id.tvNoSlots);
        // The three seeded closed slots of event 100 fill the list, and the empty view stays
        // hidden while any row is shown.
        waitFor(() -> layout(rv).getChildCount() == 3);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(shownTimes(first), texts(rv.getChildAt(0)));

        // Deletes the top row three times. After each tap the laid-out rows and the backend's list
        // must both drop to the same count, going 3 to 2, then to 1, then to 0.
        for (int left = 2; left >= 0; left--) {
            // Copied into an effectively final local so the waitFor lambda may capture it; the
            // loop variable itself changes and cannot be captured.
            final int rows = left;
            layout(rv).getChildAt(0).findViewById(R.id.ivDeleteSlot).performClick();
            waitFor(() -> layout(rv).getChildCount() == rows);
            assertEquals(rows, backend.closedSlots("100").size());
            // After the first delete, the backend's first remaining slot must be slot-2, which
            // shows that the removed slot was the one at the top.
            if (rows == 2) assertEquals("slot-2", backend.closedSlots("100").get(0).getAsJsonObject().get("_id").getAsString());
        }
        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void twoSlotsDeletedBeforeTheFirstAnswerAreBothRemoved() throws Exception {
        onMainEvent(true);
        prefs.savePreferences(Utility.TIMEZONE_NAME, "Pacific/Kiritimati");
        // The third slot is the one left after the first two rows are deleted, so the last
        // remaining row must show its times.
        JsonObject last = backend.closedSlots("100").get(2).getAsJsonObject();
        SlotSettingsActivity screen = launch(SlotSettingsActivity.class, new Intent());
        final RecyclerView rv = screen.findViewById(R.id.rvClosedSlots);
        waitFor(() -> layout(rv).getChildCount() == 3);
        rv.getChildAt(0).findViewById(R.id.ivDeleteSlot).performClick();
        // The first answer waits on the main thread while the second row is tapped.
        long end = System.currentTimeMillis() + 10000;
        while ((backend.closedSlots("100").size() > 2 || shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end) Thread.sleep(20);
        // Tapped while the first delete's answer is still queued on the main looper, so two
        // deletes are in flight at once. The wait above ends once the backend holds two slots and
        // the main looper has work pending, or after ten seconds.
        rv.getChildAt(1).findViewById(R.id.ivDeleteSlot).performClick();
        // Both deletes must reach the backend, leaving one slot, and the list must shrink to one
        // row.
        waitFor(() -> backend.closedSlots("100").size() == 1 && layout(rv).getChildCount() == 1);
        assertEquals(shownTimes(last), texts(rv.getChildAt(0)));
    }

    /** A slot's start date and time, then its end date and time, as its row shows them. */
    private static List<String> shownTimes(JsonObject slot) {
        // The order must match the order of the row's texts: start date, start time, end date, end
        // time.
        return Arrays.asList(format(slot, "meetingStartTimeMilli", "dd MMM yyyy"), format(slot, "meetingStartTimeMilli", "hh:mm a"),
                format(slot, "meetingEndTimeMilli", "dd MMM yyyy"), format(slot, "meetingEndTimeMilli", "hh:mm a"));
    }

    /**
     * Uses the English locale and the Kiritimati zone stored by the tests, never the device zone.
     * The millisecond value is a JSON string, hence getAsString() followed by parseLong.
     */
    private static String format(JsonObject slot, String key, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("Pacific/Kiritimati"));
        return format.format(new Date(Long.parseLong(slot.get(key).getAsString())));
    }

    /**
     * Forces a measure at 1000 by 2000 pixels and a layout, so the RecyclerView creates its child
     * views and getChildCount() reflects the adapter's rows.
     */
    private static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }
}

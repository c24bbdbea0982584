/*
 * Tests the map picker. Its list comes from the backend's maps for event 100, and the search box
 * filters it by name without regard to case. A tapped row becomes both the static
 * ChangeMapActivity.selectedMap and the shown selection. Because selectedMap is static, each test
 * sets it before launching so no value carries over from another test. The rows helper lays out
 * the RecyclerView in a fixed 1000 by 2000 area before reading, so child views exist to read.
 */
package com.torritra.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torritra.AppTestBase;
import com.torritra.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ChangeMapActivityTest extends AppTestBase {

    @Test
    public void mapsFilterByNameAndTheTappedOneIsKept() throws Exception {
        onMainEvent(false);
        // The nameless map gives no title, so it is not counted among the four rows, yet it is
        // still child 4. Tapping it later selects "none".
        backend.maps("100").add(new JsonObject()); // a map without a name
        ChangeMapActivity.selectedMap = "";
        ChangeMapActivity screen = launch(ChangeMapActivity.class, new Intent());
        final RecyclerView rv = screen.findViewById(R.id.rvMaps);
        final View noResult = screen.findViewById(R.id.linNoMapFound);
        waitFor(() -> rows(rv).size() == 4);
        assertEquals(Arrays.asList("Main Hall", "Expo Floor", "Conference Level 2", "Parking"), rows(rv));

        EditText search = screen.findViewById(R.id.etSearchMap);
        // "a" keeps "Main Hall" and "Parking" and drops "Expo Floor" and "Conference Level 2",
        // which have no "a".
        search.setText("a");
        waitFor(() -> rows(rv).size() == 2);
        assertEquals(Arrays.asList("Main Hall", "Parking"), rows(rv));
        assertEquals(View.GONE, noResult.getVisibility());

        // "EXPO" still finds "Expo Floor", which shows that the filter ignores case.
        search.setText("EXPO");
        waitFor(() -> rows(rv).size() == 1);
        rv.getChildAt(0).performClick();
        waitFor(() -> "Expo Floor".equals(((TextView) screen.findViewById(R.id.tvSelectedMap)).getText().toString()));
        assertEquals("Expo Floor", ChangeMapActivity.selectedMap);

        search.setText("roof");
        // With no match the list empties and the no-result panel is shown; clearing the search
        // hides the panel again.
        waitFor(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), rows(rv));

        search.setText("");
        waitFor(() -> rows(rv).size() == 4);
        assertEquals(View.GONE, noResult.getVisibility());
        rv.getChildAt(4).performClick();
        waitFor(() -> "none".equals(((TextView) screen.findViewById(R.id.tvSelectedMap)).getText().toString()));
    }

    @Test
    public void tappingARowsRadioSelectsThatRowOnly() throws Exception {
        onMainEvent(false);
        ChangeMapActivity.selectedMap = "Main Hall";
        ChangeMapActivity screen = launch(ChangeMapActivity.class, new Intent());
        final RecyclerView rv = screen.findViewById(R.id.rvMaps);
        waitFor(() -> rows(rv).size() == 4);
        // A real touch on the radio's centre is sent instead of a click on the row, so the check
        // covers the radio itself changing the selection.
        View row = rv.getChildAt(1);
        View radio = row.findViewById(R.id.rbFilterName);
        float x = (radio.getLeft() + radio.getRight()) / 2f, y = (radio.getTop() + radio.getBottom()) / 2f;
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> "Expo Floor".equals(((TextView) screen.findViewById(R.id.tvSelectedMap)).getText().toString()));
        assertEquals("Expo Floor", ChangeMapActivity.selectedMap);
        List<Boolean> checked = new ArrayList<>();
        for (int i = 0; i < rows(rv).size(); i++) checked.add(((RadioButton) rv.getChildAt(i).findViewById(R.id.rbFilterName)).isChecked());
        // Only row 1 is checked; "Main Hall", selected at launch, is cleared.
        assertEquals(Arrays.asList(false, true, false, false), checked);
    }

    private static List<String> rows(RecyclerView rv) {
        // Robolectric runs no layout pass on its own, and without this measure and layout the
        // RecyclerView has no children to read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return texts(rv);
    }
}

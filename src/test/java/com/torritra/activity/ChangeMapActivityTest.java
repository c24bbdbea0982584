package com.torritra.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torritra.AppTestBase;
import com.torritra.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

public class ChangeMapActivityTest extends AppTestBase {

    @Test
    public void mapsFilterByNameAndTheTappedOneIsKept() throws Exception {
        onMainEvent(false);
        ChangeMapActivity.selectedMap = "";
        ChangeMapActivity screen = launch(ChangeMapActivity.class, new Intent());
        final RecyclerView rv = screen.findViewById(R.id.rvMaps);
        final View noResult = screen.findViewById(R.id.linNoMapFound);
        waitFor(() -> rows(rv).size() == 4);
        assertEquals(Arrays.asList("Main Hall", "Expo Floor", "Conference Level 2", "Parking"), rows(rv));

        EditText search = screen.findViewById(R.id.etSearchMap);
        search.setText("a");
        waitFor(() -> rows(rv).size() == 2);
        assertEquals(Arrays.asList("Main Hall", "Parking"), rows(rv));
        assertEquals(View.GONE, noResult.getVisibility());

        search.setText("EXPO");
        waitFor(() -> rows(rv).size() == 1);
        rv.getChildAt(0).performClick();
        waitFor(() -> "Expo Floor".equals(((TextView) screen.findViewById(R.id.tvSelectedMap)).getText().toString()));
        assertEquals("Expo Floor", ChangeMapActivity.selectedMap);

        search.setText("roof");
        waitFor(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(Collections.emptyList(), rows(rv));

        search.setText("");
        waitFor(() -> rows(rv).size() == 4);
        assertEquals(View.GONE, noResult.getVisibility());
    }

    private static java.util.List<String> rows(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 2000);
        return texts(rv);
    }
}

/*
 * Shows the closed slots fetched with "get_closed_slots" in a RecyclerView whose adapter shares
 * the closedSlots list. The activity registers itself in the static emptySlot field and implements
 * isSlotEmpty. Both callbacks here call isSlotEmpty after each response to toggle the empty text.
 */
package com.torritra.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.adapter.CloseSlotListAdapter;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.helper.GeneralHelper;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the closed meeting slots; the empty state shows when there are none, or when the last
 * one is deleted.
 */
public class SlotSettingsActivity extends AppCompatActivity implements CloseSlotListAdapter.EmptySlot {

    /**
     * Set in onCreate to this instance so that code outside the activity can reach isSlotEmpty. It
     * keeps pointing here until another instance replaces it.
     */
    public static CloseSlotListAdapter.EmptySlot emptySlot;
    private TextView tvNoSlots;
    private CloseSlotListAdapter closeSlotListAdapter;
    /**
     * Fully qualified because the response model is also named List and would clash with
     * java.util.List.
     */
    private List<com.torritra.reponsemodels.List> closedSlots = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slot_settings);
        emptySlot = this;

        tvNoSlots = findViewById(R.id.tvNoSlots);
        RecyclerView rvClosedSlots = findViewById(R.id.rvClosedSlots);
        rvClosedSlots.setLayoutManager(new LinearLayoutManager(this));
        closeSlotListAdapter = new CloseSlotListAdapter(this, this, closedSlots, "SlotSettingsActivity");
        rvClosedSlots.setAdapter(closeSlotListAdapter);

        AllApiCalls.singleInstance(this).MainResonseApiCall(this, "get_closed_slots", new BodyParameterClass(new GeneralHelper(this)), new ApiCallResponse() {
            @Override
            public void onSuccess(MainResponse mainResponse) {
                if (mainResponse != null && mainResponse.getStatus() == 200 && mainResponse.getData() != null
                        && mainResponse.getData().getClosedSlots() != null) {
                    closedSlots.addAll(mainResponse.getData().getClosedSlots());
                    closeSlotListAdapter.notifyDataSetChanged();
                }
                // Runs even when the response is rejected, so a failed or empty load still shows
                // the empty text.
                isSlotEmpty(closedSlots.isEmpty());
            }

            @Override
            public void onError(String error) {
                isSlotEmpty(closedSlots.isEmpty());
            }
        });
    }

    @Override
    public void isSlotEmpty(boolean empty) {
        // GONE rather than INVISIBLE, so the text takes no space when slots exist.
        tvNoSlots.setVisibility(empty ? View.VISIBLE : View.GONE);
    }
}

/*
 * Builds a searchable list of the event's maps. onCreate wires the RecyclerView, the adapter and
 * the search box before it starts the "get_maps" request. A successful response fills the maps
 * list that the adapter was built on. When the adapter reports a pick through sendSelectedMapData,
 * the tag it passes becomes the label text. Because the list is handed to the adapter by
 * reference, rows appear only after addAll and notifyDataSetChanged.
 */
package com.torritra.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.adapter.ChangeMapAdapter;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.helper.GeneralHelper;
import com.torritra.interfaces.SendSelectedMap;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.Map;

import java.util.ArrayList;

/**
 * Lists the current event's maps; the search text goes to the adapter's filter, which narrows the
 * rows by name and shows the no-result view. The map the adapter reports is shown.
 */
public class ChangeMapActivity extends AppCompatActivity implements SendSelectedMap {

    public static String selectedMap = "";
    private TextView tvSelectedMap;
    private ChangeMapAdapter changeMapAdapter;
    /**
     * Starts empty and is shared with the adapter. The API callback appends to this same instance
     * instead of replacing it, so the adapter sees the new rows.
     */
    private ArrayList<Map> maps = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_map);

        tvSelectedMap = findViewById(R.id.tvSelectedMap);
        RecyclerView rvMaps = findViewById(R.id.rvMaps);
        rvMaps.setLayoutManager(new LinearLayoutManager(this));
        changeMapAdapter = new ChangeMapAdapter(this, this, maps, this, (LinearLayout) findViewById(R.id.linNoMapFound));
        rvMaps.setAdapter(changeMapAdapter);

        ((EditText) findViewById(R.id.etSearchMap)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed so that spaces at either end do not narrow the list. A
                // cleared box still goes through the filter, as an empty string.
                changeMapAdapter.getFilter().filter(s.toString().trim());
            }
        });

        AllApiCalls.singleInstance(this).MainResonseApiCall(this, "get_maps", new BodyParameterClass(new GeneralHelper(this)), new ApiCallResponse() {
            @Override
            public void onSuccess(MainResponse mainResponse) {
                // Each level is null-checked. Any other status or a missing map list leaves the
                // list empty with no message, and onError does the same.
                if (mainResponse != null && mainResponse.getStatus() == 200 && mainResponse.getData() != null
                        && mainResponse.getData().getMaps() != null) {
                    maps.addAll(mainResponse.getData().getMaps());
                    changeMapAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    @Override
    public void sendSelectedMapData(Map map, String tag, boolean isSelected) {
        tvSelectedMap.setText(tag);
    }
}

/*
 * Fills one string list from a source chosen by the "selectedFilter" extra and shows it through an
 * ArrayAdapter built on that same list. Countries and drop-down names are added synchronously in
 * onCreate. States arrive later in the "get_states" callback, which must notify the adapter. A tap
 * takes the string at that row from values, forwards it through the static
 * RSVPFormAdapter.selectedPlace and closes the screen.
 */
package com.torritra.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.RSVPFormAdapter;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.helper.GeneralHelper;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.rspvmodel.Option;
import com.torritra.reponsemodels.MainResponse;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Picker for the RSVP form: "selectedFilter" is "country" (names from country_code.json), "state"
 * (the states of "selectedCountry" from the backend) or "rsvpDropDown" (the "dropDownOptions"
 * names). A tap hands the value and "selectedEdittextId" to RSVPFormAdapter.selectedPlace.
 */
public class CountryStateSelectionActivity extends AppCompatActivity {

    private List<String> values = new ArrayList<>();
    private ArrayAdapter<String> arrayAdapter;
    private String selectedFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_country_state_selection);
        selectedFilter = getIntent().getStringExtra("selectedFilter");
        TextView tvSelectionTitle = findViewById(R.id.tvSelectionTitle);

        ListView lvSelection = findViewById(R.id.lvSelection);
        arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, values);
        lvSelection.setAdapter(arrayAdapter);
        lvSelection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row index reads straight from values because the adapter was built on that
                // list.
                RSVPFormAdapter.selectedPlace.selectedCountryOrState(selectedFilter, values.get(position),
                        getIntent().getStringExtra("selectedEdittextId"));
                finish();
            }
        });

        // A missing or unknown filter leaves the layout's own title and an empty list.
        if ("country".equals(selectedFilter)) {
            tvSelectionTitle.setText("Select Country");
            // Runs before the list is first drawn, so no notifyDataSetChanged is needed here,
            // unlike the state callback.
            loadCountries();
        } else if ("state".equals(selectedFilter)) {
            tvSelectionTitle.setText("Select State");
            loadStates(getIntent().getStringExtra("selectedCountry"));
        } else if ("rsvpDropDown".equals(selectedFilter)) {
            tvSelectionTitle.setText(getIntent().getStringExtra("formLabel"));
            List<Option> options = (List<Option>) getIntent().getSerializableExtra("dropDownOptions");
            // Null names are skipped, so there can be fewer rows than options: three options with
            // one unnamed give two rows.
            for (Option option : options) {
                if (option.getName() != null) values.add(option.getName());
            }
        }
    }

    private void loadCountries() {
        try {
            InputStream is = getAssets().open("country_code.json");
            // The \\A delimiter makes next() return the whole stream as one token, which is parsed
            // as a JSON array of objects. optString yields an empty string for an entry with no
            // name.
            JSONArray countries = new JSONArray(new Scanner(is, "UTF-8").useDelimiter("\\A").next());
            is.close();
            for (int i = 0; i < countries.length(); i++) {
                values.add(countries.getJSONObject(i).optString("name"));
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
    }

    private void loadStates(String country) {
        BodyParameterClass bpc = new BodyParameterClass(new GeneralHelper(this));
        // The "selectedCountry" extra goes out as the request's country field, and a null extra is
        // assigned as it is.
        bpc.country = country;
        AllApiCalls.singleInstance(this).MainResonseApiCall(this, "get_states", bpc, new ApiCallResponse() {
            @Override
            public void onSuccess(MainResponse mainResponse) {
                if (mainResponse != null && mainResponse.getStatus() == 200 && mainResponse.getData() != null
                        && mainResponse.getData().getStates() != null) {
                    values.addAll(mainResponse.getData().getStates());
                    arrayAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}

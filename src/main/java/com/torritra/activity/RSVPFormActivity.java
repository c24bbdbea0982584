/*
 * Loads one RSVP form from the "get_rsvp_form" call and hands it to a new RSVPFormAdapter on
 * success.
 */
package com.torritra.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torritra.R;
import com.torritra.RSVPFormAdapter;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

/**
 * The RSVP form of the stored RSVP_FORM_ID. The adapter's last row holds the save button, which
 * prints the entered values.
 */
public class RSVPFormActivity extends AppCompatActivity {

    /**
     * Kept as a field because the adapter is attached later, from the API callback.
     */
    private RecyclerView rvRsvpForm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsvp_form);
        rvRsvpForm = findViewById(R.id.rvRsvpForm);
        rvRsvpForm.setLayoutManager(new LinearLayoutManager(this));

        GeneralHelper generalHelper = new GeneralHelper(this);
        BodyParameterClass bpc = new BodyParameterClass(generalHelper);
        // The form id comes from preferences, so the screen that opened this one must have stored
        // RSVP_FORM_ID first. Whatever that key holds is sent as the request's formId.
        bpc.formId = generalHelper.loadPreferences(Utility.RSVP_FORM_ID);
        AllApiCalls.singleInstance(this).MainResonseApiCall(this, "get_rsvp_form", bpc, new ApiCallResponse() {
            @Override
            public void onSuccess(MainResponse mainResponse) {
                if (mainResponse != null && mainResponse.getStatus() == 200 && mainResponse.getData() != null
                        && mainResponse.getData().getRsvpForm() != null) {
                    // The adapter is set only after a valid response. Until then, or after an
                    // error or a non-200 status, the list has no adapter and stays blank.
                    rvRsvpForm.setAdapter(new RSVPFormAdapter(RSVPFormActivity.this, mainResponse.getData().getRsvpForm()));
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }
}

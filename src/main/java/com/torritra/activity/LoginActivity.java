/*
 * Sends the trimmed email and the raw password through the shared "login" API call. On success it
 * copies the response into preferences before switching screens. login builds the request, and its
 * callback either saves the access token, runs saveUser and starts MainActivityWithSidePanel as a
 * new task, or passes a message to showError. showError writes the message both to the inline
 * error text and to a toast over the content root. logOutFromFaceBookNew is a separate static
 * helper that only signs out of the Facebook SDK.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.login.LoginManager;
import com.torritra.R;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.User;

/**
 * Email/password login. A 200 stores the token and the user fields that logout clears, then
 * opens the main screen; anything else only shows the message.
 */
public class LoginActivity extends AppCompatActivity {

    private GeneralHelper generalHelper;
    private EditText etEmail, etPassword;
    private TextView tvLoginError;

    /**
     * Only the Facebook LoginManager session is ended, and stored preferences are left as they
     * are.
     */
    public static void logOutFromFaceBookNew(Context context) {
        LoginManager.getInstance().logOut();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        generalHelper = new GeneralHelper(this);

        etEmail = findViewById(R.id.etEmail);
        etPassword = findViewById(R.id.etPassword);
        tvLoginError = findViewById(R.id.tvLoginError);
        Button btnLogin = findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
    }

    private void login() {
        // Hides the previous error so that only this attempt's message shows.
        tvLoginError.setVisibility(View.GONE);
        BodyParameterClass bpc = new BodyParameterClass(generalHelper);
        // Only the email is trimmed, and the password is sent exactly as typed, spaces included.
        bpc.email = etEmail.getText().toString().trim();
        bpc.password = etPassword.getText().toString();

        AllApiCalls.singleInstance(this).MainResonseApiCall(this, "login", bpc, new ApiCallResponse() {
            @Override
            public void onSuccess(MainResponse mainResponse) {
                // A 200 without data or without a user counts as a failure. It falls to the else
                // branch, which shows the server message or the fallback.
                if (mainResponse != null && mainResponse.getStatus() == 200 && mainResponse.getData() != null
                        && mainResponse.getData().getUser() != null) {
                    // The token is saved before saveUser, so both are in preferences when the main
                    // screen starts.
                    generalHelper.savePreferences(Utility.ACCESS_TOKEN, mainResponse.getData().getAccess_token());
                    saveUser(mainResponse.getData().getUser());
                    Intent intent = new Intent(LoginActivity.this, MainActivityWithSidePanel.class);
                    // CLEAR_TASK together with NEW_TASK removes this and any earlier screens from
                    // the task, so Back from the main screen does not return to login. finish()
                    // then ends this instance.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // mainResponse may be null here, so the fixed text is used when either it or
                    // its message is null.
                    showError(mainResponse != null && mainResponse.getMessage() != null ? mainResponse.getMessage() : "Login failed");
                }
            }

            @Override
            public void onError(String error) {
                showError(error != null ? error : "Login failed");
            }
        });
    }

    private void showError(String message) {
        tvLoginError.setText(message);
        tvLoginError.setVisibility(View.VISIBLE);
        // The first child of android.R.id.content is the root of activity_login, which serves as
        // the anchor view for the toast helper.
        ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        generalHelper.showToastMessage(rootView, message);
    }

    /**
     * Writes each user field read here under its own Utility key. The logged-in and
     * community-exists flags are set to true last, after all the fields.
     */
    private void saveUser(User user) {
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_MONGO_ID, user.get_id());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_FIRSTNAME, user.getFirstName());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_LASTNAME, user.getLastName());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_EMAIL, user.getEmail());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_IS_BLOCK, user.getIsBlock());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_ORGANISATION_NAME, user.getOrganisationName());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_IS_EMAIL_VERIFIED, user.getIsEmailVerified());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_IS_PHONE_VERIFIED, user.getIsPhoneVerified());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_COUNTRY, user.getCountry());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_STATE, user.getState());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_CITY, user.getCity());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_PHONE_CODE, user.getPhoneCode());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_PHONE, user.getPhone());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_DESIGNATION, user.getDesignation());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_GENDER, user.getGender());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_PROFILE_ORIGINAL, user.getProfileOriginal());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_PROFILE_THUMB, user.getProfileThumb());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_ID, user.getId());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_ABOUT, user.getAbout());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_LOOKING_FOR, user.getLookingFor());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_OFFERING, user.getOffering());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_INDUSTRY, user.getIndustry());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_ACTIVITY_LEVEL, user.getActivityLevel());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_NEXT, user.getNext());
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_ROLE, user.getRole());
        generalHelper.saveBoolPreferences(Utility.IS_USER_LOGGED_IN, true);
        generalHelper.saveBoolPreferences(Utility.IS_USER_COMMUNITY_EXISTS, true);
    }
}

/*
 * Shows a settings screen whose single layout holds two panels, a main settings list and a
 * notification sub-panel, swapped by visibility along with the toolbar title. Which rows appear
 * depends on the stored event id and the OTP-login preference. The logout row calls the
 * "logout_user" API. On status 200 it cancels notifications, signs out of Facebook through
 * LoginActivity, wipes the stored user preferences, emits a disconnect event on the shared socket
 * and restarts at the login screen. The toolbar up arrow and the back key follow the same rule:
 * close the notification panel first, unless the screen was opened with camefrom
 * "NotificationSettings", which exits directly.
 */
package com.torritra.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.InternetReachability;
import com.torritra.helper.LoaderDialog;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsActivity extends AppCompatActivity {

    private AllApiCalls allApiCalls;
    private GeneralHelper generalHelper;
    private Typeface typefaceRegular;
    /**
     * Socket taken from ChatApplication, so it is the same connection other screens use; logout
     * disconnects it for the whole app.
     */
    private Socket socket;

    /**
     * Colour strings read once in onCreate; they feed Color.parseColor, which throws
     * IllegalArgumentException unless they are in a form such as "#RRGGBB".
     */
    private String EVENT_COLOR, STATUS_BAR_COLOR;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private LinearLayoutManager linearLayoutManager;
    /**
     * linNotificationMain and linSettingsMain are the two panels; navigation shows one and hides
     * the other rather than starting a new activity.
     */
    private LinearLayout linDeactivateAccount, linLogout, linResetPassword, linNotification,linPushNotification;
    private LinearLayout linNotificationMain, linSettingsMain, linSmsNotification, linEmailNotification;
    private RecyclerView rvSettings;
    private View viewResetPassword, viewSmsNotification;
    private TextView tvSmsNotification, tvPushNotification, tvEmailNotification, tvLogout;
    /**
     * Defaults to empty so the equalsIgnoreCase checks work when no "camefrom" extra is passed.
     */
    private String camefrom = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        allApiCalls = AllApiCalls.singleInstance(SettingsActivity.this);
        generalHelper = new GeneralHelper(this);
        EVENT_COLOR = generalHelper.loadPreferences(Utility.EVENT_COLOR);
        STATUS_BAR_COLOR = generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR);
        typefaceRegular = generalHelper.fontTypeFace(Utility.REGULAR_FONT);

        ChatApplication app = (ChatApplication) getApplication();
        socket = app.getSocket();

        // The layout flags let content extend under the status bar; the colour itself is only set
        // from Lollipop, where setStatusBarColor exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

            Window window = getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                // The status bar colour shows only when translucent status is cleared and system
                // bar backgrounds are drawn, so both flags are set before the colour.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.parseColor(STATUS_BAR_COLOR));

                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Checking get() first keeps camefrom at its empty default when the extra is absent.
            if(bundle.get("camefrom") != null){
                camefrom = bundle.getString("camefrom");
            }
        }

        toolbar = findViewById(R.id.toolbar_filter);
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText("Settings");
        toolbar_title.setTypeface(typefaceRegular);
        toolbar.setBackgroundColor(Color.parseColor(EVENT_COLOR));

        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here only because setSupportActionBar ran on the line
        // before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setBackgroundColor(Color.parseColor(EVENT_COLOR));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened straight into notifications, the arrow leaves the screen; otherwise it
                // first returns from the notification panel to the main list, and only exits from
                // the main list. onBackPressed repeats this logic, so change both together.
                if(camefrom.equalsIgnoreCase("NotificationSettings")){
                    finish();
                    overridePendingTransition(0, R.anim.slide_close);
                }else
                if (linNotificationMain.getVisibility() == View.VISIBLE) {
                    linNotificationMain.setVisibility(View.GONE);
                    linSettingsMain.setVisibility(View.VISIBLE);
                    toolbar_title.setText("Settings");
                } else {
                    finish();
                    overridePendingTransition(0, R.anim.slide_close);
                }
            }
        });

        rvSettings = findViewById(R.id.rvSettings);
        // A GridLayoutManager with one span lays items out as a single vertical list; it can be
        // held in a LinearLayoutManager field because it extends that class.
        linearLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        rvSettings.setLayoutManager(linearLayoutManager);

        linNotificationMain = findViewById(R.id.linNotificationMain);
        linSettingsMain = findViewById(R.id.linSettingsMain);
        linDeactivateAccount = findViewById(R.id.linDeactivateAccount);
        linResetPassword = findViewById(R.id.linResetPassword);
        linNotification = findViewById(R.id.linNotification);
        linPushNotification = findViewById(R.id.linPushNotification);
        linLogout = findViewById(R.id.linLogout);
        tvSmsNotification = findViewById(R.id.tvSmsNotification);
        tvPushNotification = findViewById(R.id.tvPushNotification);
        linSmsNotification = findViewById(R.id.linSmsNotification);
        linEmailNotification = findViewById(R.id.linEmailNotification);

        viewResetPassword = findViewById(R.id.viewResetPassword);
        viewSmsNotification = findViewById(R.id.viewSmsNotification);

        tvEmailNotification = findViewById(R.id.tvEmailNotification);

        tvLogout = findViewById(R.id.tvLogout);

        // The main panel starts visible; the row visibility below then depends on which event is
        // stored.
        linSettingsMain.setVisibility(View.VISIBLE);
        // For the main event, account rows (reset password, deactivate, logout) show and SMS
        // notification hides. For any other event it is the reverse: only SMS is added and all
        // account rows hide.
        if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
            linResetPassword.setVisibility(View.VISIBLE);
            viewResetPassword.setVisibility(View.VISIBLE);
            linSmsNotification.setVisibility(View.GONE);
            viewSmsNotification.setVisibility(View.GONE);
            linDeactivateAccount.setVisibility(View.VISIBLE);
            linLogout.setVisibility(View.VISIBLE);

            // Reset password is shown only when IS_OTP_LOGIN is "NO" in any case. Any other value
            // hides it, overriding the VISIBLE set just above.
            if (generalHelper.loadPreferences(Utility.IS_OTP_LOGIN).equalsIgnoreCase("NO")) {
                linResetPassword.setVisibility(View.VISIBLE);
            } else {
                linResetPassword.setVisibility(View.GONE);
            }
        } else {
            linSmsNotification.setVisibility(View.VISIBLE);
            viewSmsNotification.setVisibility(View.VISIBLE);
            linResetPassword.setVisibility(View.GONE);
            viewResetPassword.setVisibility(View.GONE);
            linDeactivateAccount.setVisibility(View.GONE);
            linLogout.setVisibility(View.GONE);
        }

        linLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutAPI();
            }
        });

        linDeactivateAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), DeactivateAccountActivity.class);
                startActivity(intent);
            }
        });

        linResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), ResetPasswordActivity.class);
                startActivity(intent);
            }
        });

        // Opens the notification sub-panel in place and retitles the toolbar; back or up reverses
        // this.
        linNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linNotificationMain.setVisibility(View.VISIBLE);
                linSettingsMain.setVisibility(View.GONE);
                toolbar_title.setText("Notifications");
            }
        });

        // Push, SMS and email rows all open PushNotificationsActivity and differ only in the
        // "cameFrom" extra, which that screen receives to tell the three apart.
        linPushNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PushNotificationsActivity.class);
                intent.putExtra("cameFrom", "pushnotification");
                startActivity(intent);
            }
        });

        linSmsNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PushNotificationsActivity.class);
                intent.putExtra("cameFrom", "smsnotification");
                startActivity(intent);
            }
        });

        linEmailNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PushNotificationsActivity.class);
                intent.putExtra("cameFrom", "emailnotification");
                startActivity(intent);
            }
        });

        // performClick runs the listener set above, so the screen opens directly on the
        // notification panel. It must come after the listeners are attached or the click would do
        // nothing.
        if(camefrom.equalsIgnoreCase("NotificationSettings")){
            linNotification.performClick();
        }
        // Tinting runs last because it needs the three notification TextViews found above.
        setTint();
    }

    /**
     * Runs only with a connection; otherwise it shows a message and sends no request. The outcome
     * arrives through the ApiCallResponse callback.
     */
    private void logoutAPI() {
        if (InternetReachability.hasConnection(SettingsActivity.this)) {

            final LoaderDialog loaderDialog = new LoaderDialog(SettingsActivity.this, false);
            // Not cancelable, so the user cannot dismiss the loader while the request is in
            // flight; both callback paths dismiss it.
            loaderDialog.setCancelable(false);
            loaderDialog.show();

            // The request body is built from generalHelper; the endpoint name "logout_user"
            // selects the server action.
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            allApiCalls.MainResonseApiCall(SettingsActivity.this, "logout_user", bodyParameterClass, new
                    ApiCallResponse() {
                        @Override
                        public void onSuccess(MainResponse result) {
                            // Only status 200 tears the session down; any other status just shows
                            // the server's message and leaves the user logged in.
                            if (result.getStatus() == 200) {
                                NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
                                if (notificationManager != null) notificationManager.cancelAll();
                                // The first child of the content frame is the root of
                                // activity_settings, used as the anchor view for the message.
                                ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                                generalHelper.showToastMessage(rootView, result.getMessage());
                                LoginActivity.logOutFromFaceBookNew(getApplicationContext());
                                // Clears preferences and starts LoginActivity before the socket
                                // work below, which still runs because this callback keeps
                                // executing after finishAffinity is requested.
                                clearPrefernce();
                                // onDisconnect is called directly, not through a socket event, so
                                // "disconnect_user" is emitted while the socket is still
                                // connected. disconnect() then closes it in every case.
                                if (socket.connected()) onDisconnect.call();
                                socket.disconnect();
                            } else {
                                ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                                generalHelper.showToastMessage(rootView, result.getMessage());
                            }
                            // The catch stops any exception from dismissing the dialog, for
                            // example while the activity is already being finished, from escaping
                            // the callback.
                            try {
                                if (loaderDialog.isShowing())
                                    loaderDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(String error) {
                            // On error the loader is dismissed and a message tells the user, who
                            // stays on this screen still logged in.
                            try {
                                if (loaderDialog.isShowing())
                                    loaderDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                            generalHelper.showToastMessage(rootView, "Logout failed, please try again");
                        }
                    });
        } else {
            ViewGroup rootView = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToastMessage(rootView, "No internet connection");
        }
    }

    /**
     * Resets every stored profile field to empty, and the flag-like fields to "false", so the next
     * login starts from a blank profile.
     */
    private void clearPrefernce() {
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_MONGO_ID, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_FIRSTNAME, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_LASTNAME, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_EMAIL, "");
        // Block and verification flags are stored as the string "false", not as an empty string,
        // which keeps them in the same text form as when they are set.
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_IS_BLOCK, "false");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_ORGANISATION_NAME, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_IS_EMAIL_VERIFIED, "false");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_IS_PHONE_VERIFIED, "false");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_COUNTRY, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_STATE, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_CITY, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_PHONE_CODE, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_PHONE, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_DESIGNATION, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_GENDER, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_PROFILE_ORIGINAL, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_PROFILE_THUMB, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_ID, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_ABOUT, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_LOOKING_FOR, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_OFFERING, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_INDUSTRY, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_ACTIVITY_LEVEL, "");
        generalHelper.savePreferences(Utility.ACCESS_TOKEN, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_NEXT, "");
        // Login and community state use boolean preferences, so they are reset with
        // saveBoolPreferences rather than as strings.
        generalHelper.saveBoolPreferences(Utility.IS_USER_LOGGED_IN, false);
        generalHelper.saveBoolPreferences(Utility.IS_USER_COMMUNITY_EXISTS, false);
        // These three keys are raw strings rather than Utility constants; a rename must match
        // wherever they are read.
        generalHelper.savePreferences("offering_ids", "");
        generalHelper.savePreferences("looking_for_ids", "");
        generalHelper.savePreferences("industry_editprofile_ids", "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_ROLE, "");

        // finishAffinity closes this activity and the ones beneath it in the task that share its
        // affinity. LoginActivity is then started from here, so it opens on a task cleared of
        // those logged-in screens.
        finishAffinity();
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Emits "disconnect_user" with the device, location and session details read from preferences
     * at the moment it is called.
     */
    public Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            JSONObject jsonObject = new JSONObject();
            // If a put throws, the later keys are skipped, but the emit below still sends whatever
            // was added.
            try {
                jsonObject.put("event_id", generalHelper.loadPreferences(Utility.EVENT_ID));
                jsonObject.put("organiser_id", generalHelper.loadPreferences(Utility.ORGANIZER_ID));
                jsonObject.put("api_key", generalHelper.loadPreferences(Utility.API_KEY));
                jsonObject.put("access_token", generalHelper.loadPreferences(Utility.ACCESS_TOKEN));
                jsonObject.put("device_token", generalHelper.loadPreferences(Utility.DEVICE_TOKEN));
                // device_type comes from a Utility constant, not from preferences like the other
                // fields.
                jsonObject.put("device_type", Utility.DEVICE_TYPE);
                jsonObject.put("device_name ", generalHelper.loadPreferences(Utility.DEVICE_NAME));
                jsonObject.put("app_version ", generalHelper.loadPreferences(Utility.APP_VERSION));
                jsonObject.put("ip", generalHelper.loadPreferences(Utility.DEVICE_IP));
                jsonObject.put("lat", generalHelper.loadPreferences(Utility.LAT));
                jsonObject.put("lng", generalHelper.loadPreferences(Utility.LONG));
                jsonObject.put("current_time_stamp ", String.valueOf(generalHelper.getCurrentTimeInTimeZone()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("Something with socket emit");
            // Requires a connected socket to reach the server; logoutAPI calls this only when
            // socket.connected() is true.
            socket.emit("disconnect_user", jsonObject);
            System.out.println("Something with socket disconnected Chat Application");
        }
    };

    /**
     * Mirrors the toolbar arrow, but exits with the default transition instead of slide_close.
     */
    @Override
    public void onBackPressed() {
        if(camefrom.equalsIgnoreCase("NotificationSettings")){
            super.onBackPressed();
        }else
        if (linNotificationMain.getVisibility() == View.VISIBLE) {
            linNotificationMain.setVisibility(View.GONE);
            linSettingsMain.setVisibility(View.VISIBLE);
            toolbar_title.setText("Settings");
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Recolours the icons beside the push, SMS and email labels with the event colour. SRC_IN
     * keeps each icon's shape and alpha and replaces its colour.
     */
    public void setTint() {
        Drawable[] drawables = tvPushNotification.getCompoundDrawables();
        Drawable[] drawablesSms = tvSmsNotification.getCompoundDrawables();
        Drawable[] drawablesEmail = tvEmailNotification.getCompoundDrawables();

        // getCompoundDrawables always returns four entries (left, top, right, bottom), so one
        // index is valid for all three arrays; null entries are positions with no icon.
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                drawables[i].setColorFilter(Color.parseColor(EVENT_COLOR), PorterDuff.Mode.SRC_IN);
            }

            if (drawablesSms[i] != null) {
                drawablesSms[i].setColorFilter(Color.parseColor(EVENT_COLOR), PorterDuff.Mode.SRC_IN);
            }

            if (drawablesEmail[i] != null) {
                drawablesEmail[i].setColorFilter(Color.parseColor(EVENT_COLOR), PorterDuff.Mode.SRC_IN);
            }
        }
    }
}

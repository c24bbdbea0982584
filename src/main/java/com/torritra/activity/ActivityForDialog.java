/*
 * Shows a confirmation dialog for switching to the event whose id, key and color arrive as intent
 * extras, and if the user confirms, moves the app over to that event before closing. On confirm it
 * sends a disconnect payload and closes the shared socket, saves the new event id, organizer id,
 * API key and color to preferences, then reconnects so that onConnect sends a "community" payload
 * built from those new values. A non-cancelable loader covers the StateCallAPI request, and
 * stateCallInterface receives the result. A "200" status updates the main screen and finishes the
 * activity after 1.5 seconds. Cancelling just finishes the activity.
 */
package com.torritra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.torritra.R;
import com.torritra.api.StateCallAPI;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoaderStateCallDialog;
import com.torritra.helper.Utility;
import com.torritra.interfaces.DailogCallBack;
import com.torritra.models.statecall.StateCallResponse;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityForDialog extends Activity {

    private Socket socket;
    private GeneralHelper generalHelper;

    /**
     * Each extra starts as an empty string and is replaced only when the intent carries the
     * matching key, so later string comparisons such as the empty check on event_color run on a
     * value even when the extra is absent.
     */
    private String title = "";
    private String messageBody = "";
    private String screen = "";
    private String type = "";
    private String id = "";
    private String targetId = "";
    private String feedType = "";
    private String firstName = "";
    private String lastName = "";
    private String profileimage = "";
    private String event_id = "";
    private String event_key = "";
    private String event_color = "";
    private String notificationCallForFinishCall = "";

    private LoaderStateCallDialog loaderDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_for_dialog);

        socket = ((ChatApplication) getApplication()).getSocket();
        generalHelper = new GeneralHelper(ActivityForDialog.this);

        // Later keys overwrite earlier ones. If both "posttype" and "type" are present, type ends
        // up holding "type", and "chat_id" wins over "feedId" for id.
        if (getIntent().getExtras() != null) {

            if (getIntent().getExtras().containsKey("screen_from"))
                screen = getIntent().getExtras().getString("screen_from");

            if (getIntent().getExtras().containsKey("posttype"))
                type = getIntent().getExtras().getString("posttype");

            if (getIntent().getExtras().containsKey("feedId"))
                id = getIntent().getExtras().getString("feedId");

            if (getIntent().getExtras().containsKey("targetId"))
                targetId = getIntent().getExtras().getString("targetId");

            if (getIntent().getExtras().containsKey("type"))
                type = getIntent().getExtras().getString("type");

            if (getIntent().getExtras().containsKey("chat_id"))
                id = getIntent().getExtras().getString("chat_id");

            if (getIntent().getExtras().containsKey("firstName"))
                firstName = getIntent().getExtras().getString("firstName");

            if (getIntent().getExtras().containsKey("lastName"))
                lastName = getIntent().getExtras().getString("lastName");

            if (getIntent().getExtras().containsKey("thumb"))
                profileimage = getIntent().getExtras().getString("thumb");

            if (getIntent().getExtras().containsKey("event_key"))
                event_key = getIntent().getExtras().getString("event_key");

            if (getIntent().getExtras().containsKey("event_id"))
                event_id = getIntent().getExtras().getString("event_id");

            if (getIntent().getExtras().containsKey("event_color"))
                event_color = getIntent().getExtras().getString("event_color");

            if (getIntent().getExtras().containsKey("notificationCallForFinishCall"))
                notificationCallForFinishCall = getIntent().getExtras().getString("notificationCallForFinishCall");

        }

        GeneralHelper helper = new GeneralHelper(ActivityForDialog.this);
        helper.openAlertDialog(ActivityForDialog.this, ActivityForDialog.this, "Confirmation",
                "You are about to switch the event. Do you wish to proceed?",
                "PROCEED", "CANCEL", new DailogCallBack() {
                    @Override
                    public void onPositiveClick() {
                        //proceed
                        if (socket.connected()) {
                            // The disconnect payload is emitted directly while the socket is still
                            // connected, and before the new preferences are saved, so it carries
                            // the previous event's id, organizer and key.
                            onDisconnect.call();
                            socket.disconnect();
                        }

                        // These three preferences must be saved before socket.connect(), because
                        // onConnect reads them when the connection opens.
                        generalHelper.savePreferences(Utility.EVENT_ID, event_id);
                        generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
                        generalHelper.savePreferences(Utility.API_KEY, event_key);
                        // Removing every connect listener and then registering onConnect means the
                        // reconnect runs this activity's handshake instead of handlers attached to
                        // the socket earlier.
                        socket.off(Socket.EVENT_CONNECT);
                        socket.on(Socket.EVENT_CONNECT, onConnect);
                        socket.connect();
                        // An event without its own color falls back to the fixed default color
                        // string, so EVENT_COLOR is never left empty for the loader and later
                        // screens.
                        if (event_color.equalsIgnoreCase(""))
                            generalHelper.savePreferences(Utility.EVENT_COLOR, "#1d4956");
                        else
                            generalHelper.savePreferences(Utility.EVENT_COLOR, event_color);
                        System.out.println("Something with main event color -- " + generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN));

                        // The loader is built from values read back from preferences, so it shows
                        // the newly saved organizer, event and color together with the main event
                        // logo.
                        loaderDialog = new LoaderStateCallDialog(ActivityForDialog.this, false, true, generalHelper.loadPreferences(Utility.ORGANIZER_ID),
                                generalHelper.loadPreferences(Utility.EVENT_ID), generalHelper.loadPreferences(Utility.EVENT_LOGO_MAIN),
                                generalHelper.loadPreferences(Utility.EVENT_COLOR));
                        // Making the loader non-cancelable keeps the user on this screen until
                        // stateCallInterface dismisses it.
                        loaderDialog.setCancelable(false);
                        loaderDialog.show();

                        // The state call uses the freshly saved event id, and its result arrives
                        // in stateCallInterface.
                        new StateCallAPI(ActivityForDialog.this, "MainActivityWithSidePanel", false, stateCallInterface,
                                generalHelper.loadPreferences(Utility.EVENT_ID));
                    }

                    // Cancelling leaves the socket, the preferences and the current event
                    // untouched.
                    @Override
                    public void onNegativeClick() {
                        //cancel
                        finish();
                    }
                });

    }

    /**
     * Builds the join payload from the preferences current at connect time and emits it as
     * "community". If a put throws JSONException, the trace is printed and the partly filled
     * object is still sent.
     */
    public Emitter.Listener onConnect = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            System.out.println("Something with socket connected Chat Application");

            JSONObject obj = new JSONObject();
            try {
                obj.put("event_id", generalHelper.loadPreferences(Utility.EVENT_ID));
                obj.put("organiser_id", generalHelper.loadPreferences(Utility.ORGANIZER_ID));
                obj.put("api_key", generalHelper.loadPreferences(Utility.API_KEY));
                obj.put("access_token", generalHelper.loadPreferences(Utility.ACCESS_TOKEN));
                obj.put("device_token", generalHelper.loadPreferences(Utility.DEVICE_TOKEN));
                obj.put("device_type", Utility.DEVICE_TYPE);
                obj.put("device_name ", generalHelper.loadPreferences(Utility.DEVICE_NAME));
                obj.put("app_version ", generalHelper.loadPreferences(Utility.APP_VERSION));
                obj.put("ip", generalHelper.loadPreferences(Utility.DEVICE_IP));
                obj.put("lat", generalHelper.loadPreferences(Utility.LAT));
                obj.put("lng", generalHelper.loadPreferences(Utility.LONG));
                obj.put("current_time_stamp ", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("Something with socket emit fragment drawer connect -- " + obj);
            socket.emit("community",
                    obj);
        }
    };

    /**
     * Mirrors onConnect's payload but emits "disconnect_user". onPositiveClick calls it directly
     * instead of registering it on the socket.
     */
    public Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject obj = new JSONObject();
            try {
                obj.put("event_id", generalHelper.loadPreferences(Utility.EVENT_ID));
                obj.put("organiser_id", generalHelper.loadPreferences(Utility.ORGANIZER_ID));
                obj.put("api_key", generalHelper.loadPreferences(Utility.API_KEY));
                obj.put("access_token", generalHelper.loadPreferences(Utility.ACCESS_TOKEN));
                obj.put("device_token", generalHelper.loadPreferences(Utility.DEVICE_TOKEN));
                obj.put("device_type", Utility.DEVICE_TYPE);
                obj.put("device_name ", generalHelper.loadPreferences(Utility.DEVICE_NAME));
                obj.put("app_version ", generalHelper.loadPreferences(Utility.APP_VERSION));
                obj.put("ip", generalHelper.loadPreferences(Utility.DEVICE_IP));
                obj.put("lat", generalHelper.loadPreferences(Utility.LAT));
                obj.put("lng", generalHelper.loadPreferences(Utility.LONG));
                obj.put("current_time_stamp ", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("Something with socket emit fragment drawer disconnect -- " + obj);
            socket.emit("disconnect_user", obj);
            System.out.println("Something with socket disconnected Chat Application");
        }
    };

    /**
     * Receives the outcome of the StateCallAPI request started in onPositiveClick.
     */
    private StateCallAPI.StateCallInterface stateCallInterface = new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String statusCode, String message, StateCallResponse stateCallResponse) {
            // The status is compared as a string. Any code other than "200" only removes the
            // loader, leaving the activity open without finishing.
            if (statusCode.equalsIgnoreCase("200")) {

                // Notifies the main activity through its static interface, passing "YES", false
                // and the type taken from the extras.
                MainActivityWithSidePanel.updateMainActivityAfterSelectingEventInterface.udpdateMainActivity("YES", false, type);


                // Finishing is delayed by 1500 ms, so the loader stays on screen for 1.5 seconds
                // after the main activity has been told to update.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The isShowing check skips dismissing a loader that has already been
                        // closed.
                        if (loaderDialog.isShowing()) {

                            loaderDialog.dismiss();
                        }
                        finish();
                    }
                }, 1500);
            } else {
                if (loaderDialog.isShowing()) {
                    loaderDialog.dismiss();
                }
            }
        }
    };
}

/*
 * Application object that initialises Realm at startup and holds one socket.io client, created on
 * first request. getSocket only creates the client; connecting is left to callers. onDisconnect is
 * public so screens can register it on the socket; when it fires it builds a JSON payload of
 * session values from preferences and emits it through that same socket.
 */
package com.torritra.application;

import android.app.Application;

import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URISyntaxException;

import io.realm.Realm;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

/**
 * Holds the one socket.io connection of the app.
 */
public class ChatApplication extends Application {

    private Socket socket;

    @Override
    public void onCreate() {
        super.onCreate();
        // Realm must be initialised before any Realm instance is opened, and Application.onCreate
        // runs before any activity.
        Realm.init(this);
    }

    public Socket getSocket() {
        if (socket == null) {
            try {
                socket = IO.socket(Utility.SOCKET_URL);
            } catch (URISyntaxException e) {
                // A malformed SOCKET_URL surfaces as an unchecked exception at the first getSocket
                // call, not at startup.
                throw new RuntimeException(e);
            }
        }
        return socket;
    }

    /**
     * Emits "disconnect_user" with the session data read from preferences when it fires.
     */
    public Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // A new helper is made on each event, so the values read are the ones stored at that
            // moment. Missing keys come back as "".
            GeneralHelper generalHelper = new GeneralHelper(ChatApplication.this);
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
            // Goes through getSocket, so it creates a client if none exists yet.
            getSocket().emit("disconnect_user", obj);
        }
    };
}

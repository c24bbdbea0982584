/*
 * Startup screen that writes the event's identity settings into preferences, picks a sidebar icon
 * path for the screen density, restarts the shared chat socket for logged-in users, fetches a push
 * token if none is stored, and then routes to the next screen. Preview builds whose preview event
 * is not yet logged in go to PreviewAppActivity after SPLASH_TIME_OUT. Otherwise constantData
 * looks for a StateCallResponse cached in Realm. If one is found, StartAnimation routes from a
 * background thread after a delay; if not, a network state call is made and stateCallInterface
 * routes when it answers. Both routing paths read the same GeneralHelper preferences and repeat
 * the terms, login and onboarding tree, so a change to one branch must be copied to the other.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.torritra.R;
import com.torritra.api.StateCallAPI;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.InternetReachability;
import com.torritra.helper.Utility;
import com.torritra.models.statecall.StateCallResponse;

import io.realm.Realm;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import static com.torritra.helper.Utility.*;

public class SplashActivity extends AppCompatActivity {
    private Realm realm;
    private StateCallResponse stateCallResponse;
    private Activity activity;
    /**
     * Assigned at the start of onCreate, before the socket listeners are registered; every
     * preference read and write in this class goes through it.
     */
    private GeneralHelper generalHelper;
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    /**
     * Becomes true only when the IS_PREVIEW_APP preference equals "YES", ignoring case; in
     * onCreate it decides between the preview route and constantData.
     */
    private boolean is_preview_app = false;

    /**
     * The app-wide socket owned by ChatApplication, fetched in onCreate; the listener fields below
     * are attached to it.
     */
    private Socket socket;
    /**
     * Registered for EVENT_CONNECT_TIMEOUT in onCreate; it only prints to stdout.
     */
    public Emitter.Listener onTimeConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            System.out.println("Something with socket connected Chat Application time connect error - " + args.toString());
        }
    };
    /**
     * Registered for EVENT_CONNECT_ERROR; its empty body means connection errors cause no action
     * on this screen.
     */
    public Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

        }
    };
    /**
     * Delay in milliseconds, so 3 seconds; used both by the preview Handler delay and by the sleep
     * in StartAnimation.
     */
    private int SPLASH_TIME_OUT = 3000;

    /**
     * Runs when the socket connects and sends the stored event, credential, device and location
     * values as the "community" event. The server receives the key names exactly as written,
     * including the trailing space in three of them, so editing a key changes the payload.
     */
    public Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            System.out.println("Something with socket connected Chat Application");
            JSONObject jsonObject = new JSONObject();
            // If a put throws, the stack trace is printed and the emit below still sends whatever
            // fields were added before the failure.
            try {
                jsonObject.put("event_id", generalHelper.loadPreferences(EVENT_ID));
                jsonObject.put("organiser_id", generalHelper.loadPreferences(ORGANIZER_ID));
                jsonObject.put("api_key", generalHelper.loadPreferences(API_KEY));
                jsonObject.put("access_token", generalHelper.loadPreferences(ACCESS_TOKEN));
                jsonObject.put("device_token", generalHelper.loadPreferences(DEVICE_TOKEN));
                jsonObject.put("device_type", DEVICE_TYPE);
                jsonObject.put("device_name ", generalHelper.loadPreferences(DEVICE_NAME));
                jsonObject.put("app_version ", generalHelper.loadPreferences(APP_VERSION));
                jsonObject.put("ip", generalHelper.loadPreferences(DEVICE_IP));
                jsonObject.put("lat", generalHelper.loadPreferences(LAT));
                jsonObject.put("lng", generalHelper.loadPreferences(LONG));
                jsonObject.put("current_time_stamp ", String.valueOf(generalHelper.getCurrentTimeInTimeZone()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("Something with socket emit yolo chat app");
            socket.emit("community", jsonObject);
        }
    };

    /**
     * Builds the same payload as onConnect and sends it as "disconnect_user". onCreate calls it
     * directly, with no arguments, before socket.disconnect(), so the event goes out while the
     * connection is still open.
     */
    public Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("event_id", generalHelper.loadPreferences(EVENT_ID));
                jsonObject.put("organiser_id", generalHelper.loadPreferences(ORGANIZER_ID));
                jsonObject.put("api_key", generalHelper.loadPreferences(API_KEY));
                jsonObject.put("access_token", generalHelper.loadPreferences(ACCESS_TOKEN));
                jsonObject.put("device_token", generalHelper.loadPreferences(DEVICE_TOKEN));
                jsonObject.put("device_type", DEVICE_TYPE);
                jsonObject.put("device_name ", generalHelper.loadPreferences(DEVICE_NAME));
                jsonObject.put("app_version ", generalHelper.loadPreferences(APP_VERSION));
                jsonObject.put("ip", generalHelper.loadPreferences(DEVICE_IP));
                jsonObject.put("lat", generalHelper.loadPreferences(LAT));
                jsonObject.put("lng", generalHelper.loadPreferences(LONG));
                jsonObject.put("current_time_stamp ", String.valueOf(generalHelper.getCurrentTimeInTimeZone()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("Something with socket emit");
            socket.emit("disconnect_user", jsonObject);
            System.out.println("Something with socket disconnected Chat Application");
        }
    };

    /**
     * Same payload and "community" event as onConnect, so after a reconnect the server gets the
     * same registration it got on the first connect.
     */
    public Emitter.Listener onReconnecting = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            System.out.println("Something with socket connected Chat Application");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("event_id", generalHelper.loadPreferences(EVENT_ID));
                jsonObject.put("organiser_id", generalHelper.loadPreferences(ORGANIZER_ID));
                jsonObject.put("api_key", generalHelper.loadPreferences(API_KEY));
                jsonObject.put("access_token", generalHelper.loadPreferences(ACCESS_TOKEN));
                jsonObject.put("device_token", generalHelper.loadPreferences(DEVICE_TOKEN));
                jsonObject.put("device_type", DEVICE_TYPE);
                jsonObject.put("device_name ", generalHelper.loadPreferences(DEVICE_NAME));
                jsonObject.put("app_version ", generalHelper.loadPreferences(APP_VERSION));
                jsonObject.put("ip", generalHelper.loadPreferences(DEVICE_IP));
                jsonObject.put("lat", generalHelper.loadPreferences(LAT));
                jsonObject.put("lng", generalHelper.loadPreferences(LONG));
                jsonObject.put("current_time_stamp ", String.valueOf(generalHelper.getCurrentTimeInTimeZone()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("Something with socket emit yolo chat app");
            socket.emit("community", jsonObject);
        }
    };

    /**
     * Order matters here: preferences are written before the socket listeners read them, the
     * socket is restarted before routing begins, and routing is either the delayed preview path or
     * constantData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        activity = this;
        generalHelper = new GeneralHelper(getApplicationContext());
        // Overwrites the stored event, organiser and API key with the build constants on every
        // launch, so values left by an earlier run are replaced before any payload or state call
        // reads them.
        generalHelper.savePreferences(EVENT_ID, EVENT_ID_MAIN);
        generalHelper.savePreferences(ORGANIZER_ID, ORGANIZER_ID_MAIN);
        generalHelper.savePreferences(API_KEY, API_KEY_MAIN);
        // The *_MAIN names are used as preference keys here: the colours are copied from one
        // stored preference into another, not taken from constants.
        generalHelper.savePreferences(EVENT_COLOR, generalHelper.loadPreferences(EVENT_COLOR_MAIN));
        generalHelper.savePreferences(STATUS_BAR_COLOR, generalHelper.loadPreferences(STATUS_BAR_COLOR_MAIN));

        // A logged-in user is always marked as having a community; the flag is never cleared here
        // for a logged-out user.
        if (generalHelper.loadBoolPreferences(IS_USER_LOGGED_IN)) {
            generalHelper.saveBoolPreferences(IS_USER_COMMUNITY_EXISTS, true);
        }

        // The cast requires the application class to be ChatApplication; any other application
        // class throws ClassCastException at this point.
        socket = ((ChatApplication) activity.getApplication()).getSocket();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int density = displayMetrics.densityDpi;
        // Matches densityDpi exactly against the standard buckets and writes the shared static
        // IMAGE_PATH_SIDEBAR_ICON. For example, 320 dpi equals DENSITY_XHIGH and gets the xhigh
        // path, while a 420 dpi screen matches no case and falls to the default, which is the
        // xxhigh path.
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                IMAGE_PATH_SIDEBAR_ICON = "https://cdn.eventapp.example/" + IMAGE_PATH_LOW_DPI;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                IMAGE_PATH_SIDEBAR_ICON = "https://cdn.eventapp.example/" + IMAGE_PATH_MEDIUM_DPI;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                IMAGE_PATH_SIDEBAR_ICON = "https://cdn.eventapp.example/" + IMAGE_PATH_HIGH_DPI;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                IMAGE_PATH_SIDEBAR_ICON = "https://cdn.eventapp.example/" + IMAGE_PATH_XHIGH_DPI;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                IMAGE_PATH_SIDEBAR_ICON = "https://cdn.eventapp.example/" + IMAGE_PATH_XXHIGH_DPI;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                IMAGE_PATH_SIDEBAR_ICON = "https://cdn.eventapp.example/" + IMAGE_PATH_XXXHIGH_DPI;
                break;
            default:
                IMAGE_PATH_SIDEBAR_ICON = "https://cdn.eventapp.example/" + IMAGE_PATH_XXHIGH_DPI;
        }

        // A new random UUID is printed on every launch; it is not stored or sent anywhere.
        System.out.println("Something with UDID - " + UUID.randomUUID().toString());

        // An already-open connection first sends "disconnect_user" and is then closed. Logged-in
        // users then reconnect below with fresh handlers, and logged-out users are left
        // disconnected.
        if (socket.connected()) {
            onDisconnect.call();
            socket.disconnect();
        }
        // Each off(event) comes before its on(event) so that repeated launches do not stack
        // duplicate handlers. off(event) removes every listener for that event on the shared
        // socket, including any added elsewhere.
        if (generalHelper.loadBoolPreferences(IS_USER_LOGGED_IN)) {
            socket.off(Socket.EVENT_CONNECT);
            socket.on(Socket.EVENT_CONNECT, onConnect);
            socket.off(Socket.EVENT_CONNECT_TIMEOUT);
            socket.on(Socket.EVENT_CONNECT_TIMEOUT, onTimeConnectError);
            socket.off(Socket.EVENT_CONNECT_ERROR);
            socket.on(Socket.EVENT_CONNECT_ERROR, onConnectError);
            socket.connect();
        }

        // The token is requested only when the stored one is empty. The request is asynchronous,
        // so the log below, and an onConnect payload sent before it completes, can still carry the
        // empty token.
        if (generalHelper.loadPreferences(DEVICE_TOKEN).isEmpty()) {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    // On failure nothing is saved, the token stays empty, and the next launch asks
                    // again.
                    if (!task.isSuccessful()) {
                        return;
                    }
                    String token = task.getResult().getToken();
                    generalHelper.savePreferences(DEVICE_TOKEN, token);
                }
            });
        }
        System.out.println("Something with new token - " + generalHelper.loadPreferences(DEVICE_TOKEN));

        // The null check comes first because equalsIgnoreCase is called on the loaded value
        // itself.
        if (generalHelper.loadPreferences(IS_PREVIEW_APP) != null) {
            if (generalHelper.loadPreferences(IS_PREVIEW_APP).equalsIgnoreCase("YES")) {
                is_preview_app = true;
            }
        }

        // The preview route skips constantData entirely, so there is no Realm read and no state
        // call. The Handler posts to the main thread and finish() removes the splash from the back
        // stack.
        if (is_preview_app && !generalHelper.loadBoolPreferences(IS_PREVIEW_APP_EVENT_LOGGEDIN)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(getApplicationContext(), PreviewAppActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, SPLASH_TIME_OUT);
        } else
            constantData();

        // The fullscreen flag is set on the window after the content view, which already exists.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Prints the signing-certificate hash for each signature once per launch; it has no effect
        // on routing.
        getPackageHash();
    }


    /**
     * Passed to StateCallAPI only when Realm holds no cached response. Any status other than "200"
     * does nothing, so the splash stays on screen and nothing navigates away.
     */
    private StateCallAPI.StateCallInterface stateCallInterface = new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String statusCode, String message, StateCallResponse stateCallModel) {
            if (statusCode.equalsIgnoreCase("200")) {

                // Reads the intro flag from a SharedPreferences file named "ShaPreferences"
                // directly rather than through generalHelper. The flag defaults to true, so a
                // fresh install shows the intro.
                SharedPreferences sharedpreferences = getSharedPreferences("ShaPreferences", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedpreferences.edit();

                // The intro is shown at most once per install and is skipped for the listed ids,
                // compared as strings: two checks test the stored EVENT_ID and one tests the build
                // constant EVENT_ID_MAIN. commit() writes synchronously, so the flag is saved
                // before the intro starts.
                if (sharedpreferences.getBoolean("firstTimeIntroScreen", true) && !generalHelper.loadPreferences(EVENT_ID).equalsIgnoreCase("481") && !generalHelper.loadPreferences(EVENT_ID).equalsIgnoreCase("475") && !EVENT_ID_MAIN.equalsIgnoreCase("637")) {
                    editor.putBoolean("firstTimeIntroScreen", false);
                    editor.commit();
                    Intent intent = new Intent(activity, IntroductionActivity.class);
                    intent.putExtra("stateCallModel", stateCallModel);
                    startActivity(intent);
                } else if (generalHelper.loadBoolPreferences(TERMS_AND_CONDITION_ACCEPTED)) {
                    if (generalHelper.loadBoolPreferences(IS_USER_LOGGED_IN)) {

                        if (generalHelper.loadPreferences(IS_ONBOARDING).equalsIgnoreCase("1") && !(generalHelper.loadPreferences(ONBOARDINGDONE).equalsIgnoreCase("YES"))) {
                            String first_name = generalHelper.loadPreferences(LOGGED_IN_USER_FIRSTNAME);
                            String last_name = generalHelper.loadPreferences(LOGGED_IN_USER_LASTNAME);
                            Intent intent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                            intent.putExtra("cameFrom", "LoginActivity");
                            intent.putExtra("designation", generalHelper.loadPreferences(LOGGED_IN_USER_DESIGNATION));
                            // The name is the two parts joined by one space; for example, "A" and
                            // an empty last name give "A " with a trailing space.
                            intent.putExtra("name", first_name + " " + last_name);
                            intent.putExtra("profileImg", generalHelper.loadPreferences(LOGGED_IN_USER_PROFILE_ORIGINAL));
                            intent.putExtra("targetId", generalHelper.loadPreferences(LOGGED_IN_USER_MONGO_ID));
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, MainActivityWithSidePanel.class);
                            // Only this branch of the callback passes the fresh stateCallModel on
                            // to the main screen.
                            intent.putExtra("stateCallModel", stateCallModel);
                            startActivity(intent);
                        }
                    } else {
                        // A logged-out user is sent to login only when IS_LOGIN_COMPULSORY is
                        // "YES"; any other value opens the main screen as a guest.
                        if (generalHelper.loadPreferences(Utility.IS_LOGIN_COMPULSORY).equalsIgnoreCase("YES")) {
                            Intent intent = new Intent(activity, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, MainActivityWithSidePanel.class);
                            startActivity(intent);
                        }
                    }
                } else {
                    // Terms not yet accepted. If either the policy flag or the terms flag is
                    // exactly "1", the terms screen is shown. Otherwise acceptance is saved
                    // automatically and the same login and onboarding choice as above follows.
                    if (generalHelper.loadPreferences(IS_POLICY_APP).equals("1") || generalHelper.loadPreferences(IS_TERMS_APP).equals("1")) {
                        Intent intent = new Intent(activity, TermsAndConditionsActivity.class);
                        startActivity(intent);
                    } else {
                        generalHelper.saveBoolPreferences(TERMS_AND_CONDITION_ACCEPTED, true);
                        if (generalHelper.loadBoolPreferences(IS_USER_LOGGED_IN)) {
                            if (generalHelper.loadPreferences(IS_ONBOARDING).equalsIgnoreCase("1") && !(generalHelper.loadPreferences(ONBOARDINGDONE).equalsIgnoreCase("YES"))) {
                                String first_name = generalHelper.loadPreferences(LOGGED_IN_USER_FIRSTNAME);
                                String last_name = generalHelper.loadPreferences(LOGGED_IN_USER_LASTNAME);
                                Intent intent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                                intent.putExtra("cameFrom", "LoginActivity");
                                intent.putExtra("designation", generalHelper.loadPreferences(LOGGED_IN_USER_DESIGNATION));
                                intent.putExtra("name", first_name + " " + last_name);
                                intent.putExtra("profileImg", generalHelper.loadPreferences(LOGGED_IN_USER_PROFILE_ORIGINAL));
                                intent.putExtra("targetId", generalHelper.loadPreferences(LOGGED_IN_USER_MONGO_ID));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                                startActivity(intent);
                            }
                        } else {
                            if (generalHelper.loadPreferences(Utility.IS_LOGIN_COMPULSORY).equalsIgnoreCase("YES")) {
                                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
                // Reached on every "200" branch, so the splash always leaves the back stack once a
                // route is chosen.
                finish();
            }
        }
    };

    /**
     * Computes a digest of each signing certificate with the "SHA" algorithm and prints it
     * Base64-encoded, with NO_WRAP keeping each hash on one line. Either lookup failure is logged
     * at debug level with an empty tag and does not stop startup.
     */
    private void getPackageHash() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                System.out.println("Something with linkedin package and hash -- " + getApplicationContext().getPackageName() + " -- " + Base64.encodeToString(md.digest(), Base64.NO_WRAP));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.d("", e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Log.d("", e.getMessage(), e);
        }
    }

    /**
     * A cached StateCallResponse in Realm chooses the route. When one is cached, and login is
     * compulsory, the user is logged out and the device is online, a state call with a null
     * callback refreshes the data without routing, and StartAnimation does the routing. With no
     * cache, an online device gets a state call whose callback routes, and an offline device gets
     * the connection error message and stays on the splash.
     */
    public void constantData() {
        try{
            realm = Realm.getDefaultInstance();
            stateCallResponse = realm.where(StateCallResponse.class).findFirst();

            if (stateCallResponse != null) {

                if (generalHelper.loadPreferences(IS_LOGIN_COMPULSORY).equalsIgnoreCase("YES") && !generalHelper.loadBoolPreferences(Utility.IS_USER_LOGGED_IN) && InternetReachability.hasConnection(this)) {
                    new StateCallAPI(this, "MainActivityWithSidePanel", false, null, generalHelper.loadPreferences(EVENT_ID));
                }
                StartAnimation();
            } else {
                if (InternetReachability.hasConnection(this)) {
                    new StateCallAPI(activity, "SplashActivity", false, stateCallInterface, generalHelper.loadPreferences(EVENT_ID));
                } else {
                    InternetReachability.showConnectionErrorMessage(this);
                }
            }
            realm.close();
        }catch (Exception e){
            System.out.println("Something with splash screen exception -- "+e.getMessage());
        }
    }

    /**
     * Routing runs on a new background thread after sleeping SPLASH_TIME_OUT. The tree is the same
     * as in stateCallInterface, but without the intro screen and without passing a stateCallModel.
     * The bounce animation is loaded and reset here but is not attached to any view.
     */
    private void StartAnimation() {
        android.view.animation.Animation animation = AnimationUtils.loadAnimation(this, R.anim.bounce);
        animation.reset();
        Thread thread = new Thread() {
            public void run() {
                try {
                    sleep(SPLASH_TIME_OUT);
                    // Relies on a cached response having been found, so terms, login and
                    // onboarding flags decide alone; the logic must stay in step with the matching
                    // branches in stateCallInterface.
                    if (generalHelper.loadBoolPreferences(TERMS_AND_CONDITION_ACCEPTED)) {
                        if (generalHelper.loadBoolPreferences(IS_USER_LOGGED_IN)) {
                            if (generalHelper.loadPreferences(IS_ONBOARDING).equalsIgnoreCase("1") && !(generalHelper.loadPreferences(ONBOARDINGDONE).equalsIgnoreCase("YES"))) {
                                String first_name = generalHelper.loadPreferences(LOGGED_IN_USER_FIRSTNAME);
                                String last_name = generalHelper.loadPreferences(LOGGED_IN_USER_LASTNAME);
                                Intent intent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                                intent.putExtra("cameFrom", "LoginActivity");
                                intent.putExtra("designation", generalHelper.loadPreferences(LOGGED_IN_USER_DESIGNATION));
                                intent.putExtra("name", first_name + " " + last_name);
                                intent.putExtra("profileImg", generalHelper.loadPreferences(LOGGED_IN_USER_PROFILE_ORIGINAL));
                                intent.putExtra("targetId", generalHelper.loadPreferences(LOGGED_IN_USER_MONGO_ID));
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, MainActivityWithSidePanel.class);
                                startActivity(intent);
                            }

                        } else {
                            if (generalHelper.loadPreferences(Utility.IS_LOGIN_COMPULSORY).equalsIgnoreCase("YES")) {
                                Intent intent = new Intent(activity, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, MainActivityWithSidePanel.class);
                                startActivity(intent);
                            }
                        }
                    } else {
                        if (generalHelper.loadPreferences(IS_POLICY_APP).equals("1") || generalHelper.loadPreferences(IS_TERMS_APP).equals("1")) {
                            Intent intent = new Intent(activity, TermsAndConditionsActivity.class);
                            startActivity(intent);
                        } else {
                            // With neither the policy flag nor the terms flag set to "1",
                            // acceptance is stored automatically, so the next launch takes the
                            // accepted branch above.
                            generalHelper.saveBoolPreferences(TERMS_AND_CONDITION_ACCEPTED, true);
                            if (generalHelper.loadBoolPreferences(IS_USER_LOGGED_IN)) {

                                if (generalHelper.loadPreferences(IS_ONBOARDING).equalsIgnoreCase("1") && !(generalHelper.loadPreferences(ONBOARDINGDONE).equalsIgnoreCase("YES"))) {
                                    String first_name = generalHelper.loadPreferences(LOGGED_IN_USER_FIRSTNAME);
                                    String last_name = generalHelper.loadPreferences(LOGGED_IN_USER_LASTNAME);
                                    Intent intent = new Intent(getApplicationContext(), OnBoardingActivity.class);
                                    intent.putExtra("cameFrom", "LoginActivity");
                                    intent.putExtra("designation", generalHelper.loadPreferences(LOGGED_IN_USER_DESIGNATION));
                                    intent.putExtra("name", first_name + " " + last_name);
                                    intent.putExtra("profileImg", generalHelper.loadPreferences(LOGGED_IN_USER_PROFILE_ORIGINAL));
                                    intent.putExtra("targetId", generalHelper.loadPreferences(LOGGED_IN_USER_MONGO_ID));
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                                    startActivity(intent);
                                }
                            } else {
                                if (generalHelper.loadPreferences(Utility.IS_LOGIN_COMPULSORY).equalsIgnoreCase("YES")) {
                                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getApplicationContext(), MainActivityWithSidePanel.class);
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                    // Any exception in the thread, including an interrupted sleep, skips this
                    // finish() and all navigation, with nothing logged.
                    finish();
                } catch (Exception e) {
                }
            }
        };
        thread.start();
    }

    /**
     * Calls the platform handler first and then asks the JVM for a garbage collection; the runtime
     * may ignore the request.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Runtime.getRuntime().gc();
    }
}

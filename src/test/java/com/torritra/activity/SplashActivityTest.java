/*
 * Launches the splash screen against the backend and checks which screen it opens next:
 * introduction, main screen, login, terms or preview. It also checks what the state call leaves
 * behind: stored preferences, the per-event Realm cache, default colours when nothing answers, and
 * the device token sent with the request. Most tests call introSeen() before launching to skip the
 * introduction. They read the started intent through launchApp(), which keeps it in the field next
 * for later assertions.
 */
package com.torritra.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torritra.AppTestBase;
import com.torritra.R;
import com.torritra.api.StateCallAPI;
import com.torritra.helper.Utility;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.realm.StaticRealmEventRelatedData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestBase {

    /**
     * The activity built by the latest startSplash(). Tests use it to check whether it is
     * finishing and as the context for a later direct state call.
     */
    private SplashActivity splash;
    /**
     * The intent caught by the last launchApp(); its extras carry the state call response.
     */
    private Intent next;

    private SplashActivity startSplash() {
        // Starts from a launcher intent (ACTION_MAIN with CATEGORY_LAUNCHER) and runs the activity
        // through setup(), which creates, starts and resumes it.
        return splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    /** Launches the app and returns the class name of the screen it opens. */
    private String launchApp() throws Exception {
        startSplash();
        // The assignment inside the condition keeps the first non-null started intent, so the
        // caller can read its component and extras.
        waitFor(() -> (next = nextStarted()) != null);
        return next.getComponent().getClassName();
    }

    /**
     * Writes the intro flag straight into the ShaPreferences file; commit() writes synchronously,
     * so a splash started afterwards already reads false.
     */
    private void introSeen() {
        RuntimeEnvironment.getApplication().getSharedPreferences("ShaPreferences", Context.MODE_PRIVATE)
                .edit().putBoolean("firstTimeIntroScreen", false).commit();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void firstLaunchShowsIntro() throws Exception {
        // Nothing is stored, so a first launch opens the introduction and hands it the state call
        // response with status 200.
        assertEquals(IntroductionActivity.class.getName(), launchApp());
        assertEquals("200", ((StateCallResponse) next.getSerializableExtra("stateCallModel")).getStatus());
    }

    @Test
    public void loggedInLaunchWithoutCacheHandsTheStateToTheMainScreen() throws Exception {
        // The user is logged in, has accepted the terms and has seen the intro. With no cached
        // state, the backend's state is fetched and handed to the main screen in the intent.
        onMainEvent(true);
        prefs.saveBoolPreferences(Utility.TERMS_AND_CONDITION_ACCEPTED, true);
        introSeen();
        assertEquals(MainActivityWithSidePanel.class.getName(), launchApp());
        assertEquals("200", ((StateCallResponse) next.getSerializableExtra("stateCallModel")).getStatus());
    }

    @Test
    public void stateWithoutTermsOpensMainScreen() throws Exception {
        // Only the intro flag is set and the terms were never accepted, yet the main screen opens
        // and the splash finishes.
        introSeen();
        assertEquals(MainActivityWithSidePanel.class.getName(), launchApp());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loginCompulsoryOpensLoginAlsoFromCacheOfflineAfterDelay() throws Exception {
        introSeen();
        // The state now requires login. The first launch fetches it online; the second launch runs
        // with no network from what the first cached, and must still open login.
        backend.state("100").addProperty("isAppLogin", "YES");
        assertEquals(LoginActivity.class.getName(), launchApp());

        shadowOf(connectivity()).setActiveNetworkInfo(null);
        long start = System.currentTimeMillis();
        assertEquals(LoginActivity.class.getName(), launchApp());
        // The cached offline path takes no less than 3000 ms of real time before it moves on.
        assertTrue(System.currentTimeMillis() - start >= 3000);
    }

    @Test
    public void splashStaysOfflineWithoutCacheAndOnStateErrorThenAsksAgain() throws Exception {
        // Kept to restore the network later, since setActiveNetworkInfo(null) makes the device
        // look offline.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        startSplash();
        // Offline with nothing cached: the splash shows a toast and starts no screen.
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // With status 500 the backend answers only that status and message, without data. The
        // splash shows the message as a toast, starts nothing and does not finish.
        backend.setStateStatus("500", "Server busy");
        startSplash();
        waitFor(() -> "Server busy".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());

        // The failed answer was not cached, so the next launch asks again.
        backend.setStateStatus("200", "");
        // The status is back to 200 and the intro is seen, so this launch must ask the backend
        // again and store the event colour #1d4956.
        introSeen();
        assertEquals(MainActivityWithSidePanel.class.getName(), launchApp());
        assertEquals("#1d4956", prefs.loadPreferences(Utility.EVENT_COLOR));
    }

    @Test
    public void previewBuildOpensThePreviewScreenWithoutAStateCall() throws Exception {
        // With the preview flag stored, the splash opens the preview screen and never posts
        // state_call, so the backend holds no body for that key.
        prefs.savePreferences(Utility.IS_PREVIEW_APP, "YES");
        startSplash();
        // Advances the main looper's clock by 3000 ms, so delayed tasks run without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(PreviewAppActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertNull(backend.lastBody("state_call"));
    }

    @Test
    public void unreachableBackendLeavesTheDefaultColours() throws Exception {
        // With the backend stopped the state call cannot connect. The colours end as #f26422 and
        // #1d4952, and no screen is started.
        backend.stop();
        startSplash();
        waitFor(() -> "#f26422".equals(prefs.loadPreferences(Utility.EVENT_COLOR)));
        assertEquals("#1d4952", prefs.loadPreferences(Utility.EVENT_COLOR_MAIN));
        assertNull(nextStarted());
    }

    @Test
    public void stateCallStoresPreferencesAndCachesPerEvent() throws Exception {
        // Edits the live state before launching, so stored values can be told from defaults. It
        // sets isAppLogin to YES and is_policy_app to 1, and gives the first feature the name "
        // Sector ", which must be stored trimmed as "Sector".
        JsonObject state = backend.state("100");
        state.addProperty("isAppLogin", "YES");
        state.addProperty("is_policy_app", "1");
        state.getAsJsonArray("features").get(0).getAsJsonObject().addProperty("name", " Sector ");
        launchApp();
        assertEquals("YES", prefs.loadPreferences(Utility.IS_LOGIN_COMPULSORY));
        // is_terms_app was never set on this state, so the stored flag is "0".
        assertEquals("0", prefs.loadPreferences(Utility.IS_TERMS_APP));
        assertEquals("https://events.example/terms", prefs.loadPreferences(Utility.TERMS_URL));
        assertEquals("1", prefs.loadPreferences(Utility.IS_POLICY_APP));
        assertEquals("https://events.example/privacy", prefs.loadPreferences(Utility.POLICY_URl));
        assertEquals("#1d4956", prefs.loadPreferences(Utility.EVENT_COLOR_MAIN));
        assertEquals("Sector", prefs.loadPreferences("industry_name"));
        assertEquals("NO", prefs.loadPreferences("offering_is_active"));
        // The first cache row keeps states by event id, and event 100's must be there after the
        // launch.
        StaticRealmEventRelatedData cache = Realm.getDefaultInstance().where(StaticRealmEventRelatedData.class).findFirst();
        assertEquals("100", cache.getStateCallResponseFromrealm("100").getEvent_id());

        // Switching to another event: its state is cached under its id, its colour is not the main one.
        prefs.savePreferences(Utility.EVENT_ID, "201");
        // The key must match event 201's key; otherwise the backend answers 401 and nothing is
        // cached for 201.
        prefs.savePreferences(Utility.API_KEY, "tech-summit-key");
        final boolean[] done = {false};
        // Called directly with the splash as context. The callback only flags completion, and the
        // last argument picks event 201.
        new StateCallAPI(splash, "MainActivityWithSidePanel", false, (status, message, model) -> done[0] = true, "201");
        waitFor(() -> done[0]);
        assertEquals("Tech Summit", cache.getStateCallResponseFromrealm("201").getData().getEventSetting().getName());
        // Event 201's colour goes into EVENT_COLOR, while EVENT_COLOR_MAIN keeps the main event's
        // #1d4956.
        assertEquals("#3f51b5", prefs.loadPreferences(Utility.EVENT_COLOR));
        assertEquals("#1d4956", prefs.loadPreferences(Utility.EVENT_COLOR_MAIN));
    }

    @Test
    public void termsLinkOpensBrowserAndAgreeOpensMainScreen() throws Exception {
        introSeen();
        // is_terms_app 1 makes the splash open the terms screen, which is then launched with the
        // same intent.
        backend.state("100").addProperty("is_terms_app", "1");
        assertEquals(TermsAndConditionsActivity.class.getName(), launchApp());
        TermsAndConditionsActivity terms = launch(TermsAndConditionsActivity.class, next);
        TextView links = terms.findViewById(R.id.termsAndPolicy);
        assertEquals("Terms of Service", links.getText().toString());

        ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class)[0].onClick(links);
        // Clicking the first clickable span started the in-app browser. Launched with that intent,
        // it must show the title and load the terms URL in its WebView.
        TermAndConditionsInAppBrowserActivity browser = launch(TermAndConditionsInAppBrowserActivity.class, nextStarted());
        assertEquals("Terms of Service", ((TextView) browser.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("https://events.example/terms", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());

        // Agreeing stores the accepted flag and opens the main screen.
        terms.findViewById(R.id.btnAgree).performClick();
        assertTrue(prefs.loadBoolPreferences(Utility.TERMS_AND_CONDITION_ACCEPTED));
        assertEquals(MainActivityWithSidePanel.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void deviceTokenIsFetchedAndSent() throws Exception {
        launchApp();
        // The token is obtained during launch. It must be non-empty and equal to device_token in
        // the last state_call body the backend received.
        String token = prefs.loadPreferences(Utility.DEVICE_TOKEN);
        assertFalse(token.isEmpty());
        assertEquals(token, backend.lastBody("state_call").get("device_token").getAsString());
    }
}

/*
 * Tests the main screen's side panel: the rows and header for a guest or a logged-in user, what
 * each row opens, and rows the backend's sideMenu marks hidden. It also covers switching to
 * another event and back. The helpers open the drawer without animation and read row titles from
 * the RecyclerView's children; tapRow taps a row and advances the clock 300 ms. Several tests edit
 * backend.state("100") before the step that should see the change. proceedTo switches events
 * through ActivityForDialog, just as a notification's confirmation does.
 */
package com.torritra.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torritra.AppTestBase;
import com.torritra.R;
import com.torritra.fragment.EventListFragment;
import com.torritra.fragment.MultiEventListFragment;
import com.torritra.fragment.feed.UserSpecificWebLinkFragment;
import com.torritra.helper.Utility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityWithSidePanelTest extends AppTestBase {

    /**
     * These are the guest rows of the main event's panel, in order, and also what the panel shows
     * again after switching back.
     */
    private static final List<String> MAIN_ROWS = Arrays.asList("Home", "All Events", "Venue Guide", "Sponsor Brochure", "Help", "FAQ", "Contact Us");

    /** Runs the main looper task by task until the app starts an activity; the loaders' animations keep an idle running the clock on. */
    private Intent startedAtOnce() {
        Intent intent;
        while ((intent = nextStarted()) == null) shadowOf(Looper.getMainLooper()).runOneTask();
        return intent;
    }

    /** Launches the app from the splash (intro already seen) and opens the main screen it routes to. */
    private MainActivityWithSidePanel logInAndOpenMain() throws Exception {
        openMain();
        logIn();
        return launch(MainActivityWithSidePanel.class, started());
    }

    private static void openDrawer() {
        // drawer is a static field, so it belongs to the last created main screen. Passing false
        // opens it without animation, and idle lets the rows bind.
        MainActivityWithSidePanel.drawer.openDrawer(Gravity.LEFT, false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(MainActivityWithSidePanel main) {
        RecyclerView rv = main.findViewById(R.id.rvSideMenu);
        List<String> titles = new ArrayList<>();
        // Only bound children are read, so titles of rows not yet created are left out.
        for (int i = 0; i < rv.getChildCount(); i++) titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvNavTitle)).getText().toString());
        return titles;
    }

    /** Taps the drawer row; the drawer acts on it 300 ms later. */
    private static void tapRow(MainActivityWithSidePanel main, String title) {
        openDrawer();
        RecyclerView rv = main.findViewById(R.id.rvSideMenu);
        // The row is found by its title's position among the bound children.
        rv.getChildAt(rows(main).indexOf(title)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static View header(MainActivityWithSidePanel main) {
        // The header is the toolbar inside the drawer fragment, not the screen's own toolbar.
        return main.findViewById(R.id.fragment_navigation_drawer).findViewById(R.id.toolbar);
    }

    private static Fragment content(MainActivityWithSidePanel main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    @Test
    public void guestSeesTheMainEventsPanel() throws Exception {
        MainActivityWithSidePanel main = openMain();
        openDrawer();
        assertEquals(MAIN_ROWS, rows(main));
        assertEquals(Arrays.asList("Tap here to login"), texts(header(main)));
        assertEquals(View.GONE, main.findViewById(R.id.ivSettings).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tableSwitchEvent).getVisibility());
        assertTrue(texts(main.findViewById(R.id.relBottomLogo)).contains("Powered by"));
        assertTrue(content(main) instanceof MultiEventListFragment);

        // Two of the three logos have a file name; "next" steps to the last page.
        ViewPager logos = main.findViewById(R.id.viewPagerLogo);
        assertEquals(2, logos.getAdapter().getCount());
        // From page 0, "next" moves to page 1, the last page, so next is hidden and previous is
        // shown.
        main.findViewById(R.id.ivNext).performClick();
        assertEquals(1, logos.getCurrentItem());
        assertEquals(View.GONE, main.findViewById(R.id.ivNext).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ivPrevious).getVisibility());

        // The guest header title leads to login.
        header(main).findViewById(R.id.toolbar_title).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedInHeaderShowsNameAndOpensSettings() throws Exception {
        MainActivityWithSidePanel main = logInAndOpenMain();
        openDrawer();
        // A logged-in header shows the full name. The settings icon opens SettingsActivity, and
        // the title opens profile editing with "Asha Rao" passed as the name extra.
        assertEquals(Arrays.asList("Asha Rao"), texts(header(main)));
        main.findViewById(R.id.ivSettings).performClick();
        assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
        header(main).findViewById(R.id.toolbar_title).performClick();
        assertEquals("Asha Rao", launch(EditProfileActivityWithFragment.class, nextStarted()).getIntent().getStringExtra("name"));
    }

    @Test
    public void drawerRowsShowTheirSections() throws Exception {
        final MainActivityWithSidePanel main = openMain();

        tapRow(main, "FAQ");
        assertTrue(content(main) instanceof UserSpecificWebLinkFragment);
        waitFor(() -> shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        // The FAQ row loads its link in the web view, and the empty-state panel stays hidden.
        assertEquals("https://events.example/faq", shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals(View.GONE, main.findViewById(R.id.lin_no_search_result_found).getVisibility());
        // One image of the page fails to load; the page itself is shown.
        imageFailed(main.findViewById(R.id.webView));
        assertEquals(View.GONE, main.findViewById(R.id.lin_no_search_result_found).getVisibility());

        // A document link with its own query reaches the viewer whole.
        JsonObject venue = backend.state("100").getAsJsonArray("sideMenu").get(2).getAsJsonObject();
        // Type "1" marks a document link. Its whole address, "v=2&lang=en" included, must come
        // back as the single url query parameter of what the web view loads, so it has to be
        // encoded rather than split into separate parameters.
        venue.addProperty("customWeblinkTypeId", "1");
        venue.addProperty("url", "https://events.example/venue.pdf?v=2&lang=en");
        tapRow(main, "Venue Guide");
        waitFor(() -> shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl() != null);
        assertEquals("https://events.example/venue.pdf?v=2&lang=en",
                Uri.parse(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl()).getQueryParameter("url"));

        // A link of no known type shows the empty state, with no loader left over it.
        backend.state("100").getAsJsonArray("sideMenu").get(4).getAsJsonObject().getAsJsonArray("headers").get(1).getAsJsonObject()
                .addProperty("customWeblinkTypeId", "");
        // With an empty type id, Contact Us shows the empty state, and the loader dialog is no
        // longer showing.
        tapRow(main, "Contact Us");
        waitFor(() -> main.findViewById(R.id.lin_no_search_result_found).getVisibility() == View.VISIBLE);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Sponsor Brochure shows the empty state with its title and loads no URL at all.
        tapRow(main, "Sponsor Brochure");
        waitFor(() -> main.findViewById(R.id.lin_no_search_result_found).getVisibility() == View.VISIBLE);
        assertNull(shadowOf((WebView) main.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(texts(main.findViewById(R.id.container_body)).contains("Sponsor Brochure"));

        // All Events and Home swap the content fragment without the drawer staying in the way.
        tapRow(main, "All Events");
        assertTrue(content(main) instanceof EventListFragment);
        tapRow(main, "Home");
        assertTrue(content(main) instanceof MultiEventListFragment);
    }

    /** What the web view reports when an image of its page cannot be fetched, then the page's end. */
    private static void imageFailed(WebView web) {
        // isForMainFrame returns false, so the error belongs to an image of the page rather than
        // to the page itself.
        WebResourceRequest image = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse("https://cdn.events.example/banner.png"); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
        WebResourceError hostNotFound = new WebResourceError() {
            public int getErrorCode() { return WebViewClient.ERROR_HOST_LOOKUP; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        // The app's own client on the web view gets the error first and then the page end, in the
        // order a real load reports them.
        shadowOf(web).getWebViewClient().onReceivedError(web, image, hostNotFound);
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void hiddenRowsAndChildrenAreLeftOut() throws Exception {
        JsonArray menu = backend.state("100").getAsJsonArray("sideMenu");
        // sideMenu[1] is "All Events", and headers[0] of sideMenu[4] is "FAQ", a child of "Help".
        // With isShow "0" both are dropped while "Help" stays.
        menu.get(1).getAsJsonObject().addProperty("isShow", "0");
        menu.get(4).getAsJsonObject().getAsJsonArray("headers").get(0).getAsJsonObject().addProperty("isShow", "0");
        MainActivityWithSidePanel main = openMain();
        openDrawer();
        assertEquals(Arrays.asList("Home", "Venue Guide", "Sponsor Brochure", "Help", "Contact Us"), rows(main));
    }

    @Test
    public void relaunchAfterASwitchAsksForTheStoredEventsState() throws Exception {
        // After proceedTo, event 201 is stored; opening the app again must still show the main
        // event's panel.
        proceedTo("201", "tech-summit-key", "#3f51b5", openMain());
        // The cache now holds 201's state; the launch goes back to the main event.
        final MainActivityWithSidePanel again = openMain();
        waitFor(() -> rows(again).contains("Home"));
        assertEquals(MAIN_ROWS, rows(again));
    }

    /** Moves the app to another event the way a notification's confirmation does. */
    private void proceedTo(String eventId, String eventKey, String color, final MainActivityWithSidePanel main) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityForDialog.class)
                .putExtra("event_id", eventId).putExtra("event_key", eventKey).putExtra("event_color", color);
        launch(ActivityForDialog.class, intent);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rows(main).contains("Event Info"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    private JsonObject lastCommunity() {
        List<JsonObject> events = backend.socketEvents("community");
        // An empty JsonObject stands for "no community event yet", so has("event_id") can be
        // polled while the list is still empty.
        return events.isEmpty() ? new JsonObject() : events.get(events.size() - 1);
    }

    @Test
    public void switchRowReturnsToTheMainEvent() throws Exception {
        final MainActivityWithSidePanel main = openMain();
        proceedTo("201", "tech-summit-key", "#3f51b5", main);
        waitFor(() -> lastCommunity().has("event_id"));
        openDrawer();
        // On event 201 the panel has only that event's rows, plus a switch bar named with the
        // event, "Tech Summit".
        assertEquals(Arrays.asList("Event Info", "All Events"), rows(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tableSwitchEvent).getVisibility());
        assertEquals("Tech Summit", ((TextView) main.findViewById(R.id.tvEventNameSwitch)).getText().toString());

        main.findViewById(R.id.linearSwitchEvent).performClick();
        // Cancelling keeps event 201 stored and starts nothing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("201", prefs.loadPreferences(Utility.EVENT_ID));
        assertNull(nextStarted());

        main.findViewById(R.id.linearSwitchEvent).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You are about to switch the event. Do you wish to proceed?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Proceeding starts SwitchEventActivity. Its loader uses the main colour "#1d4956" and the
        // name "Torritra Events", and it shows the event logo.
        SwitchEventActivity loading = launch(SwitchEventActivity.class, startedAtOnce());
        TextView message = loading.findViewById(R.id.txtMessage);
        assertEquals("Loading app for you", message.getText().toString());
        assertEquals(Color.parseColor("#1d4956"), message.getCurrentTextColor());
        assertEquals("Torritra Events", ((TextView) loading.findViewById(R.id.tvEventName)).getText().toString());
        assertEquals(View.VISIBLE, loading.findViewById(R.id.ivEventLogo).getVisibility());

        waitFor(() -> rows(main).contains("Home"));
        assertEquals(MAIN_ROWS, rows(main));
        assertEquals(View.GONE, main.findViewById(R.id.tableSwitchEvent).getVisibility());
        // Back on the main event, community is announced for "100" with "main-event-key".
        waitFor(() -> lastCommunity().get("event_id").getAsString().equals("100"));
        assertEquals("main-event-key", lastCommunity().get("api_key").getAsString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // After 1500 more ms the loading screen is finishing.
        assertTrue(loading.isFinishing());
    }

    @Test
    public void switchWithNoMainColourSavedKeepsTheColoursValid() throws Exception {
        final MainActivityWithSidePanel main = logInAndOpenMain();
        proceedTo("201", "tech-summit-key", "#3f51b5", main);
        // Both saved main colours are blanked and the state call fails. The switch back must still
        // start SwitchEventActivity, All Events must still show a "#1d4956" toolbar, and Settings
        // must still launch.
        prefs.savePreferences(Utility.EVENT_COLOR_MAIN, "");
        prefs.savePreferences(Utility.STATUS_BAR_COLOR_MAIN, "");
        backend.setStateStatus("500", "Try again later");
        openDrawer();
        main.findViewById(R.id.linearSwitchEvent).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(SwitchEventActivity.class.getName(), startedAtOnce().getComponent().getClassName());

        tapRow(main, "All Events");
        View toolbar = content(main).getView().findViewById(R.id.toolbar);
        assertEquals(Color.parseColor("#1d4956"), ((ColorDrawable) toolbar.getBackground()).getColor());
        openDrawer();
        main.findViewById(R.id.ivSettings).performClick();
        launch(SettingsActivity.class, nextStarted());
    }

    @Test
    public void headerOnAnUnjoinedEventJoinsItsCommunity() throws Exception {
        final MainActivityWithSidePanel main = logInAndOpenMain();
        proceedTo("204", "startup-pitch-key", "#ff9800", main);
        // What an event card leaves for an event the user has not joined.
        prefs.saveBoolPreferences(Utility.IS_USER_COMMUNITY_EXISTS, false);
        prefs.savePreferences(Utility.EVENT_ID_JOIN_POPUP, "204");
        prefs.savePreferences(Utility.ORGANIZER_ID_JOIN_POPUP, "1");
        prefs.savePreferences(Utility.API_KEY_JOIN_POPUP, "startup-pitch-key");
        prefs.savePreferences(Utility.EVENT_NAME_JOIN_POPUP, "Startup Pitch Day");
        openDrawer();
        header(main).findViewById(R.id.toolbar_title).performClick();
        AlertDialog join = ShadowAlertDialog.getLatestAlertDialog();
        // The prompt names the event from EVENT_NAME_JOIN_POPUP. Accepting sets the community
        // flag, and the backend then holds user "5001" in event "204".
        assertEquals("Join Startup Pitch Day?", shadowOf(join).getMessage().toString());
        join.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> prefs.loadBoolPreferences(Utility.IS_USER_COMMUNITY_EXISTS));
        assertTrue(backend.hasCommunity("5001", "204"));
    }
}

/*
 * Builds and drives a side navigation panel. onCreateView inflates the side_panel layout, finds
 * its views, tints them with the saved event colour, fills the user header and attaches click
 * handlers. sendStateCallResponse later turns a StateCallResponse into NavDrawerItems (each with
 * nested header sub-items) and a list of logo file names, then installs fresh adapters and sets
 * which parts of the panel are visible. Most shared state lives in GeneralHelper preferences
 * (event and organiser ids, colours, login fields), which are read at the moment of use. The
 * switch-event dialog resets those preferences to the main event, reconnects the application
 * socket through onConnect, opens SwitchEventActivity and waits for stateCallInterface.
 * onCreateView must run before setUp, sendStateCallResponse or onItemClicked, because they use the
 * activity, helper and views it stores.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torritra.R;
import com.torritra.activity.EditProfileActivityWithFragment;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.SettingsActivity;
import com.torritra.activity.SwitchEventActivity;
import com.torritra.adapter.LogoViewPagerAdapter;
import com.torritra.adapter.NavigationDrawerAdapter;
import com.torritra.api.StateCallAPI;
import com.torritra.application.ChatApplication;
import com.torritra.helper.CircularImageView;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoaderStateCallDialog;
import com.torritra.helper.Utility;
import com.torritra.helper.WrapContentLinearLayoutManager;
import com.torritra.info.NavDrawerItem;
import com.torritra.interfaces.ProfileImageUpdate;
import com.torritra.models.statecall.StateCallResponse;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that also acts as the ProfileImageUpdate receiver: onCreateView stores the instance in
 * the static profileImageUpdate field, so code elsewhere can ask the live panel to redraw its user
 * header.
 */
public class FragmentDrawer extends Fragment implements ProfileImageUpdate {

    private static ArrayList<String> titles = new ArrayList<>();
    private static ArrayList<String> icons = new ArrayList<>();
    /**
     * Points at the instance whose view was created most recently; nothing in this class clears
     * it, so it keeps that reference after the view goes away.
     */
    public static ProfileImageUpdate profileImageUpdate;
    private static String TAG = "FragmentDrawer";
    /**
     * Logo image file names for the logo pager. sendStateCallResponse clears and refills it only
     * when the response carries an event-logo list, so otherwise it keeps the earlier names. The
     * page-change listener reads its size to decide which arrow to show on the last page.
     */
    private final ArrayList<String> logoArray = new ArrayList<>();
    /**
     * Set from getContext() in onCreateView and null before then; Glide loads, dialogs and intents
     * in this class all use it.
     */
    public Context context;
    /**
     * Socket connect handler that the switch-event flow registers. On each connect it emits
     * "community" with the event, organiser, key, token, device and location values read from
     * preferences at that moment, so after a switch it carries the main-event ids saved just
     * before socket.connect(). If a put throws JSONException, the trace is printed and the partly
     * filled object is still emitted.
     */
    public Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            System.out.println("Something with socket connected Chat Application");
            JSONObject object = new JSONObject();
            try {
                object.put("event_id", generalHelper.loadPreferences(Utility.EVENT_ID));
                object.put("organiser_id", generalHelper.loadPreferences(Utility.ORGANIZER_ID));
                object.put("api_key", generalHelper.loadPreferences(Utility.API_KEY));
                object.put("access_token", generalHelper.loadPreferences(Utility.ACCESS_TOKEN));
                object.put("device_token", generalHelper.loadPreferences(Utility.DEVICE_TOKEN));
                object.put("device_type", Utility.DEVICE_TYPE);
                object.put("device_name ", generalHelper.loadPreferences(Utility.DEVICE_NAME));
                object.put("app_version ", generalHelper.loadPreferences(Utility.APP_VERSION));
                object.put("ip", generalHelper.loadPreferences(Utility.DEVICE_IP));
                object.put("lat", generalHelper.loadPreferences(Utility.LAT));
                object.put("lng", generalHelper.loadPreferences(Utility.LONG));
                // Milliseconds since the epoch when the message is built, sent as a string rather
                // than a number.
                object.put("current_time_stamp ", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("Something with socket emit fragment drawer connect");
            socket.emit("community", object);
        }
    };
    /**
     * Host activity, captured in onCreateView; setUp, the logo adapters, the dialogs and the cast
     * to AppCompatActivity all depend on it.
     */
    private Activity activity;
    /*
     * Variable for profile layout
     * */
    private CircularImageView toolbar_image;
    private TextView toolbar_title;
    private TextView tvEventName;
    /**
     * The drawer's own view, found by id in setUp; onItemClicked closes the drawer through it.
     */
    private View containerView;
    private FragmentDrawerListener drawerListener;
    /**
     * Assigned only in setUp, so onItemClicked needs setUp to have run first.
     */
    private DrawerLayout mDrawerLayout;
    private NavigationDrawerAdapter adapter;
    private View viewImgBkg;
    private Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;
    private GeneralHelper generalHelper;
    private RecyclerView recyclerView;
    private ViewPager viewPagerLogo;
    private ImageView ivNext, ivPrevious, ivPoweredBy;
    /**
     * Root view inflated from side_panel; every findViewById below searches it, and onCreateView
     * returns it.
     */
    private View layout;
    private TextView tvLocation, tvEventDate, tvPoweredByTorritra;
    private LinearLayout linearSidePanel2, linearImageView, linProfile;
    private RelativeLayout relativeLogo, relBottomLogo;
    private MenuItem searchItem;
    /**
     * Thumbnail and full-size profile URLs, built from the saved file names in
     * updateDrawerUserData and profileImageUpdate. orignalProfile is what both profile click
     * handlers send as "profileImg", and it stays empty until a user with a saved thumbnail has
     * been shown.
     */
    private String profileImage = "", orignalProfile = "";
    /**
     * Colour strings copied from preferences. Several calls pass them to Color.parseColor with no
     * empty check, and parseColor throws IllegalArgumentException for text that is not a colour,
     * so EVENT_COLOR must hold a valid colour by the time those calls run.
     */
    private String EVENT_COLOR, STATUS_BAR_COLOR;
    private Typeface typefaceRegular, typefaceMedium;
    private NestedScrollView nestedScroll;
    /**
     * Taken from the ChatApplication instance in onCreateView, so it is the application's socket;
     * connecting or disconnecting it here affects every other user of that socket.
     */
    private Socket socket;
    /**
     * Created when the user confirms an event switch; stateCallInterface dismisses it if it is
     * showing.
     */
    private LoaderStateCallDialog loaderDialog;
    private ImageView ivSwitch, ivSwitchEvents, ivSettings;
    private TextView tvEventNameSwitch, tvSwitch;
    private View viewSwitchBottom;
    private LinearLayout linearSwitchEvent, linearSwitch;
    private TableRow tableSwitchEvent;
    /**
     * Last response handed to sendStateCallResponse; it is only read within that call.
     */
    private StateCallResponse stateCallResponse;

    /**
     * Must be set before any menu item is tapped, because onItemClicked calls drawerListener
     * without a null check.
     */
    public void setDrawerListener(FragmentDrawerListener listener) {
        this.drawerListener = listener;
    }

    /**
     * Rebuilds the panel from a state-call response: it recolours the toolbar and switch row,
     * gathers logo names, converts each side-menu entry and its headers into NavDrawerItems,
     * installs new adapters on the menu list and logo pager, sets visibility of the logo and
     * switch areas, scrolls to the top and refreshes the header. The argument must be non-null,
     * since getStatus() is called on it before any null check. The null guards at the start
     * tolerate a missing view, but recyclerView, viewPagerLogo and the other views used further
     * down are dereferenced unchecked.
     */
    public void sendStateCallResponse(StateCallResponse stateCallResponse1) {
        this.stateCallResponse = stateCallResponse1;
        if (generalHelper != null) {
            EVENT_COLOR = generalHelper.loadPreferences(Utility.EVENT_COLOR);
            STATUS_BAR_COLOR = generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR);
        }
        // When generalHelper is still null, EVENT_COLOR keeps whatever value it had, which
        // parseColor must still be able to read.
        if (toolbar != null)
            toolbar.setBackgroundColor(Color.parseColor(EVENT_COLOR));

        if (tvSwitch != null)
            tvSwitch.setTextColor(Color.parseColor(EVENT_COLOR));

        if (ivSwitch != null)
            ivSwitch.setColorFilter(Color.parseColor(EVENT_COLOR));

        // The background is cast to GradientDrawable, so the layout must give viewSwitchBottom a
        // shape drawable; any other drawable type throws ClassCastException here.
        if (viewSwitchBottom != null) {
            GradientDrawable drawable = (GradientDrawable) viewSwitchBottom.getBackground();
            drawable.setColor(Color.parseColor(EVENT_COLOR));
        }
        System.out.println("Something with  fragment drawer data - " + stateCallResponse.getStatus());

        // Top-level menu items in response order; header sub-items go into each item's own nested
        // list, not here.
        List<NavDrawerItem> data = new ArrayList<>();

        if (generalHelper != null) {
            EVENT_COLOR = generalHelper.loadPreferences(Utility.EVENT_COLOR);
            STATUS_BAR_COLOR = generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR);
        }
        if (toolbar != null)
            toolbar.setBackgroundColor(Color.parseColor(EVENT_COLOR));

        // Null logo entries and entries without a file name are skipped, so logoArray can be
        // shorter than the response's list. For example, logos [a.png, null, entry with no name]
        // leave one name, a.png.
        if (stateCallResponse != null) {
            if (stateCallResponse.getData() != null) {
                if (stateCallResponse.getData().getEventLogo() != null) {
                    logoArray.clear();
                    for (int i = 0; i < stateCallResponse.getData().getEventLogo().size(); i++) {
                        if (stateCallResponse.getData().getEventLogo().get(i) != null) {
                            if (stateCallResponse.getData().getEventLogo().get(i).getImgFileName() != null) {
                                logoArray.add(stateCallResponse.getData().getEventLogo().get(i).getImgFileName());
                            }
                        }
                    }
                }

                // The switch label keeps its previous text when the event setting or its name is
                // missing.
                if (stateCallResponse.getData().getEventSetting() != null) {
                    if (stateCallResponse.getData().getEventSetting().getName() != null)
                        tvEventNameSwitch.setText(stateCallResponse.getData().getEventSetting().getName());
                }
            }
        }

        if (stateCallResponse.getData() != null) {
            if (stateCallResponse.getData().getEventSetting() != null) {
                stateCallResponse.getData().getEventSetting().getName();
            }


            // Each side-menu entry becomes one NavDrawerItem. Title, in-app-browser flag, icon, id
            // and main type id are copied as they are, nulls included; the other string fields
            // fall back to "" when missing, except position, which falls back to "0", and is_show,
            // which falls back to "1".
            if (stateCallResponse.getData().getSideMenu() != null) {
                for (int i = 0; i < stateCallResponse.getData().getSideMenu().size(); i++) {
                    NavDrawerItem navDrawerItem = new NavDrawerItem();
                    navDrawerItem.setTitle(stateCallResponse.getData().getSideMenu().get(i).getName());
                    navDrawerItem.setIs_in_app_browser(stateCallResponse.getData().getSideMenu().get(i).getIsInAppBrowser());
                    navDrawerItem.setIcons(stateCallResponse.getData().getSideMenu().get(i).getIconName());
                    navDrawerItem.setId(stateCallResponse.getData().getSideMenu().get(i).getId());
                    navDrawerItem.setData_main_type_id(stateCallResponse.getData().getSideMenu().get(i).getAppMainTypeId());
                    // A missing position becomes "0"; e.g. an entry with position null ends up
                    // with "0", while "3" is kept as "3".
                    if (stateCallResponse.getData().getSideMenu().get(i).getPosition() != null)
                        navDrawerItem.setPosition(stateCallResponse.getData().getSideMenu().get(i).getPosition());
                    else
                        navDrawerItem.setPosition("0");
                    if (stateCallResponse.getData().getSideMenu().get(i).getAppDefaultSectionId() != null)
                        navDrawerItem.setApp_default_section_id(stateCallResponse.getData().getSideMenu().get(i).getAppDefaultSectionId());
                    else
                        navDrawerItem.setApp_default_section_id("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getCustomSectionTypeId() != null)
                        navDrawerItem.setCustom_section_type_id(stateCallResponse.getData().getSideMenu().get(i).getCustomSectionTypeId());
                    else
                        navDrawerItem.setCustom_section_type_id("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getCustomSectionId() != null)
                        navDrawerItem.setCustom_section_id(stateCallResponse.getData().getSideMenu().get(i).getCustomSectionId());
                    else
                        navDrawerItem.setCustom_section_id("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getSettings() != null)
                        navDrawerItem.setSettings(stateCallResponse.getData().getSideMenu().get(i).getSettings());
                    else
                        navDrawerItem.setSettings("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getAppWidgetId() != null)
                        navDrawerItem.setApp_widget_id(stateCallResponse.getData().getSideMenu().get(i).getAppWidgetId());
                    else
                        navDrawerItem.setApp_widget_id("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getAppWidgetId() != null)
                        navDrawerItem.setApp_widget_id(stateCallResponse.getData().getSideMenu().get(i).getAppWidgetId());
                    else
                        navDrawerItem.setApp_widget_id("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getCustomWeblinkTypeId() != null)
                        navDrawerItem.setCustom_weblink_type_id(stateCallResponse.getData().getSideMenu().get(i).getCustomWeblinkTypeId());
                    else
                        navDrawerItem.setCustom_weblink_type_id(stateCallResponse.getData().getSideMenu().get(i).getCustomWeblinkTypeId());
                    // An entry with no is_show value is given "1".
                    if (stateCallResponse.getData().getSideMenu().get(i).getIsShow() != null)
                        navDrawerItem.setIs_show(stateCallResponse.getData().getSideMenu().get(i).getIsShow());
                    else
                        navDrawerItem.setIs_show("1");
                    if (stateCallResponse.getData().getSideMenu().get(i).getUrl() != null)
                        navDrawerItem.setUrl(stateCallResponse.getData().getSideMenu().get(i).getUrl());
                    else
                        navDrawerItem.setUrl("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getIsLogin() != null)
                        navDrawerItem.setIs_login(stateCallResponse.getData().getSideMenu().get(i).getIsLogin());
                    else
                        navDrawerItem.setIs_login("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getWidgetType() != null)
                        navDrawerItem.setWidget_type(stateCallResponse.getData().getSideMenu().get(i).getWidgetType());
                    else
                        navDrawerItem.setWidget_type("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getWidgetName() != null)
                        navDrawerItem.setWidget_name(stateCallResponse.getData().getSideMenu().get(i).getWidgetName());
                    else
                        navDrawerItem.setWidget_name("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getWidgetDesc() != null)
                        navDrawerItem.setWidget_desc(stateCallResponse.getData().getSideMenu().get(i).getWidgetDesc());
                    else
                        navDrawerItem.setWidget_desc("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getWidgetIconId() != null)
                        navDrawerItem.setWidget_icon_id(stateCallResponse.getData().getSideMenu().get(i).getWidgetIconId());
                    else
                        navDrawerItem.setWidget_icon_id("");
                    if (stateCallResponse.getData().getSideMenu().get(i).getWidgetIconName() != null)
                        navDrawerItem.setWidget_icon_name(stateCallResponse.getData().getSideMenu().get(i).getWidgetIconName());
                    else
                        navDrawerItem.setWidget_icon_name("");

                    // Headers become a nested list on the parent item. When getHeaders() is null
                    // no sub-list is set at all, leaving whatever NavDrawerItem holds by default;
                    // an empty header list gives an empty sub-list.
                    if (stateCallResponse.getData().getSideMenu().get(i).getHeaders() != null) {
                        ArrayList<NavDrawerItem> navItemSubListCustom = new ArrayList<>();
                        for (int j = 0; j < stateCallResponse.getData().getSideMenu().get(i).getHeaders().size(); j++) {
                            NavDrawerItem navDrawerSubItem = new NavDrawerItem();
                            navDrawerSubItem.setTitle(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getName());
                            navDrawerSubItem.setIs_in_app_browser(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getIsInAppBrowser());
                            navDrawerSubItem.setIcons(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getIconName());
                            navDrawerSubItem.setId(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getId());
                            navDrawerSubItem.setData_main_type_id(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getAppMainTypeId());
                            // Sub-items take their parent entry's position, with the same "0"
                            // fallback, so every sub-item of one entry carries the same position
                            // as that entry.
                            if (stateCallResponse.getData().getSideMenu().get(i).getPosition() != null)
                                navDrawerSubItem.setPosition(stateCallResponse.getData().getSideMenu().get(i).getPosition());
                            else
                                navDrawerSubItem.setPosition("0");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getAppDefaultSectionId() != null)
                                navDrawerSubItem.setApp_default_section_id(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getAppDefaultSectionId());
                            else
                                navDrawerSubItem.setApp_default_section_id("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getCustomSectionTypeId() != null)
                                navDrawerSubItem.setCustom_section_type_id(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getCustomSectionTypeId());
                            else
                                navDrawerSubItem.setCustom_section_type_id("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getSettings() != null)
                                navDrawerSubItem.setSettings(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getSettings());
                            else
                                navDrawerSubItem.setSettings("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getCustomSectionId() != null)
                                navDrawerSubItem.setCustom_section_id(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getCustomSectionId());
                            else
                                navDrawerSubItem.setCustom_section_id("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getAppWidgetId() != null)
                                navDrawerSubItem.setApp_widget_id(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getAppWidgetId());
                            else
                                navDrawerSubItem.setApp_widget_id("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getAppWidgetId() != null)
                                navDrawerSubItem.setApp_widget_id(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getAppWidgetId());
                            else
                                navDrawerSubItem.setApp_widget_id("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getCustomWeblinkTypeId() != null)
                                navDrawerSubItem.setCustom_weblink_type_id(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getCustomWeblinkTypeId());
                            else
                                navDrawerSubItem.setCustom_weblink_type_id(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getCustomWeblinkTypeId());
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getIsShow() != null)
                                navDrawerSubItem.setIs_show(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getIsShow());
                            else
                                navDrawerSubItem.setIs_show("1");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getUrl() != null)
                                navDrawerSubItem.setUrl(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getUrl());
                            else
                                navDrawerSubItem.setUrl("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getIsLogin() != null)
                                navDrawerSubItem.setIs_login(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getIsLogin());
                            else
                                navDrawerSubItem.setIs_login("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getWidgetType() != null)
                                navDrawerSubItem.setWidget_type(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getWidgetType());
                            else
                                navDrawerSubItem.setWidget_type("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getWidgetName() != null)
                                navDrawerSubItem.setWidget_name(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getWidgetName());
                            else
                                navDrawerSubItem.setWidget_name("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getWidgetDesc() != null)
                                navDrawerSubItem.setWidget_desc(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getWidgetDesc());
                            else
                                navDrawerSubItem.setWidget_desc("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getWidgetIconId() != null)
                                navDrawerSubItem.setWidget_icon_id(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getWidgetIconId());
                            else
                                navDrawerSubItem.setWidget_icon_id("");
                            if (stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getWidgetIconName() != null)
                                navDrawerSubItem.setWidget_icon_name(stateCallResponse.getData().getSideMenu().get(i).getHeaders().get(j).getWidgetIconName());
                            else
                                navDrawerSubItem.setWidget_icon_name("");
                            navItemSubListCustom.add(navDrawerSubItem);
                        }
                        // The finished sub-list is attached to the parent only after all headers
                        // have been converted.
                        navDrawerItem.setNavDrawerItems(navItemSubListCustom);
                    }
                    // The entry is added here whatever its is_show value is.
                    data.add(navDrawerItem);
                }
            }
        }
        // initializing navigation menu
        adapter = new NavigationDrawerAdapter(this, data);

        // A new adapter and layout manager replace the previous ones on every call, so the list
        // shows only the items from the latest response.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity));

        // The pager adapter is given logoArray itself, the same list this fragment clears and
        // refills on the next response.
        LogoViewPagerAdapter mcpagerAdapter = new LogoViewPagerAdapter(activity, logoArray);
        viewPagerLogo.setAdapter(mcpagerAdapter);

        // With no logos the logo strip is hidden, and the second panel and the switch area show
        // only when the saved event is not the main event; with logos both are always shown. In
        // both branches the switch table is hidden exactly when the saved event id matches
        // EVENT_ID_MAIN, ignoring case.
        if (logoArray.isEmpty() || logoArray == null) {
            relativeLogo.setVisibility(View.GONE);
            if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                linearSidePanel2.setVisibility(View.GONE);
                linearSwitchEvent.setVisibility(View.GONE);
            } else {
                linearSidePanel2.setVisibility(View.VISIBLE);
                linearSwitchEvent.setVisibility(View.VISIBLE);
            }
            // The same shadow background is set in both branches, whether or not the second panel
            // is visible.
            linearSidePanel2.setBackground(getResources().getDrawable(R.drawable.side_panel_shadow2));

            if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                tableSwitchEvent.setVisibility(View.GONE);
            } else {
                tableSwitchEvent.setVisibility(View.VISIBLE);
            }
        } else {
            relativeLogo.setVisibility(View.VISIBLE);
            linearSwitchEvent.setVisibility(View.VISIBLE);
            linearSidePanel2.setVisibility(View.VISIBLE);
            linearSidePanel2.setBackground(getResources().getDrawable(R.drawable.side_panel_shadow2));

            // The pager starts on its first page, so the previous arrow starts hidden. One logo
            // hides both arrows; two or more show only the next arrow, e.g. three logos show
            // ivNext alone until the user moves on.
            if (logoArray.size() == 1) {
                ivPrevious.setVisibility(View.GONE);
                ivNext.setVisibility(View.GONE);
            } else {
                ivPrevious.setVisibility(View.GONE);
                ivNext.setVisibility(View.VISIBLE);
            }

            if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                tableSwitchEvent.setVisibility(View.GONE);
            } else {
                tableSwitchEvent.setVisibility(View.VISIBLE);
            }
        }
        // Jumps and then smooth-scrolls to the top, so the rebuilt panel is seen from its first
        // item rather than from the old scroll offset.
        nestedScroll.fullScroll(View.FOCUS_UP);
        nestedScroll.smoothScrollTo(0, 0);
        // Runs last so the header reflects login data saved while the response was being handled.
        updateDrawerUserData();
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so this one must stay
     * public and empty; setup happens in onCreateView instead.
     */
    public FragmentDrawer() {

    }

    /**
     * Requests options-menu callbacks, so onCreateOptionsMenu and onOptionsItemSelected below are
     * called for this fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Does all of the fragment's setup. It caches context and activity, takes the application
     * socket, registers itself as profileImageUpdate, creates GeneralHelper, inflates side_panel,
     * finds views, applies colour and fonts, fills the header, installs the toolbar as the support
     * action bar and attaches listeners. The host must be an AppCompatActivity whose Application
     * is a ChatApplication, because both are cast without checks.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        activity = getActivity();
        setHasOptionsMenu(true);
        socket = ((ChatApplication) activity.getApplication()).getSocket();
        profileImageUpdate = this;

        // Every preference read and write in this class goes through this helper, so setUp,
        // sendStateCallResponse's later steps and the listeners all need it to exist first.
        generalHelper = new GeneralHelper(context);

        typefaceRegular = generalHelper.fontTypeFace(Utility.REGULAR_FONT);
        typefaceMedium = generalHelper.fontTypeFace(Utility.MEDIUM_FONT);
        EVENT_COLOR = generalHelper.loadPreferences(Utility.EVENT_COLOR);
        STATUS_BAR_COLOR = generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR);

        layout = inflater.inflate(R.layout.side_panel, container, false);

        recyclerView = layout.findViewById(R.id.rvSideMenu);

        viewPagerLogo = layout.findViewById(R.id.viewPagerLogo);

        tvEventName = layout.findViewById(R.id.tvEventName);
        tvEventDate = layout.findViewById(R.id.tvEventDate);

        relBottomLogo = layout.findViewById(R.id.relBottomLogo);
        tvPoweredByTorritra = layout.findViewById(R.id.tvPoweredByTorritra);
        ivPoweredBy = layout.findViewById(R.id.ivPoweredBy);

        tvLocation = layout.findViewById(R.id.tvLocation);
        ivNext = layout.findViewById(R.id.ivNext);
        linearImageView = layout.findViewById(R.id.linearImageView);

        linearSidePanel2 = layout.findViewById(R.id.linearSidePanel2);
        relativeLogo = layout.findViewById(R.id.relativeLogo);
        ivSettings = layout.findViewById(R.id.ivSettings);
        ivSwitchEvents = layout.findViewById(R.id.ivSwitchEvents);
        ivSwitch = layout.findViewById(R.id.ivSwitch);

        linProfile = layout.findViewById(R.id.linProfile);
        ivPrevious = layout.findViewById(R.id.ivPrevious);

        nestedScroll = layout.findViewById(R.id.nestedScroll);
        relativeLogo = layout.findViewById(R.id.relativeLogo);

        viewSwitchBottom = layout.findViewById(R.id.viewSwitchBottom);
        // This first tint is skipped when EVENT_COLOR is null or empty; the later tints of the
        // switch text, icon and bar parse it without that guard.
        GradientDrawable drawable = (GradientDrawable) viewSwitchBottom.getBackground();
        if (EVENT_COLOR != null && !EVENT_COLOR.equalsIgnoreCase(""))
            drawable.setColor(Color.parseColor(EVENT_COLOR));

        tvEventNameSwitch = layout.findViewById(R.id.tvEventNameSwitch);
        tvSwitch = layout.findViewById(R.id.tvSwitch);
        viewSwitchBottom = layout.findViewById(R.id.viewSwitchBottom);

        linearSwitchEvent = layout.findViewById(R.id.linearSwitchEvent);
        linearSwitch = layout.findViewById(R.id.linearSwitch);
        tableSwitchEvent = layout.findViewById(R.id.tableSwitchEvent);

        // Confirming a switch always saves the main event id (see the Yes handler below), so the
        // switch table is hidden when that event is already the current one.
        if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
            tableSwitchEvent.setVisibility(View.GONE);
        } else {
            tableSwitchEvent.setVisibility(View.VISIBLE);
        }

        // The bottom strip, label and image are shown only when the flag is exactly "1" and an
        // image URL is saved; in every other case all three are hidden.
        if (generalHelper.loadPreferences(Utility.IS_POWERED_BY_TORRITRA).equalsIgnoreCase("1")) {
            String IMAGEURL = generalHelper.loadPreferences(Utility.POWERED_BY_IMG);
            if (IMAGEURL != null && !IMAGEURL.isEmpty()) {
                relBottomLogo.setVisibility(View.VISIBLE);
                tvPoweredByTorritra.setVisibility(View.VISIBLE);
                ivPoweredBy.setVisibility(View.VISIBLE);
                Glide.with(context).asBitmap().load(IMAGEURL).into(ivPoweredBy);
            } else {
                relBottomLogo.setVisibility(View.GONE);
                tvPoweredByTorritra.setVisibility(View.GONE);
                ivPoweredBy.setVisibility(View.GONE);
            }
        } else {
            tvPoweredByTorritra.setVisibility(View.GONE);
            relBottomLogo.setVisibility(View.GONE);
            ivPoweredBy.setVisibility(View.GONE);
        }

        // SRC_IN keeps each icon's shape but replaces its colours with white.
        Drawable[] drawables = tvLocation.getCompoundDrawables();// will return drawablesArray with length of 4, which correspond to those icon in the left, top, right and bottom of the TextView consequently

        for (Drawable drawable1 : drawables) {// there can be nulls, which correspond to positions with no icon
            if (drawable1 != null) {
                drawable1.setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            }
        }

        toolbar = layout.findViewById(R.id.toolbar);

        // The toolbar colour is applied only for a non-empty colour; an empty one leaves the
        // toolbar's layout background in place.
        if (EVENT_COLOR != null) {
            if (!EVENT_COLOR.equalsIgnoreCase(""))
                toolbar.setBackgroundColor(Color.parseColor(EVENT_COLOR));
        }

        toolbar_image = layout.findViewById(R.id.toolbar_image);
        toolbar_title = layout.findViewById(R.id.toolbar_title);
        viewImgBkg = layout.findViewById(R.id.viewImgBkg);

        // Unlike the toolbar tint above, these parse EVENT_COLOR unconditionally, so a null, empty
        // or malformed value throws here.
        tvSwitch.setTextColor(Color.parseColor(EVENT_COLOR));
        ivSwitch.setColorFilter(Color.parseColor(EVENT_COLOR));

        GradientDrawable drawable2 = (GradientDrawable) viewSwitchBottom.getBackground();
        drawable2.setColor(Color.parseColor(EVENT_COLOR));

        // Needs toolbar_image, toolbar_title, viewImgBkg, linearImageView and ivSettings, all of
        // which are found above, so it must stay after those lookups.
        updateDrawerUserData();

        ((AppCompatActivity) activity).setSupportActionBar(toolbar);

        toolbar_title.setTypeface(typefaceRegular);
        tvEventName.setTypeface(typefaceRegular);
        tvLocation.setTypeface(typefaceRegular);
        tvEventDate.setTypeface(typefaceRegular);
        tvEventNameSwitch.setTypeface(typefaceRegular);
        tvSwitch.setTypeface(typefaceRegular);

        toolbar_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {

                }
            }
        });

        // Moves one page forward with animation; ViewPager clamps the index, so a tap on the last
        // page leaves the pager where it is.
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tab = viewPagerLogo.getCurrentItem();
                tab++;
                viewPagerLogo.setCurrentItem(tab, true);

            }
        });

        // Moves one page back; on page 0 the decrement gives -1, which ViewPager clamps to 0.
        ivPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tab = viewPagerLogo.getCurrentItem();
                tab--;
                viewPagerLogo.setCurrentItem(tab, true);
            }
        });

        // Keeps the arrows in step with the selected page: the first page shows only next, the
        // last page only previous, and middle pages both. With three logos, page 0 shows next,
        // page 1 both and page 2 previous. The position == 0 test is checked first.
        viewPagerLogo.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    ivNext.setVisibility(View.VISIBLE);
                    ivPrevious.setVisibility(View.GONE);
                } else if (position == logoArray.size() - 1) {
                    ivNext.setVisibility(View.GONE);
                    ivPrevious.setVisibility(View.VISIBLE);
                } else {
                    ivNext.setVisibility(View.VISIBLE);
                    ivPrevious.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // A logged-in user whose community profile exists opens profile editing with the shown
        // name, saved designation, full-size image URL and saved user id. Anyone else goes to
        // login when the main event is current, after the host drawer is closed if it is open, or
        // gets the join-community dialog on any other event.
        toolbar_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (generalHelper.loadBoolPreferences(Utility.IS_USER_LOGGED_IN) && generalHelper.loadBoolPreferences(Utility.IS_USER_COMMUNITY_EXISTS)) {
                    Intent intent = new Intent(context, EditProfileActivityWithFragment.class);
                    intent.putExtra("cameFrom", "FragmentDrawer");
                    intent.putExtra("designation", generalHelper.loadPreferences(Utility.LOGGED_IN_USER_DESIGNATION));
                    // Sends the text currently shown in the header, so the name comes from the
                    // last header refresh rather than from preferences directly.
                    intent.putExtra("name", "" + toolbar_title.getText().toString());
                    intent.putExtra("profileImg", orignalProfile);
                    intent.putExtra("targetId", generalHelper.loadPreferences(Utility.LOGGED_IN_USER_MONGO_ID));
                    startActivity(intent);
                } else {
                    if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                        if (MainActivityWithSidePanel.drawer != null) {
                            if (MainActivityWithSidePanel.drawer.isDrawerOpen(Gravity.LEFT)) {
                                MainActivityWithSidePanel.drawer.closeDrawer(Gravity.LEFT);
                            }
                        }
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        generalHelper.joinCommunityDialog(activity, true);
                    }
                }
            }
        });

        // Same decision as the title click, so tapping the avatar area and tapping the name behave
        // alike.
        linearImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (generalHelper.loadBoolPreferences(Utility.IS_USER_LOGGED_IN) && generalHelper.loadBoolPreferences(Utility.IS_USER_COMMUNITY_EXISTS)) {
                    Intent intent = new Intent(context, EditProfileActivityWithFragment.class);
                    intent.putExtra("cameFrom", "FragmentDrawer");
                    intent.putExtra("designation", generalHelper.loadPreferences(Utility.LOGGED_IN_USER_DESIGNATION));
                    intent.putExtra("name", "" + toolbar_title.getText().toString());
                    intent.putExtra("profileImg", orignalProfile);
                    intent.putExtra("targetId", generalHelper.loadPreferences(Utility.LOGGED_IN_USER_MONGO_ID));
                    startActivity(intent);
                } else {
                    if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                        if (MainActivityWithSidePanel.drawer != null) {
                            if (MainActivityWithSidePanel.drawer.isDrawerOpen(Gravity.LEFT)) {
                                MainActivityWithSidePanel.drawer.closeDrawer(Gravity.LEFT);
                            }
                        }
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        generalHelper.joinCommunityDialog(activity, true);
                    }
                }
            }
        });

        // Opens settings; the icon itself is visible only when a user is logged in, as
        // updateDrawerUserData decides.
        ivSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SettingsActivity.class);
                startActivity(intent);
            }
        });

        // Does nothing when the main event is already current. Otherwise it closes the host drawer
        // and asks for confirmation, and only Yes performs the switch.
        linearSwitchEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                    if (MainActivityWithSidePanel.drawer != null) {
                        MainActivityWithSidePanel.drawer.closeDrawer(Gravity.LEFT);
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Confirmation");
                    builder.setMessage("You are about to switch the event. Do you wish to proceed?")
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    // Sends disconnect_user while the old event's ids are still
                                    // saved, then drops the connection; the preferences are
                                    // overwritten right after, so this must stay before them.
                                    if (socket.connected()) {
                                        onDisconnect.call();
                                        socket.disconnect();
                                    }
                                    // Makes the main event current by overwriting event id,
                                    // organiser id and API key with the main-event constants.
                                    generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
                                    generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
                                    generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);
                                    // Stores a default main colour when none is saved, before
                                    // the two colours below are copied from it and the loader
                                    // dialog reads EVENT_COLOR_MAIN.
                                    if (generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN).equalsIgnoreCase("")) {
                                        generalHelper.savePreferences(Utility.EVENT_COLOR_MAIN, "#1d4956");
                                    }
                                    if (generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR_MAIN).equalsIgnoreCase("")) {
                                        generalHelper.savePreferences(Utility.STATUS_BAR_COLOR_MAIN, "#1d4956");
                                    }
                                    // The current colours are copied from the main-event colours,
                                    // which are guaranteed non-empty by the step just above.
                                    generalHelper.savePreferences(Utility.EVENT_COLOR, generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN));
                                    generalHelper.savePreferences(Utility.STATUS_BAR_COLOR, generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR_MAIN));
                                    // Marks the community as existing, so the profile click
                                    // handlers above treat a logged-in user as able to open
                                    // profile editing.
                                    generalHelper.saveBoolPreferences(Utility.IS_USER_COMMUNITY_EXISTS, true);
                                    // Removes earlier connect handlers before adding onConnect, so
                                    // a reconnect emits "community" once; connect() then joins
                                    // with the main-event ids just saved.
                                    socket.off(Socket.EVENT_CONNECT);
                                    socket.on(Socket.EVENT_CONNECT, onConnect);
                                    socket.connect();

                                    System.out.println("Something with main event color -- " + generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN));
                                    // Built with the organiser and event ids now in preferences
                                    // plus the main event's logo and colour; stateCallInterface
                                    // closes it once the state call reports back.
                                    loaderDialog = new LoaderStateCallDialog(context, false, true, generalHelper.loadPreferences(Utility.ORGANIZER_ID),
                                            generalHelper.loadPreferences(Utility.EVENT_ID),
                                            generalHelper.loadPreferences(Utility.EVENT_LOGO_MAIN), generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN));
                                    // Full-screen flag and non-cancelable, so the user cannot
                                    // dismiss the loader while the switch is in progress.
                                    loaderDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    loaderDialog.setCancelable(false);
                                    // Started from the stored context; on a "200" result
                                    // stateCallInterface finishes it through a static call.
                                    context.startActivity(new Intent(context, SwitchEventActivity.class));

                                    // stateCallInterface is passed as the receiver for the
                                    // response for the new event id read from preferences.
                                    StateCallAPI stateCallAPI = new StateCallAPI(activity, "MainActivityWithSidePanel", false, stateCallInterface, generalHelper
                                            .loadPreferences(Utility.EVENT_ID));
                                    dialog.cancel();

                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alert = builder.create();
                    alert.show();

                    // getButton returns the buttons only after show(), so the tint must follow it;
                    // EVENT_COLOR at this point still holds the current event's colour, since Yes
                    // has not run yet.
                    alert.getButton(DialogInterface.BUTTON_NEGATIVE)
                            .setTextColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));


                    alert.getButton(DialogInterface.BUTTON_POSITIVE)
                            .setTextColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
                }
            }
        });

        return layout;
    }

    /**
     * Clears every item already in the menu when this fragment's turn comes, so the fragment's
     * menu adds nothing of its own.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        menu.clear();
    }

    /**
     * Opens settings for the settings_side_panel id but still returns super's result instead of
     * true, so the item is not reported as consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.settings_side_panel) {
            startActivity(new Intent(context, SettingsActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Links the host's DrawerLayout to a toggle that drives the toolbar's drawer icon, refreshes
     * the options menu on open and close, and fades the passed toolbar while sliding. It uses
     * activity, so it needs onCreateView to have run, and it stores the layout and container view
     * that onItemClicked closes.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout, final Toolbar toolbar) {
        containerView = activity.findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerToggle = new ActionBarDrawerToggle(activity, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                activity.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                activity.invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slideOffset runs from 0 (closed) to 1 (open), so toolbar alpha moves from 1 down
                // to 0.5; a half-open drawer gives 0.75.
                super.onDrawerSlide(drawerView, slideOffset);

                // fade the toolbar while the drawer slides open
                toolbar.setAlpha(1 - slideOffset / 2);
            }
        };

        // Registers the toggle so the open, close and slide callbacks above are delivered.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        // syncState is posted so it runs after the layout has settled its open or closed state,
        // and the drawer icon then matches it.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });

    }

    /**
     * Closes the host activity's drawer at once, then after 300 ms resets
     * MainActivityWithSidePanel.flag to 0, stores the tapped position in the adapter's static
     * selectedPosition, passes the item to drawerListener, closes containerView and redraws the
     * list so the highlight follows the new position. It needs MainActivityWithSidePanel.drawer,
     * drawerListener and setUp's fields to be set.
     */
    public void onItemClicked(final NavDrawerItem navDrawerItem, final int position) {

        MainActivityWithSidePanel.drawer.closeDrawer(Gravity.LEFT);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                MainActivityWithSidePanel.flag = 0;
                NavigationDrawerAdapter.selectedPosition = position;
                drawerListener.onDrawerItemSelected(navDrawerItem);
                mDrawerLayout.closeDrawer(containerView);
                recyclerView.getAdapter().notifyDataSetChanged();
            }
        }, 300);

    }

    /**
     * Redraws the header with the same picture and name steps as the logged-in branch of
     * updateDrawerUserData, but without checking the logged-in flag, and it leaves the settings
     * icon as it is.
     */
    @Override
    public void profileImageUpdate(String textData) {
        String place_holder_url = "";
        if (generalHelper.loadPreferences(Utility.LOGGED_IN_USER_PROFILE_THUMB) != null) {

            // The first name must be non-null here, since equals and charAt are called on it.
            if (!generalHelper.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME).equals("")) {
                // The placeholder is a letter image for the first letter of the first name,
                // upper-cased, when checkForFirstLetter accepts that letter; otherwise, and for an
                // empty first name, a generic image is requested. E.g. a first name starting with
                // "j" asks for "J".
                if (GeneralHelper.checkForFirstLetter("" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME).charAt(0))) {

                    place_holder_url =
                            GeneralHelper.getFirstLetterImage("https://cdn.events.example/",
                                    ("" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME).charAt(0)).toUpperCase(), true);

                } else {
                    place_holder_url =
                            GeneralHelper.getFirstLetterImage("https://cdn.events.example/", "", false);

                }
            } else {
                place_holder_url =
                        GeneralHelper.getFirstLetterImage("https://cdn.events.example/", "", false);
            }

            // Thumbnail URL for the round image and full-size URL for the profile screen, each
            // made from a fixed base plus the saved file name.
            profileImage = "https://cdn.events.example/profile/thumb/" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_PROFILE_THUMB);
            orignalProfile = "https://cdn.events.example/profile/" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_PROFILE_ORIGINAL);
            generalHelper.printLog("profile_image__path",
                    "orignal_path = https://cdn.events.example/profile/thumb/" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_PROFILE_THUMB) + "  \n Place holder = " + place_holder_url);

            try {

                // The letter placeholder is loaded as Glide's thumbnail request, so it can show
                // while the real picture is loading. Glide.with throws IllegalArgumentException
                // for a destroyed activity, and catching it keeps a late header refresh from
                // crashing.
                Glide.with(context).asBitmap().load(profileImage).thumbnail(Glide.with(context).asBitmap().load(place_holder_url)).into(toolbar_image);

            } catch (IllegalArgumentException e) {
                System.out.println("Something with glide exception -- " + e.toString());
            }
            toolbar_image.setVisibility(View.VISIBLE);
            viewImgBkg.setVisibility(View.VISIBLE);
            linearImageView.setVisibility(View.VISIBLE);
        }
        // The name is first and last joined by one space; if either part is null the title is
        // cleared.
        if (generalHelper.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME) != null && generalHelper.loadPreferences(Utility.LOGGED_IN_USER_LASTNAME) != null) {
            toolbar_title.setText("" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME) + " " + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_LASTNAME));
        } else {
            toolbar_title.setText("");
        }

    }

    /**
     * Fills the header from preferences. A logged-in user gets the picture (only when a thumbnail
     * name is saved) and full name; a logged-out user gets the login icon and "Tap here to login".
     * In both cases the settings icon is then shown only for a logged-in user.
     */
    private void updateDrawerUserData() {
        if (generalHelper.loadBoolPreferences(Utility.IS_USER_LOGGED_IN)) {
            String place_holder_url = "";
            if (generalHelper.loadPreferences(Utility.LOGGED_IN_USER_PROFILE_THUMB) != null) {
                // The first name must be non-null when a thumbnail name is saved, because equals
                // and charAt are called on it without a check.
                if (!generalHelper.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME).equals("")) {
                    if (GeneralHelper.checkForFirstLetter("" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME).charAt(0))) {

                        place_holder_url =
                                GeneralHelper.getFirstLetterImage("https://cdn.events.example/",
                                        ("" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME).charAt(0)).toUpperCase(), true);

                    } else {
                        place_holder_url =
                                GeneralHelper.getFirstLetterImage("https://cdn.events.example/", "", false);

                    }
                } else {
                    place_holder_url =
                            GeneralHelper.getFirstLetterImage("https://cdn.events.example/", "", false);
                }

                // The same URL building as in profileImageUpdate, so a change to the base or path
                // has to be made in both places.
                profileImage = "https://cdn.events.example/profile/thumb/" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_PROFILE_THUMB);
                orignalProfile = "https://cdn.events.example/profile/" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_PROFILE_ORIGINAL);
                generalHelper.printLog("profile_image__path",
                        "orignal_path = https://cdn.events.example/profile/thumb/" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_PROFILE_THUMB) + "  \n Place holder = " + place_holder_url);

                try {

                    Glide.with(context).asBitmap().load(profileImage).thumbnail(Glide.with(context).asBitmap().load(place_holder_url)).into(toolbar_image);

                } catch (IllegalArgumentException e) {
                    System.out.println("Something with glide exception -- " + e.toString());
                }

                toolbar_image.setVisibility(View.VISIBLE);
                viewImgBkg.setVisibility(View.VISIBLE);
                linearImageView.setVisibility(View.VISIBLE);
            }
            generalHelper.printLog("profile_image__path111", "orignal_path = https://cdn.events.example/profile/thumb/" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_PROFILE_THUMB));

            if (generalHelper.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME) != null && generalHelper.loadPreferences(Utility.LOGGED_IN_USER_LASTNAME) != null) {
                toolbar_title.setText("" + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_FIRSTNAME) + " " + generalHelper.loadPreferences(Utility.LOGGED_IN_USER_LASTNAME));
            } else {
                toolbar_title.setText("");
            }
        } else {
            // A logged-out user still sees the avatar area, now showing the login icon, while the
            // picture backdrop is hidden.
            linearImageView.setVisibility(View.VISIBLE);
            toolbar_image.setVisibility(View.VISIBLE);
            viewImgBkg.setVisibility(View.GONE);
            toolbar_image.setBackgroundResource(R.drawable.login_icon);
            toolbar_title.setText("Tap here to login");
        }

        // Settings is available only to a logged-in user, matching the settings click handler
        // above.
        if (generalHelper.loadBoolPreferences(Utility.IS_USER_LOGGED_IN)) {
            ivSettings.setVisibility(View.VISIBLE);
        } else {
            ivSettings.setVisibility(View.GONE);
        }

    }
    /**
     * Emits "disconnect_user" with the same fields as onConnect, read from preferences at call
     * time. The switch flow calls it directly with no arguments just before socket.disconnect(),
     * while the old event's ids are still saved.
     */
    public Emitter.Listener onDisconnect = new Emitter.Listener() {

        @Override
        public void call(Object... args) {

            JSONObject object = new JSONObject();
            try {
                object.put("event_id", generalHelper.loadPreferences(Utility.EVENT_ID));
                object.put("organiser_id", generalHelper.loadPreferences(Utility.ORGANIZER_ID));
                object.put("api_key", generalHelper.loadPreferences(Utility.API_KEY));
                object.put("access_token", generalHelper.loadPreferences(Utility.ACCESS_TOKEN));
                object.put("device_token", generalHelper.loadPreferences(Utility.DEVICE_TOKEN));
                object.put("device_type", Utility.DEVICE_TYPE);
                object.put("device_name ", generalHelper.loadPreferences(Utility.DEVICE_NAME));
                object.put("app_version ", generalHelper.loadPreferences(Utility.APP_VERSION));
                object.put("ip", generalHelper.loadPreferences(Utility.DEVICE_IP));
                object.put("lat", generalHelper.loadPreferences(Utility.LAT));
                object.put("lng", generalHelper.loadPreferences(Utility.LONG));
                object.put("current_time_stamp ", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            System.out.println("Something with socket emit fragment drawer disconnect");
            socket.emit("disconnect_user", object);

            System.out.println("Something with socket disconnected Chat Application");

        }
    };

    /**
     * Receives the result of the state call started by the switch-event flow. statusCode must be
     * non-null. On "200" the main activity is told to refresh, and 1500 ms later the switch screen
     * and the loader are closed. Any other code only closes the loader, leaving
     * SwitchEventActivity open. loaderDialog is always assigned before that call is made.
     */
    private StateCallAPI.StateCallInterface stateCallInterface = new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String statusCode, String message, StateCallResponse stateCallResponse) {
            if (statusCode.equalsIgnoreCase("200")) {
                // Tells the main activity, through its static interface, to reload for the new
                // event; that interface must be set by the time the response arrives.
                MainActivityWithSidePanel.updateMainActivityAfterSelectingEventInterface.udpdateMainActivity("YES", true, "");
                // new Handler() binds to the calling thread's Looper, so this callback must arrive
                // on a thread that has one, such as the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SwitchEventActivity.finishActivity();
                        if (loaderDialog.isShowing()) loaderDialog.dismiss();
                    }
                }, 1500);
            } else
            if (loaderDialog.isShowing()) loaderDialog.dismiss();
        }
    };

    /**
     * Host callback for a chosen menu entry; onItemClicked calls it with the tapped NavDrawerItem
     * after its 300 ms delay.
     */
    public interface FragmentDrawerListener {
        void onDrawerItemSelected(NavDrawerItem navDrawerItem);
    }


}

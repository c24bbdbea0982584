package com.torritra.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.torritra.R;
import com.torritra.adapter.NavigationDrawerAdapter;
import com.torritra.api.StateCallAPI;
import com.torritra.fragment.EventListFragment;
import com.torritra.fragment.FragmentDrawer;
import com.torritra.fragment.MultiEventListFragment;
import com.torritra.fragment.feed.UserSpecificWebLinkFragment;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.info.NavDrawerItem;
import com.torritra.interfaces.UpdateMainActivityAfterSelectingEventInterface;
import com.torritra.models.statecall.SideMenu;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.realm.StaticRealmEventRelatedData;

import io.realm.Realm;

/**
 * Main screen: the side panel (FragmentDrawer) over a content frame that shows the current event's
 * section. Side-menu main type ids: "1" home, "2" events list, "3" web link.
 */
public class MainActivityWithSidePanel extends AppCompatActivity implements FragmentDrawer.FragmentDrawerListener,
        UpdateMainActivityAfterSelectingEventInterface {

    public static DrawerLayout drawer;
    public static int flag = 0;
    public static UpdateMainActivityAfterSelectingEventInterface updateMainActivityAfterSelectingEventInterface;

    private GeneralHelper generalHelper;
    private FragmentDrawer drawerFragment;
    private Toolbar toolbar;
    private StateCallResponse stateCallResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_with_side_panel);
        generalHelper = new GeneralHelper(this);
        updateMainActivityAfterSelectingEventInterface = this;
        drawer = findViewById(R.id.drawer_layout);
        toolbar = findViewById(R.id.toolbar_main);

        if (getIntent().hasExtra("stateCallModel")) {
            stateCallResponse = (StateCallResponse) getIntent().getSerializableExtra("stateCallModel");
        }
        if (stateCallResponse == null) {
            stateCallResponse = cachedStateCallResponse();
        }
        // The cache keeps one event's state; the stored event's state is asked for when it is not that one.
        if (stateCallResponse == null) {
            new StateCallAPI(this, "MainActivityWithSidePanel", false, new StateCallAPI.StateCallInterface() {
                @Override
                public void stateCallData(String status, String message, StateCallResponse responseModel) {
                    udpdateMainActivity("", false, "");
                }
            }, generalHelper.loadPreferences(Utility.EVENT_ID));
        }

        drawerFragment = new FragmentDrawer();
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_navigation_drawer, drawerFragment).commit();
    }

    /**
     * The drawer's view exists only after onStart, so it is wired here.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The drawer's toolbar is the action bar now; its title would crowd the profile header.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        drawerFragment.setUp(R.id.fragment_navigation_drawer, drawer, toolbar);
        drawerFragment.setDrawerListener(this);
        showCurrentEvent();
    }

    private StateCallResponse cachedStateCallResponse() {
        StaticRealmEventRelatedData cache = Realm.getDefaultInstance().where(StaticRealmEventRelatedData.class).findFirst();
        if (cache == null) return null;
        return cache.getStateCallResponseFromrealm(generalHelper.loadPreferences(Utility.EVENT_ID));
    }

    private void showCurrentEvent() {
        NavigationDrawerAdapter.selectedPosition = 0;
        SideMenu first = null;
        if (stateCallResponse != null) {
            drawerFragment.sendStateCallResponse(stateCallResponse);
            if (stateCallResponse.getData() != null && stateCallResponse.getData().getSideMenu() != null
                    && !stateCallResponse.getData().getSideMenu().isEmpty()) {
                first = stateCallResponse.getData().getSideMenu().get(0);
            }
        }
        if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
            showSection("1", first != null ? first.getName() : getString(R.string.app_name), "");
        } else if (first != null) {
            showSection(first.getAppMainTypeId(), first.getName(), first.getId());
        }
    }

    /**
     * Each section sets its own toolbar as the action bar after hiding the current one, so the
     * activity's hidden toolbar is made the action bar first and the drawer's toolbar stays shown.
     */
    private void showSection(String mainTypeId, String title, String id) {
        Fragment fragment;
        if ("1".equals(mainTypeId)) {
            fragment = MultiEventListFragment.newInstance(title, "");
        } else if ("2".equals(mainTypeId)) {
            fragment = EventListFragment.newInstance(title, "");
        } else if ("3".equals(mainTypeId)) {
            fragment = UserSpecificWebLinkFragment.newInstance(title, id);
        } else {
            return;
        }
        setSupportActionBar(toolbar);
        getSupportFragmentManager().beginTransaction().replace(R.id.container_body, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onDrawerItemSelected(NavDrawerItem navDrawerItem) {
        showSection(navDrawerItem.getData_main_type_id(), navDrawerItem.getTitle(), navDrawerItem.getId());
    }

    /**
     * Called once the state call for the event now stored in preferences has been cached.
     */
    @Override
    public void udpdateMainActivity(String eventCode, boolean isEventCode, String eventData) {
        StateCallResponse cached = cachedStateCallResponse();
        if (cached != null) stateCallResponse = cached;
        showCurrentEvent();
    }
}

/*
 * Builds the host activity's event screen: a horizontal strip of the user's events loaded from the
 * "multi_events" API, plus two tabs of child fragments for upcoming and past events. onCreateView
 * colours the status bar, toolbar, progress bar and tabs from the EVENT_COLOR preference and wires
 * the views in initialization. It then requests page 0 of events and sets up the pager, in that
 * order, because both use views that initialization looks up. The search item and "see all" open
 * NewEventListActivity. After a successful event request, a non-empty screen value switches the
 * stored event preferences and runs a state call whose callback picks the next activity from type.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.FeedPostInfoActivity;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.NewEventListActivity;
import com.torritra.activity.SingleUserChatActivity;
import com.torritra.adapter.MyEventListAdapter;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.api.StateCallAPI;
import com.torritra.helper.EqualSpacingItemDecoration;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.InternetReachability;
import com.torritra.helper.LoaderDialog;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.UserEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Must be hosted by MainActivityWithSidePanel: initialization casts the activity to it, and the
 * toolbar's navigation button toggles that class's static drawer.
 */
public class MultiEventListFragment extends Fragment {

    private Activity activity;
    private GeneralHelper generalHelper;
    private Context context;
    private ProgressBar progressBar;
    private AllApiCalls allApiCalls;
    private Toolbar toolbar;
    private TextView toolbar_title, txtSeeAll;
    private FrameLayout frmMyEventMain;
    private RecyclerView rvEventList;

    private LinearLayoutManager linearLayoutManager;
    private MyEventListAdapter myEventListAdapter;
    private RelativeLayout relEventListProgress;
    /**
     * Handed to MyEventListAdapter when the adapter is created, so later pages are added to this
     * same list in place rather than by replacing it.
     */
    private List<UserEvent> userEvents = new ArrayList<>();

    /**
     * Page index sent as current_page; only 0 is ever requested here.
     */
    private int pagenumber = 0;
    private boolean loading = false, last_page = false;

    private List<String> titles = new ArrayList<>();
    /**
     * Index-aligned with titles: the tab at position n shows fragment n under title n.
     */
    private List<UpcomingPastEventsFragment> eventListFragments = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewpagerEventLists;

    /**
     * Notification routing values read by stateCallInterface; a non-empty screen is what triggers
     * the state call after a successful list request.
     */
    private String title = "", messageBody = "", screen = "", type = "", id = "", targetId = "", feedType = ""
            , firstName = "", lastName = "", profileimage = "", event_id = "", event_key = "",
            notificationCallForFinishCall = "";

    /**
     * Only param1 is stored, under the "title" key that onCreateView reads back.
     */
    public static MultiEventListFragment newInstance(String param1, String param2) {
        MultiEventListFragment fragment = new MultiEventListFragment();
        Bundle args = new Bundle();
        args.putString("title", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.multievent_new_layout, container, false);
        activity = getActivity();
        context = getContext();
        setHasOptionsMenu(true);
        generalHelper = new GeneralHelper(context);
        // getArguments() is set through newInstance; onCreateView relies on those arguments being
        // present.
        title = getArguments().getString("title", "");

        // Status bar colouring needs API 21; older devices skip it. Color.parseColor throws
        // IllegalArgumentException if the stored EVENT_COLOR is not a colour string such as
        // "#RRGGBB", and the same holds for every parse of it below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        // Must run before the API call and setUpViewpager, which use relEventListProgress,
        // allApiCalls, tabLayout and the pager found here.
        initialization(v);

        getEventListAPI(pagenumber, "", "onCreate");

        setUpViewpager();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // drawer is a static field of the host activity; each tap flips it open or closed
                // on the left edge.
                if (MainActivityWithSidePanel.drawer.isDrawerOpen(Gravity.LEFT)) {
                    MainActivityWithSidePanel.drawer.closeDrawer(Gravity.LEFT);
                } else {
                    MainActivityWithSidePanel.drawer.openDrawer(Gravity.LEFT);
                }
            }
        });

        return v;
    }

    public void initialization(View view) {
        allApiCalls = AllApiCalls.singleInstance(activity);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
        tabLayout = view.findViewById(R.id.tabLayout);
        frmMyEventMain = view.findViewById(R.id.frmMyEventMain);
        rvEventList = view.findViewById(R.id.rvEventList);
        viewpagerEventLists = view.findViewById(R.id.viewpagerEventLists);
        relEventListProgress = view.findViewById(R.id.relEventListProgress);
        progressBar = view.findViewById(R.id.progressBar);
        txtSeeAll = view.findViewById(R.id.txtSeeAll);

        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
        ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);


        toolbar.setNavigationIcon(R.drawable.ic_hamburger);
        toolbar.setTitle("" + title);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)), android.graphics.PorterDuff.Mode.SRC_IN);

        // Events scroll sideways in a single row, left to right.
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvEventList.setLayoutManager(linearLayoutManager);
        rvEventList.addItemDecoration(new EqualSpacingItemDecoration(8, 0));

        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
        // Unselected tabs use textPrimary; the selected tab uses the event colour.
        tabLayout.setTabTextColors(
                context.getResources().getColor(R.color.textPrimary),
                Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))
        );

        txtSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "See all" opens the full list with openfor "myevent_list" and a fixed "My
                // Events" title.
                Intent intent = new Intent(context, NewEventListActivity.class);
                intent.putExtra("camefrom", "EventList");
                intent.putExtra("title", "My Events");
                intent.putExtra("openfor", "myevent_list");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Resets the stored event id, organizer id and API key to the main values each time the
        // view is built. Later requests that read these preferences then target the main event
        // until something overwrites them.
        generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
        generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
        generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clears items added by the host or by other fragments, so only the search menu shows.
        menu.clear();
        inflater.inflate(R.menu.menu_search_eventlist, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_search:
                // Search opens the same list activity with openfor "search" and a slide-in
                // transition.
                Intent intent = new Intent(context, NewEventListActivity.class);
                intent.putExtra("camefrom", "EventList");
                intent.putExtra("openfor", "search");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_slide_in_right, R.anim.slide_out_left);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Shows the progress overlay, then, if online, posts the page, isPaginate "1" and the input to
     * "multi_events". Page 0 means a fresh load: success clears userEvents before adding, so
     * loading page 0 with 5 events leaves exactly 5. cameFrom only affects the error path.
     */
    private void getEventListAPI(final int page, String input, final String cameFrom) {

        relEventListProgress.setVisibility(View.VISIBLE);

        if (InternetReachability.hasConnection(activity)) {
            BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            bpc.current_page = "" + page;
            bpc.isPaginate = "1";
            bpc.input = input;

            allApiCalls.MainResonseApiCall(activity, "multi_events", bpc, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    relEventListProgress.setVisibility(View.GONE);
                    frmMyEventMain.setVisibility(View.VISIBLE);
                    // The list is cleared on page 0 even when the status check below fails, so a
                    // non-200 first page leaves the strip empty and hidden.
                    if (page == 0) {
                        if (userEvents != null) {
                            userEvents.clear();
                        }
                    }

                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            if (mainResponse.getData() != null) {
                                System.out.println("Something with event list response - " + mainResponse.getStatus());
                                Data data = mainResponse.getData();

                                if (data != null && data.getUserEvents() != null && data.getUserEvents().size() > 0) {
                                    userEvents.addAll(data.getUserEvents());
                                    // The first response that contains events creates the adapter
                                    // over userEvents. Later pages reuse the adapter, which
                                    // already sees the added rows through the shared list, and
                                    // notify it at its last position.
                                    if (myEventListAdapter == null) {
                                        myEventListAdapter = new MyEventListAdapter(activity, null, activity, userEvents);
                                        rvEventList.setAdapter(myEventListAdapter);
                                        loading = false;
                                    } else {
                                        myEventListAdapter.notifyItemChanged(myEventListAdapter.getItemCount() - 1, userEvents.size());
                                        loading = false;
                                    }
                                }
                            }

                            // Order matters: EVENT_ID and API_KEY are overwritten with this
                            // event's values first, because StateCallAPI is given EVENT_ID as read
                            // back from preferences.
                            if (!screen.equalsIgnoreCase("")) {
                                generalHelper.savePreferences(Utility.EVENT_ID, event_id);
                                generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
                                generalHelper.savePreferences(Utility.API_KEY, event_key);

                                // A non-cancelable loader blocks the screen while the state call
                                // runs; stateCallInterface finishes the activity on a "200"
                                // status.
                                LoaderDialog loaderDialog = new LoaderDialog(activity, false);
                                loaderDialog.show();
                                loaderDialog.setCancelable(false);

                                new StateCallAPI(activity, "MainActivityWithSidePanel", false, stateCallInterface,
                                        generalHelper.loadPreferences(Utility.EVENT_ID));
                            }
                        } else {
                            // Non-200 statuses are handed to GeneralHelper together with the
                            // server message.
                            generalHelper.statusCodeResponse(activity, context, "" + mainResponse.getStatus(), "" + mainResponse.getMessage());
                        }
                    }

                    // Final visibility depends only on whether any events are held, overriding the
                    // VISIBLE set at the start of onSuccess.
                    if (userEvents == null || userEvents.size() == 0) {
                        frmMyEventMain.setVisibility(View.GONE);
                    } else {
                        frmMyEventMain.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(String errorMessage) {
                    relEventListProgress.setVisibility(View.GONE);
                    // Keeps already-loaded events visible on error, except on a first search page,
                    // where stale results are hidden. Example: cameFrom "onCreate", page 2, 10
                    // events held, so the strip stays visible; cameFrom "search", page 0, so it is
                    // hidden.
                    if (userEvents == null || userEvents.size() == 0 || (cameFrom.equalsIgnoreCase("search") && page == 0)) {
                        frmMyEventMain.setVisibility(View.GONE);
                    } else {
                        frmMyEventMain.setVisibility(View.VISIBLE);
                    }
                }
            });
        } else {
            // Offline: only a first-page load hides the container; later pages keep what is
            // already shown.
            relEventListProgress.setVisibility(View.GONE);
            if (page == 0) {
                frmMyEventMain.setVisibility(View.GONE);
            }
        }
    }

    public void setUpViewpager() {

        // Titles and fragments are appended in matching order to the shared lists, which keeps
        // positions aligned.
        titles.add("UPCOMING EVENTS");
        titles.add("PAST EVENTS");
        eventListFragments.add(UpcomingPastEventsFragment.newInstance("Upcoming Events"));
        eventListFragments.add(UpcomingPastEventsFragment.newInstance("Past Events"));

        viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), eventListFragments, titles);
        viewpagerEventLists.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewpagerEventLists);
    }

    /**
     * Holds the same list objects as the fragment's fields. The tab count comes from
     * eventListFragments, and getPageTitle indexes titles by that position, so titles needs at
     * least as many entries.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        List<UpcomingPastEventsFragment> eventListFragments;
        List<String> titles;

        public ViewPagerAdapter(FragmentManager fm, List<UpcomingPastEventsFragment> eventListFragments, List<String> titles) {
            super(fm);
            this.eventListFragments = eventListFragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the pre-built instances; FragmentPagerAdapter calls this only when the child
            // FragmentManager has no fragment yet for that position.
            return eventListFragments.get(position);
        }

        @Override
        public int getCount() {
            return eventListFragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Runs after the state call started in onSuccess and acts only on status "200". type picks the
     * destination: "1" feed post details, "2" attendee profile, "5" one-to-one chat, "3" and "6"
     * the side-panel activity with that type extra. Any other value opens the side-panel activity
     * with CLEAR_TOP and NEW_TASK. The current activity is then finished.
     */
    private StateCallAPI.StateCallInterface stateCallInterface = new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String statusCode, String message, StateCallResponse stateCallResponse) {
            if (statusCode.equalsIgnoreCase("200")) {
                Intent intent;
                if (type.equalsIgnoreCase("1")) {
                    intent = new Intent(activity, FeedPostInfoActivity.class);
                    intent.putExtra("screen_from", "notification_list");
                    intent.putExtra("posttype", feedType);
                    intent.putExtra("feedId", id);
                    intent.putExtra("notificationCallForFinishCall", notificationCallForFinishCall);

                } else if (type.equalsIgnoreCase("2")) {
                    intent = new Intent(activity, AttendeeProfileActivity.class);
                    intent.putExtra("screen_from", "notification");
                    intent.putExtra("targetId", targetId);
                } else if (type.equalsIgnoreCase("5")) {
                    intent = new Intent(activity, SingleUserChatActivity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("chat_id", id);
                    intent.putExtra("firstName", firstName);
                    intent.putExtra("lastName", lastName);
                    intent.putExtra("thumb", profileimage);
                    intent.putExtra("targetId", targetId);
                } else if (type.equalsIgnoreCase("3")) {
                    intent = new Intent(activity, MainActivityWithSidePanel.class);
                    intent.putExtra("type", "3");
                } else if (type.equalsIgnoreCase("6")) {
                    intent = new Intent(activity, MainActivityWithSidePanel.class);
                    intent.putExtra("type", "6");
                } else {
                    intent = new Intent(activity, MainActivityWithSidePanel.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                startActivity(intent);
                activity.finish();
            }
        }
    };

    /**
     * On status "200", opens LoginActivity, then calls finishAffinity to finish this activity and
     * those below it in the task with the same affinity.
     */
    private StateCallAPI.StateCallInterface stateCallInterface2 = new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String statusCode, String message, StateCallResponse stateCallResponse) {
            if (statusCode.equalsIgnoreCase("200")) {
                Intent intent = new Intent(activity, LoginActivity.class);
                startActivity(intent);
                activity.finishAffinity();
            }
        }
    };
}

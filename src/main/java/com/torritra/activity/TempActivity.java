/*
 * Lists the user's events in a sideways strip loaded page by page from the "multi_events" API,
 * above a two-tab pager of upcoming and past event fragments. The status bar, toolbar and progress
 * bar are tinted with the stored event color. onCreate reads notification extras, resets the
 * stored event, organizer and API key to the main values in initialization, and then requests page
 * 0. When screen_from is non-empty, a successful list reply stores the notification's event id and
 * key and starts a state call for that event. A 200 state reply opens the screen matching the
 * notification type and finishes this one.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.adapter.MyEventListAdapter;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.api.StateCallAPI;
import com.torritra.fragment.UpcomingPastEventsFragment;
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

public class TempActivity extends AppCompatActivity{

    private RecyclerView rvEventList;
    private FrameLayout frmMyEventMain;
    private ViewPager viewpagerEventLists;
    private TabLayout tabLayout;
    private RelativeLayout relEventListProgress;
    private TextView txtSeeAll;
    private ProgressBar progressBar;
    private Toolbar toolbar;


    private LinearLayoutManager linearLayoutManager;
    private GeneralHelper generalHelper;
    private MyEventListAdapter myEventListAdapter;
    private ViewPagerAdapter viewPagerAdapter;
    private Context context;

    /**
     * Events from every page loaded so far, in arrival order. Page 0 replaces the contents and
     * later pages append to them.
     */
    private List<UserEvent> userEvents	=	new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<UpcomingPastEventsFragment> eventListFragments = new ArrayList<>();

    private Activity activity;
    private AllApiCalls allApiCalls;

    private int pagenumber =0;
    private boolean loading = false, last_page= false;


    /**
     * Redirect data read from the launch intent. screen stays empty when there are no notification
     * extras, and that empty value is what turns the redirect off.
     */
    private String title = "", messageBody = "", screen = "", type = "", id = "", targetId = "",
            feedType = "", firstName = "", lastName = "", profileimage = "", event_id = "", event_key = "", notificationCallForFinishCall="";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multievent_new_layout);

        activity = TempActivity.this;
        context = getApplicationContext();
        generalHelper = new GeneralHelper(context);

        // getting intent for redirecting from notification, under EventListActivity's keys
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        screen = extras.getString("screen_from", screen);
        // Reads "type", falling back to "posttype" and then to the empty default. id likewise
        // prefers "chat_id" over "feedId".
        type = extras.getString("type", extras.getString("posttype", type));
        id = extras.getString("chat_id", extras.getString("feedId", id));
        targetId = extras.getString("targetId", targetId);
        firstName = extras.getString("firstName", firstName);
        lastName = extras.getString("lastName", lastName);
        profileimage = extras.getString("thumb", profileimage);
        event_key = extras.getString("event_key", event_key);
        event_id = extras.getString("event_id", event_id);

        // setStatusBarColor exists only from Lollipop, so older devices keep the theme's status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        initialization();
        // The first request asks for page 0 with no search input. cameFrom "onCreate" only matters
        // to onError.
        getEventListAPI(pagenumber, "", "onCreate");
        setUpViewpager();
    }


    public void initialization(){
        allApiCalls = AllApiCalls.singleInstance(activity);
        toolbar = findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));

        tabLayout = findViewById(R.id.tabLayout);
        frmMyEventMain = findViewById(R.id.frmMyEventMain);
        rvEventList = findViewById(R.id.rvEventList);
        viewpagerEventLists = findViewById(R.id.viewpagerEventLists);

        relEventListProgress = findViewById(R.id.relEventListProgress);

        progressBar = findViewById(R.id.progressBar);
        txtSeeAll = findViewById(R.id.txtSeeAll);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)), PorterDuff.Mode.SRC_IN);

        // Events scroll sideways in a single row.
        linearLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false);
        rvEventList.setLayoutManager(linearLayoutManager);
        rvEventList.addItemDecoration(new EqualSpacingItemDecoration(8, 0));

        txtSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent	=	new Intent(context, NewEventListActivity.class);
                intent.putExtra("camefrom", "EventList");
                intent.putExtra("openfor", "myevent_list");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // Resets the selected event, organizer and API key to the main values each time the screen
        // is built, before the first list request. A notification launch overwrites the event id
        // and key again after a successful list reply.
        generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
        generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
        generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);
    }


    /**
     * Requests one page of the user's events and updates the strip. page is the zero-based index
     * sent as current_page, input is search text, and cameFrom only changes how a failure is
     * shown.
     */
    private void getEventListAPI(int page, String input, String cameFrom) {
        relEventListProgress.setVisibility(View.VISIBLE);
        if (InternetReachability.hasConnection(activity)) {
            BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            bpc.current_page = page + "";
            bpc.isPaginate = "1";
            bpc.input = input;

            allApiCalls.MainResonseApiCall(activity, "multi_events", bpc, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse response) {
                    relEventListProgress.setVisibility(View.GONE);
                    frmMyEventMain.setVisibility(View.VISIBLE);
                    // Page 0 means a fresh list, so earlier results are dropped before this
                    // reply's events are added.
                    if (page == 0 && userEvents != null) {
                        userEvents.clear();
                    }
                    if (response != null) {
                        if (response.getStatus() == 200) {
                            if (response.getData() != null) {
                                System.out.println("Something with event list response - "+response.getStatus());

                                Data data = response.getData();
                                if (data != null) {
                                    if (data.getUserEvents() != null) {
                                        if (data.getUserEvents().size() > 0) {
                                            userEvents.addAll(data.getUserEvents());
                                            // The adapter is created on the first non-empty reply
                                            // and reused afterwards. Later pages add to userEvents
                                            // and notify the existing adapter instead of building
                                            // another.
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
                                }
                            }
                            // A non-empty screen_from marks a launch from a notification. The
                            // redirect runs after any 200 reply, even one with no events, and
                            // switches the stored event id and API key to the values from the
                            // intent.
                            if (!screen.equalsIgnoreCase("")) {
                                generalHelper.savePreferences(Utility.EVENT_ID, event_id);
                                generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
                                generalHelper.savePreferences(Utility.API_KEY, event_key);


                                // Not cancellable, so the user cannot dismiss it while the state
                                // call for the new event runs.
                                final LoaderDialog loaderDialog = new LoaderDialog(activity, false);
                                loaderDialog.show();
                                loaderDialog.setCancelable(false);

                                // The event id passed is the one just saved from the intent. The
                                // result arrives in stateCallInterface.
                                new StateCallAPI(activity, "MainActivityWithSidePanel", false, stateCallInterface, generalHelper.loadPreferences(Utility.EVENT_ID));
                            }
                        } else {
                            // Non-200 status codes are handed to the shared helper together with
                            // the reply's message.
                            generalHelper.statusCodeResponse(TempActivity.this, TempActivity.this, response.getStatus() + "", response.getMessage() + "");
                        }
                    }
                    // Final visibility depends on the events held, so a successful reply that
                    // leaves the list empty hides the frame shown above.
                    if (userEvents != null && userEvents.size() != 0) {
                        frmMyEventMain.setVisibility(View.VISIBLE);
                    } else {
                        frmMyEventMain.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(String msg) {
                    relEventListProgress.setVisibility(View.GONE);
                    // With events already held, a failed first-page search hides them and any
                    // other failure keeps them. For example, cameFrom "search" with page 0 gives
                    // GONE, while "onCreate" with page 0 gives VISIBLE.
                    if ((userEvents != null && userEvents.size() != 0)) {
                        if (!cameFrom.equalsIgnoreCase("search") || page != 0)
                            frmMyEventMain.setVisibility(View.VISIBLE);
                        else
                            frmMyEventMain.setVisibility(View.GONE);
                    } else {
                        frmMyEventMain.setVisibility(View.GONE);
                    }

                }
            });
        } else {
            relEventListProgress.setVisibility(View.GONE);
            // Without a connection, only a first-page load hides the list. Later pages leave
            // earlier results on screen.
            if (page == 0) {
                frmMyEventMain.setVisibility(View.GONE);
            }
        }
    }



    /**
     * Titles and fragments are added in the same order, so tab i shows fragment i under title i.
     * onCreate calls this once; a second call would append a duplicate pair.
     */
    public void setUpViewpager(){
        titles.add("UPCOMING EVENTS");
        titles.add("PAST EVENTS");

        eventListFragments.add(UpcomingPastEventsFragment.newInstance("Upcoming Events"));
        eventListFragments.add(UpcomingPastEventsFragment.newInstance("Past Events"));

        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), eventListFragments, titles);
        viewpagerEventLists.setAdapter(viewPagerAdapter);
        tabLayout.setupWithViewPager(viewpagerEventLists);
    }

    /**
     * Serves the fixed fragment list to the pager. getCount follows the fragment list, so titles
     * must hold at least as many entries.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        List<UpcomingPastEventsFragment> eventListFragments;
        List<String> titles;

        public ViewPagerAdapter(FragmentManager fragmentManager, List<UpcomingPastEventsFragment> eventListFragments,
                                List<String> titles) {
            super(fragmentManager);
            this.eventListFragments = eventListFragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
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
     * Receives the state call result for the notification's event. Only status "200" leads on, and
     * the notification type then chooses the target screen.
     */
    private StateCallAPI.StateCallInterface stateCallInterface = new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String statusCode, String message, StateCallResponse stateCallResponse) {
            if (statusCode.equalsIgnoreCase("200")) {
                Intent intent;
                // Type "1" opens a feed post by its feed id and "2" an attendee profile. "5" opens
                // a one-to-one chat with the sender's name and thumbnail. "3" and "6" open the
                // main screen with that type passed on, and any other value opens the main screen
                // without a type.
                if (type.equalsIgnoreCase("1")) {
                    intent = new Intent(activity, FeedPostInfoActivity.class);
                    intent.putExtra("screen_from", "notification_list");
                    intent.putExtra("posttype", feedType);
                    intent.putExtra("feedId", id);
                    intent.putExtra("notificationCallForFinishCall", notificationCallForFinishCall);
                }
                else if (type.equalsIgnoreCase("2")) {
                    intent = new Intent(activity, AttendeeProfileActivity.class);
                    intent.putExtra("screen_from", "notification");
                    intent.putExtra("targetId", targetId);
                }
                else if (type.equalsIgnoreCase("5")) {
                    intent = new Intent(activity, SingleUserChatActivity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("chat_id", id);
                    intent.putExtra("firstName", firstName);
                    intent.putExtra("lastName", lastName);
                    intent.putExtra("thumb", profileimage);
                    intent.putExtra("targetId", targetId);
                }
                else if (type.equalsIgnoreCase("3")) {
                    intent = new Intent(activity, MainActivityWithSidePanel.class);
                    intent.putExtra("type", "3");
                }
                else if (type.equalsIgnoreCase("6")) {
                    intent = new Intent(activity, MainActivityWithSidePanel.class);
                    intent.putExtra("type", "6");
                }else{
                    intent = new Intent(activity, MainActivityWithSidePanel.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Finishing after starting the target removes this screen from the back stack, so
                // back does not return here.
                startActivity(intent);
                activity.finish();
            }
        }
    };

}

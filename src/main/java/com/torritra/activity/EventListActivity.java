/*
 * Shows a list of events from the "multi_events" endpoint in a RecyclerView, with pull-to-refresh,
 * page-by-page loading on scroll and search from the toolbar. Every load goes through
 * getEventListAPI, which reads and updates the shared paging state: pagenumber, last_page,
 * loading, searchtext, eventListAdapter and userEvents. Refresh and search reset that state before
 * they request page 0 again. When the screen is opened from a notification (a non-empty
 * "screen_from" extra), a successful list response stores the notification's event id and key and
 * runs a state call, and stateCallInterface then opens the screen chosen by the notification type.
 * A separate logout path clears the stored user session, disconnects the chat socket and returns
 * to login after a state call for the main event.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.adapter.EventListAdapter;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.api.StateCallAPI;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.InternetReachability;
import com.torritra.helper.LoaderDialog;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.UserEvent;

import io.socket.client.Socket;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class EventListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener{
    private Context context;
    private GeneralHelper generalHelper;
    private Toolbar toolbar;
    private Typeface typefaceRegular, typefaceMedium;
    private SwipeRefreshLayout swipeRefreshLayout;
    private AllApiCalls allApiCalls;
    private List<UserEvent> userEvents = new ArrayList<>();
    private EventListAdapter eventListAdapter;
    private RecyclerView rvEventList;
    private LinearLayoutManager linearLayoutManager;
    /**
     * True while a page request is outstanding. The scroll listener checks it so one request runs
     * at a time, and every outcome (success, error, offline) sets it back to false so a later
     * scroll can retry.
     */
    private boolean loading;
    /**
     * Zero-based index of the next page to request. A successful response that is not the last
     * page increments it, and refresh and search set it back to 0.
     */
    private int pagenumber = 0;
    private int totalItemCount;
    /**
     * Number of rows from the end at which the next page is fetched. For example, with 20 rows
     * loaded and row 15 the last visible one, 20 <= 15 + 5 holds and a request starts.
     */
    private int visibleThreshold = 5;
    private ProgressBar progressBar;
    private MenuItem searchItem;
    private boolean stopAPIcall;
    private LinearLayout linearNoSearchResult;
    private ImageView imgEmpty;
    /**
     * Trimmed current search query. Scroll pagination and pull-to-refresh reuse it, so later pages
     * stay filtered by the same text.
     */
    private String searchtext = "";
    /**
     * Set when the response for the current page reports it as the final page; the scroll listener
     * then stops asking for more.
     */
    private boolean last_page = false;
    private String title = "";
    private String messageBody = "";
    /**
     * A non-empty value means the activity was opened from a notification, which triggers the
     * state call and the redirect after a successful list load.
     */
    private String screen = "";
    /**
     * Filled from "posttype" and then from "type"; when both extras are present the "type" value
     * wins because it is read later. stateCallInterface uses it to choose the destination screen.
     */
    private String type="";
    /**
     * Filled from "feedId" and then from "chat_id"; "chat_id" wins when both are present. It is
     * forwarded as the feed id or chat id depending on the type.
     */
    private String id="";
    private String targetId="";
    private String feedType="";
    private String firstName="";
    private String lastName="";
    private String profileimage="";
    /**
     * Event id and key from the notification. They are written into the EVENT_ID and API_KEY
     * preferences before the state call.
     */
    private String event_id="";
    private String event_key="";
    /**
     * Set to true when the search view expands so that the next onQueryTextChange call is skipped
     * once instead of starting a search; collapsing sets it back to false.
     */
    private boolean emptySearch = false;
    private String notificationCallForFinishCall="";
    /**
     * Loader shown while the notification state call runs; stateCallInterface dismisses it when
     * the result arrives.
     */
    private LoaderDialog stateCallLoaderDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // The application context is kept for the helper, resources and preference access, so
        // those calls do not depend on this activity instance.
        context = getApplicationContext();
        generalHelper = new GeneralHelper(context);

        // white status bar with the layout drawn behind it
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // From Lollipop on, the translucent status flag is cleared and the bar is painted
            // white. From Marshmallow on, the light-status-bar flag also makes the status icons
            // dark so they stay visible on the white bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(Color.WHITE);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(Color.WHITE);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.WHITE);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // setting up arrow symbol for search result
        Drawable dr = context.getResources().getDrawable(R.drawable.ic_arrow_forward);
        getSupportActionBar().setHomeAsUpIndicator(dr);

        // getting typeface object for font type face
        typefaceRegular = generalHelper.fontTypeFace(Utility.REGULAR_FONT);
        typefaceMedium = generalHelper.fontTypeFace(Utility.MEDIUM_FONT);

        // getting intent for redirecting from notification
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("screen_from")) {
                screen = getIntent().getExtras().getString("screen_from");
            }
            if (getIntent().getExtras().containsKey("posttype")) {
                type = getIntent().getExtras().getString("posttype");
            }
            if (getIntent().getExtras().containsKey("feedId")) {
                id = getIntent().getExtras().getString("feedId");
            }
            if (getIntent().getExtras().containsKey("targetId")) {
                targetId = getIntent().getExtras().getString("targetId");
            }
            // "type" is read after "posttype" and overwrites it when the notification carries
            // both.
            if (getIntent().getExtras().containsKey("type")) {
                type = getIntent().getExtras().getString("type");
            }
            // "chat_id" is read after "feedId" and overwrites it, so chat notifications route with
            // the chat id.
            if (getIntent().getExtras().containsKey("chat_id")) {
                id = getIntent().getExtras().getString("chat_id");
            }
            if (getIntent().getExtras().containsKey("firstName")) {
                firstName = getIntent().getExtras().getString("firstName");
            }
            if (getIntent().getExtras().containsKey("lastName")) {
                lastName = getIntent().getExtras().getString("lastName");
            }
            if (getIntent().getExtras().containsKey("thumb")) {
                profileimage = getIntent().getExtras().getString("thumb");
            }
            if (getIntent().getExtras().containsKey("event_key")) {
                event_key = getIntent().getExtras().getString("event_key");
            }
            if (getIntent().getExtras().containsKey("event_id")) {
                event_id = getIntent().getExtras().getString("event_id");
            }
        }

        rvEventList = findViewById(R.id.rvEventList);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshEventList);
        // Color.parseColor throws IllegalArgumentException if the stored event color is not a
        // valid color string. The same preference is parsed again for the progress bar, dialog
        // buttons and the toolbar after search closes.
        int color = Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR));
        swipeRefreshLayout.setColorSchemeColors(color);
        linearLayoutManager = new LinearLayoutManager(this);
        rvEventList.setLayoutManager(linearLayoutManager);
        // The check runs when the scroll state changes rather than on every pixel of movement, so
        // a fling triggers at most one evaluation per state change.
        rvEventList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                // A new page is requested only when more pages exist, no request is in flight and
                // the last visible row is within visibleThreshold of the end.
                if (!last_page && !loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                    loading = true;
                    generalHelper.printLog("loadmore_cat", "" + pagenumber);

                    // The loading footer is added only when rows already exist, so an empty list
                    // never shows only a footer; the response handlers remove it again through
                    // isLoadingAdded.
                    if (eventListAdapter != null && eventListAdapter.getItemCount() > 0) {
                        eventListAdapter.addLoadingFooter();
                    }
                    // Requests the page held in pagenumber with the current search text. The
                    // "paginate" tag only affects which empty-state image is chosen.
                    getEventListAPI(pagenumber, searchtext, "paginate");
                }
            }
        });

        progressBar = findViewById(R.id.progressBar);
        linearNoSearchResult = findViewById(R.id.lin_no_search_result_found);
        imgEmpty = findViewById(R.id.imgEmpty);

        // tinting the progress bar with the saved event color
        progressBar.getIndeterminateDrawable()
                .setColorFilter(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)),
                        PorterDuff.Mode.SRC_IN);

        // creating an object of all api service call
        allApiCalls = AllApiCalls.singleInstance(this);

        // The event, organizer and API key preferences are reset to their main values before the
        // first list request. A notification launch overwrites them later in onSuccess, and
        // refresh resets them again.
        generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
        generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
        generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);

        // First load of page 0. It shows the centered progress bar because the swipe layout is not
        // refreshing yet.
        getEventListAPI(pagenumber, searchtext, "list");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
                generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
                generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);
                // Refresh starts paging from scratch. It cancels any in-flight list call so a late
                // page cannot be appended, and it drops the adapter so the next success builds and
                // attaches a new one. The old rows are cleared in onSuccess because the request is
                // for page 0.
                pagenumber = 0;
                last_page = false;
                allApiCalls.cancelMainResponseCall();
                eventListAdapter = null;
                getEventListAPI(pagenumber, searchtext, "swipe");
            }
        });

    }

    // tis method create menu list for search
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is cleared before inflating so that repeated calls do not add duplicate search
        // items.
        menu.clear();
        getMenuInflater().inflate(R.menu.menu_home, menu);

        searchItem = menu.findItem(R.id.filter_event_list_search);
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchItem.getIcon().setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

        AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
        // Reflection sets a private TextView field to use a custom cursor drawable. Any failure is
        // swallowed, so the menu still builds with the default cursor.
        try {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor2);
        } catch (Exception e) {
        }

        // Opening the search shows an arrow as the navigation icon, and closing it removes the
        // icon again.
        searchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.setNavigationIcon(R.drawable.ic_arrow_forward);
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                toolbar.setNavigationIcon(null);
                return false;
            }
        });

        // Query changes go to onQueryTextChange on this activity, which runs the search.
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Search ...");
        SearchView.SearchAutoComplete searchTextView2 = searchView.findViewById(R.id.search_src_text);
        searchTextView2.setTextColor(context.getResources().getColor(R.color.textPrimaryDark));
        searchTextView2.setHintTextColor(context.getResources().getColor(R.color.textLight1));
        searchTextView2.setTextSize(17);
        // Expanding the search sets emptySearch so the first text change it produces is skipped.
        // Both expand and collapse animate the toolbar for one menu icon with overflow space, and
        // returning true lets the action proceed.
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                if (searchItem.isActionViewExpanded()) {
                    emptySearch = false;
                    animateSearchToolbar(1, false, false);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                emptySearch = true;
                animateSearchToolbar(1, true, true);
                return true;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    // animates the toolbar when the search view expands or collapses
    public void animateSearchToolbar(int numberOfMenuIcon, boolean containsOverflow, boolean show) {
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));
        if (show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The circle's center x sits just left of the search icon. For example, with a
                // 1080 px toolbar, a 100 px overflow width and a 150 px action button, width is
                // 1080 - 100 - 75 = 905. The center is at x = 905 in left-to-right layouts or x =
                // 175 in right-to-left layouts, and the radius grows from 0 to 905.
                int width = toolbar.getWidth() -
                        (containsOverflow ? context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) -
                        ((context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);
                Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(context.getResources()) ? toolbar.getWidth() - width : width, toolbar.getHeight() / 2, 0.0f, (float) width);
                createCircularReveal.setDuration(250);
                createCircularReveal.start();
            } else {
                TranslateAnimation translation = new TranslateAnimation(0.0f, 0.0f, (float) (-toolbar.getHeight()), 0.0f);
                translation.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(translation);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same center as the reveal, but the radius shrinks from width to 0 so the circle
            // closes on the search icon.
            int width = toolbar.getWidth() -
                    (containsOverflow ? context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) -
                    ((context.getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);
            Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(context.getResources()) ? toolbar.getWidth() - width : width, toolbar.getHeight() / 2, (float) width, 0.0f);
            createCircularReveal.setDuration(250);
            createCircularReveal.addListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))));
                    toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
                }
            });
            createCircularReveal.start();
        } else {
            AlphaAnimation animation1 = new AlphaAnimation(1.0f, 0.0f);
            TranslateAnimation translation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-toolbar.getHeight()));
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(animation1);
            animationSet.addAnimation(translation);
            animationSet.setDuration(220);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))));
                    toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            toolbar.startAnimation(animationSet);
        }
    }

    /**
     * Layout direction is read only from API 17 on, where getLayoutDirection exists. Older devices
     * are always treated as left-to-right.
     */
    private boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation instead of closing the screen. "Yes" calls finishAffinity,
        // which finishes this activity and those below it in the same task.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirmation");
        builder.setMessage("Are you sure you want to close the app?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finishAffinity();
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
        // Dialog buttons exist only after show(), so the event color is applied to them after the
        // dialog is displayed.
        Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
        Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
        pbutton.setTextColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
    }

    /**
     * Loads one page of events for the given search text. cameFrom ("list", "paginate", "swipe" or
     * "search") only picks the empty-state image. Page 0 replaces the list, while later pages
     * append to it and advance pagenumber. Every outcome removes the loading footer, stops the
     * refresh indicator and clears loading.
     */
    private void getEventListAPI(final int page, String searchText, final String cameFrom) {
        boolean isInternetPresent = InternetReachability.hasConnection(this);
        if (isInternetPresent) {
            // The centered spinner appears only for a first-page load that was not started by
            // pull-to-refresh, since the swipe layout shows its own indicator.
            if (page == 0 && !swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            stopAPIcall = false;
            BodyParameterClass bodyParameterClass=new BodyParameterClass(generalHelper);
            // Page number and paginate flag are sent as strings, and input carries the search
            // text.
            bodyParameterClass.current_page = "" + page;
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.input = searchText;
            allApiCalls.MainResonseApiCall(this, "multi_events", bodyParameterClass, new ApiCallResponse() {
                @Override
                public void onSuccess(final MainResponse mainResponse) {
                    progressBar.setVisibility(View.GONE);
                    rvEventList.setVisibility(View.VISIBLE);
                    // A page-0 response clears the old rows before adding new ones, so refresh and
                    // search replace the list rather than extend it.
                    if (page == 0 && userEvents != null) {
                        userEvents.clear();
                    }
                    if (eventListAdapter != null && eventListAdapter.isLoadingAdded) eventListAdapter.removeLoadingFooter();
                    loading = false;
                    swipeRefreshLayout.setRefreshing(false);
                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            if (mainResponse.getData() != null) {
                                System.out.println("Something with event list response - "+mainResponse.getStatus());
                                Data data = mainResponse.getData();
                                if (data != null) {
                                    if (data.getUserEvents() != null && data.getUserEvents().size() > 0) {
                                        userEvents.addAll(data.getUserEvents());

                                        // setting up event list data in the adapter
                                        if (eventListAdapter == null) {
                                            // The first non-empty response after the adapter was
                                            // dropped creates a new adapter and attaches it to the
                                            // RecyclerView.
                                            eventListAdapter = new EventListAdapter("myevent_list", EventListActivity.this, null, EventListActivity.this, userEvents);
                                            rvEventList.setAdapter(eventListAdapter);
                                            loading = false;
                                        } else {
                                            // Later pages notify only the newly added range. For
                                            // example, with 10 rows and 10 new ones, userEvents
                                            // grows to 20 and rows 10 to 19 are reported as
                                            // inserted.
                                            eventListAdapter.notifyItemRangeInserted(userEvents.size() - data.getUserEvents().size(), data.getUserEvents().size());
                                            loading = false;
                                        }
                                    }

                                    // The page is treated as last when totalPages - 1 equals
                                    // pagenumber. For example, with totalPages 3, the responses
                                    // for pages 0 and 1 advance pagenumber to 1 and then 2. The
                                    // page 2 response makes 2 == 2, so last_page is set and
                                    // pagenumber stays at 2. If totalPages is null, pagenumber
                                    // still advances.
                                    if (data.getTotalPages() != null && data.getTotalPages() - 1 == pagenumber) {
                                        last_page = true;
                                    } else {
                                        pagenumber = pagenumber + 1;
                                        last_page = false;
                                    }
                                }
                            }
                            // For a notification launch, a status-200 response switches the stored
                            // event id and API key to the notification's values and starts the
                            // state call. The loader stays up until stateCallInterface receives
                            // the result.
                            if (!screen.equalsIgnoreCase("")) {
                                generalHelper.savePreferences(Utility.EVENT_ID, event_id);
                                generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
                                generalHelper.savePreferences(Utility.API_KEY, event_key);
                                stateCallLoaderDialog = new LoaderDialog(EventListActivity.this, false);
                                stateCallLoaderDialog.show();
                                stateCallLoaderDialog.setCancelable(false);
                                new StateCallAPI(EventListActivity.this, "MainActivityWithSidePanel",false, stateCallInterface, event_id);
                            }
                        } else {
                            // Any status other than 200 is handed to the general helper with its
                            // code and message.
                            generalHelper.statusCodeResponse(EventListActivity.this, EventListActivity.this, "" + mainResponse.getStatus(), "" + mainResponse.getMessage());
                        }
                        // When the list ends up empty, the RecyclerView is hidden and the empty
                        // view shows the no-result image for a search or the no-events image
                        // otherwise. A null mainResponse skips this block.
                        if (userEvents == null || userEvents.size() == 0) {
                            rvEventList.setVisibility(View.GONE);
                            linearNoSearchResult.setVisibility(View.VISIBLE);
                            if (cameFrom.equalsIgnoreCase("search")) {
                                imgEmpty.setImageResource(R.drawable.no_search_result);
                            } else {
                                imgEmpty.setImageResource(R.drawable.no_multi_event);
                            }
                        } else {
                            rvEventList.setVisibility(View.VISIBLE);
                            linearNoSearchResult.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (eventListAdapter != null && eventListAdapter.isLoadingAdded) {
                        eventListAdapter.removeLoadingFooter();
                    }
                    loading = false;
                    // A failed first-page search also shows the empty view even when old rows
                    // exist, because those rows belong to the previous query.
                    if (userEvents == null || userEvents.size() == 0 || (cameFrom.equalsIgnoreCase("search") && page == 0)) {
                        rvEventList.setVisibility(View.GONE);
                        linearNoSearchResult.setVisibility(View.VISIBLE);
                        if (cameFrom.equalsIgnoreCase("search")) {
                            imgEmpty.setImageResource(R.drawable.no_search_result);
                        } else {
                            imgEmpty.setImageResource(R.drawable.no_multi_event);
                        }
                    } else {
                        rvEventList.setVisibility(View.VISIBLE);
                        linearNoSearchResult.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            // When offline, page 0 shows the no-internet image. A failed later page only removes
            // the footer and leaves the loaded rows visible, and loading is cleared so the next
            // scroll retries.
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            if (eventListAdapter != null && eventListAdapter.isLoadingAdded) {
                eventListAdapter.removeLoadingFooter();
            }
            loading = false;
            if (page == 0) {
                rvEventList.setVisibility(View.GONE);
                imgEmpty.setImageResource(R.drawable.internet);
                linearNoSearchResult.setVisibility(View.VISIBLE);
            }
        }
    }

    // On change of search string, this method called
    @Override
    public boolean onQueryTextChange(String newText) {
        // Every text change cancels the pending list call, so a response for an older query cannot
        // land after a newer one.
        allApiCalls.cancelMainResponseCall();
        generalHelper.printLog("search_char", newText.trim());
        // Unless this is the change skipped just after expansion, the search restarts from page 0
        // with the trimmed text. Dropping the adapter makes the next success rebuild it, and the
        // text is stored in searchtext for pagination.
        if (!emptySearch) {
            pagenumber = 0;
            eventListAdapter = null;
            searchtext = newText.trim();
            getEventListAPI(pagenumber, newText.trim(), "search");
        } else {
            emptySearch = false;
        }
        // Returning false leaves the SearchView's default handling in place.
        return false;
    }

    /**
     * Receives the result of the notification state call and always dismisses the loader first. On
     * "200" it opens the screen for type: "1" opens the feed post, "2" the attendee profile and
     * "5" the one-to-one chat. "3" and "6" open the main screen with that type, and any other
     * value opens the main screen with CLEAR_TOP and NEW_TASK. This activity then finishes. On
     * other codes the user stays on the list.
     */
    private StateCallAPI.StateCallInterface stateCallInterface=new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String statusCode, String message, StateCallResponse stateCallResponse) {
            stateCallLoaderDialog.dismiss();
            if (statusCode.equalsIgnoreCase("200")) {
                Intent intent;
                if (type.equalsIgnoreCase("1")) {
                    intent = new Intent(EventListActivity.this, FeedPostInfoActivity.class);
                    intent.putExtra("screen_from", "notification_list");
                    intent.putExtra("posttype", feedType);
                    intent.putExtra("feedId", id);
                    intent.putExtra("notificationCallForFinishCall", notificationCallForFinishCall);
                } else if (type.equalsIgnoreCase("2")) {
                    intent = new Intent(EventListActivity.this, AttendeeProfileActivity.class);
                    intent.putExtra("screen_from", "notification");
                    intent.putExtra("targetId", targetId);
                } else if (type.equalsIgnoreCase("5")) {
                    intent = new Intent(EventListActivity.this, SingleUserChatActivity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("chat_id", id);
                    intent.putExtra("firstName", firstName);
                    intent.putExtra("lastName", lastName);
                    intent.putExtra("thumb", profileimage);
                    intent.putExtra("targetId", targetId);
                } else if (type.equalsIgnoreCase("3")) {
                    intent = new Intent(EventListActivity.this, MainActivityWithSidePanel.class);
                    intent.putExtra("type", "3");
                } else if (type.equalsIgnoreCase("6")) {
                    intent = new Intent(EventListActivity.this, MainActivityWithSidePanel.class);
                    intent.putExtra("type", "6");
                } else {
                    intent = new Intent(EventListActivity.this, MainActivityWithSidePanel.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                finish();
            }
        }
    };

    // logs the user out and clears the saved session
    private void logoutAPI() {
        boolean isInternetPresent = InternetReachability.hasConnection(EventListActivity.this);
        if (isInternetPresent) {
            final LoaderDialog loaderDialog = new LoaderDialog(this, false);
            loaderDialog.setCancelable(false);
            loaderDialog.show();
            BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            // The request body is built from the helper alone with no extra fields; the response
            // decides whether the session is torn down.
            allApiCalls.MainResonseApiCall(this, "logout_user", bodyParameterClass, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    // On status 200 the helper shows the server message, the Facebook session is
                    // logged out, the stored session is cleared and the chat socket is
                    // disconnected. Other statuses only show the message.
                    if (mainResponse.getStatus() == 200) {
                        // The message is shown on the first child of the content view.
                        ViewGroup vg = (ViewGroup) ((ViewGroup) (findViewById(android.R.id.content))).getChildAt(0);
                        generalHelper.showToastMessage(vg, mainResponse.getMessage());
                        LoginActivity.logOutFromFaceBookNew(getApplicationContext());
                        clearPrefernce();
                        ChatApplication app = (ChatApplication) getApplication();
                        Socket s = app.getSocket();
                        // The application's disconnect callback runs only while the socket is
                        // connected, but disconnect is called either way.
                        if (s.connected()) app.onDisconnect.call();
                        s.disconnect();
                    } else {
                        ViewGroup vg = (ViewGroup) ((ViewGroup) (findViewById(android.R.id.content))).getChildAt(0);
                        generalHelper.showToastMessage(vg, mainResponse.getMessage());
                    }
                    // The loader is dismissed in both branches, and onError dismisses it without
                    // showing a message.
                    if (loaderDialog.isShowing()) {
                        loaderDialog.dismiss();
                    }
                }

                @Override
                public void onError(String error) {
                    if (loaderDialog.isShowing()) {
                        loaderDialog.dismiss();
                    }
                }
            });
        } else {
            ViewGroup vg = (ViewGroup) ((ViewGroup) (findViewById(android.R.id.content))).getChildAt(0);
            generalHelper.showToastMessage(vg, "No internet connection");
        }
    }

    /**
     * Blanks the stored user profile fields and access token, stores the verification and block
     * flags as the string "false", and clears the logged-in and community booleans. It then resets
     * the event, organizer and API key to their main values. Navigation to login happens only
     * through stateCallInterface2, so when offline the preferences are cleared but the screen does
     * not change.
     */
    private void clearPrefernce() {
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_MONGO_ID, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_FIRSTNAME, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_LASTNAME, "");
        generalHelper.savePreferences(Utility.LOGGED_IN_USER_EMAIL, "");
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

        generalHelper.saveBoolPreferences(Utility.IS_USER_LOGGED_IN, false);
        generalHelper.saveBoolPreferences(Utility.IS_USER_COMMUNITY_EXISTS, false);

        generalHelper.savePreferences("offering_ids", "");
        generalHelper.savePreferences("looking_for_ids", "");
        generalHelper.savePreferences("industry_editprofile_ids", "");


        generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
        generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
        generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);

        boolean isInternetPresent = InternetReachability.hasConnection(this);
        if (isInternetPresent) {
            // The state call uses the event id just reset to the main value, and its result goes
            // to stateCallInterface2.
            new StateCallAPI(this, "MainActivityWithSidePanel", false,stateCallInterface2, generalHelper.loadPreferences(Utility.EVENT_ID));
        }
    }

    /**
     * After the post-logout state call returns "200", opens the login screen and finishes every
     * activity in the task with finishAffinity. Other codes leave the user on this screen.
     */
    private StateCallAPI.StateCallInterface stateCallInterface2=new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String statusCode, String message, StateCallResponse stateCallResponse) {
            if (statusCode.equalsIgnoreCase("200")) {
                Intent intent1 = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent1);
                finishAffinity();
            }
        }
    };

    /**
     * Submit does nothing of its own, because searching already runs on every text change;
     * returning false keeps the SearchView's default submit behavior.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }
}

/*
 * Shows a paginated, searchable list of events from the "multi_events" request inside a host
 * MainActivityWithSidePanel, whose action bar, status bar and drawer it restyles with the stored
 * event colour. All list loading goes through getEventListAPI: the first load in onCreateView, the
 * scroll listener, pull-to-refresh and search text changes. These paths share pagenumber, loading,
 * last_page, searchtext, userEvents and eventListAdapter. Each success appends results, advances
 * pagenumber until the server's last page, and switches between the list and an empty-state image.
 * Expanding or collapsing the search menu item plays a toolbar reveal animation, and opening the
 * drawer collapses the search. A logout path clears stored user data and, through a state call,
 * goes back to login.
 */
package com.torritra.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.activity.AttendeeProfileActivity;
import com.torritra.activity.FeedPostInfoActivity;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.SingleUserChatActivity;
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

/**
 * Fragment that lists events and listens to its own SearchView's text changes; it must be hosted
 * by MainActivityWithSidePanel, because several methods cast the activity to it and use its static
 * drawer.
 */
public class EventListFragment extends Fragment implements SearchView.OnQueryTextListener {

    private Activity activity;
    private Context context;
    private TextView toolbar_title;
    private Toolbar toolbar;
    private GeneralHelper generalHelper;
    private String title = "";
    private MenuItem searchItem;
    private SearchView searchView;
    private Typeface typefaceMedium, typefaceRegular;
    /**
     * Set when the search item expands so that the next text-change callback is skipped instead of
     * starting a search.
     */
    private boolean emptySearch = false;
    private Menu searchMenu;
    private RecyclerView rvEventList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressBar progressBar;
    /**
     * Adapter item count read on each scroll-state change and compared with the last visible
     * position to decide whether to load more.
     */
    private int totalItemCount;
    private LinearLayoutManager linearLayoutManager;
    private EventListAdapter eventListAdapter;
    private AllApiCalls allApiCalls;
    private boolean stopAPIcall;
    private List<UserEvent> userEvents = new ArrayList<>();
    /**
     * Next page to request. It starts at 0, rises after each successful page, and is reset to 0 by
     * refresh and by search.
     */
    private int pagenumber = 0;
    /**
     * Number of items from the end of the list at which the next page is requested. Example: with
     * 20 items and item 15 the last visible, 20 <= 15 + 5, so a load starts.
     */
    private int visibleThreshold = 5;
    /**
     * True while a list request is in flight, so scrolling cannot start a second, overlapping page
     * request.
     */
    private boolean loading;
    /**
     * Trimmed search text kept so that pagination and pull-to-refresh request the same filtered
     * results as the last search.
     */
    private String searchtext = "";
    /**
     * Set once the server reports that the page just loaded is the last one; it blocks further
     * scroll-triggered loads until refresh resets it.
     */
    private boolean last_page = false;
    private LinearLayout linearNoSearchResult;
    private ImageView imgEmpty;
    /**
     * Values that stateCallInterface copies into the navigation intent. When screen is non-empty,
     * a successful list load starts the state call that uses them.
     */
    private String messageBody = "", screen = "", type = "", id = "", targetId = "", feedType = "", firstName = "", lastName = "", profileimage = "", event_id = "",
            event_key = "", notificationCallForFinishCall = "";

    public EventListFragment() {
    }

    /**
     * Stores only the title in the arguments bundle, which onCreateView reads back for the toolbar
     * text and search hint.
     */
    public static EventListFragment newInstance(String title, String social_name) {
        EventListFragment fragment = new EventListFragment();

        Bundle args = new Bundle();
        args.putString("title", title);

        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates the layout, styles the host toolbar and status bar with the event colour, wires
        // scrolling, refresh and the drawer, and starts the first page load.
        View view = inflater.inflate(R.layout.activity_home, container, false);

        activity = getActivity();

        context = getContext();

        setHasOptionsMenu(true);

        generalHelper = new GeneralHelper(activity);

        // Create the fragment through newInstance: with the bare constructor getArguments()
        // returns null and this line throws.
        title = getArguments().getString("title", "");

        toolbar = view.findViewById(R.id.toolbar);
        // The stored event colour must be a string Color.parseColor accepts, such as #RRGGBB,
        // otherwise it throws IllegalArgumentException. The same holds at each parseColor call
        // below.
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));

        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();
        ((MainActivityWithSidePanel) activity).setSupportActionBar(toolbar);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))));
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().setTitle(title);
        // The fragment's own toolbar replaces the activity's action bar, and the hamburger icon
        // stands in for the up arrow disabled just above.
        toolbar.setNavigationIcon(R.drawable.ic_hamburger);

        toolbar_title = toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(title);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the activity's static drawer from the left edge: closes it if open,
                // opens it otherwise.
                if (MainActivityWithSidePanel.drawer.isDrawerOpen(Gravity.LEFT)) {
                    MainActivityWithSidePanel.drawer.closeDrawer(Gravity.LEFT);
                } else {
                    MainActivityWithSidePanel.drawer.openDrawer(Gravity.LEFT);
                }
            }
        });

        // Status-bar colouring needs API 21. Clearing the translucent flag and adding the
        // bar-background flag let setStatusBarColor take effect, and the layout flags let content
        // draw under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

        typefaceRegular = generalHelper.fontTypeFace(Utility.REGULAR_FONT);
        typefaceMedium = generalHelper.fontTypeFace(Utility.MEDIUM_FONT);
        toolbar_title.setTypeface(typefaceRegular);

        rvEventList = view.findViewById(R.id.rvEventList);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshEventList);
        swipeRefreshLayout.setColorSchemeColors(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));

        linearLayoutManager = new LinearLayoutManager(activity);
        rvEventList.setLayoutManager(linearLayoutManager);

        // Checks for more data only when the scroll state changes, not on every scrolled pixel.
        rvEventList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                // Requests the next page only when no request is running, the last page has not
                // been reached, and the last visible item is within visibleThreshold of the end.
                if (!last_page && !loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                    // Set before the request so that further scroll-state changes during the call
                    // do not start it again.
                    loading = true;
                    generalHelper.printLog("loadmore_cat", pagenumber + "");
                    // Adds a loading footer only when an adapter exists and shows none yet, so
                    // repeated triggers cannot stack footers.
                    if (eventListAdapter != null && !eventListAdapter.isLoadingAdded) {
                        eventListAdapter.addLoadingFooter();
                    }
                    getEventListAPI(pagenumber, searchtext, "paginate");
                }
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        linearNoSearchResult = view.findViewById(R.id.lin_no_search_result_found);
        imgEmpty = view.findViewById(R.id.imgEmpty);

        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)), android.graphics.PorterDuff.Mode.SRC_IN);

        allApiCalls = AllApiCalls.singleInstance(activity);

        // Resets the event, organizer and API key preferences to the main values before the first
        // list request. A successful load with a non-empty screen later switches them to a
        // specific event.
        generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
        generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
        generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);

        // First load: page 0, empty search text, tagged "list". Page 0 shows the centre progress
        // bar.
        getEventListAPI(pagenumber, searchtext, "list");

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the preference reset, then restarts paging from page 0.
                generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
                generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
                generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);

                pagenumber = 0;
                last_page = false;
                // Keeps the scroll listener from firing a page request while the refresh is
                // running; every outcome of getEventListAPI sets it back to false.
                loading = true;
                // Cancels any request still in flight so that a late page answer cannot be
                // appended after the list is cleared.
                allApiCalls.cancelMainResponseCall();
                // Dropping the adapter makes the next success build a fresh adapter instead of
                // notifying the old one of inserted items.
                eventListAdapter = null;
                getEventListAPI(pagenumber, searchtext, "swipe");
            }
        });

        // Replaces the drawer listener through setDrawerListener; only drawer opening is handled.
        MainActivityWithSidePanel.drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Clears the cached menu and collapses any open search, with the hide animation
                // and the SearchView set back to icon form, so the drawer never opens over an
                // expanded search bar.
                if (searchMenu != null) {
                    searchMenu.clear();
                }

                if (searchItem != null && searchItem.isActionViewExpanded()) {
                    animateSearchToolbar(0, false, false);
                }

                if (searchView != null && !searchView.isIconified()) {
                    searchView.setIconified(true);
                }

                // Invalidating the options menu makes onCreateOptionsMenu run again and rebuild
                // the search item that was just cleared.
                setHasOptionsMenu(true);
                ((MainActivityWithSidePanel) activity).invalidateOptionsMenu();
                ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))));

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        return view;
    }

    /**
     * Builds the search menu, styles the SearchView, and links its text and expand/collapse events
     * to this fragment.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears the menu first, so it holds only the items from menu_search whatever was there
        // before, and keeps a reference that the drawer listener can clear.
        menu.clear();
        searchMenu = menu;

        inflater.inflate(R.menu.menu_search, menu);

        searchItem = menu.findItem(R.id.action_search);
        searchView = (SearchView) searchItem.getActionView();
        searchItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
        ImageView closeButton = searchView.findViewById(R.id.search_close_btn);
        closeButton.setImageResource(R.drawable.cancel_cross_icon);
        closeButton.setColorFilter(activity.getResources().getColor(R.color.search_hint_color));

        // Searchable info is set only when the SearchManager service is available.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        }

        searchView.setOnQueryTextListener(this);
        // The hint uses the title from the arguments, for example "Search Events..." when the
        // title is "Events".
        searchView.setQueryHint("Search " + title + "...");

        final SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        searchAutoComplete.setTextColor(getResources().getColor(R.color.alpha_87_black));
        searchAutoComplete.setHintTextColor(getResources().getColor(R.color.search_hint_color));
        searchAutoComplete.setTextSize(17.0f);
        // set the search cursor drawable through reflection
        try {
            // Sets TextView's private cursor-drawable field through reflection. Any exception is
            // swallowed, so the default cursor stays in that case.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchAutoComplete, R.drawable.cursor);
        } catch (Exception e) {
        }

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empties the text field; the empty text then reaches onQueryTextChange,
                // which reloads the unfiltered list.
                searchAutoComplete.setText("");
            }
        });

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {

                // Plays the hide animation only when the item is still expanded, and clears
                // emptySearch so later text changes run searches again.
                if (searchItem.isActionViewExpanded()) {
                    emptySearch = false;
                    animateSearchToolbar(1, false, false);

                }

                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {

                // Expanding arms emptySearch so that the first text-change callback afterwards is
                // ignored, then plays the reveal animation for one icon with overflow.
                emptySearch = true;
                animateSearchToolbar(1, true, true);

                return true;
            }
        });

    }

    /**
     * Shows or hides every item in the menu except the given one, compared by reference.
     */
    private void setItemsVisibility(Menu menu, MenuItem exception, boolean visible) {
        for (int i = 0; i < menu.size(); ++i) {
            MenuItem item = menu.getItem(i);
            if (item != exception) item.setVisible(visible);
        }
    }

    /**
     * Animates the toolbar into search mode when show is true and back otherwise. numberOfMenuIcon
     * and containsOverflow shift the animation centre toward the search icon.
     */
    public void animateSearchToolbar(int numberOfMenuIcon, boolean containsOverflow, boolean show) {

        // The toolbar turns white at the start of both animations. Only the hide path restores the
        // event colour, when its animation ends.
        toolbar.setBackgroundColor(ContextCompat.getColor(activity, android.R.color.white));

        if (show) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Centre x is the toolbar width minus the overflow button width, if any, minus
                // half the buttons' total width. Example: a 1080 px toolbar, 72 px overflow and
                // one 96 px button give 1080 - 72 - 48 = 960 px.
                int width = toolbar.getWidth() -
                        (containsOverflow ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) -
                        ((getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);
                // Reveal grows from radius 0 to width around (width, half height). In
                // right-to-left layouts x is mirrored to toolbar width minus width.
                Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(getResources()) ? toolbar.getWidth() - width : width, toolbar.getHeight() / 2, 0.0f, (float) width);
                createCircularReveal.setDuration(250);
                createCircularReveal.start();
            } else {
                // Before API 21 there is no circular reveal, so the toolbar slides down from one
                // toolbar height above instead.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-toolbar.getHeight()), 0.0f);
                translateAnimation.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(translateAnimation);
            }

        } else {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int width = toolbar.getWidth() -
                        (containsOverflow ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) -
                        ((getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);
                // Same centre as the reveal, but the radius shrinks from width to 0, hiding the
                // white search bar.
                Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(toolbar, isRtl(getResources()) ? toolbar.getWidth() - width : width, toolbar.getHeight() / 2, (float) width, 0.0f);
                createCircularReveal.setDuration(250);
                createCircularReveal.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))));
                        toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
                    }
                });
                createCircularReveal.start();
            } else {
                // Before API 21 the toolbar fades out while sliding up by its own height, 220 ms,
                // with a shared interpolator.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-toolbar.getHeight()));
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(alphaAnimation);
                animationSet.addAnimation(translateAnimation);
                animationSet.setDuration(220);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ((MainActivityWithSidePanel) activity).getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))));
                        toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

                toolbar.startAnimation(animationSet);

            }

        }

    }

    /**
     * Right-to-left can only be detected from API 17, where layout direction was added; older
     * devices are always treated as left-to-right.
     */
    private boolean isRtl(Resources resources) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 &&
                resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Loads one page of events. page is the zero-based page sent as current_page, input is the
     * search text, and cameFrom only matters when it is "search", which picks the no-results
     * image. Every branch clears loading and the swipe spinner.
     */
    private void getEventListAPI(final int page, final String input, final String cameFrom) {
        linearNoSearchResult.setVisibility(View.GONE);
        if (InternetReachability.hasConnection(activity)) {

            // The centre progress bar appears only for a first page that is not a pull-to-refresh,
            // which already shows its own spinner.
            if (page == 0 && !swipeRefreshLayout.isRefreshing()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            stopAPIcall = false;

            BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            bpc.current_page = page + "";
            bpc.isPaginate = "1";
            bpc.input = input;

            // Paged request to "multi_events". Both callbacks reset the loading indicators before
            // deciding what to show.
            allApiCalls.MainResonseApiCall(activity, "multi_events", bpc, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse mainResponse) {

                    // hiding progressbar
                    progressBar.setVisibility(View.GONE);
                    // show rv
                    rvEventList.setVisibility(View.VISIBLE);

                    // A page-0 answer replaces the list rather than appending to it, for first
                    // load, refresh and every new search alike.
                    if (page == 0 && userEvents != null) {
                        userEvents.clear();
                    }

                    // Removes the footer added by the scroll listener before the new rows are
                    // inserted.
                    if (eventListAdapter != null && eventListAdapter.isLoadingAdded) {
                        eventListAdapter.removeLoadingFooter();
                    }

                    swipeRefreshLayout.setRefreshing(false);
                    // Any answer ends the request, so a later scroll can ask for the next page.
                    loading = false;

                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            if (mainResponse.getData() != null) {
                                System.out.println("Something with event list response - " + mainResponse.getStatus());

                                Data data = mainResponse.getData();
                                if (data != null) {

                                    // An empty or missing page leaves the list and adapter as they
                                    // were; only the page bookkeeping below still runs.
                                    if (data.getUserEvents() != null && data.getUserEvents().size() > 0) {
                                        userEvents.addAll(data.getUserEvents());
                                        // A null adapter means first load, refresh or new search,
                                        // so a new adapter is built over the shared userEvents
                                        // list. Otherwise only the appended range is announced.
                                        if (eventListAdapter == null) {
                                            eventListAdapter = new EventListAdapter("myevent_list", activity, null, activity, userEvents);
                                            rvEventList.setAdapter(eventListAdapter);
                                            loading = false;
                                        } else {
                                            // Insert start is the size before appending. Example:
                                            // 10 rows plus 10 new gives size 20, so 10 items are
                                            // inserted from position 10.
                                            eventListAdapter.notifyItemRangeInserted(userEvents.size() - data.getUserEvents().size(), data.getUserEvents().size());
                                            loading = false;
                                        }
                                    }

                                    // The page just loaded is compared with pagenumber, which
                                    // still holds its number. Example with 3 total pages: pages 0
                                    // and 1 each raise pagenumber, and on page 2, 3 - 1 == 2 sets
                                    // last_page and pagenumber stays at 2. A null total page count
                                    // always advances.
                                    if (data.getTotalPages() != null && (data.getTotalPages() - 1) == pagenumber) {
                                        last_page = true;
                                    } else {
                                        pagenumber++;
                                        last_page = false;
                                    }
                                }
                            }
                            // When screen is non-empty, switches the stored event and key to
                            // event_id and event_key, shows a non-cancelable loader, and starts a
                            // state call whose callback opens the target screen.
                            if (!screen.equalsIgnoreCase("")) {
                                generalHelper.savePreferences(Utility.EVENT_ID, event_id);
                                generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
                                generalHelper.savePreferences(Utility.API_KEY, event_key);
                                LoaderDialog loderD = new LoaderDialog(activity, false);
                                loderD.show();
                                loderD.setCancelable(false);
                                new StateCallAPI(activity, "MainActivityWithSidePanel", false, stateCallInterface, generalHelper.loadPreferences(Utility.EVENT_ID));
                            }
                        } else {
                            // Any non-200 status goes to the shared status handler, with code and
                            // message passed as strings.
                            generalHelper.statusCodeResponse(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }
                    }
                    // Decides on the empty state after every success, even one with a null
                    // response, from whatever userEvents now holds.
                    if (userEvents == null || userEvents.size() == 0) {
                        rvEventList.setVisibility(View.GONE);
                        linearNoSearchResult.setVisibility(View.VISIBLE);

                        // changing image and text as per calling for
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

                @Override
                public void onError(String error) {
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    loading = false;

                    if (eventListAdapter != null && eventListAdapter.isLoadingAdded) {
                        eventListAdapter.removeLoadingFooter();
                    }

                    // A failed first page of a search shows the no-results state even when older
                    // rows are still held. Other failures keep the rows already shown.
                    if (userEvents == null || userEvents.size() == 0 || (cameFrom.equalsIgnoreCase("search") && page == 0)) {
                        rvEventList.setVisibility(View.GONE);
                        linearNoSearchResult.setVisibility(View.VISIBLE);


                        // changing image and text as per calling for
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
            // Offline: later pages just drop the footer and keep the current rows. Only page 0
            // replaces the list with the no-internet image.
            progressBar.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
            loading = false;

            if (eventListAdapter != null && eventListAdapter.isLoadingAdded) {
                eventListAdapter.removeLoadingFooter();
            }
            if (page == 0) {
                rvEventList.setVisibility(View.GONE);
                imgEmpty.setImageResource(R.drawable.internet);
                linearNoSearchResult.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returning false leaves submission to the SearchView's default handling; the list already
     * follows each text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Cancels the previous request so that an older search's answer cannot land after the
        // newer one.
        allApiCalls.cancelMainResponseCall();

        generalHelper.printLog("search_char", newText.trim());

        // Each accepted change restarts from page 0 with a null adapter, so the success path
        // rebuilds the list for the new text, which is trimmed and kept for later pages.
        if (!emptySearch) {
            pagenumber = 0;
            eventListAdapter = null;

            searchtext = newText.trim();
            getEventListAPI(pagenumber, newText.trim(), "search");
        } else {
            // Consumes the one skip armed on expand; the next change is searched normally.
            emptySearch = false;
        }
        return false;
    }

    /**
     * Sends "logout_user". On status 200 it signs out of the Facebook session, clears stored user
     * data and disconnects the chat socket. The loader is dismissed on every answer.
     */
    private void logoutAPI() {
        if (InternetReachability.hasConnection(activity)) {
            final LoaderDialog ld = new LoaderDialog(activity, false);
            ld.setCancelable(false);
            ld.show();
            BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            allApiCalls.MainResonseApiCall(activity, "logout_user", bpc, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    if (mainResponse.getStatus() == 200) {
                        // Messages are shown in the first child of the activity's content view.
                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                        generalHelper.showToastMessage(viewGroup, mainResponse.getMessage());
                        LoginActivity.logOutFromFaceBookNew(activity);
                        clearPrefernce();

                        ChatApplication app = (ChatApplication) activity.getApplication();
                        final Socket socket = app.getSocket();
                        // The disconnect handler is called only while the socket is connected;
                        // disconnect() then runs in both cases.
                        if (socket.connected()) app.onDisconnect.call();
                        socket.disconnect();
                    } else {
                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                        generalHelper.showToastMessage(viewGroup, mainResponse.getMessage());

                    }
                    if (ld.isShowing()) {
                        ld.dismiss();
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed call only removes the loader, with no message and no preference
                    // changes.
                    if (ld.isShowing()) {
                        ld.dismiss();
                    }
                }
            });
        } else {
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToastMessage(viewGroup, "No internet connection");
        }
    }

    /**
     * Blanks the stored profile fields, sets the login and verification flags back to false,
     * restores the main event, organizer and key values, then starts a state call whose callback
     * opens login.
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
        // Offline, the preferences are cleared but no state call starts, so nothing navigates to
        // login from here.
        if (InternetReachability.hasConnection(activity)) {
            new StateCallAPI(activity, "MainActivityWithSidePanel", false, stateCallInterface2, generalHelper.loadPreferences(Utility.EVENT_ID));
        }
    }

    /**
     * State-call callback for a successful list load with a non-empty screen. Only status "200"
     * acts; any other status leaves the user on this screen.
     */
    private StateCallAPI.StateCallInterface stateCallInterface = new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String statusCode, String message, StateCallResponse stateCallResponse) {
            if (statusCode.equalsIgnoreCase("200")) {
                Intent intent = null;
                // type "1" opens a feed post, "2" an attendee profile, "5" a one-to-one chat, "3"
                // and "6" the side-panel activity with that type. Any other value restarts the
                // side-panel activity with CLEAR_TOP and NEW_TASK.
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

                // Each branch sets an intent, so the start is always given one; the current
                // activity is then finished.
                startActivity(intent);
                activity.finish();
            }
        }
    };

    /**
     * State-call callback after logout: on "200" opens login and finishes every activity of this
     * affinity in the task, so back cannot return to signed-in screens.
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

/*
 * Shows a paged, pull-to-refresh list of events from the "multi_events" request, either as a plain
 * list or, when started with the "openfor" extra set to "search", as a search screen driven by a
 * text field. onCreate reads the extras, tints the bars with the stored event colour, resets the
 * stored event, organizer and API-key preferences to their main values, and then either loads page
 * 0 or waits for typed input. Every load goes through getEventListAPI, which shares pagenumber,
 * last_page, loading, searchtext, userEvents and eventListAdapter with the scroll, refresh and
 * search listeners. Callers that start a new result set first reset pagenumber to 0 and null the
 * adapter, so the success callback builds a fresh adapter. A logout path clears the stored user
 * data and, after a state call, opens LoginActivity.
 */
package com.torritra.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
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
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.EditText;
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

public class NewEventListActivity extends AppCompatActivity implements SearchView.OnQueryTextListener {

    private Activity activity;
    private Context context;
    private GeneralHelper generalHelper;
    private AllApiCalls allApiCalls;
    private Toolbar toolbar, toolbar_search;
    private TextView toolbar_title;
    private Typeface typefaceRegular, typefaceMedium;
    private RecyclerView rvEventList;
    private ProgressBar progressBar;
    private ImageView imgEmpty, ivBack;
    private LinearLayout linearNoSearchResult;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Item count read from the layout manager on each scroll-state change; it includes the loading
     * footer row while one is shown.
     */
    private int totalItemCount;
    /**
     * Set true when the scroll listener fires a page request and cleared by the success, error and
     * offline branches of getEventListAPI, so a second page request cannot start while one is
     * pending.
     */
    private boolean loading;
    private EventListAdapter eventListAdapter;
    private EditText edtSearch;
    /**
     * emptySearch is set true when the search item expands, so the next onQueryTextChange call is
     * skipped instead of running a search; stopAPIcall is reset to false before each request.
     */
    private boolean stopAPIcall, emptySearch = false;
    private MenuItem searchItem;
    /**
     * Becomes true once a response reports the current pagenumber as the final page, and from then
     * on the scroll listener requests nothing more.
     */
    private boolean last_page = false;
    /**
     * Single list that is handed to the adapter; page 0 results replace its contents and later
     * pages are appended.
     */
    private List<UserEvent> userEvents = new ArrayList<>();
    /**
     * pagenumber is the next zero-based page to request and advances only after a successful
     * response that is not the last page; visibleThreshold makes the next page load once the last
     * visible row is within 5 rows of the end.
     */
    private int pagenumber = 0, visibleThreshold = 5;
    /**
     * Last trimmed query, reused by pagination and pull-to-refresh so that they continue within
     * the same search.
     */
    private String searchtext = "";
    /**
     * openfor and title come from the intent; screen, event_id and event_key gate and feed the
     * preference update in the success handler, and type, id, targetId and feedType choose the
     * target in stateCallInterface.
     */
    private String openfor = "", title = "", messageBody = "", screen = "", type = "", id = "", targetId = "", feedType = "";
    private String firstName = "", lastName = "", profileimage = "";
    private String event_id = "", event_key = "";
    /**
     * Forwarded unchanged as an extra when stateCallInterface opens FeedPostInfoActivity.
     */
    private String notificationCallForFinishCall = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);
        activity = this;
        context = getApplicationContext();
        generalHelper = new GeneralHelper(getApplicationContext());

        // getExtras() returns null for an intent without extras, and each key is checked before it
        // is read, so missing values keep their "" defaults.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().get("openfor") != null) {
                openfor = getIntent().getExtras().getString("openfor", "");
            }

            if (getIntent().getExtras().get("title") != null) {
                title = getIntent().getExtras().getString("title", "");
            }
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so the
        // EVENT_COLOR preference must hold a valid colour string such as "#RRGGBB" for this screen
        // to open at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            /*draw behind the status bar and tint it with the event color*/
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            // setStatusBarColor exists only from Lollipop onward, and it takes effect only after
            // FLAG_TRANSLUCENT_STATUS is cleared and system bar backgrounds are drawn by the
            // window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                w.setStatusBarColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
                w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
               }

                // From Marshmallow onward the same setup is repeated with
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR added, which draws dark status bar icons over
                // the event colour.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    w.setStatusBarColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
                    w.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }

        }

        toolbar = findViewById(R.id.toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_search = findViewById(R.id.toolbar_search);
        edtSearch = findViewById(R.id.edtSearch);

        toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));

        // The layout's own toolbar text is replaced only when a non-empty "title" extra was
        // passed.
        if (title != null && !title.equalsIgnoreCase("")) {
            toolbar_title.setText(title);
        }

        // Search mode hides the normal toolbar, uses toolbar_search as the action bar without an
        // up arrow, and focuses edtSearch so typing can start at once. Any other openfor value
        // shows the normal toolbar with a back arrow.
        if (openfor.equalsIgnoreCase("search")) {
            toolbar.setVisibility(View.GONE);
            toolbar_search.setVisibility(View.VISIBLE);
            setSupportActionBar(toolbar_search);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            edtSearch.requestFocus();
        } else {
            toolbar.setVisibility(View.VISIBLE);
            toolbar_search.setVisibility(View.GONE);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        }

        // This listener is attached only to toolbar; ivBack, set up further down, gives the same
        // back behaviour, including in search mode where toolbar is hidden.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        typefaceRegular = generalHelper.fontTypeFace(Utility.REGULAR_FONT);
        typefaceMedium = generalHelper.fontTypeFace(Utility.MEDIUM_FONT);
        Bundle extras = getIntent().getExtras();

        rvEventList = findViewById(R.id.rvEventList);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshEventList);
        int color = Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR));
        swipeRefreshLayout.setColorSchemeColors(color);

        linearLayoutManager = new LinearLayoutManager(this);
        rvEventList.setLayoutManager(linearLayoutManager);

        // Runs on scroll-state changes, not on every scrolled pixel. For example, with 20 items
        // and the last visible position at 15, 20 <= 15 + 5 holds and the next page loads; at
        // position 14 it does not, because 20 > 19.
        rvEventList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                totalItemCount = linearLayoutManager.getItemCount();
                int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                if (!last_page) {
                    if (!loading && (totalItemCount <= (lastVisibleItem + visibleThreshold))) {
                        loading = true;
                        generalHelper.printLog("loadmore_cat", pagenumber + "");

                        // The footer is added only when rows already exist, so the first page
                        // never appears as a lone footer; getEventListAPI removes it again on
                        // success, error or when offline.
                        if (eventListAdapter != null && eventListAdapter.getItemCount() > 0) {
                            eventListAdapter.addLoadingFooter();
                        }

                        // Passes the current searchtext, so scrolling during a search fetches
                        // further pages of that same query.
                        getEventListAPI(pagenumber, searchtext, "paginate");
                    }
                }
            }
        });

        progressBar = findViewById(R.id.progressBar);
        linearNoSearchResult = findViewById(R.id.lin_no_search_result_found);
        imgEmpty = findViewById(R.id.imgEmpty);
        ivBack = findViewById(R.id.ivBack);

        ivBack.setColorFilter(getApplicationContext().getResources().getColor(R.color.textPrimaryDark));
        // Tints the indeterminate spinner with the event colour; SRC_IN keeps the drawable's shape
        // and replaces its colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)), android.graphics.PorterDuff.Mode.SRC_IN);
        allApiCalls = AllApiCalls.singleInstance(this);

        // The stored event, organizer and API-key values are reset to the *_MAIN constants before
        // the first request. The refresh listener repeats this, and the success handler overwrites
        // them only when screen is non-empty.
        generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
        generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
        generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);

        // In search mode nothing loads until text is typed into edtSearch.
        if (!openfor.equalsIgnoreCase("search")) {
            getEventListAPI(pagenumber, searchtext, "list");
        }

        // Pull-to-refresh resets paging, cancels any in-flight list request so a stale response
        // cannot land afterwards, and nulls the adapter so the page-0 response builds a new one
        // over the cleared list.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
                generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
                generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);

                pagenumber = 0;
                last_page = false;
                allApiCalls.cancelMainResponseCall();
                eventListAdapter = null;
                getEventListAPI(pagenumber, searchtext, "swipe");
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Watches edtSearch, which is used in search mode. Each change cancels the pending request
        // first, so only the newest query's response updates the list; typing "ab" starts a search
        // for "a" that is cancelled by the search for "ab".
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                allApiCalls.cancelMainResponseCall();
                linearNoSearchResult.setVisibility(View.GONE);

                // Non-empty text starts a fresh page-0 search with the trimmed text. Empty text
                // instead clears the rows, hides the spinner and hides the list, without making a
                // request.
                if (s.toString().length() != 0) {
                    generalHelper.printLog("search_char", s.toString().trim());
                    pagenumber = 0;
                    eventListAdapter = null;
                    searchtext = s.toString().trim();
                    getEventListAPI(pagenumber, s.toString().trim(), "search");
                } else {
                    progressBar.setVisibility(View.GONE);
                    if (userEvents != null)
                        userEvents.clear();
                    if (eventListAdapter != null)
                        eventListAdapter.notifyDataSetChanged();

                    rvEventList.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only list mode gets the toolbar search menu; returning false in search mode means no
        // options menu is shown.
        if (!openfor.equalsIgnoreCase("search")) {
            getMenuInflater().inflate(R.menu.menu_search, menu);
            searchItem = menu.findItem(R.id.action_search);
            menu.findItem(R.id.filter_speaker).setVisible(false);

            final SearchView searchView = (SearchView) searchItem.getActionView();

            searchItem.getIcon().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
            // Holds the SearchView's internal text field, which both the reflection below and the
            // search-click listener act on.
            final AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);

            // Replace the search field's cursor drawable through reflection
            try {
                // Sets TextView's private mCursorDrawableRes field to a custom cursor. Any
                // exception, such as the field not existing on the running platform, is ignored,
                // and the default cursor stays.
                Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                mCursorDrawableRes.setAccessible(true);
                mCursorDrawableRes.set(searchTextView, R.drawable.cursor2);
            } catch (Exception e) {
            }

            // Clears leftover text whenever the search icon opens the field, so the previous query
            // is not shown again.
            searchView.setOnSearchClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    searchTextView.setText("");
                }
            });

            // Query changes from the toolbar SearchView go to onQueryTextChange below, which
            // shares the search flow with edtSearch's watcher.
            searchView.setOnQueryTextListener(this);
            searchView.setQueryHint("Search ...");
            SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
            searchAutoComplete.setTextColor(getResources().getColor(R.color.textPrimaryDark));
            searchAutoComplete.setHintTextColor(getResources().getColor(R.color.textLight1));
            // setTextSize(float) takes scaled pixels, so the query text is 17sp.
            searchAutoComplete.setTextSize(17);
            // Expanding sets emptySearch, so the first query-change callback after opening is
            // skipped, and plays the reveal. Collapsing plays the hide animation only while the
            // view still reports itself expanded. Returning true lets both actions proceed.
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {

                    if (searchItem.isActionViewExpanded()) {
                        emptySearch = false;
                        animateSearchToolbar(1, false, false);
                    }

                    return true;
                }

                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    emptySearch = true;
                    animateSearchToolbar(1, true, true);
                    return true;
                }
            });
            return super.onCreateOptionsMenu(menu);
        }
        return false;
    }

    /**
     * Turns the toolbar white at once, then plays a reveal (show) or hide animation around the
     * search icon. The hide paths restore the event colour when the animation ends.
     * numberOfMenuIcon and containsOverflow set how far in from the edge the circle is centred.
     */
    public void animateSearchToolbar(int numberOfMenuIcon, boolean containsOverflow, boolean show) {
        toolbar.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white));

        if (show) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                // Centre x is the toolbar width minus the overflow button width (if any) minus
                // half the action buttons' width. For example, with an assumed 1080px toolbar, a
                // 36px overflow button and one 48px icon, x = 1080 - 36 - 24 = 1020.
                int width = toolbar.getWidth() -
                        (containsOverflow ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) -
                        ((getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);

                final int x = width;
                // In right-to-left layouts the centre is mirrored to toolbar.getWidth() - x, e.g.
                // 1080 - 1020 = 60. The circle grows from radius 0 to x over 250 ms.
                Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(toolbar, (isRtl(getResources()) ? toolbar.getWidth() - x : x), toolbar.getHeight() / 2, 0.0f, (float) x);
                createCircularReveal.setDuration(250);
                createCircularReveal.start();

            } else {
                // Before Lollipop, circular reveal is unavailable, so the toolbar slides down from
                // one toolbar-height above its position over 220 ms.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, (float) (-toolbar.getHeight()), 0.0f);
                translateAnimation.setDuration(220);
                toolbar.clearAnimation();
                toolbar.startAnimation(translateAnimation);
            }
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            int width = toolbar.getWidth() -
                    (containsOverflow ? getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_overflow_material) : 0) -
                    ((getResources().getDimensionPixelSize(R.dimen.abc_action_button_min_width_material) * numberOfMenuIcon) / 2);

            // The same centre is used in reverse: the radius shrinks from width to 0 over 250 ms.
            Animator createCircularReveal = ViewAnimationUtils.createCircularReveal(toolbar, (isRtl(getResources()) ? toolbar.getWidth() - width : width), toolbar.getHeight() / 2, (float) width, 0.0f);
            createCircularReveal.setDuration(250);
            createCircularReveal.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Only once the shrink has finished are the action bar and toolbar set back to
                    // the event colour, replacing the white set at the start of the method.
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))));
                    toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
                }
            });
            createCircularReveal.start();

        } else {
            // Before Lollipop, hiding fades the toolbar out while sliding it up by its own height
            // over 220 ms; the shared AnimationSet interpolator applies to both parts.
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
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))));
                    toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            toolbar.startAnimation(animationSet);
        }
    }

    /**
     * Layout direction is available only from API 17; on older versions the layout is always
     * treated as left-to-right.
     */
    private boolean isRtl(Resources resources) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Must run after super.onBackPressed() so the custom slide pair replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_left_to_right, R.anim.activity_right_to_left);
    }

    /**
     * Requests one page of events for the query in input and merges it into userEvents, then
     * chooses between the list and the empty state. page 0 replaces existing rows and any other
     * page appends. cameFrom ("list", "paginate", "swipe" or "search") only changes which
     * empty-state image is shown. Every branch clears loading and the refresh spinner so that
     * later loads are not blocked.
     */
    private void getEventListAPI(final int page, String input, final String cameFrom) {

        linearNoSearchResult.setVisibility(View.GONE);

        if (InternetReachability.hasConnection(this)) {
            // The centre spinner appears only for a first page, and not when the swipe spinner is
            // already showing.
            if (page == 0)
                if (!swipeRefreshLayout.isRefreshing())
                    progressBar.setVisibility(View.VISIBLE);

            stopAPIcall = false;

            final BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            // Request fields are strings, so page 2 is sent as "2". isPaginate is always "1", and
            // event_type is set to "ALL" only in search mode.
            bpc.current_page = page + "";
            bpc.isPaginate = "1";
            bpc.input = input;
            if (openfor.equalsIgnoreCase("search")) {
                bpc.event_type = "ALL";
            }

            allApiCalls.MainResonseApiCall(this, "multi_events", bpc, new ApiCallResponse() {

                @Override
                public void onSuccess(MainResponse mainResponse) {
                    progressBar.setVisibility(View.GONE);
                    rvEventList.setVisibility(View.VISIBLE);

                    // A page-0 response replaces the previous rows, which is why new-search and
                    // refresh callers pass page 0.
                    if (page == 0) {
                        if (userEvents != null)
                            userEvents.clear();
                    }
                    // The footer row is removed before new rows are inserted, so the inserted
                    // range starts right after the real data.
                    if (eventListAdapter != null && eventListAdapter.isLoadingAdded) eventListAdapter.removeLoadingFooter();
                    loading = false;

                    swipeRefreshLayout.setRefreshing(false);

                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            if (mainResponse.getData() != null) {
                                System.out.println("Something with event list response - " + mainResponse.getStatus());
                                Data data = mainResponse.getData();
                                if (data != null) {
                                    if (data.getUserEvents() != null && data.getUserEvents().size() > 0) {
                                        userEvents.addAll(data.getUserEvents());
                                        // A new adapter is built when callers have nulled it,
                                        // passing "search" or "myevent_list" as the source.
                                        // Otherwise only the appended range is announced: with 10
                                        // rows and 10 more arriving, the list grows to 20 and rows
                                        // 10 to 19 are reported as inserted.
                                        if (eventListAdapter == null) {
                                            String from = (openfor.equalsIgnoreCase("search")) ? "search" : "myevent_list";

                                            eventListAdapter = new EventListAdapter(from, NewEventListActivity.this, null, NewEventListActivity.this, userEvents);
                                            rvEventList.setAdapter(eventListAdapter);
                                            loading = false;
                                        } else {
                                            eventListAdapter.notifyItemRangeInserted(userEvents.size() - data.getUserEvents().size(), data.getUserEvents().size());
                                            loading = false;
                                        }
                                    }

                                    // Compares against the field pagenumber, not page. With 3
                                    // total pages and pagenumber 2, 3 - 1 == 2 sets last_page;
                                    // with pagenumber 1, pagenumber moves to 2. A null total is
                                    // treated as more pages to come.
                                    if (data.getTotalPages() != null && (data.getTotalPages() - 1) == pagenumber) {
                                        last_page = true;
                                    } else {
                                        pagenumber = pagenumber + 1;
                                        last_page = false;
                                    }
                                }
                            }

                            // Only when screen is non-empty are the stored event id and API key
                            // switched to event_id and event_key.
                            if (!screen.equalsIgnoreCase("")) {
                                generalHelper.savePreferences(Utility.EVENT_ID, event_id);
                                generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
                                generalHelper.savePreferences(Utility.API_KEY, event_key);
                            }

                        } else {
                            // Non-200 statuses are passed to GeneralHelper.statusCodeResponse,
                            // with the status and message as strings.
                            generalHelper.statusCodeResponse(NewEventListActivity.this, NewEventListActivity.this, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }

                        // Runs after both the 200 and non-200 branches. An empty list shows the
                        // no-result image for searches and the no-event image otherwise; when
                        // mainResponse itself is null, only the spinners are cleared.
                        if ((userEvents == null) || (userEvents.size() == 0)) {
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
                    System.out.println("Error msg event list " + error);
                    linearNoSearchResult.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                    swipeRefreshLayout.setRefreshing(false);
                    if (eventListAdapter != null && eventListAdapter.isLoadingAdded) {
                        eventListAdapter.removeLoadingFooter();
                    }
                    loading = false;

                    // When rows already exist, a failed first-page search shows the no-result
                    // state rather than leaving the previous query's rows visible. Failed
                    // pagination or refresh keeps the existing rows.
                    if (userEvents != null && userEvents.size() != 0) {
                        if (cameFrom.equalsIgnoreCase("search") && page == 0) {
                            rvEventList.setVisibility(View.GONE);
                            linearNoSearchResult.setVisibility(View.VISIBLE);
                            imgEmpty.setImageResource(R.drawable.no_search_result);
                        } else {
                            rvEventList.setVisibility(View.VISIBLE);
                            linearNoSearchResult.setVisibility(View.GONE);
                        }
                    } else {
                        rvEventList.setVisibility(View.GONE);
                        linearNoSearchResult.setVisibility(View.VISIBLE);

                        if (cameFrom.equalsIgnoreCase("search")) {
                            imgEmpty.setImageResource(R.drawable.no_search_result);
                        } else {
                            imgEmpty.setImageResource(R.drawable.no_multi_event);
                        }
                    }

                }
            });
        } else {
            // Without a connection no request is made. Because loading is cleared, the next
            // scroll-state change can retry, and only a first-page attempt replaces the list with
            // the no-internet image.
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

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting does nothing extra, because searches already run on each text change;
        // returning false leaves the SearchView's default handling in place.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Same flow as edtSearch's watcher, but the first call after the search item expands is
        // skipped through emptySearch. Unlike the watcher, empty text still sends a page-0 request
        // with "" as the query.
        allApiCalls.cancelMainResponseCall();
        linearNoSearchResult.setVisibility(View.GONE);
        generalHelper.printLog("search_char", newText.trim());
        if (!emptySearch) {
            pagenumber = 0;
            eventListAdapter = null;
            searchtext = newText.trim();
            getEventListAPI(pagenumber, newText.trim(), "search");
        } else {
            emptySearch = false;
        }
        return false;
    }

    /**
     * While a blocking, non-cancelable loader is shown, sends "logout_user". The loader is
     * dismissed on both success and error, and with no connection only a toast appears.
     */
    private void logoutAPI() {

        if (InternetReachability.hasConnection(this)) {
            final LoaderDialog loaderDialog = new LoaderDialog(this, false);
            loaderDialog.setCancelable(false);
            loaderDialog.show();

            final BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            allApiCalls.MainResonseApiCall(this, "logout_user", bpc, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    if (mainResponse.getStatus() == 200) {
                        // The toast is attached to the first child of the activity's content view.
                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                        generalHelper.showToastMessage(viewGroup, mainResponse.getMessage());
                        LoginActivity.logOutFromFaceBookNew(getApplicationContext());
                        // On status 200, the user is logged out through
                        // LoginActivity.logOutFromFaceBookNew, the stored user data is cleared,
                        // and the chat socket is disconnected.
                        clearPrefernce();

                        // Disconnect socket if user is logged-off
                        ChatApplication app = (ChatApplication) getApplication();
                        Socket socket = app.getSocket();
                        // app.onDisconnect is called only while the socket is connected, but
                        // disconnect() is called either way.
                        if (socket.connected()) app.onDisconnect.call();
                        socket.disconnect();

                    } else {
                        ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
                        generalHelper.showToastMessage(viewGroup, mainResponse.getMessage());
                    }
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
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToastMessage(viewGroup, "No internet connection");
        }
    }

    /**
     * Blanks each stored profile field and the access token, sets the verification and block flags
     * to "false", marks the user as logged out, and clears the stored id lists. It then resets the
     * event context and, when online, runs a state call whose 200 response opens LoginActivity.
     * When offline, no navigation happens here.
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

        //Clear offering & looking array
        generalHelper.savePreferences("offering_ids", "");
        generalHelper.savePreferences("looking_for_ids", "");
        generalHelper.savePreferences("industry_editprofile_ids", "");

        // Must come before the state call below, which reads EVENT_ID back from preferences and so
        // receives the main event id.
        generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
        generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
        generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);

        if (InternetReachability.hasConnection(this)) {
            StateCallAPI stateAPI = new StateCallAPI(this, "MainActivityWithSidePanel", false, stateCallInterface2, generalHelper.loadPreferences(Utility.EVENT_ID));
        }
    }

    /**
     * On a "200" state response, opens LoginActivity, and finishAffinity() closes this activity
     * and those below it in the same task, so back cannot return to the logged-in screens.
     */
    private StateCallAPI.StateCallInterface stateCallInterface2 = new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String responseCode, String message, StateCallResponse stateCallResponse) {
            if (responseCode.equalsIgnoreCase("200")) {
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                finishAffinity();
            }

        }
    };

    /**
     * On a "200" state response, picks the next screen from type: "1" opens a feed post, "2" an
     * attendee profile, and "5" a one-to-one chat. "3" and "6" open MainActivityWithSidePanel with
     * that type, and any other value opens it without a type extra. This activity then finishes.
     */
    private StateCallAPI.StateCallInterface stateCallInterface = new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String responseCode, String message, StateCallResponse stateCallResponse) {
            if (responseCode.equalsIgnoreCase("200")) {
                Intent intent;

                if (type.equalsIgnoreCase("1")) {
                    intent = new Intent(NewEventListActivity.this, FeedPostInfoActivity.class);
                    intent.putExtra("screen_from", "notification_list");
                    intent.putExtra("posttype", feedType);
                    intent.putExtra("feedId", id);
                    intent.putExtra("notificationCallForFinishCall", notificationCallForFinishCall);
                } else if (type.equalsIgnoreCase("2")) {
                    intent = new Intent(NewEventListActivity.this, AttendeeProfileActivity.class);
                    intent.putExtra("screen_from", "notification");
                    intent.putExtra("targetId", targetId);
                } else if (type.equalsIgnoreCase("5")) {
                    intent = new Intent(NewEventListActivity.this, SingleUserChatActivity.class);
                    intent.putExtra("type", "5");
                    intent.putExtra("chat_id", id);
                    intent.putExtra("firstName", firstName);
                    intent.putExtra("lastName", lastName);
                    intent.putExtra("thumb", profileimage);
                    intent.putExtra("targetId", targetId);
                } else if (type.equalsIgnoreCase("3")) {
                    intent = new Intent(NewEventListActivity.this, MainActivityWithSidePanel.class);
                    intent.putExtra("type", "3");
                } else if (type.equalsIgnoreCase("6")) {
                    intent = new Intent(NewEventListActivity.this, MainActivityWithSidePanel.class);
                    intent.putExtra("type", "6");
                } else {
                    intent = new Intent(NewEventListActivity.this, MainActivityWithSidePanel.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }

                startActivity(intent);
                finish();

            }

        }
    };
}

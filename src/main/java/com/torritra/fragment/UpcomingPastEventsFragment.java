/*
 * Shows one tab of a paged event list, upcoming or past according to the title argument, and loads
 * more pages as the user scrolls. onCreateView builds the views through initialization, which
 * resets paging and requests page 0. The scroll listener then requests the next page when the end
 * of the list comes near. getEventListAPI sends each request, and its callbacks append the
 * results, advance pagenumber, set last_page and clear loading. Those fields, with userEvents and
 * eventListAdapter, are shared between the scroll listener and the request callbacks.
 */
package com.torritra.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.torritra.R;
import com.torritra.adapter.EventListAdapter;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.InternetReachability;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;
import com.torritra.reponsemodels.UserEvent;

import java.util.ArrayList;
import java.util.List;

public class UpcomingPastEventsFragment extends Fragment {
    private Activity activity;
    private Context context;

    private GeneralHelper generalHelper;

    private RecyclerView recyclerViewDemo;
    private LinearLayoutManager linearLayoutManager;

    private EventListAdapter eventListAdapter;


    private LinearLayout linearNoSearchResult;
    private ImageView imgEmpty;
    private ProgressBar progressBar;

    private AllApiCalls allApiCalls;
    private String title = "";
    /**
     * Every event loaded since the last successful page-0 response, in the order received. It is
     * cleared only when a page-0 response succeeds, so later pages are appended after the earlier
     * ones.
     */
    private List<UserEvent> userEvents = new ArrayList<>();

    private NestedScrollView nestedScroll;

    /**
     * Index of the next page to request, starting at zero. It advances only after a successful
     * response that is not the last page, so a failed request is sent again with the same number
     * on a later scroll.
     */
    private int pagenumber = 0;
    /**
     * True while a paginate request is outstanding; the scroll listener sends nothing while it is
     * set.
     */
    private boolean loading = false;
    /**
     * Set once the server's total page count is reached; while true the scroll listener requests
     * nothing more.
     */
    private boolean last_page = false;
    /**
     * How many rows from the end the last visible row may be before the next page is requested.
     */
    private int visibleThreshold = 5;
    private int totalItemCount;

    private Typeface typefaceRegular, typefaceMedium;

    public UpcomingPastEventsFragment() {

    }

    /**
     * Stores the tab name under "title". Only a case-insensitive match of "Upcoming Events"
     * requests upcoming events; any other text requests past events.
     */
    public static UpcomingPastEventsFragment newInstance(String tab_name) {
        UpcomingPastEventsFragment fragment = new UpcomingPastEventsFragment();
        Bundle args = new Bundle();
        args.putString("title", tab_name);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_upcoming_past_events, container, false);

        activity = getActivity();
        context = getContext();
        generalHelper = new GeneralHelper(activity);
        // Expects the bundle set by newInstance. A missing title becomes empty, which selects past
        // events.
        title = getArguments().getString("title", "");

        typefaceRegular = generalHelper.fontTypeFace(Utility.REGULAR_FONT);
        typefaceMedium = generalHelper.fontTypeFace(Utility.MEDIUM_FONT);

        /*
         * Initialize UI components.
         */
        initialization(root);

        recyclerViewDemo.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Checked on every scroll state change. Example: with 20 rows and row 15 as the
                // last visible one, 20 <= 15 + 5 holds, so page pagenumber is requested.
                totalItemCount = linearLayoutManager.getItemCount();
                int last_visible = linearLayoutManager.findLastVisibleItemPosition();

                if (!last_page && !loading && (totalItemCount <= (last_visible + visibleThreshold))) {
                    // Set before the request so further state changes cannot send the same page
                    // twice. Every outcome of the request resets it.
                    loading = true;
                    generalHelper.printLog("loadmore_cat", "" + pagenumber);
                    // The footer is added only once, and only when an adapter already exists, that
                    // is after a response has produced rows. The success, error and offline paths
                    // remove it.
                    if (eventListAdapter != null && !eventListAdapter.isLoadingAdded) {
                        eventListAdapter.addLoadingFooter();
                    }
                    // Empty input and cameFrom "paginate" mean an empty result shows the no-events
                    // image rather than the search one.
                    getEventListAPI(pagenumber, "", "paginate");

                }
            }
        });

        return root;
    }

    /**
     * All UI component initialization and other stuff will be here.
     *
     * @param rootView view object to get access to all UI components in event list fragment.
     */
    public void initialization(View rootView) {
        /*
         * Creating an instance of AllApiCall class from where we call all api.
         */
        allApiCalls = AllApiCalls.singleInstance(activity);

        /*
         * Initialize all UI components.
         */
        recyclerViewDemo = rootView.findViewById(R.id.recyclerViewDemo);
        nestedScroll = rootView.findViewById(R.id.nestedScroll);
        linearNoSearchResult = rootView.findViewById(R.id.lin_no_search_result_found);
        imgEmpty = rootView.findViewById(R.id.imgEmpty);
        progressBar = rootView.findViewById(R.id.progressBar);

        linearLayoutManager = new LinearLayoutManager(context);
        recyclerViewDemo.setLayoutManager(linearLayoutManager);

        /*
         * Save event_id and organizer_id in shared preference which globally used and also api key.
         */
        generalHelper.savePreferences(Utility.EVENT_ID, Utility.EVENT_ID_MAIN);
        generalHelper.savePreferences(Utility.ORGANIZER_ID, Utility.ORGANIZER_ID_MAIN);
        generalHelper.savePreferences(Utility.API_KEY, Utility.API_KEY_MAIN);

        // Color.parseColor throws if the stored event color is not a valid color string, so that
        // preference must be set before this view is built.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)), PorterDuff.Mode.SRC_IN);

        /*
        * Set background color  in case no item found in list for no search result page.
        * */
        nestedScroll.setBackgroundColor(context.getResources().getColor(R.color.event_feed_color));

        /*
         * Description: Setting background color to linear layout that display when no search result found in search data from the list.
         */
        linearNoSearchResult.setBackgroundColor(context.getResources().getColor(R.color.event_feed_color));

        /*
         * Calling getEventListAPI here to fetch the first page of the event list. A view made again
         * for this fragment starts over too, and its new list gets a new adapter.
         * */
        pagenumber = 0;
        eventListAdapter = null;
        getEventListAPI(pagenumber, "", "list");
    }

    /**
     * Description: Fetches one page of upcoming or past events and updates the list.
     */
    private void getEventListAPI(final int page, String input, final String cameFrom) {
        // Both empty-state containers are hidden first; each outcome below then decides again
        // whether to show them.
        linearNoSearchResult.setVisibility(View.GONE);
        nestedScroll.setVisibility(View.GONE);

        if (InternetReachability.hasConnection(activity)) {
            // The full-screen progress bar is shown only for the first page; later pages show the
            // adapter's loading footer instead.
            if (page == 0) {
                progressBar.setVisibility(View.VISIBLE);
            }

            final BodyParameterClass bodyParameterClass = new BodyParameterClass(generalHelper);
            // The page index is sent as text, and isPaginate is always "1" from this method.
            bodyParameterClass.current_page = page + "";
            bodyParameterClass.isPaginate = "1";
            bodyParameterClass.input = input;

            if (title.equalsIgnoreCase("Upcoming Events")) {
                bodyParameterClass.event_type = "COMING_EVENT";
            } else {
                bodyParameterClass.event_type = "PAST_EVENT";
            }

            allApiCalls.MainResonseApiCall(activity, "multi_events", bodyParameterClass, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse mainResponse) {

                    progressBar.setVisibility(View.GONE);
                    recyclerViewDemo.setVisibility(View.VISIBLE);

                    // A page-0 response replaces the list instead of extending it.
                    if (page == 0) {
                        if (userEvents != null) {
                            userEvents.clear();
                        }
                    }

                    // The footer is removed before rows are appended, so the insert range computed
                    // below covers only event rows.
                    if (eventListAdapter != null && eventListAdapter.isLoadingAdded) {
                        eventListAdapter.removeLoadingFooter();
                    }
                    // Reset here, before the status is checked, so a non-200 response also lets
                    // the next scroll send a request.
                    loading = false;

                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            if (mainResponse.getData() != null) {
                                System.out.println("Something with event list response - " + mainResponse.getStatus());

                                Data data = mainResponse.getData();
                                if (data != null) {
                                    if (data.getUserEvents() != null && data.getUserEvents().size() > 0) {
                                        userEvents.addAll(data.getUserEvents());
                                        // The first non-empty response creates and attaches the
                                        // adapter; later ones only report the appended rows to it.
                                        if (eventListAdapter == null) {
                                            eventListAdapter = new EventListAdapter(bodyParameterClass.event_type, activity, null, activity, userEvents);
                                            recyclerViewDemo.setAdapter(eventListAdapter);
                                            loading = false;
                                        } else {
                                            // The start position is the size before appending.
                                            // Example: with 10 rows held and 10 received, the size
                                            // becomes 20, so rows 10 to 19 are announced.
                                            eventListAdapter.notifyItemRangeInserted(userEvents.size() - data.getUserEvents().size(), data.getUserEvents().size());
                                            loading = false;
                                        }
                                    }

                                    // Example with 3 total pages: successful responses move
                                    // pagenumber from 0 to 1 and then to 2, and the next one finds
                                    // 3 - 1 == 2 and sets last_page. A null total counts as not
                                    // last and advances the page.
                                    if (data.getTotalPages() != null && data.getTotalPages() - 1 == pagenumber) {
                                        last_page = true;
                                    } else {
                                        pagenumber++;
                                        last_page = false;
                                    }
                                }
                            }
                        } else {
                            // A non-200 status goes to the shared status handler with the server
                            // message; pagenumber and the list stay unchanged.
                            generalHelper.statusCodeResponse(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }
                    }

                    // Decided from the accumulated list, so an empty later page keeps the earlier
                    // rows shown.
                    if (userEvents == null || userEvents.size() == 0) {
                        recyclerViewDemo.setVisibility(View.GONE);
                        linearNoSearchResult.setVisibility(View.VISIBLE);
                        nestedScroll.setVisibility(View.VISIBLE);
                        // cameFrom only picks the image: "search" shows the no-result picture, and
                        // any other value shows the no-events one.
                        if (cameFrom.equalsIgnoreCase("search")) {
                            imgEmpty.setImageResource(R.drawable.no_search_result);
                        } else {
                            imgEmpty.setImageResource(R.drawable.no_multi_event);
                        }
                    } else {
                        recyclerViewDemo.setVisibility(View.VISIBLE);
                        linearNoSearchResult.setVisibility(View.GONE);
                        nestedScroll.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onError(String message) {
                    progressBar.setVisibility(View.GONE);
                    loading = false;

                    if (eventListAdapter != null && eventListAdapter.isLoadingAdded) {
                        eventListAdapter.removeLoadingFooter();
                    }

                    // The empty state appears when nothing is loaded, or when a first-page search
                    // fails even though older rows exist. Otherwise the earlier rows stay visible.
                    if (userEvents == null || userEvents.size() == 0 || (cameFrom.equalsIgnoreCase("search") && page == 0)) {
                        recyclerViewDemo.setVisibility(View.GONE);
                        linearNoSearchResult.setVisibility(View.VISIBLE);
                        nestedScroll.setVisibility(View.VISIBLE);
                        if (cameFrom.equalsIgnoreCase("search")) {
                            imgEmpty.setImageResource(R.drawable.no_search_result);
                        } else {
                            imgEmpty.setImageResource(R.drawable.no_multi_event);
                        }
                    } else {
                        recyclerViewDemo.setVisibility(View.VISIBLE);
                        linearNoSearchResult.setVisibility(View.GONE);
                        nestedScroll.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            // Offline no request is made, so loading and the footer are reset here to let a later
            // scroll try again.
            progressBar.setVisibility(View.GONE);
            loading = false;

            if (eventListAdapter != null && eventListAdapter.isLoadingAdded) {
                eventListAdapter.removeLoadingFooter();
            }

            // Only a first-page attempt replaces the list with the no-internet image. A later page
            // that fails offline leaves the shown rows in place.
            if (page == 0) {
                recyclerViewDemo.setVisibility(View.GONE);

                imgEmpty.setImageResource(R.drawable.internet);
                linearNoSearchResult.setVisibility(View.VISIBLE);
                nestedScroll.setVisibility(View.VISIBLE);
            }
        }
    }
}

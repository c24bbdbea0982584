/*
 * Shows a document or web page chosen for one app setting inside a WebView, under a toolbar whose
 * button opens the side drawer. onCreateView shows a loader dialog, sends the get_user_docs
 * request for app_setting_id and builds the toolbar through initialization. The success callback
 * stores the returned url and numeric link type, configures the WebView and loads the url either
 * directly or through an embedded viewer according to the type. It then calls listener, which
 * installs a WebViewClient that closes a second loader dialog when the page finishes or fails. An
 * empty url, a type outside 1 to 7, a failed request or a non-200 status shows the empty-state
 * panel instead.
 */
package com.torritra.fragment.feed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.InternetReachability;
import com.torritra.helper.LoaderDialog;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

public class UserSpecificWebLinkFragment extends Fragment {
    private Toolbar toolbar;
    private TextView toolbar_title;
    private WebView webview;
    /**
     * Url from the last response; empty means there is nothing to load.
     */
    private String link = "";
    /**
     * Parsed link type id. -1 means none was given, and only values 1 to 7 are loaded.
     */
    private int typeOfWebLink = -1;
    /**
     * Dialog created in initialization and used by listener while the page loads. The request uses
     * a separate dialog made in onCreateView.
     */
    private LoaderDialog loaderDialog;
    private String title = "", app_setting_id = "";
    private ImageView ivSideBar;
    private GeneralHelper generalHelper;
    private ImageView imgEmpty;
    private Activity activity;
    private AllApiCalls allApiCalls;
    private ProgressBar progressBar;
    private LinearLayout lin_no_search_result_found;

    private View view;

    public UserSpecificWebLinkFragment() {

    }

    public static UserSpecificWebLinkFragment newInstance(String title, String app_setting_id) {
        UserSpecificWebLinkFragment fragment = new UserSpecificWebLinkFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("app_setting_id", app_setting_id);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity = getActivity();
        view = inflater.inflate(R.layout.activity_web, container, false);
        generalHelper = new GeneralHelper(activity);
        ((MainActivityWithSidePanel) activity).getSupportActionBar().hide();

        Bundle bundle = getArguments();
        title = bundle.getString("title", "");
        app_setting_id = bundle.getString("app_setting_id", "");

        allApiCalls = AllApiCalls.singleInstance(activity);
        // This local dialog covers only the request. Its callbacks dismiss it, or it is dismissed
        // at once when offline.
        LoaderDialog loaderDialog = new LoaderDialog(activity, false);
        loaderDialog.show();
        // The request is sent before initialization runs, and its callbacks use the toolbar
        // button, empty image and panel that initialization assigns.
        getUserDocumentAPI(view, loaderDialog);

        /*
         * Initialize UI components.
         */
        initialization(view);
        return view;
    }

    private void initialization(View view) {

        toolbar = view.findViewById(R.id.toolbar_about);
        lin_no_search_result_found = view.findViewById(R.id.lin_no_search_result_found);

        // Color.parseColor throws if the stored event color is not a valid color string.
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
        toolbar_title = toolbar.findViewById(R.id.toolbar_title);

        loaderDialog = new LoaderDialog(activity, false);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)), PorterDuff.Mode.SRC_IN);
        ivSideBar = toolbar.findViewById(R.id.ivSideBar);
        imgEmpty = view.findViewById(R.id.imgEmpty);
        ivSideBar.setVisibility(View.VISIBLE);
        toolbar_title.setText(title);
    }

    /**
     * Must run after webview is assigned and loading has started. With a connection it shows the
     * field dialog and installs the client that closes it. Without one it shows the no-internet
     * image at once.
     */
    private void listener() {
        if (InternetReachability.hasConnection(activity)) {
            imgEmpty.setImageResource(R.drawable.no_custom_weblink);

            lin_no_search_result_found.setVisibility(View.GONE);

            loaderDialog.show();
            webview.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);

                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Dismissal is guarded because dismissing a dialog whose window is already
                    // gone can throw.
                    try {
                        loaderDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // A failing image or script leaves the page itself shown.
                    if (!request.isForMainFrame()) return;
                    imgEmpty.setImageResource(R.drawable.no_custom_weblink);
                    lin_no_search_result_found.setVisibility(View.VISIBLE);
                    try {
                        if (loaderDialog.isShowing()) {
                            loaderDialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            try {
                if (loaderDialog.isShowing()) {
                    loaderDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            imgEmpty.setImageResource(R.drawable.internet);
            lin_no_search_result_found.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sends get_user_docs for app_setting_id and, on success, sets up and loads the WebView found
     * in the given root view.
     */
    private void getUserDocumentAPI(final View view, final LoaderDialog loaderDialog) {
        if (InternetReachability.hasConnection(activity)) {
            BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            bpc.app_setting_id = app_setting_id;

            allApiCalls.MainResonseApiCall(activity, "get_user_docs", bpc, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    if (loaderDialog.isShowing()) {
                        loaderDialog.dismiss();
                    }
                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {

                            // A 200 response is expected to carry data, because getData is read
                            // here directly.
                            if (mainResponse.getData().getUrl() != null) {
                                link = mainResponse.getData().getUrl();
                            } else {
                                link = "";
                            }

                            if (mainResponse.getData().getCustom_weblink_type_id() != null && !mainResponse.getData().getCustom_weblink_type_id().equals("")) {
                                // The type id arrives as text. A missing or empty id gives -1, and
                                // parseInt throws on text that is not a number.
                                typeOfWebLink = Integer.parseInt(mainResponse.getData().getCustom_weblink_type_id());
                            } else {
                                typeOfWebLink = -1;
                            }

                        } else {
                            // A non-200 status clears both values, so the checks below show the
                            // empty panel.
                            link = "";
                            typeOfWebLink = -1;

                            lin_no_search_result_found.setVisibility(View.VISIBLE);
                            if (mainResponse.getMessage() != null && !mainResponse.getMessage().equals("")) {
                                // The toast is placed in the first child of the activity's content
                                // view.
                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                generalHelper.showToastMessage(viewGroup, mainResponse.getMessage().trim());
                            }

                        }

                        // An empty link shows the empty state instead of a page.
                        if (link.isEmpty()) {
                            try {
                                if (loaderDialog.isShowing()) {
                                    loaderDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            imgEmpty.setImageResource(R.drawable.no_custom_weblink);
                            lin_no_search_result_found.setVisibility(View.VISIBLE);
                        } else {
                            lin_no_search_result_found.setVisibility(View.GONE);
                        }


                        // The side-bar button is wired only once a response arrives. It opens the
                        // activity's static drawer from the left.
                        ivSideBar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                MainActivityWithSidePanel.drawer.openDrawer(Gravity.LEFT);
                            }
                        });


                        webview = view.findViewById(R.id.webView);

                        webview.getSettings().setJavaScriptEnabled(true);
                        // Cache and history are cleared and caching is turned off, so each open
                        // fetches the current document rather than a stored copy.
                        webview.clearCache(true);
                        webview.clearHistory();
                        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);


                        if (!link.isEmpty() && typeOfWebLink >= 1 && typeOfWebLink <= 7) {
                            // Types 1, 2 and 3 open through an embedded viewer with the link
                            // appended encoded. Types 4 and 5 load directly with zoom enabled,
                            // and 6 and 7 load directly. Any other value shows the empty state.
                            if (typeOfWebLink == 1) {
                                // The link is URL-encoded because it travels as the url query
                                // parameter of the viewer address.
                                webview.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(link));

                            } else if (typeOfWebLink == 7) {
                                webview.loadUrl(link);
                            } else if (typeOfWebLink == 3) {
                                webview.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(link));

                            } else if (typeOfWebLink == 2) {
                                webview.loadUrl("http://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(link));

                            } else if (typeOfWebLink == 4) {
                                webview.loadUrl(link);
                                // Scale 1, with wide viewport and overview mode, starts the page
                                // zoomed out to fit the screen. The zoom controls let the user
                                // enlarge it.
                                webview.setInitialScale(1);
                                webview.getSettings().setUseWideViewPort(true);
                                webview.getSettings().setLoadWithOverviewMode(true);
                                webview.getSettings().setBuiltInZoomControls(true);
                                webview.getSettings().setSupportZoom(true);
                            } else if (typeOfWebLink == 5) {
                                webview.loadUrl(link);
                                webview.setInitialScale(1);
                                webview.getSettings().setUseWideViewPort(true);
                                webview.getSettings().setLoadWithOverviewMode(true);
                                webview.getSettings().setBuiltInZoomControls(true);
                                webview.getSettings().setSupportZoom(true);
                            } else if (typeOfWebLink == 6) {
                                webview.loadUrl(link);
                            }

                            // Installs the page client after loading has started and shows the
                            // second dialog until the page finishes or its main frame fails.
                            listener();
                        } else {
                            // Also reached for a non-empty link whose type lies outside 1 to 7.
                            imgEmpty.setImageResource(R.drawable.no_custom_weblink);
                            lin_no_search_result_found.setVisibility(View.VISIBLE);
                        }

                    }
                }

                @Override
                public void onError(String message) {
                    // A failed request clears the link and type and shows the empty panel with
                    // whatever image it currently holds.
                    if (loaderDialog.isShowing()) {
                        loaderDialog.dismiss();
                    }
                    link = "";
                    typeOfWebLink = -1;
                    lin_no_search_result_found.setVisibility(View.VISIBLE);
                }
            });

        } else if (loaderDialog.isShowing()) {
            // Offline no request is made, so without this the dialog would stay shown.
            loaderDialog.dismiss();
        }
    }
}

/*
 * Lets the user switch event notification categories on or off for one channel and sends the
 * choices to the server; the channel is push, SMS or email, picked by the "cameFrom" intent extra.
 * onCreate applies the theme colours and calls initialization. initialization binds the views,
 * hides every category row, reveals the rows for the channel and event through showHideCheckList,
 * then loads saved values with getNotificationSetting. The request body bodyParameterMainClass is
 * shared state: each path writes its YES/NO fields and updateProfileSetting posts it. The master
 * switch works in reverse: checked means every visible box is off, and checkForSwitchSelection
 * keeps it in step with the boxes.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.InternetReachability;
import com.torritra.helper.LoaderDialog;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Data;
import com.torritra.reponsemodels.MainResponse;

public class PushNotificationsActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * activity is used for dialogs, API calls and finding the content view. context holds the
     * application context, used for the helper, the API singleton and the connectivity check.
     */
    private Activity activity;
    private Context context;
    private Toolbar toolbar;
    private ImageView imgEmpty;
    private ScrollView scrollView;
    private AllApiCalls allApiCalls;
    /**
     * Master switch; checked means all visible categories are off, the opposite sense to the
     * checkboxes.
     */
    public  Switch swtchNotification;
    private Button btnSave;
    private LinearLayout linSave;
    private ProgressBar progressBar;
    private LoaderDialog loaderDialog;
    private GeneralHelper generalHelper;
    private LinearLayout lin_no_search_result_found;
    private TextView toolbar_title, tvMessageNoticationTitle,tvMeetingNoticationTitle;
    /**
     * One checkbox per category; checked means the matching body field is "YES". All eight get
     * listeners, tints and server values, even when their rows are hidden for the current channel.
     */
    public CheckBox checkAdminPollConducted, checkBusinessCard, checkAdminPostConducted, checkNewActivity, checkOrganizerNotification, checkMeetingRequest, checkChatNotification, checkProfileView;

    /**
     * The single request body that every method here writes into and updateProfileSetting sends,
     * so defaults, server values and user edits build up in the same object.
     */
    BodyParameterClass bodyParameterMainClass;
    /**
     * Category rows; all start GONE and showHideCheckList reveals the ones that apply. The
     * meeting, schedule and event reminder rows are never made visible in this class.
     */
    private RelativeLayout relAdminPollConducted, relAdminPostConducted, relNewActivityOnMyPost, relOrganizerNotificaion, relMeetingsNotificaion, relMessagesNotificaion, relMeetingReminder, relScheduleReminder, relEventReminder,relProfileViews, relBusinesCards;
    private Typeface typefaceMedium, typefaceRegular;
    private int event_color;
    /**
     * Channel key, compared case-insensitively with "pushnotification", "smsnotification" and
     * "emailnotification". When it is "" or matches none of them, no title, notification type or
     * row is set.
     */
    private String cameFrom = "";
    /**
     * Tint shared by every checkbox: grey when unchecked, event colour when checked.
     */
    private ColorStateList colorStateList;
    /**
     * Set true when the server reports at least one category as explicitly false; only then does
     * the load path sync the switch. Nothing in this class sets it back to false.
     */
    private boolean notAllDisabled=false;
    /**
     * Reads the event colour and the channel before calling initialization, because the tint list,
     * toolbar, title and row choice all depend on them. The stored EVENT_COLOR must be a string
     * Color.parseColor accepts, such as "#RRGGBB", or it throws IllegalArgumentException and the
     * screen never opens.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_notification);
        activity = this;
        context = getApplicationContext();
        allApiCalls = AllApiCalls.singleInstance(context);
        generalHelper = new GeneralHelper(context);
        // Reused for the status bar, toolbar and Save button background.
        event_color = Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR));
        typefaceMedium = generalHelper.fontTypeFace(Utility.MEDIUM_FONT);
        Bundle bundle = getIntent().getExtras();
        // Only a present, non-null extra replaces the empty default.
        if (bundle != null && bundle.get("cameFrom") != null) {
            cameFrom = bundle.getString("cameFrom", "");
        }

        // ColorStateList takes the first state set that matches. An unchecked box matches
        // {-state_checked} and gets grey; a checked box misses it and falls through to the event
        // colour.
        int states[][] = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};

        int colors[] = {Color.parseColor("#BDBDBD"), Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR))};

        colorStateList = new ColorStateList(states, colors);



        // From API 16 the content is laid out under the status bar. From API 21 the translucent
        // flag is also cleared and the bar is painted in the event colour, so it joins up with the
        // toolbar coloured in initialization.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); window.setStatusBarColor(event_color);
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
        initialization();
    }

    /**
     * Must run after setContentView and after cameFrom and colorStateList are set. Order matters
     * here. The rows are hidden before showHideCheckList reveals some. The switch is cleared
     * before its listener is attached. Listeners are attached before getNotificationSetting, so
     * later programmatic changes pass through onCheckedChanged, where isPressed filters them out.
     */
    public void initialization() {
        // Not cancelable, so the back key cannot dismiss the loader while a settings request is
        // running.
        loaderDialog = new LoaderDialog(activity, false);
        loaderDialog.setCancelable(false);
        typefaceRegular = generalHelper.fontTypeFace(Utility.REGULAR_FONT);
        toolbar = findViewById(R.id.toolbar);
        lin_no_search_result_found = findViewById(R.id.lin_no_search_result_found);
        imgEmpty = findViewById(R.id.imgEmpty);
        progressBar = findViewById(R.id.progressBar);
        // The spinner is tinted with the same stored event colour.
        progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)),  PorterDuff.Mode.SRC_IN);
        toolbar_title = findViewById(R.id.toolbar_title);
        btnSave = findViewById(R.id.btnSave);
        linSave = findViewById(R.id.linSave);
        scrollView = findViewById(R.id.scrollView);

        // An unknown cameFrom leaves whatever title the layout provides.
        if (cameFrom.equalsIgnoreCase("pushnotification")) {
            toolbar_title.setText("Push Notifications");
        } else if (cameFrom.equalsIgnoreCase("smsnotification")) {
            toolbar_title.setText("SMS Notifications");
        } else if (cameFrom.equalsIgnoreCase("emailnotification")) {
            toolbar_title.setText("Email Notifications");
        }
        toolbar_title.setTypeface(typefaceRegular);
        setSupportActionBar(toolbar);
        toolbar.setBackgroundColor(event_color);
        btnSave.setBackgroundColor(event_color);
        btnSave.setTypeface(typefaceMedium);
        // The back arrow is tinted white; tapping it finishes the screen with a slide-close
        // transition in place of the default one.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_arrow_back);
        drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.still, R.anim.slide_close);
            }
        });
        // The save bar stays hidden until a checkbox is changed by hand; onCheckedChanged then
        // reveals it with expand.
        linSave.setVisibility(View.GONE);

        // Created once and reused for every save, so the YES/NO fields persist between saves.
        bodyParameterMainClass = new BodyParameterClass(generalHelper);
        swtchNotification = findViewById(R.id.swtchNotification);
        tvMessageNoticationTitle = findViewById(R.id.tvMessageNoticationTitle);
        tvMeetingNoticationTitle = findViewById(R.id.tvMeetingNoticationTitle);
        checkAdminPollConducted = findViewById(R.id.checkAdminPollConducted);
        checkAdminPostConducted = findViewById(R.id.checkAdminPostConducted);
        checkNewActivity = findViewById(R.id.checkNewActivity);
        checkOrganizerNotification = findViewById(R.id.checkOrganizerNotification);
        checkMeetingRequest = findViewById(R.id.checkMeetingRequest);
        checkChatNotification = findViewById(R.id.checkChatNotification);
        checkProfileView= findViewById(R.id.checkProfileView);
        checkBusinessCard= findViewById(R.id.checkBusinessCard);

        relAdminPollConducted = findViewById(R.id.relAdminPollConducted);
        relAdminPostConducted = findViewById(R.id.relAdminPostConducted);
        relNewActivityOnMyPost = findViewById(R.id.relNewActivityOnMyPost);
        relOrganizerNotificaion = findViewById(R.id.relOrganizerNotificaion);
        relMeetingsNotificaion = findViewById(R.id.relMeetingsNotificaion);
        relMessagesNotificaion = findViewById(R.id.relMessagesNotificaion);
        relMeetingReminder = findViewById(R.id.relMeetingReminder);
        relScheduleReminder = findViewById(R.id.relScheduleReminder);
        relEventReminder = findViewById(R.id.relEventReminder);
        relProfileViews= findViewById(R.id.relProfileViews);
        relBusinesCards= findViewById(R.id.relBusinesCards);

        // Every row starts hidden, so a row stays GONE unless showHideCheckList turns it on for
        // this channel and event.
        relAdminPollConducted.setVisibility(View.GONE);
        relAdminPostConducted.setVisibility(View.GONE);
        relNewActivityOnMyPost.setVisibility(View.GONE);
        relOrganizerNotificaion.setVisibility(View.GONE);
        relMeetingsNotificaion.setVisibility(View.GONE);
        relMessagesNotificaion.setVisibility(View.GONE);
        relMeetingReminder.setVisibility(View.GONE);
        relScheduleReminder.setVisibility(View.GONE);
        relEventReminder.setVisibility(View.GONE);
        relProfileViews.setVisibility(View.GONE);
        relBusinesCards.setVisibility(View.GONE);

        // Cleared before the listener is attached, so this call never reaches onCheckedChanged.
        swtchNotification.setChecked(false);

        swtchNotification.setOnCheckedChangeListener(this);
        checkAdminPollConducted.setOnCheckedChangeListener(this);
        checkAdminPostConducted.setOnCheckedChangeListener(this);
        checkBusinessCard.setOnCheckedChangeListener(this);
        checkNewActivity.setOnCheckedChangeListener(this);
        checkOrganizerNotification.setOnCheckedChangeListener(this);
        checkMeetingRequest.setOnCheckedChangeListener(this);
        checkChatNotification.setOnCheckedChangeListener(this);
        checkProfileView.setOnCheckedChangeListener(this);


        CompoundButtonCompat.setButtonTintList(checkAdminPollConducted, colorStateList);
        CompoundButtonCompat.setButtonTintList(checkBusinessCard, colorStateList);
        CompoundButtonCompat.setButtonTintList(checkAdminPostConducted, colorStateList);
        CompoundButtonCompat.setButtonTintList(checkNewActivity, colorStateList);
        CompoundButtonCompat.setButtonTintList(checkOrganizerNotification, colorStateList);
        CompoundButtonCompat.setButtonTintList(checkMeetingRequest, colorStateList);
        CompoundButtonCompat.setButtonTintList(checkChatNotification, colorStateList);
        CompoundButtonCompat.setButtonTintList(checkProfileView, colorStateList);

        // Also seeds "YES" defaults into the body for the shown categories; a successful server
        // load that follows overwrites them.
        showHideCheckList();

        // Asynchronous; until its callback runs, the boxes keep their layout defaults.
        getNotificationSetting();

        // Hides the bar first so the next edit can expand it again, then posts the whole current
        // body.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linSave.setVisibility(View.GONE);
                updateProfileSetting();
            }
        });
    }

    /**
     * Fetches this channel's saved settings using a separate, freshly built BodyParameterClass, so
     * the shared body is changed only through the values copied in the callback. With no
     * connection it shows the internet placeholder, hides the form and shows a toast instead of
     * calling the API. Loader show and dismiss calls sit in try blocks, so a dialog failure is
     * printed and the flow continues.
     */
    public void getNotificationSetting() {
        // Connectivity is checked before the loader and spinner appear, so the offline branch
        // never shows them.
        if (InternetReachability.hasConnection(context)) {
            lin_no_search_result_found.setVisibility(View.GONE);
            try {
                loaderDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar.setVisibility(View.VISIBLE);
            BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            // Maps the channel to the API's notification type; push uses "DESKTOP". An unknown
            // cameFrom sends no type.
            if (cameFrom.equalsIgnoreCase("pushnotification")) {
                bpc.notificationType = "DESKTOP";
            } else if (cameFrom.equalsIgnoreCase("smsnotification")) {
                bpc.notificationType = "SMS";
            } else if (cameFrom.equalsIgnoreCase("emailnotification")) {
                bpc.notificationType = "EMAIL";
            }

            allApiCalls.MainResonseApiCall(activity, "get_settings", bpc, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse obj) {
                    try {
                        loaderDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A null response skips both the settings update and the status handler, but
                    // still falls through to hide the spinner and show the form.
                    if (obj != null) {
                            if (obj.getStatus()==200) {
                                if (obj.getData() != null) {
                                    System.out.println("Something with forgot pwd response - " + obj.getStatus());

                                    Data data = obj.getData();
                                    // Only the first entry of the settings list is read; a null or
                                    // empty list leaves the boxes and the body as they were.
                                    if (data.getSettings()!=null&&data.getSettings().size()>0&&data.getSettings().get(0)!=null) {
                                        // Each of the eight flags follows the same rule. Only an
                                        // explicit false unchecks the box, writes "NO" and sets
                                        // notAllDisabled; true or null checks it and writes "YES".
                                        // For example, newPoll=false and newChat=null give
                                        // checkAdminPollConducted off with "NO" and
                                        // checkChatNotification on with "YES". Flags for rows
                                        // hidden in this channel are still written into the body
                                        // and sent on the next save.
                                        if (data.getSettings().get(0).getNewPoll()!=null&&
                                                !data.getSettings().get(0).getNewPoll()) {
                                            notAllDisabled=true;
                                            // This setChecked fires onCheckedChanged, but
                                            // isPressed is false there, so the body is not written
                                            // twice and the save bar stays hidden.
                                            checkAdminPollConducted.setChecked(false);
                                            bodyParameterMainClass.newPoll = "NO";
                                        } else {
                                            checkAdminPollConducted.setChecked(true);
                                            bodyParameterMainClass.newPoll = "YES";
                                        }
                                        if (data.getSettings().get(0).getNewPost()!=null&&
                                                !data.getSettings().get(0).getNewPost()) {
                                            notAllDisabled=true;
                                            checkAdminPostConducted.setChecked(false);
                                            bodyParameterMainClass.newPost = "NO";
                                        } else {
                                            checkAdminPostConducted.setChecked(true);
                                            bodyParameterMainClass.newPost = "YES";
                                        }
                                        if (data.getSettings().get(0).getBusinessCard()!=null&&
                                                !data.getSettings().get(0).getBusinessCard()) {
                                            notAllDisabled=true;
                                            checkBusinessCard.setChecked(false);
                                            bodyParameterMainClass.businessCard = "NO";
                                        } else {
                                            checkBusinessCard.setChecked(true);
                                            bodyParameterMainClass.businessCard = "YES";
                                        }
                                        if (data.getSettings().get(0).getNewPostActivity()!=null&&
                                                !data.getSettings().get(0).getNewPostActivity()) {
                                            notAllDisabled=true;
                                            checkNewActivity.setChecked(false);
                                            bodyParameterMainClass.newPostActivity = "NO";
                                        } else {
                                            checkNewActivity.setChecked(true);
                                            bodyParameterMainClass.newPostActivity = "YES";
                                        }
                                        if (data.getSettings().get(0).getPushFromOrganiser()!=null&&
                                                !data.getSettings().get(0).getPushFromOrganiser()) {
                                            notAllDisabled=true;
                                            checkOrganizerNotification.setChecked(false);
                                            bodyParameterMainClass.pushFromOrganiser = "NO";
                                        } else {
                                            checkOrganizerNotification.setChecked(true);
                                            bodyParameterMainClass.pushFromOrganiser = "YES";
                                        }
                                        if (data.getSettings().get(0).getNewMeeting()!=null&&
                                                !data.getSettings().get(0).getNewMeeting()) {
                                            notAllDisabled=true;
                                            checkMeetingRequest.setChecked(false);
                                            bodyParameterMainClass.newMeeting = "NO";
                                        } else {
                                            checkMeetingRequest.setChecked(true);
                                            bodyParameterMainClass.newMeeting = "YES";
                                        }
                                        if (data.getSettings().get(0).getNewChat()!=null&&
                                                !data.getSettings().get(0).getNewChat()) {
                                            notAllDisabled=true;
                                            checkChatNotification.setChecked(false);
                                            bodyParameterMainClass.newChat = "NO";
                                        } else {
                                            checkChatNotification.setChecked(true);
                                            bodyParameterMainClass.newChat = "YES";
                                        }
                                        if (data.getSettings().get(0).getNewProfileView()!=null&&
                                                !data.getSettings().get(0).getNewProfileView()) {
                                            notAllDisabled=true;
                                            checkProfileView.setChecked(false);
                                            bodyParameterMainClass.newProfileView = "NO";
                                        } else {
                                            checkProfileView.setChecked(true);
                                            bodyParameterMainClass.newProfileView = "YES";
                                        }
                                    // The switch starts unchecked, so when every flag is true or
                                    // null there is nothing to sync. Otherwise
                                    // checkForSwitchSelection turns the switch on only if every
                                    // visible box is now off.
                                    if(notAllDisabled){
                                        checkForSwitchSelection();
                                    }
                                }
                            }
                        } else {
                              // The status and message are passed to the helper as strings, so a
                              // null message arrives as "null".
                              generalHelper.statusCodeResponse(activity,context, "" + obj.getStatus(), "" + obj.getMessage());
                            }
                        }
                    // Runs after every onSuccess, whether the status was 200, another code, or the
                    // response was null.
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onError(String errorMsg) {
                    // A failed load leaves the boxes in their previous state and shows the form
                    // anyway, with no message to the user.
                    try {
                        loaderDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    progressBar.setVisibility(View.GONE);
                    scrollView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            try {
                loaderDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imgEmpty.setImageResource(R.drawable.internet);
            lin_no_search_result_found.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
            // The first child of the content frame, the root of the inflated layout, is handed to
            // the toast helper as its parent view.
            ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToastMessage(viewGroup, "No internet connection");
        }
    }

    /**
     * isPressed is false for the setChecked calls this class makes, because nothing is being
     * pressed then. So changes from the load callback, checkForSwitchSelection and
     * setAllCheckBoxUnChecked are ignored here and cannot loop. A checkbox the user taps writes
     * its YES/NO field, resyncs the switch and reveals the save bar, and nothing is sent until
     * Save. A switch the user taps saves at once.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            switch (buttonView.getId()) {
                // Switch on means "turn everything off". The bar is hidden because
                // setAllCheckBoxUnChecked already posts the change.
                case R.id.swtchNotification:
                    setAllCheckBoxUnChecked(isChecked);
                    linSave.setVisibility(View.GONE);
                    break;
                case R.id.checkAdminPollConducted:
                    if (isChecked) {
                        bodyParameterMainClass.newPoll = "YES";
                    } else {
                        bodyParameterMainClass.newPoll = "NO";
                    }
                    // Example: for email on the main event, with chat on and profile view off,
                    // unchecking chat leaves both visible boxes off, so checkForSwitchSelection
                    // turns the switch on.
                    checkForSwitchSelection();
                    // Expanding only from GONE keeps the animation from restarting on every toggle
                    // while the bar is already shown.
                    if (linSave.getVisibility() == View.GONE) {
                        expand(linSave);
                    }
                    break;
                case R.id.checkAdminPostConducted:
                    if (isChecked) {
                        bodyParameterMainClass.newPost = "YES";
                    } else {
                        bodyParameterMainClass.newPost = "NO";
                    }
                    checkForSwitchSelection();
                    if (linSave.getVisibility() == View.GONE) {
                        expand(linSave);
                    }
                    break;
                case R.id.checkBusinessCard:
                    if (isChecked) {
                        bodyParameterMainClass.businessCard = "YES";
                    } else {
                        bodyParameterMainClass.businessCard = "NO";
                    }
                    checkForSwitchSelection();
                    if (linSave.getVisibility() == View.GONE) {
                        expand(linSave);
                    }
                    break;
                case R.id.checkNewActivity:
                    if (isChecked) {
                        bodyParameterMainClass.newPostActivity = "YES";
                    } else {
                        bodyParameterMainClass.newPostActivity = "NO";
                    }
                    checkForSwitchSelection();
                    if (linSave.getVisibility() == View.GONE) {
                        expand(linSave);
                    }
                    break;
                case R.id.checkOrganizerNotification:
                    if (isChecked) {
                        bodyParameterMainClass.pushFromOrganiser = "YES";
                    } else {
                        bodyParameterMainClass.pushFromOrganiser = "NO";
                    }
                    checkForSwitchSelection();
                    if (linSave.getVisibility() == View.GONE) {
                        expand(linSave);
                    }
                    break;
                case R.id.checkMeetingRequest:
                    if (isChecked) {
                        bodyParameterMainClass.newMeeting = "YES";
                    } else {
                        bodyParameterMainClass.newMeeting = "NO";
                    }
                    checkForSwitchSelection();
                    if (linSave.getVisibility() == View.GONE) {
                        expand(linSave);
                    }
                    break;
                case R.id.checkChatNotification:
                    if (isChecked) {
                        bodyParameterMainClass.newChat = "YES";
                    } else {
                        bodyParameterMainClass.newChat = "NO";
                    }
                    checkForSwitchSelection();
                    if (linSave.getVisibility() == View.GONE) {
                        expand(linSave);
                    }
                    break;
                case R.id.checkProfileView:
                    if (isChecked) {
                        bodyParameterMainClass.newProfileView = "YES";
                    } else {
                        bodyParameterMainClass.newProfileView = "NO";
                    }
                    checkForSwitchSelection();
                    if (linSave.getVisibility() == View.GONE) {
                        expand(linSave);
                    }
                    break;
            }
        }
    }

    /**
     * isChecked is the new switch state: true unchecks the channel's boxes and writes "NO", false
     * checks them and writes "YES". updateProfileSetting then posts straight away. Push covers six
     * boxes on the main event and all eight elsewhere; email covers meeting, chat and profile
     * view; SMS covers the meeting box only. Fields outside the chosen set keep their values and
     * are sent as they are.
     */
    public void setAllCheckBoxUnChecked(boolean isChecked) {
        if (isChecked) {
            if (cameFrom.equalsIgnoreCase("pushnotification")) {
                // On the main event the meeting and business-card boxes are left alone, matching
                // the rows showHideCheckList hides there.
                if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                    checkAdminPollConducted.setChecked(false);
                    checkAdminPostConducted.setChecked(false);
                    checkNewActivity.setChecked(false);
                    checkOrganizerNotification.setChecked(false);
                    checkChatNotification.setChecked(false);
                    checkProfileView.setChecked(false);
                    bodyParameterMainClass.newPoll = "NO";
                    bodyParameterMainClass.newPost = "NO";
                    bodyParameterMainClass.newPostActivity = "NO";
                    bodyParameterMainClass.pushFromOrganiser = "NO";
                    bodyParameterMainClass.newChat = "NO";
                    bodyParameterMainClass.newProfileView = "NO";
                } else {
                    checkAdminPollConducted.setChecked(false);
                    checkAdminPostConducted.setChecked(false);
                    checkBusinessCard.setChecked(false);
                    checkNewActivity.setChecked(false);
                    checkOrganizerNotification.setChecked(false);
                    checkMeetingRequest.setChecked(false);
                    checkChatNotification.setChecked(false);
                    checkProfileView.setChecked(false);
                    bodyParameterMainClass.newPoll = "NO";
                    bodyParameterMainClass.newPost = "NO";
                    bodyParameterMainClass.newPostActivity = "NO";
                    bodyParameterMainClass.pushFromOrganiser = "NO";
                    bodyParameterMainClass.newMeeting = "NO";
                    bodyParameterMainClass.newChat = "NO";
                    bodyParameterMainClass.newProfileView = "NO";
                    bodyParameterMainClass.businessCard = "NO";
                }
            } else if (cameFrom.equalsIgnoreCase("smsnotification")) {
                // Turning off for SMS is skipped on the main event; turning back on below changes
                // the meeting box whatever the event.
                if (!generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                    checkMeetingRequest.setChecked(false);
                    bodyParameterMainClass.newMeeting = "NO";
                }
            } else if (cameFrom.equalsIgnoreCase("emailnotification")) {
                // Email does not check the event id here, so the meeting box also changes on the
                // main event, where its row is hidden.
                checkMeetingRequest.setChecked(false);
                checkChatNotification.setChecked(false);
                checkProfileView.setChecked(false);
                bodyParameterMainClass.newMeeting = "NO";
                bodyParameterMainClass.newChat = "NO";
                bodyParameterMainClass.newProfileView = "NO";
            }
        } else {
            if (cameFrom.equalsIgnoreCase("pushnotification")) {
                if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                    checkAdminPollConducted.setChecked(true);
                    checkAdminPostConducted.setChecked(true);
                    checkNewActivity.setChecked(true);
                    checkOrganizerNotification.setChecked(true);
                    checkChatNotification.setChecked(true);
                    checkProfileView.setChecked(true);
                    bodyParameterMainClass.newPoll = "YES";
                    bodyParameterMainClass.newPost = "YES";
                    bodyParameterMainClass.newPostActivity = "YES";
                    bodyParameterMainClass.pushFromOrganiser = "YES";
                    bodyParameterMainClass.newChat = "YES";
                    bodyParameterMainClass.newProfileView = "YES";

                } else {
                    checkAdminPollConducted.setChecked(true);
                    checkAdminPostConducted.setChecked(true);
                    checkBusinessCard.setChecked(true);
                    checkNewActivity.setChecked(true);
                    checkOrganizerNotification.setChecked(true);
                    checkMeetingRequest.setChecked(true);
                    checkChatNotification.setChecked(true);
                    checkProfileView.setChecked(true);
                    bodyParameterMainClass.newPoll = "YES";
                    bodyParameterMainClass.newPost = "YES";
                    bodyParameterMainClass.newPostActivity = "YES";
                    bodyParameterMainClass.pushFromOrganiser = "YES";
                    bodyParameterMainClass.newMeeting = "YES";
                    bodyParameterMainClass.newChat = "YES";
                    bodyParameterMainClass.newProfileView = "YES";
                    bodyParameterMainClass.businessCard = "YES";
                }
            } else if (cameFrom.equalsIgnoreCase("smsnotification")) {
                checkMeetingRequest.setChecked(true);
                bodyParameterMainClass.newMeeting = "YES";
            } else if (cameFrom.equalsIgnoreCase("emailnotification")) {
                checkMeetingRequest.setChecked(true);
                checkChatNotification.setChecked(true);
                checkProfileView.setChecked(true);
                bodyParameterMainClass.newMeeting = "YES";
                bodyParameterMainClass.newChat = "YES";
                bodyParameterMainClass.newProfileView = "YES";
            }
        }
        // Runs in both directions and for every channel, even when the body did not change, as
        // with turning off SMS on the main event.
        updateProfileSetting();
    }

    /**
     * Sets the switch from the boxes of the current channel: if every box that channel shows is
     * unchecked the switch goes on, otherwise off. The isChecked guards skip setChecked when the
     * switch already matches. Example: push on a non-main event with only checkProfileView checked
     * leaves the switch off; unchecking that box as well turns the switch on. SMS on the main
     * event shows no box, so the switch is left as it is.
     */
    public void checkForSwitchSelection() {
        if (cameFrom.equalsIgnoreCase("pushnotification")) {
            if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                if (!checkAdminPollConducted.isChecked() && !checkAdminPostConducted.isChecked() && !checkNewActivity.isChecked() && !checkOrganizerNotification.isChecked() && !checkChatNotification.isChecked() && !checkProfileView.isChecked()) {
                    if (!swtchNotification.isChecked()) {
                        // This setChecked fires onCheckedChanged for the switch, but the switch is
                        // not pressed, so it neither calls setAllCheckBoxUnChecked nor saves.
                        swtchNotification.setChecked(true);
                    }
                } else {
                    if (swtchNotification.isChecked()) {
                        swtchNotification.setChecked(false);
                    }
                }
            } else {
                if (!checkAdminPollConducted.isChecked() && !checkAdminPostConducted.isChecked() && !checkBusinessCard.isChecked() && !checkNewActivity.isChecked() && !checkOrganizerNotification.isChecked() && !checkMeetingRequest.isChecked() && !checkChatNotification.isChecked() && !checkProfileView.isChecked()) {
                    if (!swtchNotification.isChecked()) {
                        swtchNotification.setChecked(true);
                    }
                } else {
                    if (swtchNotification.isChecked()) {
                        swtchNotification.setChecked(false);
                    }
                }
            }
        } else if (cameFrom.equalsIgnoreCase("smsnotification")) {
            if (!generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                if (!checkMeetingRequest.isChecked()) {
                    if (!swtchNotification.isChecked()) {
                        swtchNotification.setChecked(true);
                    }
                } else {
                    if (swtchNotification.isChecked()) {
                        swtchNotification.setChecked(false);
                    }
                }
            }
        } else if (cameFrom.equalsIgnoreCase("emailnotification")) {
            // Email on the main event has no meeting row, so only chat and profile view count.
            if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                if (!checkChatNotification.isChecked() && !checkProfileView.isChecked()) {
                    if (!swtchNotification.isChecked()) {
                        swtchNotification.setChecked(true);
                    }
                } else {
                    if (swtchNotification.isChecked()) {
                        swtchNotification.setChecked(false);
                    }
                }
            } else {
                if (!checkMeetingRequest.isChecked() && !checkChatNotification.isChecked()&&!checkProfileView.isChecked()) {
                    if (!swtchNotification.isChecked()) {
                        swtchNotification.setChecked(true);
                    }
                } else {
                    if (swtchNotification.isChecked()) {
                        swtchNotification.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Chooses the rows for the channel and event and seeds "YES" in the body for each category it
     * shows. Push shows polls, posts, post activity, organiser, messages and profile views, and
     * adds meetings and business cards away from the main event. SMS shows meetings only away from
     * the main event. Email shows messages and profile views, plus meetings away from the main
     * event. Rows not set here keep the GONE from initialization.
     */
    public void showHideCheckList() {
        if (cameFrom.equalsIgnoreCase("pushnotification")) {
            if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                bodyParameterMainClass.newPoll = "YES";
                bodyParameterMainClass.newPost = "YES";
                bodyParameterMainClass.newPostActivity = "YES";
                bodyParameterMainClass.pushFromOrganiser = "YES";
                bodyParameterMainClass.newChat = "YES";
                bodyParameterMainClass.newProfileView = "YES";

                relAdminPollConducted.setVisibility(View.VISIBLE);
                relAdminPostConducted.setVisibility(View.VISIBLE);
                relNewActivityOnMyPost.setVisibility(View.VISIBLE);
                relOrganizerNotificaion.setVisibility(View.VISIBLE);
                relMeetingsNotificaion.setVisibility(View.GONE);
                relMessagesNotificaion.setVisibility(View.VISIBLE);
                relProfileViews.setVisibility(View.VISIBLE);
                relBusinesCards.setVisibility(View.GONE);
            } else {
                bodyParameterMainClass.newPoll = "YES";
                bodyParameterMainClass.newPost = "YES";
                bodyParameterMainClass.newPostActivity = "YES";
                bodyParameterMainClass.pushFromOrganiser = "YES";
                bodyParameterMainClass.newMeeting = "YES";
                bodyParameterMainClass.newChat = "YES";
                bodyParameterMainClass.newProfileView = "YES";
                bodyParameterMainClass.businessCard = "YES";

                relAdminPollConducted.setVisibility(View.VISIBLE);
                relAdminPostConducted.setVisibility(View.VISIBLE);
                relNewActivityOnMyPost.setVisibility(View.VISIBLE);
                relOrganizerNotificaion.setVisibility(View.VISIBLE);
                relMeetingsNotificaion.setVisibility(View.VISIBLE);
                relMessagesNotificaion.setVisibility(View.VISIBLE);
                relProfileViews.setVisibility(View.VISIBLE);
                relBusinesCards.setVisibility(View.VISIBLE);

            }
        } else if (cameFrom.equalsIgnoreCase("smsnotification")) {
            if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                relMeetingsNotificaion.setVisibility(View.GONE);
            } else {
                bodyParameterMainClass.newMeeting = "YES";
                relMeetingsNotificaion.setVisibility(View.VISIBLE);
            }
        } else if (cameFrom.equalsIgnoreCase("emailnotification")) {
            if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                bodyParameterMainClass.newChat = "YES";
                bodyParameterMainClass.newProfileView = "YES";
                relMeetingsNotificaion.setVisibility(View.GONE);
                relMessagesNotificaion.setVisibility(View.VISIBLE);
                relProfileViews.setVisibility(View.VISIBLE);
            } else {
                bodyParameterMainClass.newMeeting = "YES";
                bodyParameterMainClass.newChat = "YES";
                bodyParameterMainClass.newProfileView = "YES";
                relMeetingsNotificaion.setVisibility(View.VISIBLE);
                relMessagesNotificaion.setVisibility(View.VISIBLE);
                relProfileViews.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Static helper that slides a view open from zero height. It measures the view to get a target
     * height, sets the height to 0 and makes the view visible. Each animation frame then sets the
     * height to the target times the progress and requests layout.
     */
    public static void expand(final View view) {
        view.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targtetHeight = view.getMeasuredHeight();


        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);
        // willChangeBounds returns true to tell the framework this animation changes the view's
        // bounds, unlike a plain fade.
        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // Example: a 120 px target at progress 0.5 gives 60 px. At exactly 1 the height
                // becomes WRAP_CONTENT rather than 120, so later content changes can resize the
                // bar.
                view.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int)(targtetHeight * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Duration is the height in dp used as milliseconds: 144 px at density 3.0 gives 48 ms, so
        // the bar grows about 1 dp per millisecond whatever its size.
        a.setDuration((int) (targtetHeight / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * Stamps the shared body with the channel's notification type and posts it to
     * "update_settings". It is called from the Save button and right after a switch toggle. When
     * offline it does nothing: no loader, no message, and the save bar, already hidden by the
     * caller, stays hidden.
     */
    public void updateProfileSetting() {
        if (InternetReachability.hasConnection(context)) {
            try {
                loaderDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            progressBar.setVisibility(View.VISIBLE);
            // The shared body gets its notification type only here, so this mapping must run
            // before each post.
            if (cameFrom.equalsIgnoreCase("pushnotification")) {
                bodyParameterMainClass.notificationType = "DESKTOP";
            } else if (cameFrom.equalsIgnoreCase("smsnotification")) {
                bodyParameterMainClass.notificationType = "SMS";
            } else if (cameFrom.equalsIgnoreCase("emailnotification")) {
                bodyParameterMainClass.notificationType = "EMAIL";
            }

            allApiCalls.MainResonseApiCall(activity, "update_settings", bodyParameterMainClass, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse obj) {
                    try {
                        loaderDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (obj != null) {
                        if (obj.getStatus()==200) {
                            // A 200 response shows the server message only when it is non-empty;
                            // the boxes already show the sent values, so nothing else changes.
                            if (obj.getMessage() != null && !obj.getMessage().equalsIgnoreCase("")) {
                                ViewGroup viewGroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
                                generalHelper.showToastMessage(viewGroup, obj.getMessage());
                            }
                        } else {
                              // Unlike the load path, this passes the activity itself as the
                              // context argument.
                              generalHelper.statusCodeResponse(activity,PushNotificationsActivity.this, "" + obj.getStatus(), "" + obj.getMessage());

                        }
                    }
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(String errorMsg) {
                    // An error only clears the spinner and loader; the boxes keep the user's edits
                    // and are not put back to the server's values.
                    progressBar.setVisibility(View.GONE);
                    try {
                        loaderDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}

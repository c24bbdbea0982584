/*
 * Screen where the user types a question and posts it as a "create_commnent" request, with feedId
 * taken from the "id" extra. onCreate reads the name, id and agenda extras, tints the status bar
 * and widgets with the EVENT_COLOR preference, runs initialization to bind views, and then
 * attaches the submit, back and checkbox listeners. Submitting requires non-empty text and either
 * a logged-in user or a checked anonymous box; otherwise LoginActivity opens. askQuestionApiCall
 * disables the button for the duration of the request and re-enables it on success, error or no
 * connection. Focus changes on the input swap two underline views, and tapping the live-session
 * row opens the agenda's schedule page.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.InternetReachability;
import com.torritra.helper.LoaderDialog;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.Agenda;
import com.torritra.reponsemodels.MainResponse;

public class AskQuestionActivity extends AppCompatActivity implements View.OnFocusChangeListener {


    private TextView txtName;
    private TextInputEditText etQuestion;
    private TextInputLayout inputQuestion;
    private View questionInactive;
    private View questionActive;
    private LinearLayout linLiveSession;
    private Toolbar toolbar;
    private Button btnSubmit;
    private LoaderDialog loaderDialog;
    /**
     * Both default to empty strings and are overwritten only by non-null extras.
     */
    private String id = "", name = "";
    private GeneralHelper generalHelper;
    private AllApiCalls allApiCalls;
    private Context context;
    private Typeface typefaceRegular;
    private Activity activity;
    /**
     * Set only by the anonymous checkbox. It decides whether a logged-out user may post, and it
     * fills the request's is_anonymous field.
     */
    private boolean isAnonynousUserPostEnable = false;

    private AppCompatCheckBox askAnonymouslyChckBx;
    private ColorStateList colorStateList;
    private Agenda agenda;

    /**
     * initialization must run after activity and generalHelper are assigned, because the loader
     * and colors depend on them, and before the listeners below, because it assigns toolbar,
     * btnSubmit and the checkbox.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_question);

        activity = AskQuestionActivity.this;
        context = AskQuestionActivity.this.getApplicationContext();
        generalHelper = new GeneralHelper(context);
        allApiCalls = AllApiCalls.singleInstance(context);
        typefaceRegular = generalHelper.fontTypeFace(Utility.REGULAR_FONT);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.get("name") != null)
                name = bundle.getString("name", "");
            if (bundle.get("id") != null)
                id = bundle.getString("id", "");
            if (bundle.get("agenda") != null) {
                // The agenda is kept as-is and later passed on to ScheduleInfoActivity from the
                // live-session row.
                agenda = (Agenda) bundle.getSerializable("agenda");
            }
        }

        // Every branch expects EVENT_COLOR to hold a string Color.parseColor accepts, such as
        // "#RRGGBB". On M and above, the last visibility call also adds LIGHT_STATUS_BAR, so the
        // status bar draws dark icons over the event color.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

            Window window = AskQuestionActivity.this.getWindow();

            //This makes the status bar overlay the activity content, enabling
            //the use of a translucent bar without resizing your layout
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                //let the window draw the system bar backgrounds
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                //clear translucent status bar flag
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                //status bar takes the event color
                window.setStatusBarColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    //let the window draw the system bar backgrounds
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

                    //clear translucent status bar flag
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                    //status bar takes the event color
                    window.setStatusBarColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));

                    //controls colors of text/icon in status bar
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                }
            }
        }

        initialization();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raw text that is only whitespace is ignored outright. The sanitized-text checks
                // below can also reject input, and in both cases the button stays clickable and
                // nothing is sent.
                if (!etQuestion.getText().toString().trim().isEmpty()) {
                    if (generalHelper.loadBoolPreferences(Utility.IS_USER_LOGGED_IN)) {
                        if (!generalHelper.sanitizedHTMLtag(etQuestion.getText().toString()).trim().equalsIgnoreCase("")) {
                            // The button is disabled to stop repeat posts while the request is
                            // running. askQuestionApiCall restores it in every outcome.
                            btnSubmit.setClickable(false);
                            generalHelper.hideSoftKeyboard(activity);
                            askQuestionApiCall(id, generalHelper.sanitizedHTMLtag(etQuestion.getText().toString()).trim());
                        }
                    } else {
                        // A logged-out user can post only with the anonymous box checked. The box
                        // is hidden when there is no anonymous id, so in that case such users
                        // always reach the login screen.
                        if (isAnonynousUserPostEnable) {
                            if (!generalHelper.sanitizedHTMLtag(etQuestion.getText().toString()).trim().equalsIgnoreCase("")) {
                                btnSubmit.setClickable(false);
                                generalHelper.hideSoftKeyboard(activity);
                                askQuestionApiCall(id, generalHelper.sanitizedHTMLtag(etQuestion.getText().toString()).trim());
                            }
                        } else {
                            // FLAG_ACTIVITY_NEW_TASK is required here because the intent is
                            // started from the application context rather than from an activity.
                            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("camefrom", "HeaderTabSingleFragment");
                            startActivity(intent);
                        }
                    }
                }
            }
        });

        askAnonymouslyChckBx.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    isAnonynousUserPostEnable = true;
                } else {
                    isAnonynousUserPostEnable = false;
                }
            }
        });

    }

    /**
     * Looks up the views, creates the non-cancelable loader tied to the activity, and applies the
     * event color to the toolbar, input layout, button, hint and active underline.
     */
    public void initialization() {
        toolbar = findViewById(R.id.toolbar);
        txtName = findViewById(R.id.txtName);
        btnSubmit = findViewById(R.id.btnSubmit);
        etQuestion = findViewById(R.id.etQuestion);
        inputQuestion = findViewById(R.id.inputQuestion);
        questionInactive = findViewById(R.id.questionInactive);
        questionActive = findViewById(R.id.questionActive);
        linLiveSession = findViewById(R.id.linLiveSession);
        loaderDialog = new LoaderDialog(activity, false);
        loaderDialog.setCancelable(false);


        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
        generalHelper.setInputTextLayoutColor(Color.parseColor((generalHelper.loadPreferences(Utility.EVENT_COLOR))), inputQuestion);
        // setSupportActionBar runs after the toolbar's icon and color are set. onCreate attaches
        // the navigation click listener afterwards.
        setSupportActionBar(toolbar);

        btnSubmit.setBackgroundColor(Color.parseColor((generalHelper.loadPreferences(Utility.EVENT_COLOR))));

        if (name != null) {
            txtName.setTypeface(typefaceRegular);
            txtName.setText(name);
        }
        etQuestion.setTypeface(typefaceRegular);
        etQuestion.setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                | InputType.TYPE_CLASS_TEXT);
        etQuestion.setOnFocusChangeListener(this);
        etQuestion.setHintTextColor(Color.parseColor((generalHelper.loadPreferences(Utility.EVENT_COLOR))));
        questionActive.setBackgroundColor(Color.parseColor((generalHelper.loadPreferences(Utility.EVENT_COLOR))));


        askAnonymouslyChckBx = findViewById(R.id.askAnonymouslyChckBx);

        // The first state, a negated state_checked, matches the unchecked box and gets the fixed
        // grey. The checked box gets the event color.
        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_checked},
                        new int[]{android.R.attr.state_checked}
                },
                new int[]{
                        Color.parseColor("#BDBDBD"),
                        Color.parseColor((generalHelper.loadPreferences(Utility.EVENT_COLOR)))
                }
        );
        // The tint is applied only on Lollipop and above, so older devices show the default
        // checkbox color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            askAnonymouslyChckBx.setButtonTintList(colorStateList);
        }


        // The checkbox is visible only when the ANONYMOUS_ID preference is both non-null and
        // non-empty. A null or "" value hides it.
        if (generalHelper.loadPreferences(Utility.ANONYMOUS_ID) != null) {
            if (!generalHelper.loadPreferences(Utility.ANONYMOUS_ID).equalsIgnoreCase("")) {
                askAnonymouslyChckBx.setVisibility(View.VISIBLE);
            } else {
                askAnonymouslyChckBx.setVisibility(View.GONE);
            }
        } else {
            askAnonymouslyChckBx.setVisibility(View.GONE);
        }

        linLiveSession.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without an agenda extra, tapping the live-session row does nothing.
                if (agenda != null) {
                    Intent intent = new Intent(context, ScheduleInfoActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("agendaData", agenda);
                    intent.putExtra("cameFrom", "NoteListFragmentAdapter");
                    context.startActivity(intent);
                    //redirect to schedule info page
                }
            }
        });

    }

    /**
     * When the question field gains focus, the inactive underline is swapped for the active one,
     * and losing focus swaps them back. Each time, the scale_text animation plays on the view that
     * becomes visible. Other views are ignored.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.scale_text);

        switch (view.getId()) {
            case R.id.etQuestion:
                if (hasFocus) {
                    questionInactive.setVisibility(View.GONE);
                    questionActive.setVisibility(View.VISIBLE);
                    questionActive.startAnimation(animation);
                } else {
                    questionInactive.setVisibility(View.VISIBLE);
                    questionActive.setVisibility(View.GONE);
                    questionInactive.startAnimation(animation);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks connectivity first. With a connection, it shows the loader and posts the comment,
     * with the show and dismiss calls guarded so a failure there only prints a trace.
     */
    public void askQuestionApiCall(String id, String bodyMessage) {
        if (InternetReachability.hasConnection(context)) {
            try {
                loaderDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            bpc.feedId = id;
            bpc.comment = bodyMessage;
            // is_anonymous follows the checkbox even for logged-in users, so checking the box
            // sends "YES" either way.
            if(isAnonynousUserPostEnable)
                bpc.is_anonymous = "YES";
            else
                bpc.is_anonymous = "NO";

            allApiCalls.MainResonseApiCall(activity, "create_commnent", bpc, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    btnSubmit.setClickable(true);
                    // A null response only restores the button and loader. Status 200 clears the
                    // field. Any other status also clears the field and passes the code and
                    // message to statusCodeResponse.
                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            etQuestion.setText("");
                        } else {
                            etQuestion.setText("");
                            generalHelper.statusCodeResponse(AskQuestionActivity.this, context, "" + mainResponse.getStatus(), "" + mainResponse.getMessage());
                        }
                    }
                    try {
                        loaderDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String error) {
                    btnSubmit.setClickable(true);
                    try {
                        loaderDialog.dismiss();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Offline, the loader was never shown, so dismissing it is only a precaution. The
            // button is re-enabled and a toast reports the missing connection.
            try {
                loaderDialog.dismiss();

            } catch (Exception e) {
                e.printStackTrace();
            }
            btnSubmit.setClickable(true);
            // The toast is anchored to the first child of the activity's content frame, which is
            // the root of activity_ask_question.
            ViewGroup viewgroup = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
            generalHelper.showToastMessage(viewgroup, "No internet connection");
        }
    }


}

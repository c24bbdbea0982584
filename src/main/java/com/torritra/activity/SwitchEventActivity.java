/*
 * Shows a full-screen loading screen themed with the main event's stored color, logo and name.
 * initialization reads those values from preferences, tints a spinning indicator, the message, a
 * background image and the root layout with the color, and loads the logo through Glide. Nothing
 * here finishes the screen itself. Other code ends it through the static finishActivity, which
 * reaches the most recent instance through the static activity field that onDestroy clears.
 */
package com.torritra.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torritra.R;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;

public class SwitchEventActivity extends AppCompatActivity {

    private Context context;
    private GeneralHelper generalHelper;
    private String orgId="", eventName="", eventLogo="", eventColor="";
    private boolean showWindow = false;
    /**
     * Static so finishActivity can reach it without an instance. It holds only the most recently
     * created screen, until that screen is destroyed.
     */
    private static Activity activity;
    private ImageView imgView5,ivBackgroundImage;
    private RelativeLayout DialoglinLayMain;
    private TextView txtMessage;
    private RotateAnimation anim5, anim5_1;
    private RelativeLayout linearMain;
    private ImageView ivEventLogo;
    private TextView tvEventName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prrogress_dialog_indicator2);

        // Stored before initialization runs, so finishActivity can close this screen as soon as it
        // has been created.
        activity = SwitchEventActivity.this;
        context = getApplicationContext();
        generalHelper = new GeneralHelper(context);
        // Hides the status bar so the loading screen covers the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initialization();
    }

    public void initialization() {

        orgId = generalHelper.loadPreferences(Utility.ORGANIZER_ID);
        // The main event's name, stored by its state call, is the text shown under the logo.
        eventName = generalHelper.loadPreferences(Utility.EVENT_NAME_MAIN);
        eventLogo = generalHelper.loadPreferences(Utility.EVENT_LOGO_MAIN);
        eventColor = generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN);

        imgView5 = findViewById(R.id.imgView5);
        ivBackgroundImage = findViewById(R.id.ivBackgroundImage);
        DialoglinLayMain = findViewById(R.id.DialoglinLayMain);
        txtMessage = findViewById(R.id.txtMessage);

        // Both rotations pivot on the view's center (0.5 of its own width and height). anim5 turns
        // from 0 to 360 degrees and anim5_1 turns the reverse way.
        anim5 = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim5_1 = new RotateAnimation(360.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);


        // A transparent window background with no dimming leaves only the layout's own views drawn
        // over whatever lies behind.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);



        anim5.setInterpolator(new LinearInterpolator());
        // Repeats without end at one full turn per 1000 ms, and the linear interpolator keeps the
        // speed constant, so each loop runs into the next without easing.
        anim5.setRepeatCount(Animation.INFINITE);
        anim5.setDuration(1000);


        // The stored color must be a string Color.parseColor accepts, such as "#RRGGBB". It is
        // parsed again for each view tinted below.
        imgView5.setColorFilter(Color.parseColor(eventColor));
        imgView5.setAnimation(anim5);

        anim5_1.setInterpolator(new LinearInterpolator());
        anim5_1.setRepeatCount(Animation.INFINITE);
        anim5_1.setDuration(1000);

        imgView5.startAnimation(anim5);


        ivEventLogo = findViewById(R.id.ivEventLogo);
        tvEventName = findViewById(R.id.tvEventName);
        tvEventName.setTextColor(Color.parseColor(eventColor));

        txtMessage.setTextColor(Color.parseColor(eventColor));
        ivBackgroundImage.setColorFilter(Color.parseColor(eventColor));
        txtMessage.setText("Loading app for you");
        linearMain = findViewById(R.id.linearMain);
        // Tint the background with the event color at 10% alpha
        if(eventColor.split("#")!=null && eventColor.split("#")[1]!=null) {
            // With eventColor "#3F51B5", split gives ["", "3F51B5"], so the background becomes
            // "#1A3F51B5".
            linearMain.setBackgroundColor(Color.parseColor("#1A" + eventColor.split("#")[1]));
        }


        if(new GeneralHelper(context).loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)){
            eventLogo = new GeneralHelper(context).loadPreferences(Utility.EVENT_LOGO_MAIN);
        }
        String imgPath = Utility.IMAGE_PATH_LOGO + orgId + "/300/" + eventLogo;
        // With no stored logo, the logo view is hidden and the event name is not set, so
        // tvEventName keeps whatever text the layout gives it.
        if (eventLogo.equalsIgnoreCase("")) {
            ivEventLogo.setVisibility(View.GONE);
        } else {
            ivEventLogo.setVisibility(View.VISIBLE);
            Glide.with(context).load(imgPath).into(ivEventLogo);
            tvEventName.setText(eventName);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points at this instance, so destroying an
        // older screen does not drop the reference to a newer one.
        if (activity == this) activity = null;
    }

    /**
     * Does nothing when no screen is open, because activity is null then.
     */
    public static void finishActivity(){
        if (activity != null) activity.finish();

    }

}

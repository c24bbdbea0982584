/*
 * Full-screen loading dialog with no dimming, themed from one colour string. The spinner,
 * background image, message and name text all take the colour, and the root gets a faint tint of
 * it. Without a logo, the logo view is hidden and the name text is left unset.
 */
package com.torritra.helper;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torritra.R;

/**
 * Dialog twin of SwitchEventActivity: the same layout, tinted with the event colour, showing the
 * event logo and the given name (or id) under it.
 */
public class LoaderStateCallDialog extends Dialog {

    public LoaderStateCallDialog(Context context, boolean cancelable, boolean showWindow, String orgId,
                                 String eventName, String eventLogo, String eventColor) {
        super(context);
        // Must come before setContentView, or the request throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.prrogress_dialog_indicator2);
        setCancelable(cancelable);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Without dimming and at full size, the dialog's own layout covers the screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        // A blank or null colour falls back to a fixed default. Any other value must be a format
        // that Color.parseColor accepts, or it throws IllegalArgumentException.
        if (eventColor == null || eventColor.trim().isEmpty()) {
            eventColor = "#1d4956";
        }
        int color = Color.parseColor(eventColor.trim());

        ImageView imgView5 = findViewById(R.id.imgView5);
        ImageView ivBackgroundImage = findViewById(R.id.ivBackgroundImage);
        TextView txtMessage = findViewById(R.id.txtMessage);
        ImageView ivEventLogo = findViewById(R.id.ivEventLogo);
        TextView tvEventName = findViewById(R.id.tvEventName);
        RelativeLayout linearMain = findViewById(R.id.linearMain);

        // Rotates about the view's centre at a constant rate, one full turn per second, forever.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setDuration(1000);
        imgView5.setColorFilter(color);
        imgView5.startAnimation(anim);

        ivBackgroundImage.setColorFilter(color);
        tvEventName.setTextColor(color);
        txtMessage.setTextColor(color);
        txtMessage.setText("Loading app for you");
        // The event colour at 10% alpha, e.g. "#FF5722" becomes "#1AFF5722".
        linearMain.setBackgroundColor((color & 0x00FFFFFF) | 0x1A000000);

        if (eventLogo == null || eventLogo.isEmpty()) {
            ivEventLogo.setVisibility(View.GONE);
        } else {
            ivEventLogo.setVisibility(View.VISIBLE);
            // Loading with the application context keeps the image request from being tied to the
            // dialog's activity. The path is IMAGE_PATH_LOGO + orgId + "/300/" + the logo name.
            Glide.with(context.getApplicationContext()).load(Utility.IMAGE_PATH_LOGO + orgId + "/300/" + eventLogo).into(ivEventLogo);
            tvEventName.setText(eventName);
        }
    }
}

/*
 * Shows the terms screen: the login logo, an agree button in the event color, and a line of
 * tappable "Terms of Service" and "Privacy Policy" links. Stored flags decide which links appear,
 * and each link opens its stored URL in an in-app browser. Agreeing stores the acceptance and
 * opens either login or the main screen, passing on the state call model received in the intent,
 * then finishes.
 */
package com.torritra.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torritra.R;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.models.statecall.StateCallResponse;

public class TermsAndConditionsActivity extends AppCompatActivity implements View.OnClickListener{

    private GeneralHelper generalHelper;
    private ImageView ivLogo;
    private TextView termsAndPolicy;
    private Button btnAgree;
    private StateCallResponse stateCallResponse;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        generalHelper= new GeneralHelper(this);

        // The state call model is optional. Without it, stateCallResponse stays null, and null is
        // what onClick forwards.
        if (getIntent()!=null && getIntent().getExtras()!=null && getIntent().getExtras().containsKey("stateCallModel")) {
            stateCallResponse = (StateCallResponse) getIntent().getSerializableExtra("stateCallModel");
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        termsAndPolicy = findViewById(R.id.termsAndPolicy);
        btnAgree = findViewById(R.id.btnAgree);
        ivLogo = findViewById(R.id.ivLogo);

        // Built from the base logo path, the organizer id, "/300/" and the login logo file name.
        String imgPath = Utility.IMAGE_PATH_LOGO + generalHelper.loadPreferences(Utility.ORGANIZER_ID) + "/300/" + generalHelper.loadPreferences(Utility.EVENT_LOGO_FOR_LOGIN);
        Glide.with(this).load(imgPath).into(ivLogo);
        // The listener is set before the try, so a stored color that fails to parse only leaves
        // the button in its default color.
        btnAgree.setOnClickListener(this);
        try {
        btnAgree.setBackgroundColor(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)));
        } catch (Exception ignored) {}

        // Holds the link line, and the flags below pick its parts. Both flags set gives "Terms of
        // Service and Privacy Policy", only the policy flag gives "Privacy Policy", and neither
        // leaves the text empty.
        SpannableStringBuilder spanTxt = new SpannableStringBuilder();

        // The flag must equal "1" exactly; any other stored value leaves the terms link out.
        if (generalHelper.loadPreferences(Utility.IS_TERMS_APP).equals("1")) {
            SpannableString ss1 = new SpannableString("Terms of Service");
            ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textPrimaryDark)), 0, ss1.length(), 0);
            ss1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    // With no stored URL the tap does nothing.
                    if (!generalHelper.loadPreferences(Utility.TERMS_URL).isEmpty()) {
                            final Intent intent = new Intent(getApplicationContext(), TermAndConditionsInAppBrowserActivity.class);
                            intent.putExtra("title", "Terms of Service");
                            intent.putExtra("link", generalHelper.loadPreferences(Utility.TERMS_URL));
                            startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Drops the default link underline and color so the link keeps the dark text
                    // color set above.
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.textPrimaryDark));
                }
            }, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanTxt.append(ss1);
        }

        if (generalHelper.loadPreferences(Utility.IS_TERMS_APP).equals("1") && generalHelper.loadPreferences(Utility.IS_POLICY_APP).equals("1")) {
            SpannableString ss1 = new SpannableString(" and ");
            ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textPrimary)), 0, ss1.length(), 0);
            spanTxt.append(ss1);
        }

        if (generalHelper.loadPreferences(Utility.IS_POLICY_APP).equals("1")) {
            SpannableString ss1 = new SpannableString("Privacy Policy");
            ss1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.textPrimaryDark)), 0, ss1.length(), 0);
            ss1.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (!generalHelper.loadPreferences(Utility.POLICY_URl).isEmpty()) {
                            Intent intent = new Intent(getApplicationContext(), TermAndConditionsInAppBrowserActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("title", "Privacy Policy");
                            intent.putExtra("link", generalHelper.loadPreferences(Utility.POLICY_URl));
                            startActivity(intent);
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(false);
                    ds.setColor(getResources().getColor(R.color.textPrimaryDark));
                }
            }, 0, ss1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanTxt.append(ss1);
        }
        termsAndPolicy.setText(spanTxt, TextView.BufferType.SPANNABLE);
        // LinkMovementMethod delivers taps to the ClickableSpans; without it the links would not
        // respond.
        termsAndPolicy.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tint a tapped link would otherwise get.
        termsAndPolicy.setHighlightColor(Color.TRANSPARENT);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnAgree:
                // Acceptance is stored before leaving, whichever screen comes next.
                generalHelper.saveBoolPreferences(Utility.TERMS_AND_CONDITION_ACCEPTED, true);
                // Login comes first only when the stored setting is "YES" in any letter case.
                // Otherwise the main screen opens directly, and both routes get the same state
                // call model.
                if (generalHelper.loadPreferences(Utility.IS_LOGIN_COMPULSORY).equalsIgnoreCase("YES")) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("stateCallModel", stateCallResponse);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(this, MainActivityWithSidePanel.class);
                    intent.putExtra("stateCallModel", stateCallResponse);
                    startActivity(intent);
                }
                // Finishing keeps the terms screen off the back stack after agreeing.
                finish();
                break;
        }
    }
}

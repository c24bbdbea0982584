/*
 * Helper bound to one Context that covers preference access, fonts, toasts, cursor and input
 * tinting, the keyboard, dialogs, a join-community flow and formatting of epoch milliseconds.
 * Preference reads default to "" or false, so callers never get a null string. The join dialog
 * reads event data saved under the *_JOIN_POPUP keys and either opens RSVPFormActivity or calls
 * join_community through AllApiCalls, storing a flag on success. Every date helper routes through
 * formatMillis, which takes the milliseconds as a decimal string.
 */
package com.torritra.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torritra.activity.RSVPFormActivity;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.interfaces.DailogCallBack;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Preferences, fonts, dialogs and date formatting shared by the screens. All preferences live in
 * one file, PREFERENCES_NAME.
 */
public class GeneralHelper {

    public static final String PREFERENCES_NAME = "TorritraPreferences";

    private Context context;
    private SharedPreferences preferences;

    public GeneralHelper(Context context) {
        this.context = context;
        // Every helper opens the same named file, so a value written through one instance is
        // visible to the others.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public String loadPreferences(String key) {
        // A missing key reads as "", so an empty result cannot tell an absent key from a stored
        // empty string.
        String value = preferences.getString(key, "");
        return value == null ? "" : value;
    }

    public void savePreferences(String key, String value) {
        // apply writes to disk in the background, but the in-memory value updates at once, so an
        // immediate load sees it.
        preferences.edit().putString(key, value).apply();
    }

    public boolean loadBoolPreferences(String key) {
        // A missing key reads as false.
        return preferences.getBoolean(key, false);
    }

    public void saveBoolPreferences(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public Typeface fontTypeFace(String assetPath) {
        // A wrong asset path throws instead of returning null.
        return Typeface.createFromAsset(context.getAssets(), assetPath);
    }

    public int convertDipToPixels(Context context, int dip) {
        // Uses the context passed in, not the helper's. For example, 16 dip at density 2.0 gives
        // 32 px; the cast truncates, so 1.5 dip at density 1.5 (2.25) gives 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public long getCurrentTimeInTimeZone() {
        // Epoch milliseconds are the same in every zone, so no conversion happens here.
        return System.currentTimeMillis();
    }

    public void showToastMessage(ViewGroup root, String message) {
        // With a null root the application context is used, so the toast holds no reference to a
        // view's activity.
        Context toastContext = root != null ? root.getContext() : context.getApplicationContext();
        Toast.makeText(toastContext, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Tints the text cursor. Before API 29 the cursor drawable is only reachable by reflection; a
     * failure leaves the default cursor.
     */
    public void setCursorDrawableColor(EditText editText, int color) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Drawable cursor = editText.getTextCursorDrawable();
                if (cursor != null) {
                    // mutate gives this field its own copy, so the tint does not change the
                    // drawable shared with other views.
                    cursor = cursor.mutate();
                    cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
                    editText.setTextCursorDrawable(cursor);
                }
                return;
            }
            // Before API 29, the resource id of the cursor drawable sits in this private field and
            // is read by reflection.
            Field resField = TextView.class.getDeclaredField("mCursorDrawableRes");
            resField.setAccessible(true);
            Drawable cursor = ContextCompat.getDrawable(editText.getContext(), resField.getInt(editText)).mutate();
            cursor.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(editText);
            Field drawableField = editor.getClass().getDeclaredField("mCursorDrawable");
            drawableField.setAccessible(true);
            // The editor's field holds an array of two cursor drawables; both slots get the same
            // tinted copy.
            drawableField.set(editor, new Drawable[]{cursor, cursor});
        } catch (Exception e) {
            printLog("setCursorDrawableColor", e.toString());
        }
    }

    public void setInputTextLayoutColor(int color, TextInputLayout textInputLayout) {
        // The same colour goes to the hint, the box outline and, when an EditText is attached, its
        // background tint.
        textInputLayout.setDefaultHintTextColor(ColorStateList.valueOf(color));
        textInputLayout.setBoxStrokeColor(color);
        if (textInputLayout.getEditText() != null) {
            ViewCompat.setBackgroundTintList(textInputLayout.getEditText(), ColorStateList.valueOf(color));
        }
    }

    public void printLog(String tag, String message) {
        // Concatenating with "" turns a null message into the text "null".
        Log.d(tag, "" + message);
    }

    /**
     * Shows the server's message for a status other than the one the caller expected.
     */
    public void statusCodeResponse(Activity activity, Context context, String status, String message) {
        // Skips blank messages and the literal "null", which is what joinCommunity passes when the
        // server message is null, since "" + null gives "null".
        if (message != null && !message.trim().isEmpty() && !message.equals("null")) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public String sanitizedHTMLtag(String text) {
        // Removes each run from '<' to the first '>' that follows. For example, "<b>Hi</b> there"
        // becomes "Hi there". Entities such as &amp; are left as they are, and text must not be
        // null.
        return text.replaceAll("<[^>]*>", "");
    }

    public void hideSoftKeyboard(Activity activity) {
        // The keyboard is hidden through the focused view's window token, so with nothing focused
        // the call does nothing.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void openAlertDialog(Context activity, Context context, String title, String message, String positive,
                                String negative, final DailogCallBack callBack) {
        // Built on the first context. It cannot be cancelled, so the user must press a button;
        // each button dismisses the dialog before calling back.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.onPositiveClick();
                    }
                })
                .setNegativeButton(negative, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        callBack.onNegativeClick();
                    }
                })
                .show();
    }

    public void openUpdateAppOrLogoutDialog(final Context context, final String link, String type, int iconRes,
                                            String title, String message, String buttonTitle, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens link with ACTION_VIEW. If no app can handle it, startActivity
                        // throws ActivityNotFoundException.
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                })
                .show();
    }

    /**
     * Asks to join the event stored under the *_JOIN_POPUP keys. An event with an RSVP form opens
     * the form; otherwise join_community is called for it.
     */
    public void joinCommunityDialog(final Context context, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setTitle("Join Community")
                .setMessage("Join " + loadPreferences(Utility.EVENT_NAME_JOIN_POPUP) + "?")
                .setCancelable(cancelable)
                .setPositiveButton("JOIN", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (!loadPreferences(Utility.RSVP_FORM_ID).isEmpty()) {
                            context.startActivity(new Intent(context, RSVPFormActivity.class));
                        } else {
                            // The cast requires context to be an Activity; any other context
                            // throws ClassCastException when JOIN is pressed.
                            joinCommunity((Activity) context);
                        }
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private void joinCommunity(final Activity activity) {
        BodyParameterClass body = new BodyParameterClass(this);
        // The join target and the event both take the popup event id; the organiser and api key
        // also come from the popup keys, not from the session keys.
        body.join_event_id = loadPreferences(Utility.EVENT_ID_JOIN_POPUP);
        body.event_id = loadPreferences(Utility.EVENT_ID_JOIN_POPUP);
        body.organiser_id = loadPreferences(Utility.ORGANIZER_ID_JOIN_POPUP);
        body.api_key = loadPreferences(Utility.API_KEY_JOIN_POPUP);
        AllApiCalls.singleInstance(activity).MainResonseApiCall(activity, "join_community", body, new ApiCallResponse() {
            @Override
            public void onSuccess(MainResponse mainResponse) {
                // A null body, as Retrofit returns for a non-2xx HTTP status, is ignored.
                if (mainResponse == null) return;
                // 200 here is the status field inside the response body, not the HTTP code.
                if (mainResponse.getStatus() == 200) {
                    saveBoolPreferences(Utility.IS_USER_COMMUNITY_EXISTS, true);
                    showToastMessage(null, mainResponse.getMessage());
                } else {
                    statusCodeResponse(activity, activity, "" + mainResponse.getStatus(), "" + mainResponse.getMessage());
                }
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    private String formatMillis(String millis, String pattern, String timezone) {
        // Locale.ENGLISH keeps month names, day names and AM/PM in English whatever the device
        // locale. A new formatter is made on each call, so threads share no state.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        // A blank or null zone falls back to the device zone; an unknown zone ID gives GMT.
        format.setTimeZone(timezone == null || timezone.trim().isEmpty()
                ? TimeZone.getDefault() : TimeZone.getTimeZone(timezone.trim()));
        // For example, "0" with "dd MMM yyyy" in "UTC" gives "01 Jan 1970". Text that is not a
        // number throws NumberFormatException.
        return format.format(new Date(Long.parseLong(millis.trim())));
    }

    public String getDateFormatFromMillisMeeting(String millis, String timezoneName) {
        return formatMillis(millis, "dd MMM yyyy", timezoneName);
    }

    public String getTimeFromMillisMeeting(String millis) {
        // The zone comes from the TIMEZONE_NAME preference; if that is empty, the device zone is
        // used.
        return formatMillis(millis, "hh:mm a", loadPreferences(Utility.TIMEZONE_NAME));
    }

    public String getDateFormatForEventList(String millis, String timezone) {
        return formatMillis(millis, "dd", timezone);
    }

    public String getMonthYearFormatForEventList(String millis, String timezone) {
        return formatMillis(millis, "MMM yyyy", timezone);
    }

    public String getDayFormatForEventList(String millis, String timezone) {
        return formatMillis(millis, "EEEE", timezone);
    }

    /**
     * e.g. "12-Mar-2020"; callers split it on '-'.
     */
    public String getDateFormatFromMillisEventInfo(String millis, String timezone) {
        return formatMillis(millis, "dd-MMM-yyyy", timezone);
    }

    public String getTimeLeftForEventToStart(long startMillis) {
        // A start time already passed is clamped to 0 and gives "STARTS IN 0 MINS".
        long left = Math.max(0, startMillis - System.currentTimeMillis());
        long days = left / 86400000L;
        long hours = (left % 86400000L) / 3600000L;
        // minutes is what is left within the hour. For example, 5,400,000 ms gives 0 days, 1 hour
        // and 30 minutes, so the text is "STARTS IN 1 HRS 30 MINS".
        long minutes = (left % 3600000L) / 60000L;
        // Once at least a day remains, only days are shown. For example, 90,061,000 ms gives
        // "STARTS IN 1 DAY".
        if (days > 0) {
            return "STARTS IN " + days + (days == 1 ? " DAY" : " DAYS");
        }
        if (hours > 0) {
            return "STARTS IN " + hours + " HRS " + minutes + " MINS";
        }
        return "STARTS IN " + minutes + " MINS";
    }

    public static boolean checkForFirstLetter(String letter) {
        // matches tests the whole string, so only a single ASCII letter passes; "ab", "é" and ""
        // do not.
        return letter != null && letter.matches("[A-Za-z]");
    }

    public static String getFirstLetterImage(String baseUrl, String letter, boolean hasLetter) {
        if (hasLetter) {
            // letter must not be null here. For example, ("base/", "q", true) gives
            // "base/letters/Q.png".
            return baseUrl + "letters/" + letter.toUpperCase() + ".png";
        }
        return baseUrl + "letters/default.png";
    }
}

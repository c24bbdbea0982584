/*
 * Fetches per-event configuration from the server as soon as the object is built, then spreads the
 * reply into local storage and reports back. The request body carries the device's Android ID. On
 * a reply, the body is stored in Realm under the given event id. Dozens of its fields are then
 * copied into key-value preferences through GeneralHelper, most with a fallback when the field is
 * missing. After that an update dialog may open, login-method flags are written, and the caller's
 * StateCallInterface receives the status, message and body. On a network failure only the colour
 * preferences get defaults, and the callback receives a null body.
 */
package com.torritra.api;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;

import com.google.gson.Gson;
import com.torritra.R;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.CommunitySetting;
import com.torritra.models.statecall.EventLogo;
import com.torritra.models.statecall.Feature;
import com.torritra.models.statecall.Profile;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.realm.StaticRealmEventRelatedData;

import io.realm.Realm;

import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One instance drives one request. All work starts in the constructor, and the fields below carry
 * state between the constructor, the asynchronous callback and the Realm transactions that run
 * inside it.
 */
public class StateCallAPI {
    /**
     * Held as a Context, but the non-200 branch casts it to Activity, so a plain Context sends
     * that path into the catch block at the end of onResponse.
     */
    private Context activity;
    private boolean isBackgroundCall;
    /**
     * May be null; both callback paths check it before calling.
     */
    private StateCallInterface stateCallInterface;
    private GeneralHelper generalHelper;
    private BodyParameterClass bodyParameterClass;
    /**
     * Each login flag starts empty and can only be flipped to "YES" by the community settings
     * loop. status and message are filled from the reply and handed to the callback, so on failure
     * they are still empty strings.
     */
    private String isFacebook = "", isLinkedin = "", isGooglePlus = "", isSignup = "", isForgotPwd = "", status = "", message = "";
    /**
     * Fallback colour written to EVENT_COLOR and STATUS_BAR_COLOR when the reply has no usable app
     * colour and nothing custom is stored.
     */
    private String defaultColor = "#f26422";
    /**
     * Realm holder that collects stored state call replies; it is loaded, or created fresh, inside
     * onResponse.
     */
    private StaticRealmEventRelatedData staticRealmEventRelatedData;
    /**
     * A field rather than a local because the anonymous Realm.Transaction classes reassign it, and
     * Java lets inner classes assign fields but not local variables.
     */
    private StateCallResponse stateCallResponse;
    /**
     * Key under which the reply is saved in Realm; it is also written onto the reply with
     * setEvent_id before storing.
     */
    private String event_id;

    /**
     * Constructing the object is what sends the request; there is no separate start method, and
     * results arrive later through stateCallInterface. camefrom only decides whether an update
     * dialog may be shown.
     */
    public StateCallAPI(Context activity, String camefrom, boolean isBackgroundCall, StateCallInterface stateCallInterface, String event_id) {
        this.activity = activity;
        this.isBackgroundCall = isBackgroundCall;
        this.stateCallInterface = stateCallInterface;
        this.event_id=event_id;
        // bodyParameterClass is built from the helper, so the helper must exist first.
        generalHelper = new GeneralHelper(activity);
        bodyParameterClass = new BodyParameterClass(generalHelper);
        try {
            // The Android ID becomes the download token in the request body. If reading it throws,
            // the error is printed and the request still goes out without that token being set
            // here.
            String android_id = Settings.Secure.getString(activity.getApplicationContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            System.out.println("NEW UUID = " + android_id);
            bodyParameterClass.download_token = android_id;
        } catch (Exception err) {
            err.printStackTrace();
        }

        // enqueue sends the request asynchronously, and on Android Retrofit delivers onResponse or
        // onFailure on the main thread, which is where the Realm and preference work below runs.
        ApiClient.getClient().create(APIInterfaceClass.class).getStateCallData(bodyParameterClass).enqueue(new Callback<StateCallResponse>() {
            @Override
            public void onResponse(Call<StateCallResponse> call, final Response<StateCallResponse> response) {
                // Everything in onResponse sits in one try, so any exception, such as a null field
                // in the body, jumps to the catch at the end and the caller's callback is not
                // invoked.
                try {
                    System.out.println("Something with state call response - " + response);
                    // Cleared up front so the stored timestamp is empty unless this reply reaches
                    // the point where a new one is saved.
                    generalHelper.savePreferences("event_last_updated_at", "");
                    // Set before the null check; the Realm branches below replace it with a stored
                    // copy or with the new body tagged with event_id.
                    stateCallResponse=response.body();
                    // A null body, as Retrofit gives for non-2xx HTTP codes, skips all storage and
                    // most preference updates; the login flags after this block are still written,
                    // all as "NO".
                    if (response != null && response.body() != null) {

                        // An open transaction on this thread would make executeTransaction below
                        // throw, so any one left open is cancelled first.
                        Realm defaultRealm = Realm.getDefaultInstance();
                        if(defaultRealm.isInTransaction()){
                            defaultRealm.cancelTransaction();
                        }
                        // Only the first holder is used; when none exists, a new unmanaged one is
                        // made and later copied into Realm.
                        staticRealmEventRelatedData = defaultRealm.where(StaticRealmEventRelatedData.class).findFirst();
                        if (staticRealmEventRelatedData == null) {
                            staticRealmEventRelatedData = new StaticRealmEventRelatedData();
                        }

                        System.out.println("Something with event id for statecall - "+event_id);

                        // Taken when a reply for this event is already stored and the new status
                        // is "200"; the stored copy is replaced by the new body.
                        if(staticRealmEventRelatedData.getStateCallResponseFromrealm(event_id)!=null && response.body().getStatus().equalsIgnoreCase("200")) {
                            // Loads the stored reply for this event into the field so the
                            // transaction can compare its event id and delete it.
                            stateCallResponse=staticRealmEventRelatedData.getStateCallResponseFromrealm(event_id);
                            Realm realm1 = Realm.getDefaultInstance();
                            if(realm1.isInTransaction()){
                                realm1.cancelTransaction();
                            }

                            // executeTransaction runs the block synchronously and commits it, or
                            // cancels it if the block throws.
                            realm1.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // Reached only if the lookup returned null this time. The new
                                    // body is tagged with event_id, added to the holder, and the
                                    // holder is copied into Realm.
                                    if(stateCallResponse==null) {
                                        stateCallResponse = response.body();
                                        stateCallResponse.setEvent_id(event_id);
                                        staticRealmEventRelatedData.addStateCallResponseToRealm(stateCallResponse);
                                        realm.copyToRealm(staticRealmEventRelatedData);
                                        System.out.println("Motherfucker came here inside");
                                    }else{
                                        // The stored copy is deleted only when its own event id
                                        // matches, ignoring case. In both cases the new body,
                                        // tagged with event_id, is then added to the holder and
                                        // written.
                                        if(stateCallResponse.getEvent_id().equalsIgnoreCase(event_id)){
                                            stateCallResponse.deleteFromRealm();
                                        }

                                        stateCallResponse = response.body();
                                        stateCallResponse.setEvent_id(event_id);
                                        staticRealmEventRelatedData.addStateCallResponseToRealm(stateCallResponse);
                                        realm.copyToRealm(staticRealmEventRelatedData);
                                        System.out.println("Motherfucker came here outside");
                                    }
                                }
                            });

                            // Each getDefaultInstance call is matched by a close on the same
                            // thread; this one balances realm1.
                            realm1.close();

                        }else if (response.body().getStatus().equalsIgnoreCase("200")) {
                            // With no stored copy for this event but a "200" status, the first
                            // stored StateCallResponse of any event is removed and the new body is
                            // saved in its place, tagged with event_id.
                            Realm realm1 = Realm.getDefaultInstance();
                            if(realm1.isInTransaction()){
                                realm1.cancelTransaction();
                            }
                            // findFirst returns null when nothing is stored, which the check
                            // inside the transaction handles.
                            stateCallResponse = realm1.where(StateCallResponse.class).findFirst();
                            realm1.executeTransaction(new Realm.Transaction() {
                                @Override
                                public void execute(Realm realm) {
                                    // Null here means nothing was stored yet, so there is nothing
                                    // to delete.
                                    if(stateCallResponse!=null) {
                                        stateCallResponse.deleteFromRealm();
                                    }
                                    stateCallResponse = response.body();
                                    stateCallResponse.setEvent_id(event_id);
                                    staticRealmEventRelatedData.addStateCallResponseToRealm(stateCallResponse);
                                    realm.copyToRealm(staticRealmEventRelatedData);
                                }
                            });

                            realm1.close();
                        }
                        // Balances the getDefaultInstance at the top of this block; the branch
                        // instances were already closed.
                        defaultRealm.close();
                        // These fields, not the locals declared further down, are what the
                        // callback receives.
                        status = response.body().getStatus();
                        message = response.body().getMessage();
                        // Example: a reply whose data carries a state timestamp stores it; a reply
                        // with null data or a null timestamp leaves the key empty.
                        if (response.body().getData() != null && response.body().getData().getStateTimeStamp() != null) {
                            generalHelper.savePreferences("event_last_updated_at", response.body().getData().getStateTimeStamp());
                        } else {
                            generalHelper.savePreferences("event_last_updated_at", "");
                        }

                        // The four section flags are reset to false for every reply and turned on
                        // only by a matching profile below, so a section from an earlier event
                        // does not linger.
                        generalHelper.saveBoolPreferences("show_meeting", false);
                        generalHelper.saveBoolPreferences("show_card", false);
                        generalHelper.saveBoolPreferences("show_favourites", false);
                        generalHelper.saveBoolPreferences("show_notes", false);

                        // Only a "200" status, compared ignoring case, unpacks the data; other
                        // statuses go to statusCodeResponse.
                        if (response.body().getStatus().equalsIgnoreCase("200")) {

                            if (response.body().getData() != null) {

                                // Only profiles whose main type id is "2" or "7" count, and for
                                // those the default section id picks which flag goes true.
                                // Example: main type "7" with section "19" sets show_notes, while
                                // main type "3" with section "19" sets nothing. Several profiles
                                // can set several flags.
                                if (response.body().getData().getProfile() != null && response.body().getData().getProfile().size() > 0) {
                                    for (int i = 0; i < response.body().getData().getProfile().size(); i++) {
                                        if (response.body().getData().getProfile().get(i).getAppMainTypeId().equalsIgnoreCase("2") || response.body().getData().getProfile().get(i).getAppMainTypeId().equalsIgnoreCase("7")) {
                                            if (response.body().getData().getProfile().get(i).getAppDefaultSectionId().equalsIgnoreCase("17")) {
                                                generalHelper.saveBoolPreferences("show_meeting", true);
                                            } else if (response.body().getData().getProfile().get(i).getAppDefaultSectionId().equalsIgnoreCase("23")) {
                                                generalHelper.saveBoolPreferences("show_card", true);
                                            } else if (response.body().getData().getProfile().get(i).getAppDefaultSectionId().equalsIgnoreCase("19")) {
                                                generalHelper.saveBoolPreferences("show_notes", true);
                                            } else if (response.body().getData().getProfile().get(i).getAppDefaultSectionId().equalsIgnoreCase("21")) {
                                                generalHelper.saveBoolPreferences("show_favourites", true);
                                            }
                                        }
                                    }
                                }

                                // Reset first so an anonymous id from an earlier reply is not kept
                                // when this reply has none.
                                generalHelper.savePreferences(Utility.ANONYMOUS_ID, "");
                                if (response.body().getData().getAnonymousId() != null) {
                                    generalHelper.savePreferences(Utility.ANONYMOUS_ID, response.body().getData().getAnonymousId());

                                }
                                // Missing timer and date settings default to "YES"; a value that
                                // is present is stored as sent, even an empty one.
                                if (response.body().getData().getShow_timer()!= null){
                                    generalHelper.savePreferences(Utility.SHOW_EVENTINFO_TIMER, response.body().getData().getShow_timer());

                                }else{
                                    generalHelper.savePreferences(Utility.SHOW_EVENTINFO_TIMER,"YES");
                                }
                                if (response.body().getData().getShow_date()!= null){
                                    generalHelper.savePreferences(Utility.SHOW_EVENTINFO_DATE, response.body().getData().getShow_date());

                                }else{
                                    generalHelper.savePreferences(Utility.SHOW_EVENTINFO_DATE,"YES");
                                }
                                // Feed settings are saved as one JSON string made by Gson, or as
                                // an empty string when absent, so readers must parse it back.
                                generalHelper.savePreferences(Utility.FEED_SETTINGS, "");
                                if (response.body().getData().getFeedSettings() != null) {
                                    Gson gson = new Gson();
                                    String jsonConfig = gson.toJson(response.body().getData().getFeedSettings());
                                    generalHelper.savePreferences(Utility.FEED_SETTINGS, jsonConfig);
                                }

                                // Example: a videoLength of "30" stores "30"; null, an empty
                                // string or missing feed settings keep the default "15".
                                generalHelper.savePreferences(Utility.VIDEO_LENGTH, "15");
                                if (response.body().getData().getFeedSettings() != null && response.body().getData().getFeedSettings().getVideoLength() != null && !response.body().getData().getFeedSettings().getVideoLength().equalsIgnoreCase("")) {
                                    generalHelper.savePreferences(Utility.VIDEO_LENGTH, response.body().getData().getFeedSettings().getVideoLength());
                                }

                                // The next five keys follow the same reset-then-override pattern:
                                // the default is written first and replaced only by a non-null,
                                // non-empty value. Example: an is_terms_app of "" keeps "0", while
                                // "1" stores "1".
                                generalHelper.savePreferences(Utility.POWERED_BY_IMG, "");
                                if (response.body().getData().getPowered_by_image() != null) {
                                    if (!response.body().getData().getPowered_by_image().isEmpty()) {
                                        generalHelper.savePreferences(Utility.POWERED_BY_IMG, response.body().getData().getPowered_by_image());
                                    }
                                }

                                generalHelper.savePreferences(Utility.IS_TERMS_APP, "0");
                                if (response.body().getData().getIs_terms_app() != null) {
                                    if (!response.body().getData().getIs_terms_app().isEmpty()) {
                                        generalHelper.savePreferences(Utility.IS_TERMS_APP, response.body().getData().getIs_terms_app());
                                    }
                                }
                                generalHelper.savePreferences(Utility.TERMS_URL, "");
                                if (response.body().getData().getTerms_url() != null) {
                                    if (!response.body().getData().getTerms_url().isEmpty()) {
                                        generalHelper.savePreferences(Utility.TERMS_URL, response.body().getData().getTerms_url());
                                    }
                                }

                                generalHelper.savePreferences(Utility.IS_POLICY_APP, "0");
                                if (response.body().getData().getIs_policy_app() != null) {
                                    if (!response.body().getData().getIs_policy_app().isEmpty()) {
                                        generalHelper.savePreferences(Utility.IS_POLICY_APP, response.body().getData().getIs_policy_app());
                                    }
                                }
                                generalHelper.savePreferences(Utility.POLICY_URl, "");
                                if (response.body().getData().getPolicy_url() != null) {
                                    if (!response.body().getData().getPolicy_url().isEmpty()) {
                                        generalHelper.savePreferences(Utility.POLICY_URl, response.body().getData().getPolicy_url());
                                    }
                                }

                                // Each of the five attendee switches stores the server value when
                                // present and "0" otherwise; with no attendee profile, all five
                                // are "0".
                                if (response.body().getData().getAttendeeProfile() != null) {
                                    if (response.body().getData().getAttendeeProfile().getIsMeeting() != null) {
                                        generalHelper.savePreferences("attendee_is_meeting_show", response.body().getData().getAttendeeProfile().getIsMeeting());
                                    } else {
                                        generalHelper.savePreferences("attendee_is_meeting_show", "0");
                                    }
                                    if (response.body().getData().getAttendeeProfile().getIsChat() != null) {
                                        generalHelper.savePreferences("attendee_is_chat_show", response.body().getData().getAttendeeProfile().getIsChat());
                                    } else {
                                        generalHelper.savePreferences("attendee_is_chat_show", "0");
                                    }
                                    if (response.body().getData().getAttendeeProfile().getIsBookmark() != null) {
                                        generalHelper.savePreferences("attendee_is_bookmark_show", response.body().getData().getAttendeeProfile().getIsBookmark());
                                    } else {
                                        generalHelper.savePreferences("attendee_is_bookmark_show", "0");
                                    }
                                    if (response.body().getData().getAttendeeProfile().getIsNoteList() != null) {
                                        generalHelper.savePreferences("attendee_is_note_list_show", response.body().getData().getAttendeeProfile().getIsNoteList());
                                    } else {
                                        generalHelper.savePreferences("attendee_is_note_list_show", "0");
                                    }
                                    if (response.body().getData().getAttendeeProfile().getIsBuisnessCard() != null) {
                                        generalHelper.savePreferences("attendee_is_business_card_show", response.body().getData().getAttendeeProfile().getIsBuisnessCard());
                                    } else {
                                        generalHelper.savePreferences("attendee_is_business_card_show", "0");
                                    }
                                } else {
                                    generalHelper.savePreferences("attendee_is_meeting_show", "0");
                                    generalHelper.savePreferences("attendee_is_bookmark_show", "0");
                                    generalHelper.savePreferences("attendee_is_chat_show", "0");
                                    generalHelper.savePreferences("attendee_is_note_list_show", "0");
                                    generalHelper.savePreferences("attendee_is_business_card_show", "0");
                                }

                                // Only the first logo's file name is used. An empty list stores
                                // "", while a null list leaves whatever value was saved before.
                                if (response.body().getData().getEventLogo() != null) {
                                    if (response.body().getData().getEventLogo().size() >= 1) {
                                        generalHelper.savePreferences(Utility.EVENT_LOGO_FOR_LOGIN, response.body().getData().getEventLogo().get(0).getImgFileName());
                                    } else {
                                        generalHelper.savePreferences(Utility.EVENT_LOGO_FOR_LOGIN, "");
                                    }
                                }

                                // Applies only when the saved EVENT_ID equals
                                // Utility.EVENT_ID_MAIN. The main logo is cleared first, and the
                                // main name keeps its earlier value when event settings are
                                // missing.
                                if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                                    generalHelper.savePreferences(Utility.EVENT_LOGO_MAIN, "");
                                    if (response.body().getData().getEventLogo() != null) {
                                        if (response.body().getData().getEventLogo().size() >= 1) {
                                            generalHelper.savePreferences(Utility.EVENT_LOGO_MAIN, response.body().getData().getEventLogo().get(0).getImgFileName());
                                        }
                                    }
                                    if (response.body().getData().getEventSetting() != null) {
                                        generalHelper.savePreferences(Utility.EVENT_NAME_MAIN, response.body().getData().getEventSetting().getName());
                                    }
                                }

                                // Phone code, onboarding, end time and Twitter URL fall back to
                                // "", and the powered-by flag falls back to "0", when the server
                                // omits them.
                                if (response.body().getData().getEventSetting() != null) {
                                    if (response.body().getData().getEventSetting().getCommonPhoneCode() != null) {
                                        generalHelper.savePreferences(Utility.DEFAULT_PHONE_CODE, response.body().getData().getEventSetting().getCommonPhoneCode());
                                    } else {
                                        generalHelper.savePreferences(Utility.DEFAULT_PHONE_CODE, "");
                                    }
                                    // A missing timezone name, or missing event settings
                                    // altogether, falls back to the device's default zone ID from
                                    // java.util.TimeZone.
                                    if (response.body().getData().getEventSetting().getTimezoneName() != null) {
                                        generalHelper.savePreferences(Utility.TIMEZONE_NAME, response.body().getData().getEventSetting().getTimezoneName());
                                    } else {
                                        TimeZone tz = TimeZone.getDefault();
                                        generalHelper.savePreferences(Utility.TIMEZONE_NAME, tz.getID());
                                    }

                                    if (response.body().getData().getEventSetting().getIsPoweredBy() != null) {
                                        generalHelper.savePreferences(Utility.IS_POWERED_BY_TORRITRA, response.body().getData().getEventSetting().getIsPoweredBy());
                                    } else {
                                        generalHelper.savePreferences(Utility.IS_POWERED_BY_TORRITRA, "0");
                                    }

                                    if (response.body().getData().getEventSetting().getIsOnboarding() != null) {
                                        generalHelper.savePreferences(Utility.IS_ONBOARDING, response.body().getData().getEventSetting().getIsOnboarding());
                                    } else {
                                        generalHelper.savePreferences(Utility.IS_ONBOARDING, "");
                                    }

                                    // The end time is stored as the text the server sent, or as ""
                                    // when missing.
                                    if (response.body().getData().getEventSetting().getEndTimeMilli() != null) {
                                        generalHelper.savePreferences(Utility.EVENT_END_TIME_MILLIS, response.body().getData().getEventSetting().getEndTimeMilli());
                                    } else {
                                        generalHelper.savePreferences(Utility.EVENT_END_TIME_MILLIS, "");
                                    }

                                    //Twitter Url
                                    generalHelper.savePreferences(Utility.TWITTER_URL, "");
                                    // Cleared first, then set; a null URL stores "" either way.
                                    if (response.body().getData().getEventSetting().getTwitterUrl() != null) {
                                        generalHelper.savePreferences(Utility.TWITTER_URL, response.body().getData().getEventSetting().getTwitterUrl());
                                    } else {
                                        generalHelper.savePreferences(Utility.TWITTER_URL, "");
                                    }
                                } else {
                                    TimeZone tz = TimeZone.getDefault();
                                    generalHelper.savePreferences(Utility.TIMEZONE_NAME, tz.getID());
                                }

                                // Login and OTP login fall back to "NO"; the three OTP detail keys
                                // fall back to "".
                                if (response.body().getData().getIsAppLogin() != null) {
                                    generalHelper.savePreferences(Utility.IS_LOGIN_COMPULSORY, response.body().getData().getIsAppLogin());
                                } else {
                                    generalHelper.savePreferences(Utility.IS_LOGIN_COMPULSORY, "NO");
                                }


                                if (response.body().getData().getIsOtpLogin() != null) {
                                    generalHelper.savePreferences(Utility.IS_OTP_LOGIN, response.body().getData().getIsOtpLogin());
                                } else {
                                    generalHelper.savePreferences(Utility.IS_OTP_LOGIN, "NO");
                                }

                                if (response.body().getData().getOtpIdName() != null) {
                                    generalHelper.savePreferences(Utility.OTP_ID_NAME, response.body().getData().getOtpIdName());
                                } else {
                                    generalHelper.savePreferences(Utility.OTP_ID_NAME, "");
                                }

                                if (response.body().getData().getOtpIdType() != null) {
                                    generalHelper.savePreferences(Utility.OTP_ID_TYPE, response.body().getData().getOtpIdType());
                                } else {
                                    generalHelper.savePreferences(Utility.OTP_ID_TYPE, "");
                                }

                                if (response.body().getData().getOtpType() != null) {
                                    generalHelper.savePreferences(Utility.OTP_TYPE, response.body().getData().getOtpType());
                                } else {
                                    generalHelper.savePreferences(Utility.OTP_TYPE, "");
                                }

                                if (response.body().getData().getEventSetting() != null) {
                                    // A colour is accepted only when it has at least seven
                                    // characters. Example: "#f26422" (seven characters) is stored
                                    // in both colour keys, and in the main keys too for the main
                                    // event; "#fff" is rejected and the fallback below runs.
                                    if (response.body().getData().getEventSetting().getAppColor() != null && !response.body().getData().getEventSetting().getAppColor().isEmpty() && response.body().getData().getEventSetting().getAppColor().length() >= 7) {
                                        generalHelper.savePreferences(Utility.EVENT_COLOR, response.body().getData().getEventSetting().getAppColor());
                                        generalHelper.savePreferences(Utility.STATUS_BAR_COLOR, response.body().getData().getEventSetting().getAppColor());
                                        // The main colour keys follow the event colour only for
                                        // the main event; for other events they keep their earlier
                                        // values.
                                        if (generalHelper.loadPreferences(Utility.EVENT_ID).equalsIgnoreCase(Utility.EVENT_ID_MAIN)) {
                                            generalHelper.savePreferences(Utility.EVENT_COLOR_MAIN, response.body().getData().getEventSetting().getAppColor());
                                            generalHelper.savePreferences(Utility.STATUS_BAR_COLOR_MAIN, response.body().getData().getEventSetting().getAppColor());
                                        }
                                        System.out.println("Something with main event color -- " + generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN));
                                    } else {
                                        System.out.println("Something default color 1");
                                        // Fallbacks write a default only when the stored colour is
                                        // empty or already the default. Example: a stored
                                        // "#00aa00" from an earlier reply is kept, while ""
                                        // becomes "#f26422" for the event keys and "#1d4952" for
                                        // the main keys.
                                        if (generalHelper.loadPreferences(Utility.EVENT_COLOR).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.EVENT_COLOR).equalsIgnoreCase(defaultColor)) {
                                            generalHelper.savePreferences(Utility.EVENT_COLOR, defaultColor);
                                        }

                                        if (generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR).equalsIgnoreCase(defaultColor)) {
                                            generalHelper.savePreferences(Utility.STATUS_BAR_COLOR, defaultColor);
                                        }
                                        // The main keys use "#1d4952" rather than defaultColor as
                                        // their fallback.
                                        if (generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR_MAIN).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR_MAIN).equalsIgnoreCase("#1d4952")) {
                                            generalHelper.savePreferences(Utility.STATUS_BAR_COLOR_MAIN, "#1d4952");
                                        }

                                        if (generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN).equalsIgnoreCase("#1d4952")) {
                                            generalHelper.savePreferences(Utility.EVENT_COLOR_MAIN, "#1d4952");
                                        }
                                    }
                                } else {
                                    // Same fallback as above, used when the reply has no event
                                    // settings at all.
                                    System.out.println("Something default color 2");
                                    if (generalHelper.loadPreferences(Utility.EVENT_COLOR).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.EVENT_COLOR).equalsIgnoreCase(defaultColor)) {
                                        generalHelper.savePreferences(Utility.EVENT_COLOR, defaultColor);
                                    }
                                    if (generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR).equalsIgnoreCase(defaultColor)) {
                                        generalHelper.savePreferences(Utility.STATUS_BAR_COLOR, defaultColor);
                                    }
                                    if (generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR_MAIN).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR_MAIN).equalsIgnoreCase("#1d4952")) {
                                        generalHelper.savePreferences(Utility.STATUS_BAR_COLOR_MAIN, "#1d4952");
                                    }
                                    if (generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN).equalsIgnoreCase("#1d4952")) {
                                        generalHelper.savePreferences(Utility.EVENT_COLOR_MAIN, "#1d4952");
                                    }
                                }

                                // Only entries whose setting type matches COMMUNITY_SETTINGS_LOGIN
                                // count, and a matching functionality id flips its field flag to
                                // "YES". These flags later become the stored YES or NO values, and
                                // several entries can enable several methods.
                                if (response.body().getData().getCommunitySetting() != null) {
                                    // An empty list changes no flag, so every login method is
                                    // later stored as "NO".
                                    for (int i = 0; i < response.body().getData().getCommunitySetting().size(); i++) {
                                        if (response.body().getData().getCommunitySetting().get(i).getCommunitySettingTypeId().equalsIgnoreCase(Utility.COMMUNITY_SETTINGS_LOGIN)) {
                                            if (response.body().getData().getCommunitySetting().get(i).getCommunityFunctionalityTypeId().equalsIgnoreCase(Utility.COMMUNITY_FUNCTIONALITY_FACEBOOK)) {
                                                isFacebook = "YES";
                                            } else if (response.body().getData().getCommunitySetting().get(i).getCommunityFunctionalityTypeId().equalsIgnoreCase(Utility.COMMUNITY_FUNCTIONALITY_LINKEDIN)) {
                                                isLinkedin = "YES";
                                            } else if (response.body().getData().getCommunitySetting().get(i).getCommunityFunctionalityTypeId().equalsIgnoreCase(Utility.COMMUNITY_FUNCTIONALITY_GOOGLE_PLUS)) {
                                                isGooglePlus = "YES";
                                            } else if (response.body().getData().getCommunitySetting().get(i).getCommunityFunctionalityTypeId().equalsIgnoreCase(Utility.COMMUNITY_FUNCTIONALITY_CUSTOM_SIGNUP)) {
                                                isSignup = "YES";
                                            } else if (response.body().getData().getCommunitySetting().get(i).getCommunityFunctionalityTypeId().equalsIgnoreCase(Utility.COMMUNITY_FUNCTIONALITY_FORGOT_PWD)) {
                                                isForgotPwd = "YES";
                                            }
                                        }
                                    }
                                }

                                // Each value is saved only when present; a missing one leaves the
                                // previously stored value in place rather than clearing it. The
                                // check-MD5 option is joined with "" to store it as text.
                                if (response.body().getData() != null && response.body().getData().getAwsSettings() != null) {
                                    if (response.body().getData().getAwsSettings().getAwsBucket() != null) {
                                        generalHelper.savePreferences(Utility.AWS_BUCKET, response.body().getData().getAwsSettings().getAwsBucket());
                                    }
                                    if (response.body().getData().getAwsSettings().getAwsSecretKey() != null) {
                                        generalHelper.savePreferences(Utility.AWS_SECRET_KEY, response.body().getData().getAwsSettings().getAwsSecretKey());
                                    }
                                    if (response.body().getData().getAwsSettings().getAwsAccessKey() != null) {
                                        generalHelper.savePreferences(Utility.AWS_ACCESS_KEY, response.body().getData().getAwsSettings().getAwsAccessKey());
                                    }
                                    if (response.body().getData().getAwsSettings().getOptions() != null) {
                                        if (response.body().getData().getAwsSettings().getOptions().getStorageType() != null) {
                                            generalHelper.savePreferences(Utility.AWS_STORAGE_TYPE, response.body().getData().getAwsSettings().getOptions().getStorageType());
                                        }
                                        if (response.body().getData().getAwsSettings().getOptions().getAcl() != null) {
                                            generalHelper.savePreferences(Utility.AWS_ACL, response.body().getData().getAwsSettings().getOptions().getAcl());
                                        }
                                        if (response.body().getData().getAwsSettings().getOptions().getCheckMD5() != null) {
                                            generalHelper.savePreferences(Utility.AWS_CHECKEDMD5, "" + response.body().getData().getAwsSettings().getOptions().getCheckMD5());
                                        }
                                    }
                                }


                                // Defaults for the four profile feature groups are written before
                                // the loop, so a group the reply does not mention ends up active,
                                // with its stock name and an empty onboarding title.
                                generalHelper.savePreferences("industry_is_active", "YES");
                                generalHelper.savePreferences("industry_name", "Industry");
                                generalHelper.savePreferences("industry_onboarding_title", "");

                                generalHelper.savePreferences("interest_is_active", "YES");
                                generalHelper.savePreferences("interest_name", "Interests");
                                generalHelper.savePreferences("interest_onboarding_title", "");

                                generalHelper.savePreferences("looking_for_is_active", "YES");
                                generalHelper.savePreferences("looking_for_name", "Looking for");
                                generalHelper.savePreferences("looking_for_onboarding_title", "");

                                generalHelper.savePreferences("offering_is_active", "YES");
                                generalHelper.savePreferences("offering_name", "Offering");
                                generalHelper.savePreferences("offering_onboarding_title", "");

                                // Null entries, and entries with a null or unknown type, are
                                // skipped; if two entries share a type, the later one wins.
                                if (response.body().getData().getFeatures() != null && response.body().getData().getFeatures().size() > 0) {
                                    for (int i = 0; i < response.body().getData().getFeatures().size(); i++) {
                                        if (response.body().getData().getFeatures().get(i) != null) {
                                            //Industry Setting
                                            if (response.body().getData().getFeatures().get(i).getType() != null && response.body().getData().getFeatures().get(i).getType().equalsIgnoreCase("industry")) {
                                                // Only an is-active value equal to "NO", ignoring
                                                // case, is stored, and it is stored as sent;
                                                // anything else, including null, becomes "YES".
                                                // Example: "no" stores "no", while "0" stores "YES".
                                                if (response.body().getData().getFeatures().get(i).getIsActive() != null && response.body().getData().getFeatures().get(i).getIsActive().equalsIgnoreCase("NO")) {
                                                    generalHelper.savePreferences("industry_is_active", response.body().getData().getFeatures().get(i).getIsActive());
                                                } else {
                                                    generalHelper.savePreferences("industry_is_active", "YES");
                                                }

                                                // Names and titles are checked for emptiness before
                                                // trimming, so " Sectors " is stored as "Sectors",
                                                // while "   " passes the check and is stored as "".
                                                // Unlike the name, an empty onboarding title keeps
                                                // the default written before the loop.
                                                if (response.body().getData().getFeatures().get(i).getName() != null && !response.body().getData().getFeatures().get(i).getName().equals("")) {
                                                    generalHelper.savePreferences("industry_name", response.body().getData().getFeatures().get(i).getName().trim());
                                                } else {
                                                    generalHelper.savePreferences("industry_name", "Industry");
                                                }

                                                if (response.body().getData().getFeatures().get(i).getOnboardingTitle() != null && !response.body().getData().getFeatures().get(i).getOnboardingTitle().equals("")) {
                                                    generalHelper.savePreferences("industry_onboarding_title", response.body().getData().getFeatures().get(i).getOnboardingTitle().trim());
                                                }

                                            }
                                            //Interests Setting
                                            else if (response.body().getData().getFeatures().get(i).getType() != null && response.body().getData().getFeatures().get(i).getType().equalsIgnoreCase("interest")) {
                                                // Same rules as the industry case, applied to
                                                // interests.
                                                if (response.body().getData().getFeatures().get(i).getIsActive() != null && response.body().getData().getFeatures().get(i).getIsActive().equalsIgnoreCase("NO")) {
                                                    generalHelper.savePreferences("interest_is_active", response.body().getData().getFeatures().get(i).getIsActive());
                                                } else {
                                                    generalHelper.savePreferences("interest_is_active", "YES");
                                                }

                                                if (response.body().getData().getFeatures().get(i).getName() != null && !response.body().getData().getFeatures().get(i).getName().equals("")) {
                                                    generalHelper.savePreferences("interest_name", response.body().getData().getFeatures().get(i).getName().trim());
                                                } else {
                                                    generalHelper.savePreferences("interest_name", "Interests");
                                                }

                                                if (response.body().getData().getFeatures().get(i).getOnboardingTitle() != null && !response.body().getData().getFeatures().get(i).getOnboardingTitle().equals("")) {
                                                    generalHelper.savePreferences("interest_onboarding_title", response.body().getData().getFeatures().get(i).getOnboardingTitle().trim());
                                                }
                                            }
                                            //Looking For Setting
                                            else if (response.body().getData().getFeatures().get(i).getType() != null && response.body().getData().getFeatures().get(i).getType().equalsIgnoreCase("looking_for")) {
                                                // Same rules as the industry case, applied to
                                                // looking-for.
                                                if (response.body().getData().getFeatures().get(i).getIsActive() != null && response.body().getData().getFeatures().get(i).getIsActive().equalsIgnoreCase("NO")) {
                                                    generalHelper.savePreferences("looking_for_is_active", response.body().getData().getFeatures().get(i).getIsActive());
                                                } else {
                                                    generalHelper.savePreferences("looking_for_is_active", "YES");
                                                }

                                                if (response.body().getData().getFeatures().get(i).getName() != null && !response.body().getData().getFeatures().get(i).getName().equals("")) {
                                                    generalHelper.savePreferences("looking_for_name", response.body().getData().getFeatures().get(i).getName().trim());
                                                } else {
                                                    generalHelper.savePreferences("looking_for_name", "Looking for");
                                                }

                                                if (response.body().getData().getFeatures().get(i).getOnboardingTitle() != null && !response.body().getData().getFeatures().get(i).getOnboardingTitle().equals("")) {
                                                    generalHelper.savePreferences("looking_for_onboarding_title", response.body().getData().getFeatures().get(i).getOnboardingTitle().trim());

                                                }

                                            }
                                            //Offering Setting
                                            else if (response.body().getData().getFeatures().get(i).getType() != null && response.body().getData().getFeatures().get(i).getType().equalsIgnoreCase("offering")) {
                                                // Same rules as the industry case, applied to
                                                // offering.
                                                if (response.body().getData().getFeatures().get(i).getIsActive() != null && response.body().getData().getFeatures().get(i).getIsActive().equalsIgnoreCase("NO")) {
                                                    generalHelper.savePreferences("offering_is_active", response.body().getData().getFeatures().get(i).getIsActive());

                                                } else {
                                                    generalHelper.savePreferences("offering_is_active", "YES");

                                                }

                                                if (response.body().getData().getFeatures().get(i).getName() != null && !response.body().getData().getFeatures().get(i).getName().equals("")) {
                                                    generalHelper.savePreferences("offering_name", response.body().getData().getFeatures().get(i).getName().trim());
                                                } else {
                                                    generalHelper.savePreferences("offering_name", "Offering");
                                                }

                                                if (response.body().getData().getFeatures().get(i).getOnboardingTitle() != null && !response.body().getData().getFeatures().get(i).getOnboardingTitle().equals("")) {
                                                    generalHelper.savePreferences("offering_onboarding_title", response.body().getData().getFeatures().get(i).getOnboardingTitle().trim());

                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // With a "200" status but no data, only the attendee switches are
                                // reset to "0"; all other preferences keep their earlier values.
                                generalHelper.savePreferences("attendee_is_meeting_show", "0");
                                generalHelper.savePreferences("attendee_is_bookmark_show", "0");
                                generalHelper.savePreferences("attendee_is_chat_show", "0");
                                generalHelper.savePreferences("attendee_is_note_list_show", "0");
                                generalHelper.savePreferences("attendee_is_business_card_show", "0");

                            }
                        } else {
                            // Non-"200" statuses are handed to statusCodeResponse with the context
                            // cast to Activity, so this path needs an Activity.
                            generalHelper.statusCodeResponse((Activity) activity, activity, response.body().getStatus(), response.body().getMessage());
                        }

                        // These locals, including message, exist only inside this block; the
                        // message passed to the callback later is the field set earlier.
                        String flag = "", title = "", message = "", link = "", buttonTitle = "";

                        if (response.body().getFlag() != null) {
                            // Each present value is turned into text with + "", and absent ones
                            // stay empty, so a missing flag opens no dialog.
                            flag = response.body().getFlag() + "";
                        }
                        if (response.body().getTitle() != null) {
                            title = response.body().getTitle() + "";
                        }
                        if (response.body().getMessage() != null) {
                            message = response.body().getMessage() + "";
                        }
                        if (response.body().getLink() != null) {
                            link = response.body().getLink() + "";
                        }
                        if (response.body().getButtonTitle() != null) {
                            buttonTitle = response.body().getButtonTitle() + "";
                        }
                        // Dialogs are never opened when camefrom is "SplashActivity", ignoring
                        // case. Flags "1" and "2" open the same update dialog and differ only in
                        // the last argument, true for "1" and false for "2"; any other flag opens
                        // nothing. camefrom must not be null here.
                        if (!camefrom.equalsIgnoreCase("SplashActivity") && flag.equalsIgnoreCase("1")) {
                            generalHelper.openUpdateAppOrLogoutDialog(activity, link, "update",
                                    R.drawable.app_update_icon, title, message, buttonTitle, true);
                        } else if (!camefrom.equalsIgnoreCase("SplashActivity") && flag.equalsIgnoreCase("2")) {
                            generalHelper.openUpdateAppOrLogoutDialog(activity, link, "update",
                                    R.drawable.app_update_icon, title, message, buttonTitle, false);
                        }
                    }

                    // Written after the body check, so each reply that gets this far stores YES or
                    // NO for every login method, and a null body stores NO for all of them.
                    if (isFacebook.equals("YES"))
                        generalHelper.savePreferences(Utility.IS_FACEBOOK, "YES");
                    else
                        generalHelper.savePreferences(Utility.IS_FACEBOOK, "NO");

                    if (isLinkedin.equals("YES"))
                        generalHelper.savePreferences(Utility.IS_LINKEDIN, "YES");
                    else
                        generalHelper.savePreferences(Utility.IS_LINKEDIN, "NO");

                    if (isGooglePlus.equals("YES"))
                        generalHelper.savePreferences(Utility.IS_GOOGLE_PLUS, "YES");
                    else
                        generalHelper.savePreferences(Utility.IS_GOOGLE_PLUS, "NO");

                    if (isGooglePlus.equals("YES"))
                        generalHelper.savePreferences(Utility.IS_GOOGLE_PLUS, "YES");
                    else
                        generalHelper.savePreferences(Utility.IS_GOOGLE_PLUS, "NO");

                    if (isForgotPwd.equals("YES"))
                        generalHelper.savePreferences(Utility.IS_FORGOT_PWD, "YES");
                    else
                        generalHelper.savePreferences(Utility.IS_FORGOT_PWD, "NO");

                    if (isSignup.equals("YES"))
                        generalHelper.savePreferences(Utility.IS_CUSTOM_SIGNUP, "YES");
                    else
                        generalHelper.savePreferences(Utility.IS_CUSTOM_SIGNUP, "NO");

                    // Runs after all preferences are written, so the receiver can read them;
                    // status and message are the fields, still empty if the body was null.
                    if (stateCallInterface != null) {
                        stateCallInterface.stateCallData(status, message, response.body());
                    }
                    System.out.println("Something with sate call - Done");
                } catch (Exception err) {
                    generalHelper.printLog("State Call err", "" + err.toString());
                    System.out.println("Something default color 3");
                }
            }

            @Override
            public void onFailure(Call<StateCallResponse> call, Throwable t) {
                System.out.println("Something with state call error - "+ t.toString());
                System.out.println("Something default color 4");
                if (generalHelper.loadPreferences(Utility.EVENT_COLOR).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.EVENT_COLOR).equalsIgnoreCase(defaultColor)) {
                    generalHelper.savePreferences(Utility.EVENT_COLOR, defaultColor);
                }

                if (generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR).equalsIgnoreCase(defaultColor)) {
                    generalHelper.savePreferences(Utility.STATUS_BAR_COLOR, defaultColor);
                }
                if (generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR_MAIN).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.STATUS_BAR_COLOR_MAIN).equalsIgnoreCase("#1d4952")) {
                    generalHelper.savePreferences(Utility.STATUS_BAR_COLOR_MAIN, "#1d4952");
                }

                if (generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN).equalsIgnoreCase("") || generalHelper.loadPreferences(Utility.EVENT_COLOR_MAIN).equalsIgnoreCase("#1d4952")) {
                    generalHelper.savePreferences(Utility.EVENT_COLOR_MAIN, "#1d4952");
                }
                if (stateCallInterface != null) {
                    stateCallInterface.stateCallData(status, message, null);
                }
            }
        });
    }

    /**
     * Callers implement this to learn when the request has finished; responseModel is the parsed
     * body after a reply and null after a failure.
     */
    public interface StateCallInterface {
        /**
         * Receives the result of a request to the state call api.
         */
        void stateCallData(String status, String message,
                           StateCallResponse responseModel);
    }

}

/*
 * Binds a RecyclerView of UserEvent rows, each with the event's name, address, colored date block
 * and a status worked out by comparing the current time with its start and end millis, plus an
 * optional loading-footer row controlled by isLoadingAdded. When the user is logged in, tapping a
 * row or its details button copies the event's fields into GeneralHelper preferences and emits
 * disconnect_user for the old event. It then reconnects the shared socket so that onConnect emits
 * community for the new event, and shows a loader until stateCallInterface hears back. The join
 * button instead stores the fields and opens a join dialog.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.activity.EventListActivity;
import com.torritra.activity.LoginActivity;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.activity.NewEventListActivity;
import com.torritra.api.AllApiCalls;
import com.torritra.api.StateCallAPI;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoaderStateCallDialog;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.UserEvent;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import static com.torritra.helper.Utility.*;

/**
 * The adapter keeps no copy of the list: userEventList is the caller's list. addLoadingFooter and
 * removeLoadingFooter change it in place, so the owner also sees the placeholder element while it
 * is present.
 */
public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.MyViewHolder> {

    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. ITEM is an event row and LOADING is the pagination spinner row.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * True while the last list element is the placeholder added by addLoadingFooter.
     * getItemViewType reads it to give that last index the LOADING type, so it must change
     * together with the list.
     */
    public boolean isLoadingAdded = false;
    /**
     * Every preference read and write in this adapter goes through this helper, including the
     * values packed into both socket payloads.
     */
    public GeneralHelper generalHelper;
    public View relSpeakerFragment;
    /**
     * Taken from ChatApplication rather than created here. Both switch handlers disconnect and
     * reconnect this same instance.
     */
    private Socket socket;
    /**
     * Only compared with "myevent_list" in onBindViewHolder, where a match shows the my-events
     * header on every row.
     */
    private String from = "";
    private Context context;
    /**
     * Used to start LoginActivity, passed to StateCallAPI, and possibly finished once a switch
     * succeeds.
     */
    private Activity activity;
    private List<UserEvent> userEventList;
    private Typeface typefaceRegular;
    private BodyParameterClass bodyParameterClass;
    private AllApiCalls allApiCalls;
    /**
     * Loader shown by the most recent row or details tap. stateCallInterface reads this field to
     * dismiss it, so it always refers to whichever dialog was created last.
     */
    private LoaderStateCallDialog dialog;
    // Sends the user's session data to the community channel
    public Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            // Every value except device_type and the timestamp is read from preferences at connect
            // time. The handlers must therefore save the new EVENT_ID, ORGANIZER_ID and API_KEY
            // before calling socket.connect(), or the payload would name the old event.
            JSONObject bookMarkData = new JSONObject();
            try {
                bookMarkData.put("event_id", generalHelper.loadPreferences(EVENT_ID));
                bookMarkData.put("organiser_id", generalHelper.loadPreferences(ORGANIZER_ID));
                bookMarkData.put("api_key", generalHelper.loadPreferences(API_KEY));
                bookMarkData.put("access_token", generalHelper.loadPreferences(ACCESS_TOKEN));
                bookMarkData.put("device_token", generalHelper.loadPreferences(DEVICE_TOKEN));
                bookMarkData.put("device_type", DEVICE_TYPE);
                bookMarkData.put("device_name ", generalHelper.loadPreferences(DEVICE_NAME));
                bookMarkData.put("app_version ", generalHelper.loadPreferences(APP_VERSION));
                bookMarkData.put("ip", generalHelper.loadPreferences(DEVICE_IP));
                bookMarkData.put("lat", generalHelper.loadPreferences(LAT));
                bookMarkData.put("lng", generalHelper.loadPreferences(LONG));
                bookMarkData.put("current_time_stamp ", String.valueOf(System.currentTimeMillis()));

            } catch (JSONException e) {
                // A failed put is only logged; the partly filled object is still emitted below.
                e.printStackTrace();
            }

            // With no live connection the payload is dropped, not queued here.
            if (socket.connected()) {
                System.out.println("Something with socket emit event connect -- " + bookMarkData);
                socket.emit("community", bookMarkData);
            }
        }
    };
    /**
     * Sends the same session fields to disconnect_user. The click handlers run it before their own
     * disconnect.
     */
    public Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {

            // Built from the same preference keys as onConnect. Whatever event is stored when this
            // runs is the one reported as left.
            JSONObject bookMarkData = new JSONObject();
            try {
                bookMarkData.put("event_id", generalHelper.loadPreferences(EVENT_ID));
                bookMarkData.put("organiser_id", generalHelper.loadPreferences(ORGANIZER_ID));
                bookMarkData.put("api_key", generalHelper.loadPreferences(API_KEY));
                bookMarkData.put("access_token", generalHelper.loadPreferences(ACCESS_TOKEN));
                bookMarkData.put("device_token", generalHelper.loadPreferences(DEVICE_TOKEN));
                bookMarkData.put("device_type", DEVICE_TYPE);
                bookMarkData.put("device_name ", generalHelper.loadPreferences(DEVICE_NAME));
                bookMarkData.put("app_version ", generalHelper.loadPreferences(APP_VERSION));
                bookMarkData.put("ip", generalHelper.loadPreferences(DEVICE_IP));
                bookMarkData.put("lat", generalHelper.loadPreferences(LAT));
                bookMarkData.put("lng", generalHelper.loadPreferences(LONG));
                bookMarkData.put("current_time_stamp ", String.valueOf(System.currentTimeMillis()));

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // There is no connected() check here; both click handlers in this adapter call it only
            // inside their own socket.connected() branch.
            System.out.println("Something with socket emit event disconnect -- " + bookMarkData);
            socket.emit("disconnect_user", bookMarkData);
            System.out.println("Something with socket disconnected Chat Application");
        }
    };

    /**
     * The activity's application must be a ChatApplication, or the cast on the last line throws
     * ClassCastException. typefaceRegular is loaded here, before any holder exists, because the
     * MyViewHolder constructor applies it.
     */
    public EventListAdapter(String from, Activity activity, View relSpeakerFragment, Context context, List<UserEvent> userEventList) {
        this.from = from;
        this.activity = activity;
        this.context = context;
        this.userEventList = userEventList;
        this.relSpeakerFragment = relSpeakerFragment;
        generalHelper = new GeneralHelper(context);
        allApiCalls = AllApiCalls.singleInstance(context);
        bodyParameterClass = new BodyParameterClass(generalHelper);
        typefaceRegular = generalHelper.fontTypeFace(REGULAR_FONT);
        socket = ((ChatApplication) activity.getApplication()).getSocket();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        MyViewHolder holder = null;
        switch (viewType) {
            case ITEM:
                View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_single_eventlist_row, null);
                holder = new MyViewHolder(v1);
                break;
            case LOADING:
                // The loader row is inflated against parent with attachToRoot false. Its layout
                // params come from the RecyclerView, while the RecyclerView does the attaching
                // itself.
                View v2 = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                holder = new MyViewHolder(v2);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Any exception during binding is caught and printed instead of crashing the list, so the
        // row keeps whatever views were set before the failure. Examples are a
        // NumberFormatException from a non-numeric millis string or an IllegalArgumentException
        // from Color.parseColor.
        try {
            switch (getItemViewType(position)) {
                case ITEM:
                    // A null element is skipped entirely: its recycled views keep their old
                    // content and no click listeners are attached.
                    if (userEventList.get(position) != null) {

                        // date and onWardsDateTime start empty so the onwards check below can tell
                        // a missing start or end time from a formatted one.
                        String date = "", onWardsDateTime = "", timeZoneVal = "";

                        // Visibility is set on both branches, not just when shown, because holders
                        // are recycled between rows and would otherwise keep a previous row's
                        // state.
                        if (from.equalsIgnoreCase("myevent_list")) {
                            holder.relMyEventsHeader.setVisibility(View.VISIBLE);
                        } else {
                            holder.relMyEventsHeader.setVisibility(View.GONE);
                        }

                        // A missing timezone is passed to the GeneralHelper formatters as the
                        // empty string.
                        if (userEventList.get(position).getTimezone() != null) {
                            timeZoneVal = userEventList.get(position).getTimezone();
                        }

                        // A null name is set to empty text rather than skipped, for the same
                        // recycling reason as the header.
                        if (userEventList.get(position).getName() != null) {
                            holder.tvEventTitle.setText(userEventList.get(position).getName().trim());
                        } else {
                            holder.tvEventTitle.setText("");
                        }
                        // A null or blank app color falls back to a fixed hex color. A non-blank
                        // value that Color.parseColor rejects throws, and the catch ends binding
                        // for this row.
                        if (userEventList.get(position).getAppColor() != null && !userEventList.get(position).getAppColor().trim().equalsIgnoreCase("")) {
                            holder.linearDateBkg.setBackgroundColor(Color.parseColor(userEventList.get(position).getAppColor().trim()));
                        } else {
                            holder.linearDateBkg.setBackgroundColor(Color.parseColor("#1d4956"));
                        }


                        // The trimmed start millis string is formatted three ways. With no start
                        // time, these three views keep whatever text they had before.
                        if (userEventList.get(position).getStartTimeMilli() != null) {
                            date = generalHelper.getDateFormatForEventList(userEventList.get(position).getStartTimeMilli().trim(), timeZoneVal);
                            holder.tvDate.setText(date);
                            holder.tvDateDetail.setText(generalHelper.getMonthYearFormatForEventList(userEventList.get(position).getStartTimeMilli().trim(), timeZoneVal));
                            holder.tvDay.setText(generalHelper.getDayFormatForEventList(userEventList.get(position).getStartTimeMilli().trim(), timeZoneVal));
                        }

                        // The end time is only used in the onwards comparison below; its formatted
                        // text is never displayed.
                        if (userEventList.get(position).getEndTimeMilli() != null) {
                            onWardsDateTime = generalHelper.getDateFormatForEventList(userEventList.get(position).getEndTimeMilli().trim(), timeZoneVal);
                        }

                        // Status compares the current time with start and end parsed as longs. For
                        // example, with start 1000 and end 5000, now 3000 gives ON GOING, now 6000
                        // gives EVENT ENDED, and now 500 shows the time left from GeneralHelper.
                        // If either time is missing, the row reads EVENT ENDED.
                        if (userEventList.get(position).getStartTimeMilli() != null && userEventList.get(position).getEndTimeMilli() != null) {
                            long currentDate = System.currentTimeMillis();
                            if (currentDate > Long.valueOf(userEventList.get(position).getStartTimeMilli())
                                    && currentDate < Long.valueOf(userEventList.get(position).getEndTimeMilli())) {
                                holder.tvEventTime.setText("ON GOING");
                            } else if (currentDate > Long.valueOf(userEventList.get(position).getEndTimeMilli())) {
                                holder.tvEventTime.setText("EVENT ENDED");
                            } else {
                                String timeLeft = generalHelper.getTimeLeftForEventToStart(Long.valueOf(userEventList.get(position).getStartTimeMilli()));
                                holder.tvEventTime.setText(timeLeft);
                            }
                        } else {
                            holder.tvEventTime.setText("EVENT ENDED");
                        }

                        // The onwards label appears only when both dates formatted and the two
                        // strings differ. Equal strings, or either one missing, hide it.
                        if (!date.equalsIgnoreCase("") && !onWardsDateTime.equalsIgnoreCase("")) {
                            if (date.equalsIgnoreCase(onWardsDateTime)) {
                                holder.tvOnWards.setVisibility(View.GONE);
                            } else {
                                holder.tvOnWards.setVisibility(View.VISIBLE);
                            }
                        } else {
                            holder.tvOnWards.setVisibility(View.GONE);
                        }

                        // A null address becomes empty text so that a recycled row does not show
                        // another event's location.
                        if (userEventList.get(position).getAddress() != null) {
                            holder.tvEventLocation.setText(userEventList.get(position).getAddress().trim());
                        } else {
                            holder.tvEventLocation.setText("");
                        }

                        // Only a has_community of YES, in any letter case, switches the row to
                        // ENTER EVENT and hides Join. Null or any other value shows VIEW DETAILS
                        // together with Join.
                        if (userEventList.get(position).getHas_community() != null && userEventList.get(position).getHas_community().equalsIgnoreCase("YES")) {
                            holder.btnJoin.setVisibility(View.GONE);
                            holder.btnViewDetails.setText("ENTER EVENT");
                        } else {
                            holder.btnViewDetails.setText("VIEW DETAILS");
                            holder.btnJoin.setVisibility(View.VISIBLE);
                        }

                        // The listener captures the position given to this bind call and reads
                        // userEventList at that index when tapped, not when bound.
                        holder.btnViewDetails.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Logged-out users go to LoginActivity instead; in that case
                                // nothing is saved and the socket is left alone.
                                if (generalHelper.loadBoolPreferences(IS_USER_LOGGED_IN)) {
                                    if (userEventList.get(position).getHas_community() != null && userEventList.get(position).getHas_community().equalsIgnoreCase("YES")) {
                                        // IS_USER_COMMUNITY_EXISTS is written here and again just
                                        // before reconnecting, both times with the same
                                        // has_community test.
                                        generalHelper.saveBoolPreferences(IS_USER_COMMUNITY_EXISTS, true);
                                    } else {
                                        generalHelper.saveBoolPreferences(IS_USER_COMMUNITY_EXISTS, false);
                                    }


                                    // getId() and getOrganiserId() are dereferenced with
                                    // toString(), so this handler expects both to be present on
                                    // the event.
                                    String EventId = userEventList.get(position).getId().toString();
                                    String OrgId = userEventList.get(position).getOrganiserId().toString();
                                    String ApiKey = userEventList.get(position).getEventKey();
                                    String EventName = userEventList.get(position).getName();
                                    String EventColor = userEventList.get(position).getAppColor();
                                    String logoUrl = "";

                                    // The _JOIN_POPUP keys get the tapped event's id, organiser,
                                    // key, name and color. btnJoin writes the same keys before
                                    // opening its dialog.
                                    generalHelper.savePreferences(EVENT_ID_JOIN_POPUP, EventId);
                                    generalHelper.savePreferences(ORGANIZER_ID_JOIN_POPUP, OrgId);
                                    generalHelper.savePreferences(API_KEY_JOIN_POPUP, ApiKey);
                                    generalHelper.savePreferences(EVENT_NAME_JOIN_POPUP, EventName);
                                    generalHelper.savePreferences(EVENT_COLOR_JOIN_POPUP, EventColor);
                                    if (userEventList.get(position).getLogoImage() != null) {
                                        logoUrl = userEventList.get(position).getLogoImage();
                                    }

                                    if (generalHelper.loadBoolPreferences(IS_USER_LOGGED_IN)) {
                                        // The join-related settings are reset and refilled only
                                        // when has_community is NO, ignoring case. For YES or
                                        // null, the values saved for an earlier event stay in
                                        // preferences.
                                        if (userEventList.get(position).getHas_community() != null && userEventList.get(position).getHas_community().equalsIgnoreCase("NO")) {
                                            generalHelper.savePreferences(IS_LET_MEMBERS_REGISTER_OR_PURCHASE_TICKET, "");
                                            generalHelper.savePreferences(IS_TICKETING_LINK, "");
                                            generalHelper.savePreferences(RSVP_FORM_ID, "");
                                            generalHelper.savePreferences(IS_EVENT_CODE, "");
                                            generalHelper.savePreferences(REGISTRATION_FORM_ID, "");
                                            generalHelper.savePreferences(IS_OTP_JOIN_COMMUNITY, "");
                                            generalHelper.savePreferences(IS_VISIBLE_TO_OTHER, "");
                                            generalHelper.savePreferences(IS_RSVP_YES_INVITEE_CAN_ACCESS_EVENT, "");
                                            // Each of the eight keys blanked just above is now
                                            // overwritten from the event. When the field is null,
                                            // it gets the "0" or "" default that its branch shows.
                                            if (userEventList.get(position) != null) {
                                                if (userEventList.get(position).getIsInvisibleToOthers() != null) {
                                                    generalHelper.savePreferences(IS_VISIBLE_TO_OTHER, userEventList.get(position).getIsInvisibleToOthers());
                                                } else {
                                                    generalHelper.savePreferences(IS_VISIBLE_TO_OTHER, "0");
                                                }
                                                if (userEventList.get(position).getIsRsvpYesInviteesCanAccessEvent() != null) {
                                                    generalHelper.savePreferences(IS_RSVP_YES_INVITEE_CAN_ACCESS_EVENT, userEventList.get(position).getIsRsvpYesInviteesCanAccessEvent());

                                                } else {
                                                    generalHelper.savePreferences(IS_RSVP_YES_INVITEE_CAN_ACCESS_EVENT, "");
                                                }
                                                if (userEventList.get(position).getIsOtp() != null) {
                                                    generalHelper.savePreferences(IS_OTP_JOIN_COMMUNITY, userEventList.get(position).getIsOtp());
                                                } else {
                                                    generalHelper.savePreferences(IS_OTP_JOIN_COMMUNITY, "0");
                                                }
                                                if (userEventList.get(position).getIsLetMembersRegisterOrPurchaseTicket() != null) {
                                                    generalHelper.savePreferences(IS_LET_MEMBERS_REGISTER_OR_PURCHASE_TICKET, userEventList.get(position).getIsLetMembersRegisterOrPurchaseTicket());
                                                } else {
                                                    generalHelper.savePreferences(IS_LET_MEMBERS_REGISTER_OR_PURCHASE_TICKET, "0");
                                                }
                                                if (userEventList.get(position).getTicketingUrl() != null) {
                                                    generalHelper.savePreferences(IS_TICKETING_LINK, userEventList.get(position).getIs_ticketing_link());
                                                } else {
                                                    generalHelper.savePreferences(IS_TICKETING_LINK, "");
                                                }
                                                if (userEventList.get(position).getRsvpFormId() != null) {
                                                    generalHelper.savePreferences(RSVP_FORM_ID, userEventList.get(position).getRsvpFormId());
                                                } else {
                                                    generalHelper.savePreferences(RSVP_FORM_ID, "");
                                                }
                                                if (userEventList.get(position).getIsEventCode() != null) {
                                                    generalHelper.savePreferences(IS_EVENT_CODE, userEventList.get(position).getIsEventCode());
                                                } else {
                                                    generalHelper.savePreferences(IS_EVENT_CODE, "0");
                                                }
                                                if (userEventList.get(position).getRegistrationFormId() != null) {
                                                    generalHelper.savePreferences(REGISTRATION_FORM_ID, userEventList.get(position).getRegistrationFormId());
                                                } else {
                                                    generalHelper.savePreferences(REGISTRATION_FORM_ID, "");
                                                }
                                            }
                                        }
                                    }

                                    if (userEventList.get(position).getLogoImage() != null) {
                                        logoUrl = userEventList.get(position).getLogoImage();
                                    }

                                    // onDisconnect emits disconnect_user for the previous event
                                    // before the disconnect.
                                    if (socket.connected()) {
                                        onDisconnect.call();
                                        socket.disconnect();
                                    }

                                    // These three keys change only after onDisconnect has read the
                                    // old ones and before socket.connect(), so onConnect reads the
                                    // new ones.
                                    generalHelper.savePreferences(EVENT_ID, EventId);
                                    generalHelper.savePreferences(ORGANIZER_ID, OrgId);
                                    generalHelper.savePreferences(API_KEY, ApiKey);

                                    if (userEventList.get(position).getHas_community() != null && userEventList.get(position).getHas_community().equalsIgnoreCase("YES")) {
                                        generalHelper.saveBoolPreferences(IS_USER_COMMUNITY_EXISTS, true);
                                    } else {
                                        generalHelper.saveBoolPreferences(IS_USER_COMMUNITY_EXISTS, false);
                                    }

                                    // off("connect") removes every connect listener on the shared
                                    // socket, including any registered elsewhere. As a result,
                                    // repeated taps leave one onConnect attached instead of
                                    // emitting community once per earlier tap.
                                    socket.off("connect");

                                    socket.on("connect", onConnect);
                                    // connect() starts the new session; onConnect then emits
                                    // community with the event saved just above.
                                    socket.connect();

                                    // The loader is full screen and not cancelable, so it blocks
                                    // further taps until stateCallInterface dismisses it. That
                                    // happens after a delay on status 200, or at once for any
                                    // other status.
                                    dialog = new LoaderStateCallDialog(context, false, true, OrgId, EventName, logoUrl, EventColor);
                                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    dialog.setCancelable(false);
                                    dialog.show();
                                    // EventId and stateCallInterface go to StateCallAPI; the
                                    // callback receives the status that decides how the loader
                                    // closes.
                                    new StateCallAPI(activity, "MainActivityWithSidePanel", false,
                                            stateCallInterface, EventId);
                                } else {

                                    // All three handlers build this login intent identically, with
                                    // FLAG_ACTIVITY_NEW_TASK and the camefrom extra.
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("camefrom", "HeaderTabSingleFragment");
                                    activity.startActivity(intent);
                                }
                            }
                        });

                        // Tapping anywhere on the card repeats the details button's logic step for
                        // step, so a change to one handler has to be copied into the other.
                        holder.cardEventData.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (generalHelper.loadBoolPreferences(IS_USER_LOGGED_IN)) {
                                    if (userEventList.get(position).getHas_community() != null && userEventList.get(position).getHas_community().equalsIgnoreCase("YES")) {
                                        generalHelper.saveBoolPreferences(IS_USER_COMMUNITY_EXISTS, true);
                                    } else {
                                        generalHelper.saveBoolPreferences(IS_USER_COMMUNITY_EXISTS, false);
                                    }


                                    String EventId = userEventList.get(position).getId().toString();
                                    String OrgId = userEventList.get(position).getOrganiserId().toString();
                                    String ApiKey = userEventList.get(position).getEventKey();
                                    String EventName = userEventList.get(position).getName();
                                    String EventColor = userEventList.get(position).getAppColor();
                                    String logoUrl = "";

                                    generalHelper.savePreferences(EVENT_ID_JOIN_POPUP, EventId);
                                    generalHelper.savePreferences(ORGANIZER_ID_JOIN_POPUP, OrgId);
                                    generalHelper.savePreferences(API_KEY_JOIN_POPUP, ApiKey);
                                    generalHelper.savePreferences(EVENT_NAME_JOIN_POPUP, EventName);
                                    generalHelper.savePreferences(EVENT_COLOR_JOIN_POPUP, EventColor);
                                    if (userEventList.get(position).getLogoImage() != null) {
                                        logoUrl = userEventList.get(position).getLogoImage();
                                    }

                                    if (generalHelper.loadBoolPreferences(IS_USER_LOGGED_IN)) {
                                        if (userEventList.get(position).getHas_community() != null && userEventList.get(position).getHas_community().equalsIgnoreCase("NO")) {
                                            generalHelper.savePreferences(IS_LET_MEMBERS_REGISTER_OR_PURCHASE_TICKET, "");
                                            generalHelper.savePreferences(IS_TICKETING_LINK, "");
                                            generalHelper.savePreferences(RSVP_FORM_ID, "");
                                            generalHelper.savePreferences(IS_EVENT_CODE, "");
                                            generalHelper.savePreferences(REGISTRATION_FORM_ID, "");
                                            generalHelper.savePreferences(IS_OTP_JOIN_COMMUNITY, "");
                                            generalHelper.savePreferences(IS_VISIBLE_TO_OTHER, "");
                                            generalHelper.savePreferences(IS_RSVP_YES_INVITEE_CAN_ACCESS_EVENT, "");
                                            if (userEventList.get(position) != null) {
                                                if (userEventList.get(position).getIsInvisibleToOthers() != null) {
                                                    generalHelper.savePreferences(IS_VISIBLE_TO_OTHER, userEventList.get(position).getIsInvisibleToOthers());
                                                } else {
                                                    generalHelper.savePreferences(IS_VISIBLE_TO_OTHER, "0");
                                                }
                                                if (userEventList.get(position).getIsRsvpYesInviteesCanAccessEvent() != null) {
                                                    generalHelper.savePreferences(IS_RSVP_YES_INVITEE_CAN_ACCESS_EVENT, userEventList.get(position).getIsRsvpYesInviteesCanAccessEvent());

                                                } else {
                                                    generalHelper.savePreferences(IS_RSVP_YES_INVITEE_CAN_ACCESS_EVENT, "");
                                                }
                                                if (userEventList.get(position).getIsOtp() != null) {
                                                    generalHelper.savePreferences(IS_OTP_JOIN_COMMUNITY, userEventList.get(position).getIsOtp());
                                                } else {
                                                    generalHelper.savePreferences(IS_OTP_JOIN_COMMUNITY, "0");
                                                }
                                                if (userEventList.get(position).getIsLetMembersRegisterOrPurchaseTicket() != null) {
                                                    generalHelper.savePreferences(IS_LET_MEMBERS_REGISTER_OR_PURCHASE_TICKET, userEventList.get(position).getIsLetMembersRegisterOrPurchaseTicket());
                                                } else {
                                                    generalHelper.savePreferences(IS_LET_MEMBERS_REGISTER_OR_PURCHASE_TICKET, "0");
                                                }
                                                if (userEventList.get(position).getTicketingUrl() != null) {
                                                    generalHelper.savePreferences(IS_TICKETING_LINK, userEventList.get(position).getIs_ticketing_link());
                                                } else {
                                                    generalHelper.savePreferences(IS_TICKETING_LINK, "");
                                                }
                                                if (userEventList.get(position).getRsvpFormId() != null) {
                                                    generalHelper.savePreferences(RSVP_FORM_ID, userEventList.get(position).getRsvpFormId());
                                                } else {
                                                    generalHelper.savePreferences(RSVP_FORM_ID, "");
                                                }
                                                if (userEventList.get(position).getIsEventCode() != null) {
                                                    generalHelper.savePreferences(IS_EVENT_CODE, userEventList.get(position).getIsEventCode());
                                                } else {
                                                    generalHelper.savePreferences(IS_EVENT_CODE, "0");
                                                }
                                                if (userEventList.get(position).getRegistrationFormId() != null) {
                                                    generalHelper.savePreferences(REGISTRATION_FORM_ID, userEventList.get(position).getRegistrationFormId());
                                                } else {
                                                    generalHelper.savePreferences(REGISTRATION_FORM_ID, "");
                                                }
                                            }
                                        }
                                    }

                                    if (userEventList.get(position).getLogoImage() != null) {
                                        logoUrl = userEventList.get(position).getLogoImage();
                                    }

                                    // onDisconnect emits disconnect_user for the previous event
                                    // before the disconnect below.
                                    if (socket.connected()) {
                                        onDisconnect.call();
                                        socket.disconnect();
                                    }

                                    generalHelper.savePreferences(EVENT_ID, EventId);
                                    generalHelper.savePreferences(ORGANIZER_ID, OrgId);
                                    generalHelper.savePreferences(API_KEY, ApiKey);

                                    if (userEventList.get(position).getHas_community() != null && userEventList.get(position).getHas_community().equalsIgnoreCase("YES")) {
                                        generalHelper.saveBoolPreferences(IS_USER_COMMUNITY_EXISTS, true);
                                    } else {
                                        generalHelper.saveBoolPreferences(IS_USER_COMMUNITY_EXISTS, false);
                                    }

                                    socket.off("connect");

                                    socket.on("connect", onConnect);
                                    socket.connect();

                                    dialog = new LoaderStateCallDialog(context, false, true, OrgId, EventName,
                                            logoUrl, EventColor);
                                    dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                    dialog.setCancelable(false);
                                    dialog.show();

                                    new StateCallAPI(activity, "MainActivityWithSidePanel", false,
                                            stateCallInterface, EventId);
                                } else {

                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("camefrom", "HeaderTabSingleFragment");
                                    activity.startActivity(intent);
                                }
                            }
                        });

                        // Join never touches the socket or StateCallAPI; it only stores the event
                        // for the join flow. Since binding hides this button when has_community is
                        // YES, the visible button sees NO or null. Only NO opens the dialog; null
                        // saves the popup keys and stops.
                        holder.btnJoin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (userEventList.get(position).getHas_community() != null && userEventList.get(position).getHas_community().equalsIgnoreCase("YES")) {
                                    generalHelper.saveBoolPreferences(IS_USER_COMMUNITY_EXISTS, true);
                                } else {
                                    generalHelper.saveBoolPreferences(IS_USER_COMMUNITY_EXISTS, false);
                                }


                                String EventId = userEventList.get(position).getId().toString();
                                String OrgId = userEventList.get(position).getOrganiserId().toString();
                                String ApiKey = userEventList.get(position).getEventKey();
                                String EventName = userEventList.get(position).getName();
                                String EventColor = userEventList.get(position).getAppColor();
                                String LogoImage = "";

                                // Unlike the other two handlers, these popup keys are saved before
                                // the login check, so they are written even when a logged-out user
                                // is sent to login.
                                generalHelper.savePreferences(EVENT_ID_JOIN_POPUP, EventId);
                                generalHelper.savePreferences(ORGANIZER_ID_JOIN_POPUP, OrgId);
                                generalHelper.savePreferences(API_KEY_JOIN_POPUP, ApiKey);
                                generalHelper.savePreferences(EVENT_NAME_JOIN_POPUP, EventName);
                                generalHelper.savePreferences(EVENT_COLOR_JOIN_POPUP, EventColor);

                                if (userEventList.get(position).getLogoImage() != null) {
                                    LogoImage = userEventList.get(position).getLogoImage();
                                }

                                if (generalHelper.loadBoolPreferences(IS_USER_LOGGED_IN)) {
                                    if (userEventList.get(position).getHas_community() != null && userEventList.get(position).getHas_community().equalsIgnoreCase("NO")) {
                                        generalHelper.savePreferences(IS_LET_MEMBERS_REGISTER_OR_PURCHASE_TICKET, "");
                                        generalHelper.savePreferences(IS_TICKETING_LINK, "");
                                        generalHelper.savePreferences(RSVP_FORM_ID, "");
                                        generalHelper.savePreferences(IS_EVENT_CODE, "");
                                        generalHelper.savePreferences(REGISTRATION_FORM_ID, "");
                                        generalHelper.savePreferences(IS_OTP_JOIN_COMMUNITY, "");
                                        generalHelper.savePreferences(IS_VISIBLE_TO_OTHER, "");
                                        generalHelper.savePreferences(IS_RSVP_YES_INVITEE_CAN_ACCESS_EVENT, "");
                                        if (userEventList.get(position) != null) {
                                            if (userEventList.get(position).getIsInvisibleToOthers() != null) {
                                                generalHelper.savePreferences(IS_VISIBLE_TO_OTHER, userEventList.get(position).getIsInvisibleToOthers());
                                            } else {
                                                generalHelper.savePreferences(IS_VISIBLE_TO_OTHER, "0");
                                            }
                                            if (userEventList.get(position).getIsRsvpYesInviteesCanAccessEvent() != null) {
                                                generalHelper.savePreferences(IS_RSVP_YES_INVITEE_CAN_ACCESS_EVENT, userEventList.get(position).getIsRsvpYesInviteesCanAccessEvent());

                                            } else {
                                                generalHelper.savePreferences(IS_RSVP_YES_INVITEE_CAN_ACCESS_EVENT, "");
                                            }
                                            if (userEventList.get(position).getIsOtp() != null) {
                                                generalHelper.savePreferences(IS_OTP_JOIN_COMMUNITY, userEventList.get(position).getIsOtp());
                                            } else {
                                                generalHelper.savePreferences(IS_OTP_JOIN_COMMUNITY, "0");
                                            }
                                            if (userEventList.get(position).getIsLetMembersRegisterOrPurchaseTicket() != null) {
                                                generalHelper.savePreferences(IS_LET_MEMBERS_REGISTER_OR_PURCHASE_TICKET, userEventList.get(position).getIsLetMembersRegisterOrPurchaseTicket());
                                            } else {
                                                generalHelper.savePreferences(IS_LET_MEMBERS_REGISTER_OR_PURCHASE_TICKET, "0");
                                            }
                                            if (userEventList.get(position).getTicketingUrl() != null) {
                                                generalHelper.savePreferences(IS_TICKETING_LINK, userEventList.get(position).getIs_ticketing_link());
                                            } else {
                                                generalHelper.savePreferences(IS_TICKETING_LINK, "");
                                            }
                                            if (userEventList.get(position).getRsvpFormId() != null) {
                                                generalHelper.savePreferences(RSVP_FORM_ID, userEventList.get(position).getRsvpFormId());
                                            } else {
                                                generalHelper.savePreferences(RSVP_FORM_ID, "");
                                            }
                                            if (userEventList.get(position).getIsEventCode() != null) {
                                                generalHelper.savePreferences(IS_EVENT_CODE, userEventList.get(position).getIsEventCode());
                                            } else {
                                                generalHelper.savePreferences(IS_EVENT_CODE, "0");
                                            }
                                            if (userEventList.get(position).getRegistrationFormId() != null) {
                                                generalHelper.savePreferences(REGISTRATION_FORM_ID, userEventList.get(position).getRegistrationFormId());
                                            } else {
                                                generalHelper.savePreferences(REGISTRATION_FORM_ID, "");
                                            }
                                        }
                                        // Opened last, after every join setting for this event has
                                        // been written to preferences.
                                        generalHelper.joinCommunityDialog(context, true);
                                    }
                                } else {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.putExtra("camefrom", "HeaderTabSingleFragment");
                                    activity.startActivity(intent);
                                }
                            }
                        });

                    }
                    break;
                case LOADING:
                    // The footer spinner is tinted with the EVENT_COLOR preference. If that value
                    // is missing or not a color parseColor accepts, the catch leaves the spinner's
                    // current tint.
                    holder.progressBarSpearkerList.setVisibility(View.VISIBLE);
                    holder.progressBarSpearkerList.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.loadPreferences(EVENT_COLOR)),
                            PorterDuff.Mode.SRC_IN);
                    break;
            }
        } catch (Exception e) {
            System.out.println("Something with exception:");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return userEventList == null ? 0 : userEventList.size();
    }


    @Override
    public int getItemViewType(int position) {
        // Position 0 is always an event row, even when the placeholder is the only element. In
        // that case the empty UserEvent is bound as an event.
        if (position == 0)
            return ITEM;

        // Only the last index is LOADING, and only while isLoadingAdded is set. For example, five
        // events plus the footer give size 6, so position 5 is LOADING and 0 to 4 are ITEM.
        return (position == userEventList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /**
     * Appends an empty UserEvent as the placeholder. Call removeLoadingFooter before adding the
     * next page, because while the flag is true getItemViewType treats whatever sits at the last
     * index as the loader.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        userEventList.add(new UserEvent());
        notifyItemInserted(userEventList.size() - 1);
    }

    /**
     * Clears the flag first, then removes the last element whatever it is, as long as it is
     * non-null. It must only follow addLoadingFooter, or it removes a real event.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        if (userEventList != null && userEventList.size() > 0) {
            int position = userEventList.size() - 1;
            UserEvent item = userEventList.get(position);

            if (item != null) {
                userEventList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Counts calendar days from first to second. Both instants are moved to local midnight in the
     * default time zone, and the difference is divided by 86,400,000 ms, which fits in an int. For
     * example, the 10th at 23:00 and the 12th at 01:00 become the two midnights, giving 2. A
     * second earlier than first gives a negative count.
     */
    private int findDaysDiff(long first, long second) {
        final int MILLI_TO_DAY = 1000 * 60 * 60 * 24;
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(first);
        c.set(Calendar.HOUR_OF_DAY, 00);
        c.set(Calendar.MINUTE, 00);
        c.set(Calendar.SECOND, 00);
        c.set(Calendar.MILLISECOND, 00);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(second);
        c2.set(Calendar.HOUR_OF_DAY, 00);
        c2.set(Calendar.MINUTE, 00);
        c2.set(Calendar.SECOND, 00);
        c2.set(Calendar.MILLISECOND, 00);
        return (int) ((c2.getTimeInMillis() - c.getTimeInMillis()) / MILLI_TO_DAY);
    }

    /**
     * One holder type serves both layouts. It is an inner class so that its constructor can use
     * the adapter's typefaceRegular.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linearDateBkg;
        TextView tvDate, tvDateDetail, tvDay, tvOnWards, tvEventTitle, tvEventLocation, tvEventTime;
        RelativeLayout relMyEventsHeader;
        CardView cardEventData;
        ProgressBar progressBarSpearkerList;
        Button btnViewDetails, btnJoin;

        public MyViewHolder(View view) {
            super(view);
            linearDateBkg = view.findViewById(R.id.linearDateBkg);
            tvDate = view.findViewById(R.id.tvDate);
            tvDateDetail = view.findViewById(R.id.tvDateDetail);
            tvDay = view.findViewById(R.id.tvDay);
            tvOnWards = view.findViewById(R.id.tvOnWards);
            tvEventTitle = view.findViewById(R.id.tvEventTitle);
            tvEventLocation = view.findViewById(R.id.tvEventLocation);
            tvEventTime = view.findViewById(R.id.tvEventTime);
            relMyEventsHeader = view.findViewById(R.id.relMyEventsHeader);
            btnViewDetails = view.findViewById(R.id.btnViewDetails);
            btnJoin = view.findViewById(R.id.btnJoin);
            cardEventData = view.findViewById(R.id.cardEventData);

            // Each text view is null-checked because the loader layout is inflated into this same
            // holder and may not contain them.
            if (tvDate != null) {
                tvDate.setTypeface(typefaceRegular);
            }
            if (tvDateDetail != null) {
                tvDateDetail.setTypeface(typefaceRegular);
            }
            if (tvDay != null) {
                tvDay.setTypeface(typefaceRegular);
            }
            if (tvEventTitle != null) {
                tvEventTitle.setTypeface(typefaceRegular);
            }
            if (tvEventLocation != null) {
                tvEventLocation.setTypeface(typefaceRegular);
            }
            if (tvOnWards != null) {
                tvOnWards.setTypeface(typefaceRegular);
            }
            // Looked up for every holder, but onBindViewHolder only uses it for LOADING rows.
            progressBarSpearkerList = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Shared by both switch handlers. It closes the loader through the dialog field, so it acts on
     * the most recently shown dialog.
     */
    private StateCallAPI.StateCallInterface stateCallInterface = new StateCallAPI.StateCallInterface() {

        @Override
        public void stateCallData(String status, String message, StateCallResponse stateCallResponse) {

            // On 200, the main screen is told to update through MainActivityWithSidePanel's static
            // interface, which must already be set. The loader then stays up for 1.5 seconds
            // before closing.
            if (status.equalsIgnoreCase("200")) {
                MainActivityWithSidePanel.updateMainActivityAfterSelectingEventInterface.udpdateMainActivity("YES", false, "");
                // new Handler() binds to the calling thread's Looper, so this callback has to
                // arrive on a thread that has one, such as the main thread.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        // isShowing() checks that the dialog has not already been closed by the
                        // time the delayed task runs.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Only the two event-list activities finish here. When the adapter lives
                        // in any other activity, the screen stays open after the switch.
                        if (activity instanceof EventListActivity || activity instanceof NewEventListActivity) {
                            activity.finish();
                        }
                    }
                }, 1500);
            } else {
                // Any other status closes the loader at once. The preferences and the reconnected
                // socket still point at the new event, since both were changed before the request.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        }
    };
}

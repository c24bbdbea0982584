/*
 * Shows the user's events as RecyclerView rows, and tapping a row switches the app to that event.
 * Each row gets a date range built from the start and end millis, a banner loaded with Glide and a
 * title. An empty UserEvent can be appended as a loading footer, which getItemViewType reports as
 * LOADING. A tap sends "disconnect_user" on the shared socket if it is connected, stores the new
 * event's ids in preferences, then reconnects so onConnect sends "community" with those ids. It
 * also shows a loader dialog while StateCallAPI runs, and stateCallInterface closes that dialog.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.torritra.R;
import com.torritra.activity.MainActivityWithSidePanel;
import com.torritra.api.AllApiCalls;
import com.torritra.api.StateCallAPI;
import com.torritra.application.ChatApplication;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.LoaderStateCallDialog;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.UserEvent;

import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEventListAdapter extends RecyclerView.Adapter<MyEventListAdapter.MyViewHolder> {

    /**
     * The same list is read by binding and click handlers and changed in place by the footer
     * methods, so its size includes the footer while one is shown.
     */
    private List<UserEvent> userEventList;
    private Context context;
    private Activity activity;
    public GeneralHelper generalHelper;
    private AllApiCalls allApiCalls;
    private BodyParameterClass bodyParameterClass;
    private Typeface typefaceRegular;
    private Socket socket;
    /**
     * Created on each row tap and dismissed by stateCallInterface, so a callback refers to the
     * dialog from the latest tap.
     */
    private LoaderStateCallDialog dialog;
    public View relSpeakerFragment;

    // View Types
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Public flag that decides whether the last position is the footer; it is set and cleared only
     * through addLoadingFooter and removeLoadingFooter so it stays in step with the list.
     */
    public boolean isLoadingAdded = false;

    /**
     * Takes the socket from the ChatApplication behind the activity, so every adapter instance
     * works on that one app-wide connection.
     */
    public MyEventListAdapter(Activity activity,View relSpeakerFragment,Context context,List<UserEvent> userEventList) {
        this.activity = activity;
        this.context = context;
        this.userEventList = userEventList;
        this.relSpeakerFragment = relSpeakerFragment;
        generalHelper = new GeneralHelper(context);
        allApiCalls = AllApiCalls.singleInstance(context);
        bodyParameterClass = new BodyParameterClass(generalHelper);
        typefaceRegular = generalHelper.fontTypeFace(Utility.REGULAR_FONT);
        socket = ((ChatApplication) activity.getApplication()).getSocket();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stays null for any view type other than ITEM or LOADING.
        MyViewHolder myViewHolder = null;
        View view;
        switch (viewType) {
            case ITEM:
                // Inflated with a null parent, so the row layout's own layout parameters are not
                // applied.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myevent_single_item, null);
                myViewHolder = new MyViewHolder(view);
                break;
            case LOADING:
                view = LayoutInflater.from(context).inflate(R.layout.layout_bottom_loader, parent, false);
                myViewHolder = new MyViewHolder(view);
                break;
        }
        return myViewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        try {
            switch (getItemViewType(position)) {

                case ITEM:

                    // A null entry binds nothing, and the recycled row keeps what it last showed.
                    if (userEventList.get(position) != null) {

                        String timezone = "", startTimeMillis = "", endTimeMillis = "", startDate = "", endDate = "";

                        if(userEventList.get(position).getTimezone() != null)
                            timezone = userEventList.get(position).getTimezone();

                        if(userEventList.get(position).getStartTimeMilli() != null && !userEventList.get(position).getStartTimeMilli().isEmpty())
                            startTimeMillis = userEventList.get(position).getStartTimeMilli();

                        if(userEventList.get(position).getEndTimeMilli() != null && !userEventList.get(position).getEndTimeMilli().isEmpty())
                            endTimeMillis = userEventList.get(position).getEndTimeMilli();

                        // getDateFormatFromMillisEventInfo is expected to return a string with
                        // three dash-separated parts; the branches below treat index 0 as the day,
                        // 1 as the month and 2 as the year.
                        if(!startTimeMillis.isEmpty())
                            startDate = generalHelper.getDateFormatFromMillisEventInfo(startTimeMillis, timezone);

                        if(!endTimeMillis.isEmpty())
                            endDate = generalHelper.getDateFormatFromMillisEventInfo(endTimeMillis, timezone);

                        // Shared parts are written only once. For example, start "A-M-Y" and end
                        // "B-M-Y" become "A - B M, Y"; with different years the full "A M, Y - B
                        // N, Z" is shown. A date with fewer than three parts throws, the outer
                        // catch prints the exception, and the rest of this row is left unbound.
                        if(!startDate.isEmpty() && !endDate.isEmpty()){

                            String[] s1 = startDate.split("-");
                            String[] s2 = endDate.split("-");

                            if(s1[2].equalsIgnoreCase(s2[2])) // If Years are same then :-
                            {
                                if(s1[1].equalsIgnoreCase(s2[1])) // In Same Month
                                {
                                    if(s1[0].equalsIgnoreCase(s2[0])) // In Same Date
                                    {
                                        holder.txtMyEventDate.setText(s2[0] + " " + s2[1] + ", " + s2[2]);
                                    }else {
                                        holder.txtMyEventDate.setText(s1[0] + " - " + s2[0] + " " + s2[1] + ", " + s2[2]);
                                    }
                                }else{
                                    holder.txtMyEventDate.setText(s1[0] + " " + s1[1] +" - " + s2[0] + " " + s2[1] + ", " + s2[2]);
                                }
                            }else{
                                holder.txtMyEventDate.setText(s1[0] + " " + s1[1] + ", " + s1[2] +" - " + s2[0] + " " + s2[1] + ", " + s2[2]);
                            }
                        }else if(!startDate.isEmpty()){
                            String[] s1 = startDate.split("-");
                            holder.txtMyEventDate.setText(s1[0] + " " + s1[1] + ", " + s1[2]);
                        }else if(!endDate.isEmpty()){
                            String[] s2 = endDate.split("-");
                            holder.txtMyEventDate.setText(s2[0] + " " + s2[1] + ", " + s2[2]);
                        } else {
                            holder.txtMyEventDate.setText("");
                        }

                        String url = "";

                        // A banner URL is built only when there is at least one banner name and an
                        // organiser id. It uses the organiser id and only the first banner name;
                        // otherwise url stays empty and the placeholder branch below is used.
                        if(userEventList.get(position).getBanner() != null && userEventList.get(position).getBanner().size() > 0 && userEventList.get(position).getOrganiserId() != null){
                            url = "https://cdn.events.example/app_banner/" + userEventList.get(position).getOrganiserId() + "/800/" +  userEventList.get(position).getBanner().get(0);
                        }

                        if (!url.equalsIgnoreCase("")) {
                            // Both branches use the same center crop and corner rounding with a
                            // radius of 5 pixels, so a placeholder looks the same as a loaded
                            // banner.
                            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(5));
                            Glide.with(context).asBitmap().thumbnail(Glide.with(context).asBitmap().apply(requestOptions)).load(R.drawable.placeholder_event_info_banner).apply(requestOptions).load(url).into(holder.imgMyEvent);
                        }else{
                            RequestOptions requestOptions = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(5));
                            Glide.with(context).asBitmap().apply(requestOptions).load(R.drawable.placeholder_event_info_banner).into(holder.imgMyEvent);
                        }

                        if (userEventList.get(position).getName() != null) {
                            holder.txtMyEventTitle.setText(userEventList.get(position).getName().trim());
                        } else {
                            holder.txtMyEventTitle.setText("");
                        }

                        // A new listener replaces the old one each time the row is bound. It reads
                        // the list at the bound position when tapped, not when bound.
                        holder.relMyEventMain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                final String id = userEventList.get(position).getId().toString();
                                final String organiserId = userEventList.get(position).getOrganiserId().toString();
                                final String event_key = userEventList.get(position).getEventKey();
                                final String EventName = userEventList.get(position).getName();
                                final String AppColor = userEventList.get(position).getAppColor();
                                // Only the logo falls back to an empty string. Getting the id and
                                // organiser id as strings throws if either is null.
                                final String LogoImage = userEventList.get(position).getLogoImage() != null ? userEventList.get(position).getLogoImage() :  "";

                                // Runs before the new ids are saved because onDisconnect reads
                                // EVENT_ID, ORGANIZER_ID and API_KEY from preferences. In this
                                // order, "disconnect_user" carries the event being left.
                                if (socket.connected()) {
                                    onDisconnect.call();
                                    socket.disconnect();
                                }

                                generalHelper.savePreferences(Utility.EVENT_ID, id);
                                generalHelper.savePreferences(Utility.ORGANIZER_ID, organiserId);
                                generalHelper.savePreferences(Utility.API_KEY, event_key);

                                // Any value other than "YES", ignoring case, including null,
                                // stores false, so the previous event's flag is never carried
                                // over.
                                if (userEventList.get(position).getHas_community() != null && userEventList.get(position).getHas_community().equalsIgnoreCase("YES")) {
                                    generalHelper.saveBoolPreferences(Utility.IS_USER_COMMUNITY_EXISTS, true);
                                } else {
                                    generalHelper.saveBoolPreferences(Utility.IS_USER_COMMUNITY_EXISTS, false);
                                }

                                // Earlier onConnect listeners are dropped, so each connect emits once.
                                socket.off(Socket.EVENT_CONNECT);
                                // Registered after the preferences are saved because onConnect
                                // reads them when the socket connects, so "community" carries the
                                // event just chosen.
                                socket.on(Socket.EVENT_CONNECT, onConnect);
                                socket.connect();
                                // Built with the chosen event's organiser id, name, logo and
                                // color. It cannot be cancelled, so it stays open until
                                // stateCallInterface dismisses it.
                                dialog = new LoaderStateCallDialog(context, false, true, organiserId, EventName, LogoImage, AppColor);
                                dialog.setCancelable(false);
                                dialog.show();
                                // The result arrives through stateCallInterface, which decides
                                // when the dialog shown above closes.
                                new StateCallAPI(activity, "MainActivityWithSidePanel", false, stateCallInterface, id);

                            }
                        });
                    }

                    break;
                case LOADING:

                    break;
            }

        } catch (Exception e) {
            // Any failure while binding a row is only printed, so the list still draws the other
            // rows.
            System.out.println("Something with exception:");
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Counts the footer placeholder while it is in the list.
        return userEventList == null ? 0 : userEventList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 is ITEM unless the footer placeholder is the only element; the placeholder has
        // no event fields, so it never binds as an event row.
        if(position == 0 && !isLoadingAdded){
            return ITEM;
        }else {
            // Only the last position can be LOADING, and only while the flag is set. With a footer
            // and three real events, position 3 is LOADING and positions 0 to 2 are ITEM.
            return (position == userEventList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
        }
    }

    /**
     * Appends an empty UserEvent as the footer and sets the flag first, so getItemViewType already
     * sees the new last position as LOADING when the insert is notified.
     */
    public void addLoadingFooter() {
        isLoadingAdded = true;
        userEventList.add(new UserEvent());
        notifyItemInserted(userEventList.size() - 1);

    }

    /**
     * Removes the last element if it is not null, assuming it is the footer added by
     * addLoadingFooter. The flag is cleared even when the list is null or empty.
     */
    public void removeLoadingFooter() {
        isLoadingAdded = false;

        if(userEventList != null && userEventList.size() > 0){
            int position = userEventList.size() - 1;
            UserEvent item = userEventList.get(position);
            if (item != null) {
                userEventList.remove(position);
                notifyItemRemoved(position);
            }
        }
    }

    /**
     * Used for both row types. On the loader layout the lookups can find nothing, which is why the
     * typeface calls below check for null.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtMyEventTitle, txtMyEventDate;
        ImageView imgMyEvent;
        RelativeLayout relMyEventMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtMyEventTitle = itemView.findViewById(R.id.txtMyEventTitle);
            txtMyEventDate = itemView.findViewById(R.id.txtMyEventDate);
            imgMyEvent = itemView.findViewById(R.id.imgMyEvent);
            relMyEventMain = itemView.findViewById(R.id.relMyEventMain);

            if (txtMyEventDate != null) {
                txtMyEventDate.setTypeface(typefaceRegular);
            }

            if (txtMyEventTitle != null) {
                txtMyEventTitle.setTypeface(typefaceRegular);
            }
        }
    }

    /**
     * Called by the socket when a connect happens after a row tap. It builds the join payload from
     * values currently in preferences plus the current time in millis.
     */
    public Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("event_id", generalHelper.loadPreferences(Utility.EVENT_ID));
                jsonObject.put("organiser_id", generalHelper.loadPreferences(Utility.ORGANIZER_ID));
                jsonObject.put("api_key", generalHelper.loadPreferences(Utility.API_KEY));
                jsonObject.put("access_token", generalHelper.loadPreferences(Utility.ACCESS_TOKEN));
                jsonObject.put("device_token", generalHelper.loadPreferences(Utility.DEVICE_TOKEN));
                jsonObject.put("device_type", Utility.DEVICE_TYPE);
                jsonObject.put("device_name ", generalHelper.loadPreferences(Utility.DEVICE_NAME));
                jsonObject.put("app_version ", generalHelper.loadPreferences(Utility.APP_VERSION));
                jsonObject.put("ip", generalHelper.loadPreferences(Utility.DEVICE_IP));
                jsonObject.put("lat", generalHelper.loadPreferences(Utility.LAT));
                jsonObject.put("lng", generalHelper.loadPreferences(Utility.LONG));
                jsonObject.put("current_time_stamp ", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The emit is skipped if the connection has already dropped by the time this runs.
            if (socket.connected()) {
                System.out.println("Something with socket emit event connect");
                socket.emit("community", jsonObject);
            }
        }
    };

    /**
     * Called directly from a row tap, not registered on the socket. It sends the payload built
     * from the ids still in preferences, then the tap disconnects the socket.
     */
    public Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("event_id", generalHelper.loadPreferences(Utility.EVENT_ID));
                jsonObject.put("organiser_id", generalHelper.loadPreferences(Utility.ORGANIZER_ID));
                jsonObject.put("api_key", generalHelper.loadPreferences(Utility.API_KEY));
                jsonObject.put("access_token", generalHelper.loadPreferences(Utility.ACCESS_TOKEN));
                jsonObject.put("device_token", generalHelper.loadPreferences(Utility.DEVICE_TOKEN));
                jsonObject.put("device_type", Utility.DEVICE_TYPE);
                jsonObject.put("device_name ", generalHelper.loadPreferences(Utility.DEVICE_NAME));
                jsonObject.put("app_version ", generalHelper.loadPreferences(Utility.APP_VERSION));
                jsonObject.put("ip", generalHelper.loadPreferences(Utility.DEVICE_IP));
                jsonObject.put("lat", generalHelper.loadPreferences(Utility.LAT));
                jsonObject.put("lng", generalHelper.loadPreferences(Utility.LONG));
                jsonObject.put("current_time_stamp ", String.valueOf(System.currentTimeMillis()));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            System.out.println("Something with socket emit event disconnect");
            // No connected check here; the tap only calls this when the socket reports it is
            // connected.
            socket.emit("disconnect_user", jsonObject);
            System.out.println("Something with socket disconnected Chat Application");
        }
    };

    private StateCallAPI.StateCallInterface stateCallInterface = new StateCallAPI.StateCallInterface() {
        @Override
        public void stateCallData(String status, String msg, StateCallResponse stateCallResponse) {
            // Status is compared as text, so only "200", which has no letters for the ignore-case
            // check to affect, counts as success. A null status would throw here.
            if (status.equalsIgnoreCase("200")) {
                // Tells MainActivityWithSidePanel through its static interface that an event was
                // chosen.
                MainActivityWithSidePanel.updateMainActivityAfterSelectingEventInterface.udpdateMainActivity("YES",false,"");
                // The dialog stays open for another 1500 ms after success before it is closed, if
                // it is still showing.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }, 1500);
            } else {
                // On failure the dialog is closed at once. The null check covers a callback that
                // arrives with no dialog created.
                if(dialog != null)
                    dialog.dismiss();
            }
        }
    };

}

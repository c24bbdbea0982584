/*
 * Shows closed time slots, each with a start and end date and time and a delete icon, plus an
 * optional loading row at the end for paging. Tapping the delete icon sends the row's slot id to
 * the delete_closed_slot call. On status 200 the matching row is dropped,
 * SlotSettingsActivity.emptySlot is told whether any rows remain, and the list is redrawn. The
 * adapter's generalHelper is assigned only when a view holder is built, so binding and deleting
 * depend on a holder having been created first. The loading footer is an empty placeholder row
 * that getItemViewType treats as LOADING while isLoadingAdded is set.
 */
package com.torritra.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torritra.R;
import com.torritra.activity.SlotSettingsActivity;
import com.torritra.api.AllApiCalls;
import com.torritra.api.ApiCallResponse;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.InternetReachability;
import com.torritra.helper.Utility;
import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import java.util.List;

public class CloseSlotListAdapter extends RecyclerView.Adapter<CloseSlotListAdapter.MyViewHolder> {
    private Context context;
    private Activity activity;
    private List<com.torritra.reponsemodels.List> closeSlotList;
    private GeneralHelper generalHelper;
    private AllApiCalls allApiCalls;
    private String cameFrom;

    private Typeface typefaceMedium, typefaceRegular;

    /**
     * In this adapter the slot row type is 0 and the loader is 1; onCreateViewHolder returns null
     * for any other value.
     */
    private static final int ITEM = 0;
    private static final int LOADING = 1;
    /**
     * Public flag read by getItemViewType; the footer helpers set and clear it.
     */
    public boolean isLoadingAdded = false;


    public CloseSlotListAdapter(Activity activity, Context context, List<com.torritra.reponsemodels.List> closeSlotList, String cameFrom) {
        this.activity = activity;
        this.context = context;
        this.closeSlotList = closeSlotList;
        this.cameFrom = cameFrom;
        allApiCalls = AllApiCalls.singleInstance(activity);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        MyViewHolder vh = null;
        switch (viewType) {
            case ITEM:
                // Slot rows are inflated with no parent, and loader rows against the parent but
                // unattached; RecyclerView attaches both views itself.
                v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_close_slot_list_single_row, null);
                vh = new MyViewHolder(v);
                break;
            case LOADING:
                v = LayoutInflater.from(activity).inflate(R.layout.layout_bottom_loader, parent, false);
                vh = new MyViewHolder(v);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Any exception while binding is swallowed without a log, leaving the row partly set.
        try {
            switch (getItemViewType(position)) {
                case ITEM:
                    // Captured as final so the delete listener reads this row's id when it fires.
                    final com.torritra.reponsemodels.List meetingData = closeSlotList.get(position);

                    // The start date and start time both depend on the start millis string, and
                    // both views are hidden when it is null or empty. The end fields follow the
                    // same rule with the end millis.
                    if (meetingData.getMeetingStartTimeMilli() != null && !meetingData.getMeetingStartTimeMilli().isEmpty()) {
                        holder.tvFromDate.setVisibility(View.VISIBLE);
                        // The date and the time are formatted with the stored timezone name.
                        holder.tvFromDate.setText(generalHelper.getDateFormatFromMillisMeeting(meetingData.getMeetingStartTimeMilli(), generalHelper.loadPreferences(Utility.TIMEZONE_NAME)));
                    } else {
                        holder.tvFromDate.setVisibility(View.GONE);
                    }

                    if (meetingData.getMeetingStartTimeMilli() != null && !meetingData.getMeetingStartTimeMilli().isEmpty()) {
                        holder.tvFromTime.setVisibility(View.VISIBLE);
                        // Unlike the date, the time is formatted from the millis alone, with no
                        // timezone argument.
                        holder.tvFromTime.setText(generalHelper.getTimeFromMillisMeeting(meetingData.getMeetingStartTimeMilli()));
                    } else {
                        holder.tvFromTime.setVisibility(View.GONE);
                    }

                    if (meetingData.getMeetingEndTimeMilli() != null && !meetingData.getMeetingEndTimeMilli().isEmpty()) {
                        holder.tvToDate.setVisibility(View.VISIBLE);
                        holder.tvToDate.setText(generalHelper.getDateFormatFromMillisMeeting(meetingData.getMeetingEndTimeMilli(), generalHelper.loadPreferences(Utility.TIMEZONE_NAME)));
                    } else {
                        holder.tvToDate.setVisibility(View.GONE);
                    }

                    if (meetingData.getMeetingEndTimeMilli() != null && !meetingData.getMeetingEndTimeMilli().isEmpty()) {
                        holder.tvToTime.setVisibility(View.VISIBLE);
                        holder.tvToTime.setText(generalHelper.getTimeFromMillisMeeting(meetingData.getMeetingEndTimeMilli()));
                    } else {
                        holder.tvToTime.setVisibility(View.GONE);
                    }

                    holder.ivDeleteSlot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The slot goes by its id: rows may move before the answer comes.
                            deleteCloseSlotAPI(meetingData.get_id());
                        }
                    });
                    break;

                case LOADING:
                    holder.progressBarAttendee.setVisibility(View.VISIBLE);
                    // The footer spinner is tinted with the stored event color.
                    holder.progressBarAttendee.getIndeterminateDrawable().setColorFilter(Color.parseColor(generalHelper.loadPreferences(Utility.EVENT_COLOR)), PorterDuff.Mode.SRC_IN);
                    break;
            }
        } catch (Exception e) {

        }
    }

    @Override
    public int getItemCount() {
        return closeSlotList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: three slots plus the footer make four entries, so position 3 binds as LOADING
        // while isLoadingAdded is true.
        return (position == closeSlotList.size() - 1 && isLoadingAdded) ? LOADING : ITEM;
    }

    /*
     *
     * Helper
     * */
    public void addLoadingFooter() {
        // The flag is set before the empty placeholder is added, so the inserted last position
        // binds as LOADING.
        isLoadingAdded = true;
        closeSlotList.add(new com.torritra.reponsemodels.List());
        notifyItemInserted(closeSlotList.size() - 1);
    }

    public void removeLoadingFooter() {
        isLoadingAdded = false;
        // Expects a non-empty list, normally ending in the footer added by addLoadingFooter. On an
        // empty list, get(-1) throws IndexOutOfBoundsException.
        int position = closeSlotList.size() - 1;
        com.torritra.reponsemodels.List item = closeSlotList.get(position);
        if (item != null) {
            closeSlotList.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Callback type for reporting whether the slot list is empty; deleteCloseSlotAPI makes that
     * report with isSlotEmpty on SlotSettingsActivity.emptySlot.
     */
    public interface EmptySlot {
        public void isSlotEmpty(boolean empty);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tvFromDate, tvFromTime, tvToDate, tvToTime;
        private ImageView ivDeleteSlot;
        private ProgressBar progressBarAttendee;

        /**
         * Looks up every row view and the progress bar whatever the layout, and sets the typeface
         * only on the text views that were found.
         */
        public MyViewHolder(View view) {
            super(view);

            tvFromDate = view.findViewById(R.id.tvFromDate);
            tvFromTime = view.findViewById(R.id.tvFromTime);
            tvToDate = view.findViewById(R.id.tvToDate);
            tvToTime = view.findViewById(R.id.tvToTime);
            ivDeleteSlot = view.findViewById(R.id.ivDeleteSlot);
            // This is the only place the adapter's generalHelper is assigned, and each new holder
            // replaces it and the typefaces.
            generalHelper = new GeneralHelper(view.getContext());

            typefaceRegular = generalHelper.fontTypeFace(Utility.REGULAR_FONT);
            typefaceMedium = generalHelper.fontTypeFace(Utility.MEDIUM_FONT);

            if (tvFromDate != null) tvFromDate.setTypeface(typefaceRegular);
            if (tvFromTime != null) tvFromTime.setTypeface(typefaceRegular);
            if (tvToDate != null) tvToDate.setTypeface(typefaceRegular);
            if (tvToTime != null) tvToTime.setTypeface(typefaceRegular);

            progressBarAttendee = view.findViewById(R.id.progressBar);
        }
    }

    /**
     * Offline, only a toast is shown and no request is sent. On status 200 the slot's row is
     * removed, emptiness is reported through the shared SlotSettingsActivity.emptySlot, and all rows
     * are refreshed. Any other status only shows the message, and an error shows the error. A null
     * response does nothing.
     */
    private void deleteCloseSlotAPI(final String slot_id) {
        if (InternetReachability.hasConnection(activity)) {
            // The request body is built from generalHelper and carries the slot id set here.
            BodyParameterClass bpc = new BodyParameterClass(generalHelper);
            bpc.slot_id = slot_id;

            allApiCalls.MainResonseApiCall(activity, "delete_closed_slot", bpc, new ApiCallResponse() {
                @Override
                public void onSuccess(MainResponse mainResponse) {
                    System.out.println("Something with meeting accept response - " + mainResponse);

                    if (mainResponse != null) {
                        if (mainResponse.getStatus() == 200) {
                            // The server's status and message are shown on success too.
                            generalHelper.statusCodeResponse(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                            // The row is found by the slot id, since other deletes may have
                            // moved it since the tap.
                            for (int i = 0; i < closeSlotList.size(); i++) {
                                // For example, with ids a, b, c and slot_id b, index 1 is removed
                                // and the list becomes a, c.
                                if (slot_id.equals(closeSlotList.get(i).get_id())) closeSlotList.remove(i);
                            }

                            // An empty list reports true, and any remaining row reports false.
                            if (closeSlotList.size() == 0) {
                                SlotSettingsActivity.emptySlot.isSlotEmpty(true);
                            } else {
                                SlotSettingsActivity.emptySlot.isSlotEmpty(false);
                            }

                            notifyDataSetChanged();
                        } else {
                            generalHelper.statusCodeResponse(activity, context, mainResponse.getStatus() + "", mainResponse.getMessage() + "");
                        }
                    }
                }

                @Override
                public void onError(String error) {
                    // Errors are shown with an empty status code and the error text.
                    generalHelper.statusCodeResponse(activity, context, "", error + "");
                }
            });
        } else {
            generalHelper.showToastMessage(null, "No internet connection.");
        }
    }
}

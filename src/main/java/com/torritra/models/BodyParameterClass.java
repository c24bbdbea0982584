/*
 * Gathers the values for one outgoing request into an object made of public string fields. The
 * constructor reads the shared session and device values from GeneralHelper preferences, stamps
 * the current time and sets app_type. Callers then fill in the request-specific fields directly.
 * Before reading preferences, it fetches a Firebase token and stores it whenever the saved device
 * token is empty.
 */
package com.torritra.models;

import com.google.firebase.iid.FirebaseInstanceId;
import com.torritra.helper.GeneralHelper;
import com.torritra.helper.Utility;

public class BodyParameterClass {

    /**
     * The constructor assigns every field from here through lng on each instance. Assigning one
     * afterwards changes only this object and leaves the stored preference as it was.
     */
    public String event_id;
    public String organiser_id;
    public String api_key;
    public String access_token;
    public String device_token;
    public String device_type;
    public String device_name;
    public String app_version;
    public String ip;
    public String lat;
    public String lng;

    /**
     * Starts as the empty string rather than null, as do formId, join_event_id, isLike, isPinned
     * and selected_feed. Every other field without an initialiser stays null unless the
     * constructor or a caller sets it.
     */
    public String type = "";
    public String id;
    public String is_block;
    public String busy;
    public String pushFromOrganiser;
    public String city;
    public String country;
    public String state;
    public String exhibitor_id;
    public String community_event_id;
    public String message_unique_id;
    public String chat_id;
    public String chat_unique_id;
    public String message;
    public String sort;
    public String step_number;

    public String duration;

    public String info;
    public String reason;
    public String formId = "";
    public String reportType;

    public String user_id;

    public String offering;

    public String designations;

    public String target;

    public String user_type_id;
    public String type_id;

    public String phone;

    public String firstName;

    public String lastName;

    public String facebook_url;

    public String twitter_url;

    public String businessCard;

    public String email;

    public String gender;

    public String track_date;

    public String feedId;

    public String current_page;
    public String current;

    public String app_setting_id;

    public String otp_password;

    public String rating;
    public String note;

    /**
     * The constructor fills this with the text form of GeneralHelper.getCurrentTimeInTimeZone().
     * It therefore records when the object was built, and reusing an instance later keeps that
     * older value.
     */
    public String current_time_stamp;

    public String map_id;

    public String note_type;

    public String about;
    public String designation;
    public String intrests;
    public String lookingfor;
    public String phone_code;
    public String organisation_name;
    public String linkdin_url;

    public String join_event_id = "";

    public String sponser_id;

    public String speaker_id;
    public String sidebar_id;
    public String noted_id;

    public String otp;
    public String default_section_id;
    public String custom_section_id;

    public String otp_type;
    public String location_id;
    public String notificationType;
    public String event_type;
    public String user_type;

    public String slot_id;
    public String agenda_id;
    public String is_anonymous;
    public String bookmark;
    public String isLike = "";
    public String agenda_time;
    public String is_otp_login;

    public String otp_id;
    public String confirmPassword;
    public String password;
    public String newPassword;
    public String newPost;
    public String newPostActivity;
    public String newPoll;
    public String newChat;
    public String newProfileView;
    public String newMeeting;

    public String download_token;
    public String code;
    public String otp_id_type;

    public String deactivate;

    public String scheduleReminder;
    public String meetingReminder;
    public String eventReminder;

    public String comment;

    public String isPinned = "";

    public String meetingDate;
    public String meetingStartTime;
    public String meetingEndTime;
    public String meetingId;
    public String commentId;

    public String slotDuration;
    public String numberOfSlots;
    public String custom_section_type_id;
    public String status;
    public String request_type;
    public String request_id;
    public String isPaginate;
    public String limit;
    public String token;
    public String gallery_type;
    public String gallery_group_id;
    public String category_id;
    public String selected_feed = "";

    public String event_code;
    public String is_event_code;

    // file upload
    public String video;
    public String video_sub_type;
    public String is_confirm;


    public String filter;
    public String action;
    public String input;


    public String socialMode;
    public String imageUrl;
    public String meeting_type;
    public String is_group;
    public String feedType;


    public String industryIds;
    public String organisationIds;
    public String industry;
    public String remindMe;

    /**
     * Each read goes through loadPreferences. The DEVICE_TOKEN check calls isEmpty() on its
     * result, so that lookup must return a string, not null.
     */
    public BodyParameterClass(GeneralHelper generalHelper) {

        // A Firebase token is fetched and saved only when none is stored yet, so later instances
        // reuse the saved value.
        if (generalHelper.loadPreferences(Utility.DEVICE_TOKEN).isEmpty()) {
            String device_token = FirebaseInstanceId.getInstance().getToken();
            generalHelper.savePreferences(Utility.DEVICE_TOKEN, device_token);
        }

        // Preferences are read only after the token check, so device_token below picks up a token
        // saved a moment earlier.
        event_id = generalHelper.loadPreferences(Utility.EVENT_ID);
        organiser_id = generalHelper.loadPreferences(Utility.ORGANIZER_ID);
        api_key = generalHelper.loadPreferences(Utility.API_KEY);
        access_token = generalHelper.loadPreferences(Utility.ACCESS_TOKEN);
        device_token = generalHelper.loadPreferences(Utility.DEVICE_TOKEN);
        // This is the only session field taken from a Utility constant rather than from
        // preferences.
        device_type = Utility.DEVICE_TYPE;
        device_name = generalHelper.loadPreferences(Utility.DEVICE_NAME);
        app_version = generalHelper.loadPreferences(Utility.APP_VERSION);
        ip = generalHelper.loadPreferences(Utility.DEVICE_IP);
        lat = generalHelper.loadPreferences(Utility.LAT);
        lng = generalHelper.loadPreferences(Utility.LONG);

        current_time_stamp = String.valueOf(generalHelper.getCurrentTimeInTimeZone());

        // Every instance carries MULTI. The field is declared below the constructor, but it has no
        // initialiser, so it keeps this value.
        app_type = "MULTI";
    }

    public String app_type;

}

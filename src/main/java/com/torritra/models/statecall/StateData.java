/*
 * Payload of a state call response, grouping event-wide settings that are read through getters
 * only. Nested objects (FeedSettings, AttendeeProfile, EventSetting, AwsSettings) and lists
 * (Profile, EventLogo, CommunitySetting, Feature, SideMenu) can each be null when absent, so
 * callers check before reading into them. Every scalar value, flags and timestamp included, is a
 * string.
 */
package com.torritra.models.statecall;

import java.io.Serializable;
import java.util.List;

public class StateData implements Serializable {

    /**
     * Kept as text, so any comparison of two timestamps has to parse them first.
     */
    private String stateTimeStamp;
    private List<Profile> profile;
    private String anonymousId;
    private String show_timer;
    private String show_date;
    private FeedSettings feedSettings;
    private String powered_by_image;
    private String is_terms_app;
    private String terms_url;
    private String is_policy_app;
    private String policy_url;
    private AttendeeProfile attendeeProfile;
    private List<EventLogo> eventLogo;
    private EventSetting eventSetting;
    private String isAppLogin;
    /**
     * The login and OTP options are all strings; isAppLogin and isOtpLogin are flags compared as
     * text.
     */
    private String isOtpLogin;
    private String otpIdName;
    private String otpIdType;
    private String otpType;
    private List<CommunitySetting> communitySetting;
    private AwsSettings awsSettings;
    private List<Feature> features;
    /**
     * Typed as SideMenu, so each entry also carries a headers list of SideMenuHeader children, one
     * level deep.
     */
    private List<SideMenu> sideMenu;

    public String getStateTimeStamp() {
        return stateTimeStamp;
    }

    public List<Profile> getProfile() {
        return profile;
    }

    public String getAnonymousId() {
        return anonymousId;
    }

    public String getShow_timer() {
        return show_timer;
    }

    public String getShow_date() {
        return show_date;
    }

    public FeedSettings getFeedSettings() {
        return feedSettings;
    }

    public String getPowered_by_image() {
        return powered_by_image;
    }

    public String getIs_terms_app() {
        return is_terms_app;
    }

    public String getTerms_url() {
        return terms_url;
    }

    public String getIs_policy_app() {
        return is_policy_app;
    }

    public String getPolicy_url() {
        return policy_url;
    }

    public AttendeeProfile getAttendeeProfile() {
        return attendeeProfile;
    }

    public List<EventLogo> getEventLogo() {
        return eventLogo;
    }

    public EventSetting getEventSetting() {
        return eventSetting;
    }

    public String getIsAppLogin() {
        return isAppLogin;
    }

    public String getIsOtpLogin() {
        return isOtpLogin;
    }

    public String getOtpIdName() {
        return otpIdName;
    }

    public String getOtpIdType() {
        return otpIdType;
    }

    public String getOtpType() {
        return otpType;
    }

    public List<CommunitySetting> getCommunitySetting() {
        return communitySetting;
    }

    public AwsSettings getAwsSettings() {
        return awsSettings;
    }

    public List<Feature> getFeatures() {
        return features;
    }

    public List<SideMenu> getSideMenu() {
        return sideMenu;
    }
}

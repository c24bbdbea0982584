/*
 * Serializable, read-only event settings: name, phone code, time zone name, two flags, end time, a
 * link and a color. All eight fields are strings, the flags and the end time included, so callers
 * parse or compare text themselves.
 */
package com.torritra.models.statecall;

import java.io.Serializable;

public class EventSetting implements Serializable {

    private String name;
    private String commonPhoneCode;
    private String timezoneName;
    private String isPoweredBy;
    private String isOnboarding;
    /**
     * End time is kept as text; callers parse it before any numeric comparison, and it can be
     * null.
     */
    private String endTimeMilli;
    private String twitterUrl;
    private String appColor;

    public String getName() {
        return name;
    }

    public String getCommonPhoneCode() {
        return commonPhoneCode;
    }

    public String getTimezoneName() {
        return timezoneName;
    }

    public String getIsPoweredBy() {
        return isPoweredBy;
    }

    public String getIsOnboarding() {
        return isOnboarding;
    }

    public String getEndTimeMilli() {
        return endTimeMilli;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getAppColor() {
        return appColor;
    }
}

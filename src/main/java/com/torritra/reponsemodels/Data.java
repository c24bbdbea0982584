/*
 * Payload carried by MainResponse. Fields absent from a reply stay null, Integer included.
 * java.util.List is written out in full because this package declares its own List class, which
 * would otherwise shadow it. Map here is likewise this package's class, not java.util.Map.
 */
package com.torritra.reponsemodels;

import com.torritra.models.rspvmodel.RSPVModule;

public class Data {

    private java.util.List<UserEvent> userEvents;
    private Integer totalPages;
    private java.util.List<NotificationSetting> settings;
    private String url;
    private String custom_weblink_type_id;
    private java.util.List<Map> maps;
    /**
     * The element type is this package's List, a record with an id plus start and end times, not
     * java.util.List.
     */
    private java.util.List<List> closedSlots;
    private java.util.List<RSPVModule> rsvpForm;
    private java.util.List<String> states;
    private User user;
    private String access_token;

    public java.util.List<UserEvent> getUserEvents() {
        return userEvents;
    }

    public Integer getTotalPages() {
        return totalPages;
    }

    public java.util.List<NotificationSetting> getSettings() {
        return settings;
    }

    public String getUrl() {
        return url;
    }

    public String getCustom_weblink_type_id() {
        return custom_weblink_type_id;
    }

    public java.util.List<Map> getMaps() {
        return maps;
    }

    public java.util.List<List> getClosedSlots() {
        return closedSlots;
    }

    public java.util.List<RSPVModule> getRsvpForm() {
        return rsvpForm;
    }

    public java.util.List<String> getStates() {
        return states;
    }

    public User getUser() {
        return user;
    }

    public String getAccess_token() {
        return access_token;
    }
}

/*
 * Read-only event summary: ids, name, time zone, color, start and end times, address, flags,
 * ticketing and form ids, and banner images. Every scalar is a string, times and flags included,
 * so callers parse or compare text. banner is a list of strings and may be null when absent.
 */
package com.torritra.reponsemodels;

public class UserEvent {

    private String id;
    private String organiserId;
    private String name;
    private String timezone;
    private String appColor;
    /**
     * Times are text. The test helper eventTimes turns a time like "2030-03-12T20:00Z" into its
     * epoch-millisecond count written as decimal digits, so comparing the values numerically needs
     * Long.parseLong first.
     */
    private String startTimeMilli;
    private String endTimeMilli;
    private String address;
    private String has_community;
    private String eventKey;
    private String logoImage;
    private String isInvisibleToOthers;
    private String isRsvpYesInviteesCanAccessEvent;
    private String isOtp;
    private String isLetMembersRegisterOrPurchaseTicket;
    private String ticketingUrl;
    /**
     * The flag and ticketingUrl are separate fields; the flag is text, and the URL can be null
     * whatever the flag says.
     */
    private String is_ticketing_link;
    private String rsvpFormId;
    private String isEventCode;
    private String registrationFormId;
    private java.util.List<String> banner;

    public String getId() {
        return id;
    }

    public String getOrganiserId() {
        return organiserId;
    }

    public String getName() {
        return name;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getAppColor() {
        return appColor;
    }

    public String getStartTimeMilli() {
        return startTimeMilli;
    }

    public String getEndTimeMilli() {
        return endTimeMilli;
    }

    public String getAddress() {
        return address;
    }

    public String getHas_community() {
        return has_community;
    }

    public String getEventKey() {
        return eventKey;
    }

    public String getLogoImage() {
        return logoImage;
    }

    public String getIsInvisibleToOthers() {
        return isInvisibleToOthers;
    }

    public String getIsRsvpYesInviteesCanAccessEvent() {
        return isRsvpYesInviteesCanAccessEvent;
    }

    public String getIsOtp() {
        return isOtp;
    }

    public String getIsLetMembersRegisterOrPurchaseTicket() {
        return isLetMembersRegisterOrPurchaseTicket;
    }

    public String getTicketingUrl() {
        return ticketingUrl;
    }

    public String getIs_ticketing_link() {
        return is_ticketing_link;
    }

    public String getRsvpFormId() {
        return rsvpFormId;
    }

    public String getIsEventCode() {
        return isEventCode;
    }

    public String getRegistrationFormId() {
        return registrationFormId;
    }

    public java.util.List<String> getBanner() {
        return banner;
    }
}

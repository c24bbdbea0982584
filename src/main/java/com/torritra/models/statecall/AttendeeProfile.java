/*
 * Serializable group of five flags, readable through getters only. Each flag is a String rather
 * than a boolean, so callers compare text and must handle null when a value is missing.
 */
package com.torritra.models.statecall;

import java.io.Serializable;

public class AttendeeProfile implements Serializable {

    private String isMeeting;
    private String isChat;
    private String isBookmark;
    private String isNoteList;
    private String isBuisnessCard;

    public String getIsMeeting() {
        return isMeeting;
    }

    public String getIsChat() {
        return isChat;
    }

    public String getIsBookmark() {
        return isBookmark;
    }

    public String getIsNoteList() {
        return isNoteList;
    }

    public String getIsBuisnessCard() {
        return isBuisnessCard;
    }
}

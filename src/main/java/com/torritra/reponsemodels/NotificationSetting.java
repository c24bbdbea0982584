/*
 * Eight notification switches, each a boxed Boolean and exposed read-only. Any of them can be
 * null, so writing if (s.getNewChat()) throws a NullPointerException on a missing value, while
 * Boolean.TRUE.equals(s.getNewChat()) reads null as false.
 */
package com.torritra.reponsemodels;

public class NotificationSetting {

    private Boolean newPoll;
    private Boolean newPost;
    private Boolean businessCard;
    private Boolean newPostActivity;
    private Boolean pushFromOrganiser;
    private Boolean newMeeting;
    private Boolean newChat;
    private Boolean newProfileView;

    public Boolean getNewPoll() {
        return newPoll;
    }

    public Boolean getNewPost() {
        return newPost;
    }

    public Boolean getBusinessCard() {
        return businessCard;
    }

    public Boolean getNewPostActivity() {
        return newPostActivity;
    }

    public Boolean getPushFromOrganiser() {
        return pushFromOrganiser;
    }

    public Boolean getNewMeeting() {
        return newMeeting;
    }

    public Boolean getNewChat() {
        return newChat;
    }

    public Boolean getNewProfileView() {
        return newProfileView;
    }
}

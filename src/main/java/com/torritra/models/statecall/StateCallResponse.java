/*
 * Top-level reply of the state call: a status, a message, the StateData payload, some display
 * strings and the event id it belongs to. StaticRealmEventRelatedData keeps these in a list and
 * looks them up by event id.
 */
package com.torritra.models.statecall;

import java.io.Serializable;

import io.realm.RealmObject;

public class StateCallResponse extends RealmObject implements Serializable {

    private String status;
    private String message;
    private StateData data;
    private String flag;
    private String title;
    private String link;
    private String buttonTitle;
    /**
     * The only field with a setter. A response whose event_id is still null is skipped by
     * getStateCallResponseFromrealm.
     */
    private String event_id;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public StateData getData() {
        return data;
    }

    public String getFlag() {
        return flag;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public String getEvent_id() {
        return event_id;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }
}

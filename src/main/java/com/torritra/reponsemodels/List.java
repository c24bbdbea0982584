/*
 * Record of an id plus start and end times, all held as strings. Its name shadows java.util.List
 * inside this package, which is why Data spells that type out in full.
 */
package com.torritra.reponsemodels;

public class List {

    private String _id;
    private String meetingStartTimeMilli;
    private String meetingEndTimeMilli;

    public String get_id() {
        return _id;
    }

    public String getMeetingStartTimeMilli() {
        return meetingStartTimeMilli;
    }

    public String getMeetingEndTimeMilli() {
        return meetingEndTimeMilli;
    }
}

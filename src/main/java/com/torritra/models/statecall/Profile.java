/*
 * Serializable, read-only pair of string ids; StateData holds a list of these, and SideMenuHeader
 * carries fields of the same two names.
 */
package com.torritra.models.statecall;

import java.io.Serializable;

public class Profile implements Serializable {

    private String appMainTypeId;
    private String appDefaultSectionId;

    public String getAppMainTypeId() {
        return appMainTypeId;
    }

    public String getAppDefaultSectionId() {
        return appDefaultSectionId;
    }
}

/*
 * Serializable pair of type ids held as strings and exposed read-only; StateData keeps a list of
 * these.
 */
package com.torritra.models.statecall;

import java.io.Serializable;

public class CommunitySetting implements Serializable {

    private String communitySettingTypeId;
    private String communityFunctionalityTypeId;

    public String getCommunitySettingTypeId() {
        return communitySettingTypeId;
    }

    public String getCommunityFunctionalityTypeId() {
        return communityFunctionalityTypeId;
    }
}

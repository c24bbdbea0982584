package com.torritra.models.statecall;

import java.io.Serializable;

/**
 * Serializable, read-only feature entry with a type, an active flag, a name and an onboarding
 * title; isActive is a string, so it is compared as text.
 */
public class Feature implements Serializable {

    private String type;
    private String isActive;
    private String name;
    private String onboardingTitle;

    public String getType() {
        return type;
    }

    public String getIsActive() {
        return isActive;
    }

    public String getName() {
        return name;
    }

    public String getOnboardingTitle() {
        return onboardingTitle;
    }
}

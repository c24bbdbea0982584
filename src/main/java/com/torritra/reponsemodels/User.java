/*
 * Read-only user record of identity, contact, location, profile text, image references and role,
 * all held as strings. Flags such as isBlock, isEmailVerified and isPhoneVerified are text too, so
 * they are compared as strings and may be null. The class has both _id and id, two separate fields
 * with separate getters.
 */
package com.torritra.reponsemodels;

public class User {

    /**
     * _id and id are independent: nothing here copies one into the other, so one can be null while
     * the other is set.
     */
    private String _id;
    private String id;
    private String firstName;
    private String lastName;
    private String email;
    private String isBlock;
    private String organisationName;
    private String isEmailVerified;
    private String isPhoneVerified;
    private String country;
    private String state;
    private String city;
    private String phoneCode;
    private String phone;
    private String designation;
    private String gender;
    /**
     * Two separate image references; neither falls back to the other in this class.
     */
    private String profileOriginal;
    private String profileThumb;
    private String about;
    private String lookingFor;
    private String offering;
    private String industry;
    private String activityLevel;
    private String next;
    private String role;

    public String get_id() {
        return _id;
    }

    public String getId() {
        return id;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getIsBlock() {
        return isBlock;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public String getIsEmailVerified() {
        return isEmailVerified;
    }

    public String getIsPhoneVerified() {
        return isPhoneVerified;
    }

    public String getCountry() {
        return country;
    }

    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    public String getPhoneCode() {
        return phoneCode;
    }

    public String getPhone() {
        return phone;
    }

    public String getDesignation() {
        return designation;
    }

    public String getGender() {
        return gender;
    }

    public String getProfileOriginal() {
        return profileOriginal;
    }

    public String getProfileThumb() {
        return profileThumb;
    }

    public String getAbout() {
        return about;
    }

    public String getLookingFor() {
        return lookingFor;
    }

    public String getOffering() {
        return offering;
    }

    public String getIndustry() {
        return industry;
    }

    public String getActivityLevel() {
        return activityLevel;
    }

    public String getNext() {
        return next;
    }

    public String getRole() {
        return role;
    }
}

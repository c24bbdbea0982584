/*
 * Holds one set of JSON-mapped properties: length limits, a number flag, options, compulsory
 * count, a numeric range, allowed file kinds and a size cap. Each @SerializedName maps a
 * snake_case key to a camelCase field, and @Expose keeps every field visible when Gson skips
 * unannotated ones. Gson uses the no-argument constructor, code can build an instance with the
 * full constructor, and getters and setters read or replace single fields. All fields are wrapper
 * types, so a missing key leaves its field null.
 */
package com.torritra.models.rspvmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * No field has a default other than null, and no method checks ranges or consistency, such as
 * minlength against maxlength.
 */
public class Properties {

    @SerializedName("minlength")
    @Expose
    private Integer minlength;
    @SerializedName("maxlength")
    @Expose
    private Integer maxlength;
    /**
     * Unboxing this in a condition throws NullPointerException when the key was absent.
     * Boolean.TRUE.equals(...) treats a missing value as false.
     */
    @SerializedName("is_number")
    @Expose
    private Boolean isNumber;
    @SerializedName("no_of_columns")
    @Expose
    private Integer noOfColumns;
    @SerializedName("include_other_option")
    @Expose
    private Boolean includeOtherOption;
    /**
     * Gson fills in a list when the key is present. The field stays null otherwise, so callers
     * must check it before iterating.
     */
    @SerializedName("options")
    @Expose
    private List<Option> options = null;
    @SerializedName("include_blank")
    @Expose
    private Boolean includeBlank;
    @SerializedName("min_compulsory")
    @Expose
    private Integer minCompulsory;
    /**
     * Held as a String, unlike the Integer counts around it, so it needs parsing before any
     * arithmetic.
     */
    @SerializedName("no_of_team_members")
    @Expose
    private String noOfTeamMembers;
    @SerializedName("range_minimum_value")
    @Expose
    private Integer rangeMinimumValue;
    /**
     * rangeMaximumValue is a String while rangeMinimumValue is an Integer. For example, minimum 1
     * and maximum "10" compare as 1 and 10 only after Integer.parseInt("10").
     */
    @SerializedName("range_maximum_value")
    @Expose
    private String rangeMaximumValue;
    /**
     * An Integer rather than a Boolean like the other flags, so callers read it as a number. It is
     * null when absent.
     */
    @SerializedName("is_float")
    @Expose
    private Integer isFloat;
    /**
     * Each allow flag is independent and null when its key is missing. Nothing here derives a
     * default from the others.
     */
    @SerializedName("allow_image")
    @Expose
    private Boolean allowImage;
    @SerializedName("allow_pdf")
    @Expose
    private Boolean allowPdf;
    @SerializedName("allow_doc")
    @Expose
    private Boolean allowDoc;
    @SerializedName("allow_audio")
    @Expose
    private Boolean allowAudio;
    @SerializedName("allow_video")
    @Expose
    private Boolean allowVideo;
    @SerializedName("allow_ppt")
    @Expose
    private Boolean allowPpt;
    /**
     * A Double with no unit stated in this class, and nothing here compares it with an actual file
     * size.
     */
    @SerializedName("max_file_size")
    @Expose
    private Double maxFileSize;
    /**
     * No args constructor for use in serialization
     */
    public Properties() {
    }

    /**
     * Assigns each argument straight to its field with no validation. The options list is stored
     * as passed, so later changes to that list show through getOptions().
     */
    public Properties(Integer minlength, Integer maxlength, Boolean isNumber, Integer noOfColumns, Boolean includeOtherOption, List<Option> options, Boolean includeBlank, Integer minCompulsory, String noOfTeamMembers, Integer rangeMinimumValue, String rangeMaximumValue, Integer isFloat, Boolean allowImage, Boolean allowPdf, Boolean allowDoc, Boolean allowAudio, Boolean allowVideo, Boolean allowPpt, Double maxFileSize) {
        super();
        this.minlength = minlength;
        this.maxlength = maxlength;
        this.isNumber = isNumber;
        this.noOfColumns = noOfColumns;
        this.includeOtherOption = includeOtherOption;
        this.options = options;
        this.includeBlank = includeBlank;
        this.minCompulsory = minCompulsory;
        this.noOfTeamMembers = noOfTeamMembers;
        this.rangeMinimumValue = rangeMinimumValue;
        this.rangeMaximumValue = rangeMaximumValue;
        this.isFloat = isFloat;
        this.allowImage = allowImage;
        this.allowPdf = allowPdf;
        this.allowDoc = allowDoc;
        this.allowAudio = allowAudio;
        this.allowVideo = allowVideo;
        this.allowPpt = allowPpt;
        this.maxFileSize = maxFileSize;
    }
    public Integer getMinlength() {
        return minlength;
    }
    public void setMinlength(Integer minlength) {
        this.minlength = minlength;
    }
    public Integer getMaxlength() {
        return maxlength;
    }
    public void setMaxlength(Integer maxlength) {
        this.maxlength = maxlength;
    }
    public Boolean getIsNumber() {
        return isNumber;
    }
    public void setIsNumber(Boolean isNumber) {
        this.isNumber = isNumber;
    }
    public Integer getNoOfColumns() {
        return noOfColumns;
    }
    public void setNoOfColumns(Integer noOfColumns) {
        this.noOfColumns = noOfColumns;
    }
    public Boolean getIncludeOtherOption() {
        return includeOtherOption;
    }
    public void setIncludeOtherOption(Boolean includeOtherOption) {
        this.includeOtherOption = includeOtherOption;
    }
    /**
     * Returns the stored list itself, so edits made through it change this object's options.
     */
    public List<Option> getOptions() {
        return options;
    }
    public void setOptions(List<Option> options) {
        this.options = options;
    }
    public Boolean getIncludeBlank() {
        return includeBlank;
    }
    public void setIncludeBlank(Boolean includeBlank) {
        this.includeBlank = includeBlank;
    }
    public Integer getMinCompulsory() {
        return minCompulsory;
    }
    public void setMinCompulsory(Integer minCompulsory) {
        this.minCompulsory = minCompulsory;
    }
    public String getNoOfTeamMembers() {
        return noOfTeamMembers;
    }
    public void setNoOfTeamMembers(String noOfTeamMembers) {
        this.noOfTeamMembers = noOfTeamMembers;
    }
    public Integer getRangeMinimumValue() {
        return rangeMinimumValue;
    }
    public void setRangeMinimumValue(Integer rangeMinimumValue) {
        this.rangeMinimumValue = rangeMinimumValue;
    }
    public String getRangeMaximumValue() {
        return rangeMaximumValue;
    }
    public void setRangeMaximumValue(String rangeMaximumValue) {
        this.rangeMaximumValue = rangeMaximumValue;
    }
    public Integer getIsFloat() {
        return isFloat;
    }
    public void setIsFloat(Integer isFloat) {
        this.isFloat = isFloat;
    }
    public Boolean getAllowImage() {
        return allowImage;
    }
    public void setAllowImage(Boolean allowImage) {
        this.allowImage = allowImage;
    }
    public Boolean getAllowPdf() {
        return allowPdf;
    }
    public void setAllowPdf(Boolean allowPdf) {
        this.allowPdf = allowPdf;
    }
    public Boolean getAllowDoc() {
        return allowDoc;
    }
    public void setAllowDoc(Boolean allowDoc) {
        this.allowDoc = allowDoc;
    }
    public Boolean getAllowAudio() {
        return allowAudio;
    }
    public void setAllowAudio(Boolean allowAudio) {
        this.allowAudio = allowAudio;
    }
    public Boolean getAllowVideo() {
        return allowVideo;
    }
    public void setAllowVideo(Boolean allowVideo) {
        this.allowVideo = allowVideo;
    }
    public Boolean getAllowPpt() {
        return allowPpt;
    }
    public void setAllowPpt(Boolean allowPpt) {
        this.allowPpt = allowPpt;
    }
    /**
     * Returns null when the JSON had no max_file_size, and auto-unboxing that into a double
     * throws.
     */
    public Double getMaxFileSize() {
        return maxFileSize;
    }
    public void setMaxFileSize(Double maxFileSize) {
        this.maxFileSize = maxFileSize;
    }
}

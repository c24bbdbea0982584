/*
 * Serializable description of one form entry: its type, id, label, whether it is required, extra
 * properties and a description. It has only getters, so its fields are filled from outside its own
 * methods.
 */
package com.torritra.models.rspvmodel;

import java.io.Serializable;

public class RSPVModule implements Serializable {

    private String type;
    private Integer id;
    private String label;
    /**
     * Boxed Boolean, so it is null when absent, and unboxing it straight into a boolean throws.
     */
    private Boolean required;
    private Properties properties;
    private String description;

    public String getType() {
        return type;
    }

    public Integer getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public Boolean getRequired() {
        return required;
    }

    public Properties getProperties() {
        return properties;
    }

    public String getDescription() {
        return description;
    }
}

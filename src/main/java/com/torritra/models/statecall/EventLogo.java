/*
 * Serializable wrapper for one image file name, read through its getter.
 */
package com.torritra.models.statecall;

import java.io.Serializable;

public class EventLogo implements Serializable {

    private String imgFileName;

    public String getImgFileName() {
        return imgFileName;
    }
}

/*
 * Serializable holder of one setting, videoLength, kept as text rather than a number.
 */
package com.torritra.models.statecall;

import java.io.Serializable;

public class FeedSettings implements Serializable {

    private String videoLength;

    public String getVideoLength() {
        return videoLength;
    }
}

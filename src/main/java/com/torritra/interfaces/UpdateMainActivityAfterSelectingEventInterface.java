/*
 * Single-method callback that carries an event code, a boolean flag and event data.
 */
package com.torritra.interfaces;

public interface UpdateMainActivityAfterSelectingEventInterface {

    void udpdateMainActivity(String eventCode, boolean isEventCode, String eventData);
}

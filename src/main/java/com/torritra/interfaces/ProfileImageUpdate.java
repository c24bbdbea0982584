/*
 * Single-method callback that hands one string to whoever implements it.
 */
package com.torritra.interfaces;

public interface ProfileImageUpdate {

    void profileImageUpdate(String textData);
}

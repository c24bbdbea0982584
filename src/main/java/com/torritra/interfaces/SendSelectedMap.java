/*
 * Callback that delivers a Map together with a string tag and a selected flag.
 */
package com.torritra.interfaces;

import com.torritra.reponsemodels.Map;

public interface SendSelectedMap {

    void sendSelectedMapData(Map map, String tag, boolean isSelected);
}

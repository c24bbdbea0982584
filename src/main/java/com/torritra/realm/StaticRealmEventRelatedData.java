/*
 * Caches state call responses and finds one by event id, walking the list in insertion order and
 * returning the first match or null. Adding never removes or replaces an entry, so a second
 * response for the same id is never returned.
 */
package com.torritra.realm;

import com.torritra.models.statecall.StateCallResponse;

import java.util.ArrayList;
import java.util.List;

import io.realm.RealmObject;

public class StaticRealmEventRelatedData extends RealmObject {

    private List<StateCallResponse> stateCallResponses = new ArrayList<>();

    public StateCallResponse getStateCallResponseFromrealm(String eventId) {
        for (StateCallResponse stateCallResponse : stateCallResponses) {
            // The null check skips untagged responses, and a null eventId argument matches nothing
            // because equals(null) is false.
            if (stateCallResponse.getEvent_id() != null && stateCallResponse.getEvent_id().equals(eventId)) {
                return stateCallResponse;
            }
        }
        return null;
    }

    public void addStateCallResponseToRealm(StateCallResponse stateCallResponse) {
        stateCallResponses.add(stateCallResponse);
    }
}

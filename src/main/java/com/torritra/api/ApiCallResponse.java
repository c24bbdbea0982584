/*
 * Callback pair through which AllApiCalls hands back either the parsed response or a failure
 * message.
 */
package com.torritra.api;

import com.torritra.reponsemodels.MainResponse;

public interface ApiCallResponse {

    void onSuccess(MainResponse mainResponse);

    void onError(String error);
}

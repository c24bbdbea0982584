/*
 * Process-wide singleton that sends a request to a named endpoint and relays the result to an
 * ApiCallResponse. Only the latest call is remembered, so cancelMainResponseCall cancels that one.
 * A cancelled call reports nothing to either callback.
 */
package com.torritra.api;

import android.app.Activity;
import android.content.Context;

import com.torritra.models.BodyParameterClass;
import com.torritra.reponsemodels.MainResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllApiCalls {

    private static AllApiCalls allApiCalls;
    private Call<MainResponse> mainResponseCall;

    /**
     * Creates the instance lazily. Synchronized, so concurrent first calls still produce one
     * object.
     */
    public static synchronized AllApiCalls singleInstance(Context context) {
        if (allApiCalls == null) {
            allApiCalls = new AllApiCalls();
        }
        return allApiCalls;
    }

    public void MainResonseApiCall(Activity activity, String key, BodyParameterClass bodyParameterClass, final ApiCallResponse apiCallResponse) {
        // Each call replaces mainResponseCall, so an earlier request that is still running can no
        // longer be cancelled through this object.
        mainResponseCall = ApiClient.getClient().create(APIInterfaceClass.class).mainResponse(key, bodyParameterClass);
        mainResponseCall.enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                if (call.isCanceled()) {
                    return;
                }
                // Retrofit's body() is null for a non-2xx HTTP status, so onSuccess can receive
                // null, and callers must check for it.
                apiCallResponse.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                if (call.isCanceled()) {
                    return;
                }
                // Only the message text is passed on, and it may be null.
                apiCallResponse.onError(t.getMessage());
            }
        });
    }

    public void cancelMainResponseCall() {
        if (mainResponseCall != null) {
            mainResponseCall.cancel();
        }
    }
}

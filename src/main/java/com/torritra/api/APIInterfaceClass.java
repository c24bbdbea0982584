/*
 * Declares Retrofit POST endpoints that send a BodyParameterClass as the request body.
 * mainResponse takes the endpoint name as a path segment, so one method serves every call answered
 * with a MainResponse.
 */
package com.torritra.api;

import com.torritra.models.BodyParameterClass;
import com.torritra.models.statecall.StateCallResponse;
import com.torritra.reponsemodels.MainResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface APIInterfaceClass {

    @POST("state_call")
    Call<StateCallResponse> getStateCallData(@Body BodyParameterClass body);

    @POST("{key}")
    Call<MainResponse> mainResponse(@Path("key") String key, @Body BodyParameterClass body);
}

/*
 * Lazily builds and caches a Retrofit client with Gson conversion. The client is rebuilt whenever
 * Utility.BASE_URL no longer matches the URL it was built with, so a base URL changed at runtime
 * takes effect on the next getClient call.
 */
package com.torritra.api;

import android.os.Handler;
import android.os.Looper;

import com.torritra.helper.Utility;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;
    private static String baseUrl;

    public static synchronized Retrofit getClient() {
        if (retrofit == null || !Utility.BASE_URL.equals(baseUrl)) {
            baseUrl = Utility.BASE_URL;
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper makes onResponse and onFailure run on the
                            // UI thread, so callers can touch views directly.
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}

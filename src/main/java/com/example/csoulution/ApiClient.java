/*
 * Builds and caches the single Retrofit instance that every API interface in the app is created
 * from, using Gson for JSON and posting callbacks to the main thread. getRetrofit rebuilds the
 * instance only when none exists yet or its base URL no longer equals BASE_URL, so a change to
 * that public field takes effect on the next call.
 */
package com.example.csoulution;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    // The one server setting: every URL the app calls is built from it.
    public static String BASE_URL = "http://127.0.0.1:8080/";

    private static Retrofit retrofit;

    static Retrofit getRetrofit() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(BASE_URL)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Posting to the main looper lets every Callback update views
                            // directly.
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    public static Api getApi() {
        return getRetrofit().create(Api.class);
    }
}

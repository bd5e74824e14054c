package com.calverix.radiokhmerpro.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Keeps one Retrofit per base url. Callbacks are posted to the main thread, as Retrofit does on a
 * device.
 */
public class RetrofitClient {
    private static Retrofit retrofit;

    private static Executor mainExecutor = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    public static Retrofit getClient(String baseUrl) {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .callbackExecutor(mainExecutor)
                    .build();
        }
        return retrofit;
    }
}

package com.qualalix.freemusic.service;

import android.os.Handler;
import android.os.Looper;

import com.qualalix.freemusic.MyApplication;
import com.qualalix.freemusic.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the web API services. The base URL is the api_base_url setting; callbacks run on the
 * main thread, as the fragments that enqueue calls expect.
 */
public class ServiceFactory {

    public static <T> T create(Class<T> serviceClass) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(MyApplication.getInstance().getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        mainHandler.post(command);
                    }
                })
                .build();
        return retrofit.create(serviceClass);
    }
}

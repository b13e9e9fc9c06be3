package com.qualalix.freemusic;

import android.app.Application;

/**
 * The application; getInstance gives the running instance to code without a context of its own.
 */
public class MyApplication extends Application {

    private static MyApplication instance;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}

package com.rallenia.common.base;

import android.app.Application;

/**
 * The app's Application; getApplication() gives the running instance to code without a Context.
 */
public class BaseApplication extends Application {

    /**
     * Null until onCreate runs, so getApplication returns null before the Application exists.
     */
    private static BaseApplication sApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        sApplication = this;
    }

    public static BaseApplication getApplication() {
        return sApplication;
    }
}

/*
 * Application subclass whose onCreate only runs the default Application startup.
 */
package com.galsanix;

import android.app.Application;

public class CrashApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}

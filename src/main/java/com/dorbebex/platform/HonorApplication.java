/*
 * The Application subclass, which hands its two startup callbacks to the shared AppLife, each
 * after the framework's own step.
 */
package com.dorbebex.platform;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's Application: starts the platform through AppLife.
 */
public class HonorApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        // super runs first, so the Application already has its base context when nodes receive it.
        super.attachBaseContext(base);
        AppLife.appLife.attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLife.appLife.onCreate(this);
    }
}

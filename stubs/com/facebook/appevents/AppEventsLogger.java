// Stand-in for the Facebook SDK (com.facebook.appevents.AppEventsLogger): app activation is only
// logged, there is no network here.
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    public static void activateApp(Application application) {
        Log.d("AppEventsLogger", "activateApp " + FacebookSdk.getApplicationId());
    }
}

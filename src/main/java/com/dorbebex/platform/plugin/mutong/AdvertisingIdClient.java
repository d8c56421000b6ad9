/*
 * Fetches the Google advertising id through Play services.
 */
package com.dorbebex.platform.plugin.mutong;

import android.content.Context;

/**
 * The Google advertising id from Play services; call it off the main thread.
 */
public class AdvertisingIdClient {

    public static String getGoogleAdId(Context context) {
        // The name is fully qualified because this class has the same simple name.
        return com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }
}

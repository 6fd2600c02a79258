/* Stand-in for the AppLovin SDK (not served by any registry here): starts the ad service. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static boolean sInitialized;

    public static void initializeSdk(Context context) {
        // The context is ignored and no SDK key is read; the real SDK starts in the background.
        sInitialized = true;
    }

    /** Ads load at once once the SDK is started; there is no ad network behind it. */
    public static boolean isInitialized() {
        return sInitialized;
    }
}

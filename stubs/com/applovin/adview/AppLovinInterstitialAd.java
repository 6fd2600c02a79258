/*
 * Stand-in for the AppLovin SDK (not served by any registry here): a full-screen ad is ready once
 * the SDK is started; showing it shows nothing, as there is no ad network.
 */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    /**
     * True once the SDK is started, with no ad loaded, unlike the SDK.
     */
    public static boolean isAdReadyToDisplay(Context context) {
        return AppLovinSdk.isInitialized();
    }

    public static void show(Context context) {
    }
}

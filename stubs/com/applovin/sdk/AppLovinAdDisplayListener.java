/* Stand-in for the AppLovin SDK (not served by any registry here): hears an ad show and hide. */
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}

/* Stand-in for the AppLovin SDK (not served by any registry here): hears an ad's clicks. */
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}

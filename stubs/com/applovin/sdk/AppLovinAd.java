/* Stand-in for the AppLovin SDK (not served by any registry here): an ad. */
package com.applovin.sdk;

public interface AppLovinAd {
}

/* Stand-in for Google Mobile Ads (not served by any registry here): hears an ad's events. */
package com.google.android.gms.ads;

/**
 * Only onAdLoaded exists, unlike the library's listener.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}

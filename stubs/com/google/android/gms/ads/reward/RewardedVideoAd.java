/*
 * Stand-in for Google Mobile Ads (not served by any registry here): a rewarded video. Nothing in
 * the app loads one, so its listener is never told anything.
 */
package com.google.android.gms.ads.reward;

public class RewardedVideoAd {

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    }
}

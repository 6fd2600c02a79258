/* Stand-in for Google Mobile Ads (not served by any registry here): a rewarded video. */
package com.google.android.gms.ads.reward;

public class RewardedVideoAd {
    private RewardedVideoAdListener mListener;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        mListener = listener;
    }
}

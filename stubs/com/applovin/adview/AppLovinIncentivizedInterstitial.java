/*
 * Stand-in for the AppLovin SDK (not served by any registry here): a rewarded video. Preloading
 * succeeds at once, told on the main thread; showing it tells its display, playback and reward
 * listeners in turn, the video watched whole and the reward verified, and uses the video up.
 */
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;

public class AppLovinIncentivizedInterstitial {
    private AppLovinAd mAd;

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    /**
     * Always succeeds on the next main-loop turn and never calls failedToReceiveAd, unlike the
     * SDK, which fetches an ad over the network.
     */
    public void preload(final AppLovinAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                mAd = new AppLovinAd() {
                };
                listener.adReceived(mAd);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return mAd != null;
    }

    /**
     * No video shows and clickListener is never called; the SDK plays a real video first.
     */
    public void show(Activity activity, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        AppLovinAd ad = mAd;
        mAd = null;
        displayListener.adDisplayed(ad);
        playbackListener.videoPlaybackBegan(ad);
        playbackListener.videoPlaybackEnded(ad, 100, true);
        rewardListener.userRewardVerified(ad, new HashMap<String, String>());
        displayListener.adHidden(ad);
    }
}

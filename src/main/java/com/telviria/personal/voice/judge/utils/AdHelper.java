/*
 * Decides whether a full-screen ad may appear and shows one from a randomly chosen source, keeping
 * all state in one private SharedPreferences file. needShowAd gates showFullScreenAd: it returns
 * false when the ad-free flag is set or under two minutes have passed since the stored last-show
 * time. Each source that actually shows writes the current time through saveLastShow, which
 * restarts that cooldown. saveAdFree and isAddFree write and read the flag, while isCanShowAd
 * checks a one-minute gap and ignores the flag.
 */
package com.telviria.personal.voice.judge.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;

import com.applovin.adview.AppLovinInterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class AdHelper {
    private static final String KEY_PREF="adhelper_pref";
    private static final String KEY_AD_FREE="ad_free";
    private static final String KEY_LAST_AD="last_ad";
    /**
     * Static so the load listener created in showFullScreenAd can still reach the ad after that
     * method returns; each case 2 call replaces it.
     */
    private static InterstitialAd mInterstitialAd;

    public static void showFullScreenAd(final Activity context, FragmentManager fragmentManager){
        if(!needShowAd(context)){
            return;
        }
        // Pick one of the three ad sources at random
        Random random=new Random();
        // nextInt(3) yields 0, 1 or 2, one value per case, so each source is picked about one time
        // in three.
        int index=random.nextInt(3);
        switch (index){
            case 0:
                AdDialogFragment adDialogFragment=new AdDialogFragment();
                adDialogFragment.show(fragmentManager, "adDialogFragment");
                // Each source records the time it shows, and the cooldown restarts from it.
                saveLastShow(context, System.currentTimeMillis());
                break;
            case 1:
                // When this ad isn't ready nothing shows and the last-show time stays unchanged,
                // so the next call may pass the gate at once.
                if(AppLovinInterstitialAd.isAdReadyToDisplay(context)){
                    AppLovinInterstitialAd.show(context);
                    saveLastShow(context, System.currentTimeMillis());
                }
                break;
            case 2:
                mInterstitialAd = new InterstitialAd(context);
                mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
                // The ad shows only once loading finishes, so the time is saved then rather than
                // when the request is made.
                mInterstitialAd.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        if(mInterstitialAd!=null && mInterstitialAd.isLoaded()){
                            mInterstitialAd.show();
                            saveLastShow(context, System.currentTimeMillis());
                        }
                    }
                });
                break;
        }
    }

    public static void saveLastShow(Context context, long time){
        SharedPreferences sharedPref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putLong(KEY_LAST_AD, time);
        // commit writes synchronously, so the new time is stored before a following needShowAd
        // reads it.
        editor.commit();
    }

    public static boolean needShowAd(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
        boolean isAdFree = sharedPref.getBoolean(KEY_AD_FREE, false);
        boolean showAd=false;
        if(!isAdFree){
            // Defaults to 0 when no ad has been recorded, so the gap is huge and the first call
            // passes.
            long lastAd = sharedPref.getLong(KEY_LAST_AD, 0);
            // 1000*60*2 is 120000 ms; with the last ad at 1000000 and now 1100000, the gap of
            // 100000 is not over 120000, so false. Math.abs also counts a stored time later than
            // now as a gap.
            showAd=Math.abs(lastAd-System.currentTimeMillis())>1000*60*2;
        }

        return showAd;
    }

    public static void saveAdFree(Context context, boolean isAddFree){
        SharedPreferences sharedPref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putBoolean(KEY_AD_FREE, isAddFree);
        editor.commit();
    }

    public static boolean isAddFree(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
        boolean isAdFree = sharedPref.getBoolean(KEY_AD_FREE, false);
        return isAdFree;
    }

    public static boolean isCanShowAd(Context context){
        SharedPreferences sharedPref = context.getSharedPreferences(KEY_PREF, Context.MODE_PRIVATE);
        long lastAd = sharedPref.getLong(KEY_LAST_AD, 0);
        // The threshold here is 60000 ms, half of needShowAd's.
        boolean showAd=Math.abs(lastAd-System.currentTimeMillis())>1000*60;
        return showAd;
    }
}

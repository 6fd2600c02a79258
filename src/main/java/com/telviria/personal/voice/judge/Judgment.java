/*
 * Shows the outcome of one judgment round. It reads the stored progress, level, round count and
 * fan total from the "MyPrefsFile" preferences, then draws a random verdict and a random score
 * from string arrays. pbar uses these to move the progress bar, possibly raise the level, and add
 * random fans scaled by that level. Two reward ad paths, the AdMob onRewarded callback and an
 * AppLovin incentivized interstitial preloaded in onCreateView, each add 1000 fans. When
 * setFileName supplies a recording path before the view is built, the menu button becomes a
 * play/pause control and the recording is deleted on back, onPause or onStop. onStop writes the
 * round's state back, and the host gets achievement, leaderboard and navigation calls through the
 * Listener passed to setListener.
 */
package com.telviria.personal.voice.judge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.telviria.personal.voice.judge.utils.AdHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.Random;

public class Judgment extends Fragment implements RewardedVideoAdListener {
    /**
     * Bound in onCreateView. Each theme method recolors all nine text views and both buttons, so a
     * new view must be added to all three theme methods.
     */
    TextView text, text2, fansText, text8, verdictText, levelUpText, levelText, txrau, progressText, scoreText;
    ProgressBar progB;
    Button Bback, Bmenu;
    protected boolean voltmarad;
    /**
     * Level after this round, copied from the stored "hirn" and raised by pbar on a level-up.
     * onStop saves it back as "hirn".
     */
    int hirnA;
    /**
     * Round count read from "eddig" and passed to checkAchiSings. onStop adds one and stores it
     * again.
     */
    private int eddig;
    int ertek;
    /**
     * Running fan total shown in fansText. It is built from the "fansnew" string, grows in pbar
     * and in both reward paths, and onStop saves it back as the string "fansnew".
     */
    private long fans;
    /**
     * Fan total as stored. A stored "0", which is also the default, is replaced by the older int
     * key "fans".
     */
    private String fansNew;
    /**
     * Random value from 0 to 10 that decides which prompt dialog, if any, opens after the result
     * is shown.
     */
    private int autoE;
    boolean akarE;
    final Random myRandom = new Random();
    int random = myRandom.nextInt(3);
    MediaPlayer mp = null;
    int progress;
    /**
     * Created in onCreateView before the verdict, score and pbar's fan draws use it.
     */
    private Random rgenerator;
    Typeface tf;
    /**
     * True only when a recording path was set before onCreateView. It switches the menu button
     * into player mode and makes back, onPause and onStop delete the file.
     */
    private boolean play = false;
    private MediaPlayer mediaPlayer;
    private int stateMediaPlayer; //0 if Error, 1 if Not started, 2 if Playing, 3 if Pausing
    private TextView mMoreFansLayoutText;
    /**
     * These constants are the case labels of the menu button's switch. They are final ints with
     * constant initializers, so they count as compile-time constants, which a case label needs.
     */
    private final int stateMP_Error = 0;
    private final int stateMP_NotStarter = 1;
    private final int stateMP_Playing = 2;
    private final int stateMP_Pausing = 3;
    private RelativeLayout mMoreFansLayout;
    /**
     * Folder under external storage that getFilename joins in front of a file name.
     */
    private static final String AUDIO_RECORDER_FOLDER = "personalVoiceJudge";
    /**
     * Every read and write in this fragment uses this one preferences file.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Null until setListener runs. Most calls made while the view is built are wrapped in
     * try/catch, but the button and dialog handlers call it directly.
     */
    Listener mListener = null;
    public static final String HIRNEV = "hirnev";
    /**
     * Path of the recording to play. Null means no playback, and del sets it back to null.
     */
    private String file2 = null;
    /**
     * Chooses the Listener call the back button makes: 1 calls onStartNoMusic, 2 calls
     * onStartWithMusic, 3 calls onStartWithInstrumentalMusic, and any other value calls showMenu.
     */
    private int MenuP = 0;
    /**
     * Created and preloaded in onCreateView. rewardAd shows it only once the SDK reports it ready.
     */
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;
    /**
     * Holds the activity without keeping it alive. rewardAd passes weakRef.get() to show.
     */
    private WeakReference<Activity> weakRef;
    private static final String AD_UNIT_ID =
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private AdRequest adRequest;
    private static final String MY_INTERSTITIAL_UNIT_ID =
            "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    /**
     * Set by getInAppBill at the start of onCreateView. It selects the judge array and turns on
     * pbar's extra fan bonus.
     */
    private boolean adfree = false;

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {

    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The AdMob reward adds 1000 fans and records the show time with AdHelper. The text update
        // is posted so fansText is only touched on the UI thread.
        fans = fans + 1000;
        AdHelper.saveLastShow(getActivity(), System.currentTimeMillis());
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fansText.setText(getResources().getString(R.string.judge_fans) + " " + String.valueOf(fans));
            }
        });
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {

    }


    /**
     * Callbacks into the host. The achievement codes passed to checkAchi are 25 for a negative
     * score, 30 for a score of 7, 3 for the photo prompt, 24 for each player tap, 27 for back and
     * 26 for accepting the drawing prompt.
     */
    public interface Listener {
        void updateLeaderboards(int fans);

        void checkAchiSings(int eddig);

        void onStartWithMusic();

        void onStartWithInstrumentalMusic();

        void onStartNoMusic();

        void showMenu();

        void checkAchiFans(int fansLongint);

        void checkAchi(int achiCode);
    }

    public Judgment() {
        // Required empty public constructor
    }

    /**
     * The order of steps matters here. adfree must be known before the judge array is picked, all
     * views and rgenerator must exist before pbar, and the theme is applied last because it
     * recolors views bound earlier.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.activity_judgment, container, false);
        tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SEGOEPR.TTF");
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, 0);
        int ert;
        int hirn;
        // Must come before the judge array is chosen below and before pbar reads adfree.
        getInAppBill();
        text = (TextView) v.findViewById(R.id.TextViewhirtitle);
        text2 = (TextView) v.findViewById(R.id.TextView022);
        fansText = (TextView) v.findViewById(R.id.textb);
        text8 = (TextView) v.findViewById(R.id.textView1);
        verdictText = (TextView) v.findViewById(R.id.texta);
        text.setTypeface(tf);
        text2.setTypeface(tf);
        fansText.setTypeface(tf);
        text8.setTypeface(tf);
        verdictText.setTypeface(tf);
        // ert is the stored progress carried over from earlier rounds.
        ert = settings.getInt("ert", 0);
        eddig = settings.getInt("eddig", 0);
        fans = settings.getInt("fans", 0);
        // Fans come first from the int "fans" key, and the string "fansnew" overrides it when it
        // holds anything other than "0". For example, a missing "fansnew" with "fans" 250 gives
        // fansNew "250" and fans 250. Integer.valueOf throws NumberFormatException for text that
        // is not a number or does not fit an int.
        fansNew = settings.getString("fansnew", "0");
        if (fansNew.equalsIgnoreCase("0")) {
            fansNew = String.valueOf(fans);
        }
        fans = 0;
        long fans2 = Integer.valueOf(fansNew).intValue();
        fans = fans + fans2;
        ertek = ert;
        hirn = settings.getInt("hirn", 0);
        // Any failure here, such as an unset listener, is ignored and the screen still builds.
        try {
            mListener.checkAchiSings(eddig);
        } catch (Exception ex) {
        }

        // Player mode is decided once, here. A path set after the view is created has no effect on
        // this view.
        play = file2 != null;
        if (play) {
            initMediaPlayer();
        }

        final Resources res = getResources(); //ressource handle
        rgenerator = new Random();
        final String[] judgenames;
        // Buyers of the ad-free option get verdicts from judgespr instead of judges.
        if (!adfree) {
            judgenames = res.getStringArray(R.array.judges);
        } else {
            judgenames = res.getStringArray(R.array.judgespr);
        }
        final String scoreString;
        final int score;

        // Each entry must be an integer in text form, or parseInt below throws
        // NumberFormatException.
        final String[] intek = res.getStringArray(R.array.koz);

        final String verdict = judgenames[rgenerator.nextInt(judgenames.length)];
        scoreString = intek[rgenerator.nextInt(intek.length)];
        verdictText.setText(verdict);

        score = Integer.parseInt(scoreString);

        // If a listener call fails here the activity is finished. The other listener calls made
        // while the view is built only ignore the failure.
        if (score < 0) {
            try {
                mListener.checkAchi(25);
            } catch (Exception e) {
                this.getActivity().finish();
            }
        }


        // A drawn score of exactly 7 unlocks achievement 30.
        if (score == 7) {
            try {
                mListener.checkAchi(30);
            } catch (Exception e) {
                this.getActivity().finish();
            }
        }
        progB = (ProgressBar) v.findViewById(R.id.prog);
        levelUpText = (TextView) v.findViewById(R.id.TextView01);
        levelUpText.setTypeface(tf);

        levelText = (TextView) v.findViewById(R.id.TextViewhir);
        levelText.setTypeface(tf);

        progressText = (TextView) v.findViewById(R.id.TextViewossz);
        progressText.setTypeface(tf);
        scoreText = (TextView) v.findViewById(R.id.TextViewka);
        scoreText.setTypeface(tf);
        scoreText.setText(scoreString + "%");
        // Passes the stored progress from "ert" as er and the stored level "hirn". It needs progB,
        // levelUpText, levelText, progressText, scoreText and rgenerator to be set above.
        pbar(score, ertek, hirn);
        // Uses the stored fan total from before this round's gains, not the updated fans field.
        // Negative values skip the check.
        if (Integer.valueOf(fansNew).intValue() >= 0) {
            try {
                mListener.checkAchiFans(Integer.valueOf(fansNew));
            } catch (Exception ex) {
            }
        }
        // nextInt(11) gives 0 to 10. A 1 opens the drawing prompt (1 chance in 11), and a 3 or 4
        // opens the photo prompt and reports achievement 3 (2 chances in 11). The two branches
        // never both run.
        autoE = rgenerator.nextInt(11);
        if (autoE == 1) {
            DrawingDialog();
        }
        if (autoE == 3 || autoE == 4) {
            try {
                mListener.checkAchi(3);
            } catch (Exception e) {
            }
            MakePhotoDialog();
        }

        Bback = (Button) v.findViewById(R.id.buttonBack);
        Bmenu = (Button) v.findViewById(R.id.buttonMenu);

        Bback.setTypeface(tf);
        Bmenu.setTypeface(tf);
        if (play) {
            Bmenu.setText(getString(R.string.play));
        }

        // Outside player mode the button opens the menu. In player mode with mp null it cycles not
        // started → playing → paused → playing, changing its label each time. If initMediaPlayer
        // failed, stateMediaPlayer stays 0, so no case matches and only achievement 24 is
        // reported. With mp set, the button returns to its menu label and leaves player mode.
        Bmenu.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (play == false) {
                    mListener.showMenu();
                } else if (mp == null) {
                    mListener.checkAchi(24);
                    switch (stateMediaPlayer) {
                        case stateMP_NotStarter:
                            mediaPlayer.start();
                            stateMediaPlayer = stateMP_Playing;
                            Bmenu.setText(getString(R.string.button_stop));
                            break;
                        case stateMP_Playing:
                            mediaPlayer.pause();
                            stateMediaPlayer = stateMP_Pausing;
                            Bmenu.setText(getString(R.string.play));
                            break;
                        case stateMP_Pausing:
                            mediaPlayer.start();
                            stateMediaPlayer = stateMP_Playing;
                            Bmenu.setText(getString(R.string.button_stop));
                            break;


                    }
                } else {
                    Bmenu.setText(getString(R.string.Bmenu));
                    play = false;
                }

            }
        });
        // Navigation comes first, then the recording is stopped and deleted.
        Bback.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                mListener.checkAchi(27);

                if (MenuP == 1) {
                    mListener.onStartNoMusic();
                } else if (MenuP == 2) {
                    mListener.onStartWithMusic();
                } else if (MenuP == 3) {
                    mListener.onStartWithInstrumentalMusic();
                } else {
                    mListener.showMenu();

                }

                // Any exception is dropped. del runs only if mediaPlayer.stop() returns normally.
                if (play) {

                    try {
                        mediaPlayer.stop();

                        del();
                    } catch (Exception ex) {
                    }
                }

            }
        });

        // The "more fans" text stays hidden until a rewarded video has loaded.
        mMoreFansLayout = (RelativeLayout) v.findViewById(R.id.judge_fr_more_fan_layout);
        mMoreFansLayoutText = (TextView) v.findViewById(R.id.judge_fr_more_fan_layout_text);
        mMoreFansLayoutText.setVisibility(View.GONE);

        // Initialize an AppLovinIncentivizedInterstitial object and preload a rewarded video.
        weakRef = new WeakReference<Activity>( getActivity() );
        incentivizedInterstitial = AppLovinIncentivizedInterstitial.create( getActivity().getApplicationContext() );
        // On success the text becomes visible and the layout gets a click handler that calls
        // rewardAd. On failure only the error code is logged, so the layout has no click handler.
        incentivizedInterstitial.preload( new AppLovinAdLoadListener()
        {
            @Override
            public void adReceived(final AppLovinAd appLovinAd)
            {
                log("Rewarded video loaded.");
                mMoreFansLayoutText.setVisibility(View.VISIBLE);
                mMoreFansLayout.setOnClickListener( new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rewardAd();
                    }
                });
            }

            @Override
            public void failedToReceiveAd(final int errorCode)
            {
                log("Rewarded video failed to load with error code " + errorCode);
            }
        });

        // Run last because it recolors the buttons and text views bound above.
        checkPremiumT(v);
        return v;

    }

    /**
     * Does nothing when no ad is ready. Only a verified reward changes state: it adds 1000 fans
     * and posts the label update to the UI thread. Unlike onRewarded, it does not call
     * AdHelper.saveLastShow. Over-quota, rejected, failed-validation and declined outcomes are
     * ignored, and playback, display and click events are only logged.
     */
    private void rewardAd()
    {
        if ( incentivizedInterstitial.isAdReadyToDisplay() )
        {
            AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener()
            {
                @Override
                public void userRewardVerified(final AppLovinAd appLovinAd, final Map map)
                {
                    // The added fans reach storage only when onStop writes "fansnew".
                    fans = fans + 1000;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fansText.setText(getResources().getString(R.string.judge_fans) + " " + String.valueOf(fans));
                        }
                    });
                }

                @Override
                public void userOverQuota(final AppLovinAd appLovinAd, final Map map)
                {

                }

                @Override
                public void userRewardRejected(final AppLovinAd appLovinAd, final Map map)
                {

                }

                @Override
                public void validationRequestFailed(final AppLovinAd appLovinAd, final int responseCode)
                {

                }

                @Override
                public void userDeclinedToViewAd(final AppLovinAd appLovinAd)
                {

                }
            };

            AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener()
            {
                @Override
                public void videoPlaybackBegan(final AppLovinAd appLovinAd)
                {
                    log("Video Started");
                }

                @Override
                public void videoPlaybackEnded(final AppLovinAd appLovinAd, final double percentPlayed, final boolean fullyWatched)
                {
                    log("Video Ended");
                }
            };

            AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener()
            {
                @Override
                public void adDisplayed(final AppLovinAd appLovinAd)
                {
                    log("Ad Displayed");
                }

                @Override
                public void adHidden(final AppLovinAd appLovinAd)
                {
                    log("Ad Dismissed");
                }
            };

            AppLovinAdClickListener adClickListener = new AppLovinAdClickListener()
            {
                @Override
                public void adClicked(final AppLovinAd appLovinAd)
                {
                    log("Ad Click");
                }
            };


            incentivizedInterstitial.show( weakRef.get(), adRewardListener, adVideoPlaybackListener, adDisplayListener, adClickListener );
        }
    }

    /**
     * Writes debug logs under the tag "pvj".
     */
    private void log(final String message)
    {
        Log.d("pvj", message);
    }

    private void showMoreFanDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // set title
        alertDialogBuilder.setTitle(getString(R.string.judgeneedmorefan));

        // set dialog message
        alertDialogBuilder
                .setMessage(getString(R.string.judgeneedmorefan_summary))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.judgeigen), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                })
                .setNegativeButton(getString(R.string.judgenem), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * The stored "theme" value selects 1 for pink, 2 for red and 3 for green. A 0, a 4 or any
     * other value keeps the layout's own colors.
     */
    private void checkPremiumT(View v) {
        int t = getActivity().getSharedPreferences(PREFS_NAME, 0).getInt("theme", 0);
        switch (t) {
            case 3://green
                setGreenTheme(v);
                break;
            case 0:
                break;
            case 1://pink
                setPinkTheme(v);
                break;
            case 2://red
                setRedTheme(v);
                break;
            case 4:
                break;
            default:
                break;
        }


    }

    /**
     * Each theme swaps the background gradient of the view with id bg, sets both button
     * backgrounds and colors both buttons and all nine text views.
     */
    private void setGreenTheme(View v) {
        Drawable shape = getResources().getDrawable(R.drawable.gradientbggreen);
        (v.findViewById(R.id.bg)).setBackgroundDrawable(shape);
        Bback.setBackgroundResource(R.drawable.b1g);
        Bback.setTextColor(Color.GREEN);
        Bmenu.setTextColor(Color.GREEN);
        Bmenu.setBackgroundResource(R.drawable.b1g);
        text2.setTextColor(Color.GREEN);
        text.setTextColor(Color.GREEN);
        fansText.setTextColor(Color.GREEN);
        text8.setTextColor(Color.GREEN);
        levelUpText.setTextColor(Color.GREEN);
        levelText.setTextColor(Color.GREEN);
        verdictText.setTextColor(Color.GREEN);
        progressText.setTextColor(Color.GREEN);
        scoreText.setTextColor(Color.GREEN);
    }

    private void setRedTheme(View v) {
        Drawable shape = getResources().getDrawable(R.drawable.gradientbgred);
        (v.findViewById(R.id.bg)).setBackgroundDrawable(shape);
        Bback.setBackgroundResource(R.drawable.b1red);
        Bback.setTextColor(Color.RED);
        Bmenu.setTextColor(Color.RED);
        Bmenu.setBackgroundResource(R.drawable.b1red);
        text2.setTextColor(Color.RED);
        text.setTextColor(Color.RED);
        fansText.setTextColor(Color.RED);
        text8.setTextColor(Color.RED);
        levelUpText.setTextColor(Color.RED);
        levelText.setTextColor(Color.RED);
        verdictText.setTextColor(Color.RED);
        progressText.setTextColor(Color.RED);
        scoreText.setTextColor(Color.RED);
    }

    private void setPinkTheme(View v) {
        Drawable shape = getResources().getDrawable(R.drawable.gradientbgpurple);
        (v.findViewById(R.id.bg)).setBackgroundDrawable(shape);
        Bback.setBackgroundResource(R.drawable.b1girl);
        Bback.setTextColor(Color.MAGENTA);
        Bmenu.setTextColor(Color.MAGENTA);
        Bmenu.setBackgroundResource(R.drawable.b1girl);
        text2.setTextColor(Color.MAGENTA);
        text.setTextColor(Color.MAGENTA);
        fansText.setTextColor(Color.MAGENTA);
        text8.setTextColor(Color.MAGENTA);
        levelUpText.setTextColor(Color.MAGENTA);
        levelText.setTextColor(Color.MAGENTA);
        verdictText.setTextColor(Color.MAGENTA);
        progressText.setTextColor(Color.MAGENTA);
        scoreText.setTextColor(Color.MAGENTA);
    }

    protected boolean voltmarad() {
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, 0);
        return settings.getBoolean("voltmarad2", false);
    }

    private void shownoPrimiumDialog() {
        View messageView = getActivity().getLayoutInflater().inflate(R.layout.tuto1, null, false);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        TextView t1 = (TextView) messageView.findViewById(R.id.TextView01);
        TextView t2 = (TextView) messageView.findViewById(R.id.TextView02);
        TextView t3 = (TextView) messageView.findViewById(R.id.TextView03);
        TextView t4 = (TextView) messageView.findViewById(R.id.TextView04);
        TextView t5 = (TextView) messageView.findViewById(R.id.TextView05);
        TextView t6 = (TextView) messageView.findViewById(R.id.TextView06);
        t1.setTypeface(tf);
        t2.setTypeface(tf);
        t3.setTypeface(tf);
        t4.setTypeface(tf);
        t5.setTypeface(tf);
        t6.setTypeface(tf);


        builder.setView(messageView);

        builder.setPositiveButton(getString(R.string.premiumigen), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    mListener.showMenu();
                } catch (Exception ex) {
                }
                saveShowPremium();
                dialog.cancel();
            }
        });

        builder.setNegativeButton(getString(R.string.premiumnem), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        builder.setCancelable(true);
        builder.create();
        builder.show();
    }

    /**
     * commit writes synchronously and returns only after the "showp" flag is saved.
     */
    protected void saveShowPremium() {
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean("showp", true);
        editor.commit();
    }


    /**
     * Must run before anything that reads adfree, which is why onCreateView calls it first.
     */
    private void getInAppBill() {
        adfree = AdHelper.isAddFree(getActivity());
    }

    /**
     * The dialog cannot be dismissed by back or by touching outside. Accepting opens
     * ActivityPhoto. If the first start throws, the same start is tried once more, and a second
     * failure is not caught.
     */
    private void MakePhotoDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle(getString(R.string.judgephototitle));


        // set dialog message
        alertDialogBuilder
                .setMessage(getString(R.string.judgephoto))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.judgeigen), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent myIntent = new Intent(getActivity(), ActivityPhoto.class);

                        try {
                            startActivity(myIntent);
                        } catch (Exception ex) {
                            startActivity(myIntent);
                        }
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.judgenem), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();

    }


    /**
     * Must be called before any button is tapped, because the click handlers call mListener
     * without a null check.
     */
    public void setListener(Listener l) {
        mListener = l;
    }

    /**
     * file2 must be non-null, or new File throws NullPointerException. Callers catch that. The
     * result of delete is ignored. file2 is cleared, so the next judgment has no recording.
     */
    protected void del() {
        File file = new File(file2);
        file.delete();
        file2 = null;
    }


    /**
     * prepare runs synchronously. The toast and the "not started" state are set only if
     * setDataSource and prepare both succeed. Otherwise stateMediaPlayer keeps its default 0 and
     * the menu button's switch does nothing.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file2);
            mediaPlayer.prepare();
            Toast.makeText(getActivity(), getString(R.string.recok), Toast.LENGTH_LONG).show();
            stateMediaPlayer = stateMP_NotStarter;
        } catch (Exception e) {
        }
    }

    /**
     * Cannot be dismissed by back or by touching outside. Accepting opens DrawImage and reports
     * achievement 26 directly to mListener.
     */
    private void DrawingDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle(getString(R.string.judgedialogtitle));


        // set dialog message
        alertDialogBuilder
                .setMessage(getString(R.string.judgedialog))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.judgeigen), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent myIntent = new Intent(getActivity(), DrawImage.class);
                        startActivity(myIntent);
                        mListener.checkAchi(26);
                        dialog.cancel();
                    }
                })
                .setNegativeButton(getString(R.string.judgenem), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Applies one judgment: score is this round's score percent and er is the stored progress.
     * Fans are added for the resulting level, and the total is shown in fansText. Must run after
     * progB, levelUpText, levelText, progressText, fansText, rgenerator and adfree are set.
     */
    private void pbar(int score, int er, int hirn) {

        // The leaderboard gets the stored fan total from before this round. Totals of 100 or less,
        // including exactly 100, show the szazkell toast instead.
        if (Integer.valueOf(fansNew).intValue() > 100) {
            try {

                mListener.updateLeaderboards(Integer.valueOf(fansNew));
            } catch (Exception ex) {
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.szazkell), Toast.LENGTH_LONG).show();
        }

        progB.setMax(100);
        // ertek takes the bar's current progress here. Below, it is set to 0 only when progress is
        // 0 or less.
        ertek = progB.getProgress();
        progress = er + score;
        hirnA = hirn;
        // Reaching 100 is a level-up. The bar shows 100 and hirnA goes up by one only from levels
        // 0 to 8, so 9 is the highest level. Then progress is reset to 0. The next block therefore
        // sets the bar back to 0, and progressText ends as "0%". For example, er 80 and score 35
        // give progress 115, a level-up, and progress 0.
        if (progress >= 100) {
            progB.setProgress(100);
            if (hirn >= 0 && hirn <= 8) {
                hirnA++;
            }
            levelUpText.setText(getString(R.string.levelup));
            progressText.setText("100%");
            progress = 0;
        } else {
            progB.setProgress(progress);
        }

        // Negative sums are clamped. For example, er 10 and score -25 give progress -15, so the bar
        // and progress become 0. progress is the value stored as "ert" in onPause and onStop.
        if (progress <= 0) {
            progB.setProgress(0);
            ertek = 0;
            progress = 0;
        } else {
            progB.setProgress(progress);
        }

        progressText.setText(progress + "%");

        //LEVELS

        if (hirnA == 0) {
            // Fan gain depends on the level after any level-up. For example, hirn 2 with progress
            // at or above 100 draws from nextInt(500). Level 0 adds 20 to 119. Level 9 matches no
            // branch and adds nothing here.
            fans = fans + rgenerator.nextInt(100) + 20;
            levelText.setText(getString(R.string.level1));
        }
        if (hirnA == 1) {
            fans = fans + rgenerator.nextInt(150);
            levelText.setText(getString(R.string.level2));
        }
        if (hirnA == 2) {
            fans = fans + rgenerator.nextInt(300);
            levelText.setText(getString(R.string.level3));
        }
        if (hirnA == 3) {
            fans = fans + rgenerator.nextInt(500);
            levelText.setText(getString(R.string.level4));
        }
        if (hirnA == 4) {
            fans = fans + rgenerator.nextInt(1000);
            levelText.setText(getString(R.string.level5));
        }
        if (hirnA == 5) {
            fans = fans + rgenerator.nextInt(3000);
            levelText.setText(getString(R.string.level6));
        }
        if (hirnA == 6) {
            fans = fans + rgenerator.nextInt(5000);
            levelText.setText(getString(R.string.level7));
        }
        if (hirnA == 7) {
            fans = fans + rgenerator.nextInt(7000);
            levelText.setText(getString(R.string.level8));
        }
        if (hirnA == 8) {
            fans = fans + rgenerator.nextInt(10000);
            levelText.setText(getString(R.string.level9));
        }
        // Multiplication binds first, so the bonus is hirnA times a draw from 0 to 499, plus 100.
        // For example, hirnA 3 and a draw of 200 add 700, and level 0 always adds exactly 100.
        if (adfree) {
            fans = fans + hirnA * rgenerator.nextInt(500) + 100;
        }

        fansText.setText(getResources().getString(R.string.judge_fans) + " " + String.valueOf(fans));
    }


    /**
     * Saves only progress, which is enough for the bar to resume after a pause. Deleting the
     * recording clears file2, so the del in the following onStop throws NullPointerException,
     * which is caught.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences settings = getActivity().getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ert", progress);
        editor.commit();
        if (play) {
            try {
                del();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Each call adds one to eddig, so every stop counts as another round in storage. Fans are
     * saved only as the "fansnew" string, and the int "fans" key is never updated here.
     */
    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences settings = this.getActivity().getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("ert", progress);
        editor.putInt("hirn", hirnA);
        eddig++;
        editor.putString("fansnew", String.valueOf(fans));
        editor.putInt("eddig", eddig);
        editor.commit();
        if (play) {
            try {
                del();
            } catch (Exception ex) {

            }
        }
    }


    @Override
    public void onStart() {
        super.onStart();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player made for a recording is freed with the screen.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    private String getFilename(String fileName) {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        return filepath + "/" + AUDIO_RECORDER_FOLDER + "/" + fileName;
    }

    /**
     * Must be called before the view is created to enable play mode, and before del runs; del
     * clears it.
     */
    public void setFileName(String fileName) {
        file2 = fileName;
    }

    /**
     * Read only when back is tapped, so it can be set any time before that.
     */
    public void setMenuP(int menu) {
        MenuP = menu;
    }

}

/*
 * Shows a randomly drawn verdict and percentage score, adds the score to the progress saved in
 * shared preferences, and raises a level each time progress reaches 100, adding a random number of
 * fans scaled by the level. onCreate reads the saved progress, level and fans, then calls pbar to
 * update the bar and labels. When the "adfree3" flag is false, it also sets up the buttons, may
 * open a drawing or photo prompt, preloads an AppLovin rewarded video that grants 1000 fans, and
 * applies a saved colour theme. onPause and onStop write progress, level, fans and a counter back
 * to the same preferences file, so the next onCreate continues from them. When file2 holds a path
 * at onCreate, the menu button becomes a play/pause toggle for that file, and the file is deleted
 * when the screen pauses or stops.
 */
package com.telviria.personal.voice.judge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

/**
 * Implements RewardedVideoAdListener because onCreate registers this activity on the AdMob
 * rewarded video instance; of those callbacks only onRewarded acts, adding 1000 fans.
 */
public class YtJudgment extends AppCompatActivity implements RewardedVideoAdListener {

    private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String MY_INTERSTITIAL_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";
    private Typeface tf;
    /**
     * This round's progress percentage after pbar, always 0 to 99 because sums of 100 or more and
     * sums of 0 or less are both reset to 0; saved as "ert" in onPause and onStop.
     */
    int progress;
    private int eddig;
    private int fans;
    /**
     * Set from the saved "ert" in onCreate and passed to pbar as the starting progress; pbar then
     * overwrites it with the bar's reading.
     */
    int ertek;
    ProgressBar progB;
    final Random myRandom = new Random();
    /**
     * nextInt(3) yields 0, 1 or 2, drawn once when the activity object is built.
     */
    int random = myRandom.nextInt(3);
    TextView tv;
    TextView levelUpText, levelText, txrau, progressText, scoreText;
    private Random rgenerator;
    /**
     * Starts true, but getInAppBill overwrites it from the "adfree3" preference, default false,
     * before onCreate reads it.
     */
    private boolean adfree = true;
    boolean akarE;
    /**
     * Level index from 0 to 9, set by pbar from the stored level plus any level-up and saved under
     * "hirn" in onStop.
     */
    int hirnA;
    private Paint mPaint;
    private ArrayList<Path> _graphics = new ArrayList<Path>();
    MediaPlayer mp = null;
    private boolean play = false;
    private AdRequest adRequest;
    private String[] myString;

    private MediaPlayer mediaPlayer;
    // Member variables to hold the various state the media player could be in
    private final int stateMP_Error = 0;
    private final int stateMP_NotStarter = 1;
    private final int stateMP_Playing = 2;
    private final int stateMP_Pausing = 3;
    /**
     * Starts at 0, the same value as stateMP_Error, so if initMediaPlayer fails before it sets
     * stateMP_NotStarter, the menu toggle does nothing.
     */
    private int stateMediaPlayer;
    /**
     * Keys read or written in this preferences file here: "ert", "hirn", "fans", "eddig", "theme"
     * and "adfree3".
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    /**
     * Stays null unless setFileName stores a path; onCreate prepares playback only when it is
     * non-null.
     */
    private String file2 = null;
    private String file;
    private int MenuP = 0;

    public static final String HIRNEV = "hirnev";

    private static final String AUDIO_RECORDER_FOLDER = "personalVoiceJudge";
    TextView text, text1, text2, fansText, text8, verdictText;
    Button Bback, Bmenu;
    private int autoE;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView installs the layout, or Android
        // throws, so it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_judgment);

        tf = Typeface.createFromAsset(getAssets(), "fonts/SEGOEPR.TTF");

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

        text = (TextView) findViewById(R.id.TextViewhirtitle);
        text2 = (TextView) findViewById(R.id.TextView022);
        fansText = (TextView) findViewById(R.id.textb);
        text8 = (TextView) findViewById(R.id.textView1);
        verdictText = (TextView) findViewById(R.id.texta);

        //rewardvideo
        mAd = MobileAds.getRewardedVideoAdInstance(this);
        // Routes the AdMob rewarded callbacks defined at the end of this class to this activity.
        mAd.setRewardedVideoAdListener(this);

        text.setTypeface(tf);
        text2.setTypeface(tf);
        fansText.setTypeface(tf);
        text8.setTypeface(tf);
        verdictText.setTypeface(tf);

        // Saved progress, level and fans default to 0 on first run, so pbar starts from level 0
        // with an empty bar.
        int ert = settings.getInt("ert", 0);
        eddig = settings.getInt("eddig", 0);
        fans = settings.getInt("fans", 0);

        ertek = ert;

        int hirn = settings.getInt("hirn", 0);

        // play and the MediaPlayer are set up only when file2 already holds a path; otherwise the
        // menu button just closes the screen.
        if (file2 != null) {
            play = true;
            initMediaPlayer();
        }

        Resources res = getResources();

        rgenerator = new Random();

        String[] judgenames = res.getStringArray(R.array.judges);
        String[] intek = res.getStringArray(R.array.koz);

        // The verdict is picked uniformly from the judges array; nextInt(length) gives an index
        // from 0 to length-1, and an empty array would make nextInt throw.
        String verdict = judgenames[rgenerator.nextInt(judgenames.length)];
        verdictText.setText(verdict);
        String scoreString = intek[rgenerator.nextInt(intek.length)];
        // Each entry of the koz array must parse as an int, or Integer.parseInt throws
        // NumberFormatException and onCreate fails; the same string is shown with a percent sign
        // as the score.
        int score = Integer.parseInt(scoreString);

        progB = findViewById(R.id.prog);
        //textview
        levelUpText = findViewById(R.id.TextView01);
        levelUpText.setTypeface(tf);
        levelText = (TextView) findViewById(R.id.TextViewhir);
        levelText.setTypeface(tf);

        progressText = (TextView) findViewById(R.id.TextViewossz);
        progressText.setTypeface(tf);

        scoreText = (TextView) findViewById(R.id.TextViewka);
        scoreText.setTypeface(tf);

        scoreText.setText(scoreString + "%");

        // Must run after progB and every label are found, since pbar writes to all of them.
        pbar(score, ertek, hirn);

        getInAppBill();
        // The button listeners, prompts, AppLovin video and colour theme below run only when the
        // adfree3 flag is false; otherwise the buttons get no click handling.
        if (adfree == false) {
            // autoE is 0 to 9, so the drawing prompt opens for 1 value in 10 and the photo prompt
            // for 2 in 10, and the two never open together.
            autoE = rgenerator.nextInt(10);
            if (autoE == 1) {
                DrawingDialog();
            }
            if (autoE == 3 || autoE == 4) {
                MakePhotoDialog();
            }
            Bback = (Button) findViewById(R.id.buttonBack);
            Bmenu = (Button) findViewById(R.id.buttonMenu);

            Bback.setTypeface(tf);
            Bmenu.setTypeface(tf);

            if (play == true) {
                Bmenu.setText(getString(R.string.play));
            }

            // With no file to play, the button closes the screen. With a file, while mp is null,
            // it cycles the player: not started or paused starts it and shows the stop label,
            // playing pauses it and shows the play label, and the error state does nothing. If mp
            // is set, the button restores the menu label and clears play, so the next press closes
            // the screen.
            Bmenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (play == false) {
                        finish();

                    } else {
                        if (mp == null) {
                            switch (stateMediaPlayer) {
                                case stateMP_Error:
                                    break;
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
                }
            });

            Bback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens YoutubeActivity on top without finishing this one, so back navigation
                    // returns here.
                    Intent myIntent = new Intent(getBaseContext(), YoutubeActivity.class);
                    startActivity(myIntent);
                }
            });

            mMoreFansLayout = (RelativeLayout) findViewById(R.id.judge_fr_more_fan_layout);
            mMoreFansLayoutText = (TextView) findViewById(R.id.judge_fr_more_fan_layout_text);
            // The "more fans" text stays hidden until the AppLovin video has loaded, and the
            // layout has no click handler until then.
            mMoreFansLayoutText.setVisibility(View.GONE);
            weakRef = new WeakReference<Activity>(this);
            //video
            incentivizedInterstitial = AppLovinIncentivizedInterstitial.create(getApplicationContext());
            // On success the text is shown and a tap on the layout calls rewardAd; on failure only
            // the error code is logged and the offer stays hidden.
            incentivizedInterstitial.preload(new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    log("Rewarded video loaded.");
                    mMoreFansLayoutText.setVisibility(View.VISIBLE);
                    mMoreFansLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            rewardAd();
                        }
                    });
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    log("Rewarded video failed to load with error code " + errorCode);
                }
            });
            // Runs last because the theme methods recolour Bback and Bmenu, which are assigned
            // only earlier in this branch.
            checkPremiumT();
        }
    }

    /**
     * Holds the activity weakly; rewardAd passes weakRef.get() to the AppLovin show call.
     */
    private WeakReference<Activity> weakRef;
    private AppLovinIncentivizedInterstitial incentivizedInterstitial;

    /**
     * Does nothing unless the preloaded video is ready. A verified reward adds 1000 fans and
     * refreshes the label through runOnUiThread, which keeps the view update on the main thread
     * whichever thread the callback arrives on. The other listeners only log or ignore their
     * events. The new fan count is written with the rest in onStop.
     */
    private void rewardAd() {
        if (incentivizedInterstitial.isAdReadyToDisplay()) {
            AppLovinAdRewardListener adRewardListener = new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(final AppLovinAd appLovinAd, final Map map) {
                        fans += 1000;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fansText.setText(getResources().getString(R.string.judge_fans) + " " + String.valueOf(fans));
                            }
                        });

                }

                @Override
                public void userOverQuota(final AppLovinAd appLovinAd, final Map map) {
                }

                @Override
                public void userRewardRejected(final AppLovinAd appLovinAd, final Map map) {
                }

                @Override
                public void validationRequestFailed(final AppLovinAd appLovinAd, final int responseCode) {
                }

                @Override
                public void userDeclinedToViewAd(final AppLovinAd appLovinAd) {
                }
            };

            AppLovinAdVideoPlaybackListener adVideoPlaybackListener = new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(final AppLovinAd appLovinAd) {
                    log("Video Started");
                }

                @Override
                public void videoPlaybackEnded(final AppLovinAd appLovinAd, final double percentPlayed, final boolean fullyWatched) {
                    log("Video Ended");
                }
            };

            AppLovinAdDisplayListener adDisplayListener = new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(final AppLovinAd appLovinAd) {
                    log("Ad Displayed");
                }

                @Override
                public void adHidden(final AppLovinAd appLovinAd) {
                    log("Ad Dismissed");
                }
            };

            AppLovinAdClickListener adClickListener = new AppLovinAdClickListener() {
                @Override
                public void adClicked(final AppLovinAd appLovinAd) {
                    log("Ad Click");
                }
            };

            incentivizedInterstitial.show(weakRef.get(), adRewardListener, adVideoPlaybackListener, adDisplayListener, adClickListener);
        }
    }

    /**
     * Every ad event here is logged at debug level under the tag "pvj".
     */
    private void log(String message) {
            Log.d("pvj", message);
        }

    /**
     * The theme number comes from the "theme" preference: 1 selects purple and magenta, 2 red, and
     * 3 green, while 0 or any other value keeps the layout's own colours.
     */
    private void checkPremiumT() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        int t = settings.getInt("theme", 0);
        switch(t){
            case 0:
                break;
            case 1:
                setPinkTheme();
                break;
            case 2:
                setRedTheme();
                break;
            case 3:
                setGreenTheme();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks AdHelper for a full-screen ad on every resume, including the first one after
        // onCreate and each return from YoutubeActivity, DrawImage or ActivityPhoto.
        AdHelper.showFullScreenAd(this, getSupportFragmentManager());
    }

    /**
     * Each theme method swaps the background gradient, restyles both buttons and colours every
     * label found in onCreate; Bback and Bmenu must already be assigned.
     */
    private void setGreenTheme() {
        Drawable shape = getResources().getDrawable(R.drawable.gradientbggreen);
        findViewById(R.id.bg).setBackgroundDrawable(shape);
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

    private void setRedTheme() {
        Drawable shape = getResources().getDrawable(R.drawable.gradientbgred);
        findViewById(R.id.bg).setBackgroundDrawable(shape);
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

    private void setPinkTheme() {
        Drawable shape = getResources().getDrawable(R.drawable.gradientbgpurple);
        findViewById(R.id.bg).setBackgroundDrawable(shape);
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

    /**
     * Defaults to false when the key was never stored, which turns on the ad and prompt branch in
     * onCreate.
     */
    private void getInAppBill() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        adfree = settings.getBoolean("adfree3", false);
    }

    /**
     * The dialog can't be cancelled, so the user must choose: yes opens ActivityPhoto and no just
     * dismisses it.
     */
    private void MakePhotoDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.judgephototitle));
        alertDialogBuilder
                .setMessage(getString(R.string.judgephoto))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.judgeigen),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent myIntent = new Intent(getBaseContext(), ActivityPhoto.class);
                                try {
                                    startActivity(myIntent);
                                } catch (Exception e) {
                                    startActivity(myIntent);
                                }
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(getString(R.string.judgenem),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * new File(null) throws NullPointerException, so callers wrap del in try/catch. Deleting a
     * file that is already gone just returns false, which matters because both onPause and onStop
     * call this.
     */
    protected void del() {
        File file = new File(file2);
        file.delete();
    }

    /**
     * prepare() loads the file synchronously; on success a toast confirms it and the state becomes
     * stateMP_NotStarter. Any exception is swallowed, which leaves the state at stateMP_Error, so
     * the toggle ignores presses.
     */
    private void initMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(file2);
            mediaPlayer.prepare();
            Toast.makeText(this, getString(R.string.recok), Toast.LENGTH_LONG).show();
            stateMediaPlayer = stateMP_NotStarter;
        } catch (Exception e) {
        }
    }

    /**
     * Same shape as MakePhotoDialog, but yes opens DrawImage, with no try around startActivity.
     */
    private void DrawingDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.judgedialogtitle));
        alertDialogBuilder
                .setMessage(getString(R.string.judgedialog))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.judgeigen),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent myIntent = new Intent(getBaseContext(), DrawImage.class);
                                startActivity(myIntent);
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(getString(R.string.judgenem),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Adds this round's score to the saved progress er. For example, er 80 and score 30 give
     * progress 110: the bar fills, the level goes up and progress drops to 0. With er 40 and score
     * 30, progress is 70 and the bar shows 70.
     */
    private void pbar(int score, int er, int hirn) {
        progB.setMax(100);
        // Reads the bar's current value before the new progress is set; ertek is later cleared
        // only when progress ends at 0 or below.
        ertek = progB.getProgress();
        progress = er + score;
        hirnA = hirn;
        if (progress >= 100) {
            progB.setProgress(100);
            // hirnA only goes up from levels 0 to 8, so it stops at 9. Level 9 matches none of the
            // branches below, so it adds no fans and leaves levelText as it was.
            if (hirn >= 0 && hirn <= 8) {
                hirnA++;
            }
            // levelUpText is set only on a level-up; otherwise it keeps the layout's text.
            levelUpText.setText(getString(R.string.levelup));
            progressText.setText("100%");
            progress = 0;
        } else {
            progB.setProgress(progress);
        }


        // After a level-up, progress is already 0, so this branch runs and the bar and label end
        // at 0 and "0%", replacing the 100 and "100%" set above. A negative sum, such as er 10
        // with score -20, is also clamped to 0 here.
        if (progress <= 0) {
            progB.setProgress(0);
            ertek = 0;
            progress = 0;
        } else {
            progB.setProgress(progress);
        }

        progressText.setText(progress + "%");
        // The fan bonus uses the level after any level-up, and nextInt(n) adds 0 to n-1. For
        // example, a saved level of 1 plus a level-up gives hirnA 2, which adds 0 to 299 fans and
        // shows level3's text.
        if (hirnA == 0) {
            fans += rgenerator.nextInt(100);
            levelText.setText(getString(R.string.level1));
        }

        if (hirnA == 1) {
            fans += rgenerator.nextInt(150);
            levelText.setText(getString(R.string.level2));
        }

        if (hirnA == 2) {
            fans += rgenerator.nextInt(300);
            levelText.setText(getString(R.string.level3));
        }

        if (hirnA == 3) {
            fans += rgenerator.nextInt(500);
            levelText.setText(getString(R.string.level4));
        }

        if (hirnA == 4) {
            fans += rgenerator.nextInt(1000);
            levelText.setText(getString(R.string.level5));
        }

        if (hirnA == 5) {
            fans += rgenerator.nextInt(1500);
            levelText.setText(getString(R.string.level6));
        }

        if (hirnA == 6) {
            fans += rgenerator.nextInt(2000);
            levelText.setText(getString(R.string.level7));
        }

        if (hirnA == 7) {
            fans += rgenerator.nextInt(2500);
            levelText.setText(getString(R.string.level8));
        }

        if (hirnA == 8) {
            fans += rgenerator.nextInt(5000);
            levelText.setText(getString(R.string.level9));
        }
        // Fans are only shown here; they are saved in onStop.
        fansText.setText(getResources().getString(R.string.judge_fans) + String.valueOf(fans));
    }

    @Override
    public void onPause() {
        // Only progress is saved on pause, while level, fans and eddig wait for onStop; if play is
        // set, the file is deleted and any exception is ignored.
        super.onPause();
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // progress is stored as "ert" and read back as the starting progress the next time
        // onCreate runs.
        editor.putInt("ert", progress);
        // commit writes synchronously before onPause returns.
        editor.commit();
        if (play) {
            try {
                del();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // Writes progress again together with level and fans, so all three match what pbar and any
        // reward left.
        editor.putInt("ert", progress);
        editor.putInt("hirn", hirnA);

        // eddig counts how many times this screen has stopped and is stored under "eddig".
        eddig++;
        editor.putInt("fans", fans);
        editor.putInt("eddig", eddig);

        // Commit the edits!
        editor.commit();
        if (play) {
            try {
                del();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds a path to a file inside the personalVoiceJudge folder at the root of external
     * storage.
     */
    private String getFilename(String fileName) {
        String filepath = Environment.getExternalStorageDirectory().getPath();
        return (filepath + "/" + AUDIO_RECORDER_FOLDER + "/" + fileName);
    }

    /**
     * Must be called before onCreate for playback to be set up, since only onCreate checks file2.
     */
    public void setFileName(String fileName) {
        file2 = fileName;
    }

    public void setMenuP(int menu){
        MenuP = menu;
    }

    /**
     * AdMob rewarded video instance taken from MobileAds in onCreate, with this activity as its
     * listener.
     */
    private RewardedVideoAd mAd;
    /**
     * Layout and label for the "more fans" offer, which becomes clickable once the AppLovin video
     * has loaded.
     */
    private RelativeLayout mMoreFansLayout;
    private TextView mMoreFansLayoutText;

    /**
     * The AdMob callbacks other than onRewarded are empty, so loading, opening, starting, closing,
     * leaving the app and failing to load change nothing.
     */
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
        fans += 1000;
        AdHelper.saveLastShow(this, System.currentTimeMillis());
        runOnUiThread(new Runnable() {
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
}

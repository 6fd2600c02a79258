/*
 * A fragment screen where the user picks a backing track, records the microphone while the track
 * plays, and then hands the recording to the host for judging. The notStart button takes a screen
 * wake lock and opens a picker. Each pick sets url and urlSize and calls CheckInstu, which either
 * prepares a MediaPlayer from the Pvj-instrumentals folder on external storage or offers to
 * download the file with DownloadManager. The start button begins a recording to a timestamped
 * file, plays the track and runs a countdown over the track's length that updates the clocks,
 * progress bar and four images every second. The countdown's finish, the stop button, or leaving
 * the screen mid-recording all lead to vege, which stops the recorder, passes the file path to the
 * Listener and, after a two-second spinner, asks the host to go to judging. setListener must be
 * called before start is pressed, because the start handler calls the listener without a null
 * check.
 */
package com.telviria.personal.voice.judge;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Random;

public class ActivityInstru extends Fragment {
    /**
     * Spinner created in vege and cancelled by vege's worker thread once the two-second wait ends.
     */
    ProgressDialog progressBar;
    ProgressDialog mProgressDialog;
    protected String selectName;
    /**
     * Size label set together with url on each pick and shown in the download dialog's title.
     */
    protected String urlSize;
    private Button start, stop;
    /**
     * Source of the next download; it is set by the picker just before CheckInstu and read later
     * by DownloadFile, so a download uses the most recent pick.
     */
    private String url;
    /**
     * Stays null until setListener; vege checks it before setRec, but the start handler and vege's
     * worker thread call it directly.
     */
    Listener mListener = null;

    /**
     * Non-null only between startRecording and stopRecording, which is how onStop tells that a
     * round is in progress.
     */
    private MediaRecorder recorder2 = null;
    /**
     * Index into both output_formats and file_exts, so the two arrays must stay in the same order;
     * index 0 gives MPEG_4 with ".mp4" and index 1 gives THREE_GPP with ".3gp".
     */
    private int currentFormat = 0;
    private int[] output_formats = {MediaRecorder.OutputFormat.MPEG_4,
            MediaRecorder.OutputFormat.THREE_GPP};
    private String[] file_exts = {AUDIO_RECORDER_FILE_EXT_MP4,
            AUDIO_RECORDER_FILE_EXT_3GP};
    private static final String AUDIO_RECORDER_FILE_EXT_3GP = ".3gp";
    private static final String AUDIO_RECORDER_FILE_EXT_MP4 = ".mp4";
    private static final String AUDIO_RECORDER_FOLDER = "personalVoiceJudge";
    /**
     * Replaced on every pick by CheckInstu; it can be left unprepared when the file is missing or
     * fails to load.
     */
    private MediaPlayer mPlayer;
    private boolean recE;
    /**
     * The initial 50000 is overwritten with the track duration in playSound before any timer is
     * built; onTick subtracts the remaining time from it to get elapsed milliseconds.
     */
    private long startTime = 50000;
    /**
     * Tick period in milliseconds, so the clocks, images and progress bar update about once a
     * second.
     */
    private long interval = 1000;
    private TextView tSong1, tSong2;
    private MalibuCountDownTimer countDownTimer;
    private ProgressBar progB, progBcenter;
    private long timeElapsed;
    private long totalDuration;
    /**
     * Path of the current recording, handed to the host through setRec; it is null when the
     * recorder fails to prepare or start.
     */
    private String fnev;
    private Button notStart;
    /**
     * Rerolled on every tick; changeP reads only randP1 % 4.
     */
    public int randP1;
    private ImageView p1kek1, p1kek2, p1kek3, p1kek4;
    /**
     * Set after the first recording-failure toast so that the toast is not repeated.
     */
    private boolean voltE = false;
    private ImageView mActivityLed;
    /**
     * Preferences file holding the int "theme" that checkPremiumT reads.
     */
    public static final String PREFS_NAME = "MyPrefsFile";
    private PowerManager.WakeLock mWakeLock;
    private TextView tState;
    private static final String MY_INTERSTITIAL_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The custom font from assets is loaded once and applied to all three buttons and all
        // three text views below.
        final View v = inflater.inflate(R.layout.activity_2, container, false);
        final Typeface tf = Typeface.createFromAsset(getActivity()
                .getAssets(), "fonts/SEGOEPR.TTF");

        start = (Button) v.findViewById(R.id.button1);
        stop = (Button) v.findViewById(R.id.button2);
        notStart = (Button) v.findViewById(R.id.button3);
        tState = (TextView) v.findViewById(R.id.act2_allapot);
        tSong1 = (TextView) v.findViewById(R.id.act2_allapot1);
        tSong2 = (TextView) v.findViewById(R.id.act2_allapot2);
        // start and stop stay hidden until an instrumental is picked; SelectInstDialog reveals
        // start, and playSound later swaps it for stop.
        start.setVisibility(View.INVISIBLE);
        stop.setVisibility(View.INVISIBLE);

        progB = (ProgressBar) v.findViewById(R.id.prog);
        progBcenter = (ProgressBar) v.findViewById(R.id.progcenter);
        start.setTypeface(tf);
        stop.setTypeface(tf);
        tState.setTypeface(tf);
        notStart.setTypeface(tf);
        tSong1.setTypeface(tf);
        tSong2.setTypeface(tf);
        p1kek1 = (ImageView) v.findViewById(R.id.pegykekegy);
        p1kek2 = (ImageView) v.findViewById(R.id.pegykekketto);
        p1kek3 = (ImageView) v.findViewById(R.id.pegykekharom);
        p1kek4 = (ImageView) v.findViewById(R.id.pegykeknegy);
        mActivityLed = (ImageView) v.findViewById(R.id.activity_led);

        // The lock is only created here; it is acquired on each instrumental pick and released
        // in vege's thread or on destroy.
        PowerManager pm = (PowerManager) getActivity().getSystemService(
                Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "NoiseAlert");
        // Released both by vege's thread and on destroy, so a second release must not throw.
        mWakeLock.setReferenceCounted(false);


        // The dim wake lock keeps the screen on from picking an instrumental until vege's thread,
        // or leaving the screen, releases it.
        notStart.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!mWakeLock.isHeld()) {
                    mWakeLock.acquire();
                }

                SelectInstDialog();
            }
        });

        start.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener receives code 7 first, then the recorder is set up before the track
                // starts, so the recording covers the track from its beginning.
                mListener.checkAchi(7);
                startRecording();
                changeP();
                playSound();
            }
        });

        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancelling the countdown first stops onFinish from calling vege a second time;
                // stopSound then ends the round.
                countDownTimer.cancel();
                stopSound();
            }
        });

        // The theme is applied last because the theme setters recolor the button and text fields
        // bound above.
        checkPremiumT(v);

        return v;
    }

    /**
     * A stored theme of 0, the default, keeps the layout's own look; 1 is pink, 2 red and 3 green,
     * and any other value also leaves the layout unchanged.
     */
    private void checkPremiumT(View v) {
        SharedPreferences settings = getActivity().getSharedPreferences(
                PREFS_NAME, 0);
        int t = settings.getInt("theme", 0);
        if (t != 0) {
            switch (t) {
                case 1:
                    setPinkTheme(v);
                    break;
                case 2:
                    setRedTheme(v);
                    break;
                case 3:
                    setGreenTheme(v);
                    break;
            }
        }

    }

    /**
     * Swaps the background of the view with id bg for a gradient drawable and gives the three
     * buttons and three texts a matching drawable and color; the red and pink setters follow the
     * same steps.
     */
    private void setGreenTheme(View v) {

        Drawable shape = getResources().getDrawable(
                R.drawable.gradientbggreen);
        v.findViewById(R.id.bg).setBackgroundDrawable(shape);

        start.setBackgroundResource(R.drawable.b1g);
        start.setTextColor(Color.GREEN); // 00FF00
        stop.setBackgroundResource(R.drawable.b1g);
        stop.setTextColor(Color.GREEN); // 00FF00
        notStart.setBackgroundResource(R.drawable.b1g);
        notStart.setTextColor(Color.GREEN); // 00FF00
        tState.setTextColor(Color.GREEN); // 00FF00
        tSong1.setTextColor(Color.GREEN); // 00FF00
        tSong2.setTextColor(Color.GREEN); // 00FF00

    }

    /**
     * Same steps as the green theme, with the red drawables and Color.RED.
     */
    private void setRedTheme(View v) {
        // RED

        Drawable shape = getResources().getDrawable(
                R.drawable.gradientbgred);
        v.findViewById(R.id.bg).setBackgroundDrawable(shape);


        start.setBackgroundResource(R.drawable.b1red);
        start.setTextColor(Color.RED); // FF0000
        stop.setBackgroundResource(R.drawable.b1red);
        stop.setTextColor(Color.RED); // FF0000
        notStart.setBackgroundResource(R.drawable.b1red);
        notStart.setTextColor(Color.RED); // FF0000
        tState.setTextColor(Color.RED); // FF0000
        tSong1.setTextColor(Color.RED); // FF0000
        tSong2.setTextColor(Color.RED); // FF0000

    }

    /**
     * Same steps as the green theme, with the purple gradient, the b1girl button drawable and
     * Color.MAGENTA.
     */
    private void setPinkTheme(View v) {
        // PINK

        Drawable shape = getResources().getDrawable(
                R.drawable.gradientbgpurple);
        v.findViewById(R.id.bg).setBackgroundDrawable(shape);

        start.setBackgroundResource(R.drawable.b1girl);
        start.setTextColor(Color.MAGENTA); // FF00FF
        stop.setBackgroundResource(R.drawable.b1girl);
        stop.setTextColor(Color.MAGENTA); // FF00FF
        notStart.setBackgroundResource(R.drawable.b1girl);
        notStart.setTextColor(Color.MAGENTA); // FF00FF

        tState.setTextColor(Color.MAGENTA); // FF00FF
        tSong1.setTextColor(Color.MAGENTA); // FF00FF
        tSong2.setTextColor(Color.MAGENTA); // FF00FF
    }

    // Callbacks to the host
    public interface Listener {
        /**
         * Called from the worker thread started in vege, not from the UI thread, two seconds after
         * the round ends.
         */
        public void goToJudge();

        /**
         * Receives fnev, which is null when the recorder failed to prepare or start.
         */
        public void setRec(String recFileNev);

        /**
         * Receives the numeric codes used in this class: 7 from the start button and 5, 29 and 4
         * from the elapsed-time windows in onTick.
         */
        public void checkAchi(int achiCode);
    }

    public void setListener(Listener l) {
        mListener = l;
    }

    /**
     * If stopping the player throws, the picker is reopened, yet vege still runs afterwards, so
     * the round ends either way.
     */
    protected void stopSound() {
        try { // rossz instru eseten
            mPlayer.stop();
        } catch (Exception e) {
            SelectInstDialog();
        }
        vege();
    }

    /**
     * Shows the first randP1 % 4 + 1 of the four images and hides the rest; for example, randP1 =
     * 6 gives 6 % 4 = 2, so three images show and the fourth is gone. A negative randP1 gives a
     * negative remainder, which matches no case and leaves the images as they were.
     */
    protected void changeP() {
        switch (randP1 % 4) {
            case 0: {
                p1kek1.setVisibility(View.VISIBLE);
                p1kek2.setVisibility(View.GONE);
                p1kek3.setVisibility(View.GONE);
                p1kek4.setVisibility(View.GONE);
                break;
            }
            case 1: {
                p1kek1.setVisibility(View.VISIBLE);
                p1kek2.setVisibility(View.VISIBLE);
                p1kek3.setVisibility(View.GONE);
                p1kek4.setVisibility(View.GONE);
                break;
            }
            case 2: {
                p1kek1.setVisibility(View.VISIBLE);
                p1kek2.setVisibility(View.VISIBLE);
                p1kek3.setVisibility(View.VISIBLE);
                p1kek4.setVisibility(View.GONE);
                break;
            }
            case 3: {
                p1kek1.setVisibility(View.VISIBLE);
                p1kek2.setVisibility(View.VISIBLE);
                p1kek3.setVisibility(View.VISIBLE);
                p1kek4.setVisibility(View.VISIBLE);
                break;
            }
        }
    }

    protected void playSound() {
        try { // rossz instru eseten
            // The countdown runs for the track's duration in milliseconds, so onFinish fires near
            // the end of playback.
            startTime = mPlayer.getDuration();
            progB.setProgress(0);
            // The bar's 0 to 100 scale matches the percentage from getProgressPercentage.
            progB.setMax(100);
            mPlayer.start();
            // A new timer is built for each round, and the field keeps the latest one for the stop
            // button and onDestroy.
            countDownTimer = new MalibuCountDownTimer(startTime, interval);
            countDownTimer.start();
            start.setVisibility(View.INVISIBLE);
            // The buttons are swapped only after the timer has started; any exception thrown
            // earlier reopens the picker and leaves them as they were.
            stop.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            SelectInstDialog();
        }
    }

    /**
     * Counts down from startTime in interval steps; the constructor copies the track duration into
     * totalDuration, which is the denominator for the progress percentage.
     */
    public class MalibuCountDownTimer extends CountDownTimer {
        public MalibuCountDownTimer(long startTime, long interval) {
            super(startTime, interval);
            totalDuration = mPlayer.getDuration();
        }

        @Override
        public void onFinish() {
            // The final onTick can come up to one interval before the end, so the bar and
            // remaining clock are set to their end values here.
            progB.setProgress(100);
            tSong2.setText("00:00");
            vege();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // randP1 falls in 0 to 3, so each second changeP shows a random number of images from
            // one to four.
            Random rgenerator = new Random();
            randP1 = rgenerator.nextInt(4);
            changeP();

            // Each window spans 1000 ms against 1000 ms ticks, so a code is passed about once per
            // round. A track shorter than a window's start never reaches it; a 50-second track,
            // for example, never passes code 4. With startTime 150000 and 144500 ms remaining,
            // elapsed is 5500, which falls in the first window.
            long Eltelt = startTime - millisUntilFinished;

            if (Eltelt >= 5000 && Eltelt <= 6000) {
                mListener.checkAchi(5);
            }

            if (Eltelt >= 60000 && Eltelt <= 61000) {
                mListener.checkAchi(4);
            }

            if (Eltelt >= 30000 && Eltelt <= 31000) {
                mListener.checkAchi(29);
            }

            // formatTime also toggles the activity LED, so of its two calls per tick, the
            // elapsed-time call below decides the LED state.
            tSong1.setText("" + formatTime(millisUntilFinished));

            timeElapsed = startTime - millisUntilFinished;

            tSong2.setText("" + formatTime(timeElapsed));

            // With 30000 ms elapsed of a 150000 ms track, the result is 30 / 150 * 100 = 20.
            int progress = getProgressPercentage(timeElapsed, totalDuration);

            progB.setProgress(progress);

        }

    }

    /**
     * Runs from onFinish, from the stop button and from onStop during a round, so it must
     * tolerate repeated calls; stopRecording skips once recorder2 is null.
     */
    public void vege() {

        stopRecording();
        if (mListener != null) {
            mListener.setRec(fnev);
        }
        // Making stop unclickable prevents a second press from starting another vege.
        stop.setClickable(false);
        tState.setText(getString(R.string.gondolkozok));
        progBcenter.setVisibility(View.INVISIBLE);

        // The spinner cannot be cancelled by the user, so the screen stays blocked until the
        // worker thread cancels it.
        progressBar = new ProgressDialog(getActivity(),
                AlertDialog.THEME_HOLO_DARK);
        progressBar.setCancelable(false);
        progressBar.setMessage(getString(R.string.gondolkozok));
        progressBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressBar.show();

        // The worker sleeps 2000 ms, then calls goToJudge, cancels the spinner and releases the
        // wake lock off the UI thread; an interrupt during the sleep skips all three.
        new Thread(new Runnable() {
            public void run() {
                try {
                    Thread.sleep(2000);
                    mListener.goToJudge();
                    progressBar.cancel();
                    // The lock taken in the notStart handler is released here, or on destroy.
                    if (mWakeLock.isHeld())
                        mWakeLock.release();
                } catch (InterruptedException e) {
                }
            }
        }).start();
    }

    protected void SelectInstDialog() {

        // On API levels below Honeycomb only a warning toast is added; the picker is still shown.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
            Toast.makeText(getActivity(),
                    getString(R.string.downloadAPIprob), Toast.LENGTH_LONG)
                    .show();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The item index picks a fixed url, size label and local file name, so these cases must
        // follow the order of the entries in R.array.instrus; an index past 10 sets nothing and
        // loads nothing.
        builder.setTitle(R.string.dialog_select).setItems(R.array.instrus,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0: {
                                url = "http://incompetech.com/music/royalty-free/mp3-royaltyfree/Somewhere%20Sunny.mp3";
                                urlSize = "2,36 MB";
                                CheckInstu("pop1.mp3");
                                break;
                            }
                            case 1: {
                                url = "http://incompetech.com/music/royalty-free/mp3-royaltyfree/Slow%20Ska%20Game%20Loop.mp3";
                                urlSize = "1,36 MB";
                                CheckInstu("Reggae1.mp3");
                                break;
                            }
                            case 2: {
                                url = "http://incompetech.com/music/royalty-free/mp3-royaltyfree/Fast%20Talkin.mp3";
                                urlSize = "2,34 MB";
                                CheckInstu("jazz1.mp3");
                                break;
                            }
                            case 3: {
                                url = "http://incompetech.com/music/royalty-free/mp3-royaltyfree/Wah%20Game%20Loop.mp3";
                                urlSize = "2,36 MB";
                                CheckInstu("rock1.mp3");
                                break;
                            }
                            case 4: {
                                url = "http://incompetech.com/music/royalty-free/mp3-royaltyfree/Stringed%20Disco.mp3";
                                urlSize = "5,4 MB";
                                CheckInstu("retro1.mp3");
                                break;
                            }
                            case 5: {
                                url = "http://incompetech.com/music/royalty-free/mp3-royaltyfree/Rock%20on%20Chicago.mp3";
                                urlSize = "3,9 MB";
                                CheckInstu("rock2.mp3");
                                break;
                            }
                            case 6: {
                                url = "http://incompetech.com/music/royalty-free/mp3-royaltyfree/Smooth%20Move.mp3";
                                urlSize = "2,5 MB";
                                CheckInstu("disco.mp3");
                                break;
                            }
                            case 7: {
                                url = "http://incompetech.com/music/royalty-free/mp3-royaltyfree/Blown%20Away.mp3";
                                urlSize = "8,6 MB";
                                CheckInstu("pop2.mp3");
                                break;
                            }
                            case 8: {
                                url = "http://incompetech.com/music/royalty-free/mp3-royaltyfree/Achaidh%20Cheide.mp3";
                                urlSize = "5,2 MB";
                                CheckInstu("folk1.mp3");
                                break;
                            }
                            case 9: {
                                url = "http://incompetech.com/music/royalty-free/mp3-royaltyfree/CumbiaNoFrills.mp3";
                                urlSize = "7,2 MB";
                                CheckInstu("latin1.mp3");
                                break;
                            }
                            case 10: {
                                url = "http://incompetech.com/music/royalty-free/mp3-royaltyfree/Private%20Eye.mp3";
                                urlSize = "7,2 MB";
                                CheckInstu("funk1.mp3");
                                break;
                            }
                        }
                    }
                });
        AlertDialog alertDialog = builder.create();

        alertDialog.show();

        // The buttons are swapped as soon as the picker opens, before any choice is made.
        notStart.setVisibility(View.INVISIBLE);
        start.setVisibility(View.VISIBLE);

    }

    private void startRecording() {

        // A recorder left by a start that found no prepared track is freed first.
        if (recorder2 != null)
            recorder2.release();
        // A fresh recorder is configured in the order MediaRecorder requires: source, output
        // format, encoder, output file, then prepare and start.
        recorder2 = new MediaRecorder();
        recorder2.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder2.setOutputFormat(output_formats[currentFormat]);
        recorder2.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        fnev = getFilename();

        // getFilename returns a single space on failure. In that case only a toast is shown, and
        // recorder2 stays non-null but unprepared; stopRecording then catches the failing stop and
        // releases it.
        if (fnev.equalsIgnoreCase(" ")) {
            Toast.makeText(getActivity(),
                    getString(R.string.voiceproblem), Toast.LENGTH_LONG)
                    .show();

        } else {
            recorder2.setOutputFile(fnev);
            recorder2.setOnErrorListener(errorListener);
            recorder2.setOnInfoListener(infoListener);

            // A recorder that does not start leaves no recording for the judge.
            try {
                recorder2.prepare();
                recorder2.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                fnev = null;
            } catch (IOException e) {
                e.printStackTrace();
                fnev = null;
            }
        }
    }

    /**
     * Registered on each recorder; error and info events are received and ignored.
     */
    private MediaRecorder.OnErrorListener errorListener = new MediaRecorder.OnErrorListener() {
        @Override
        public void onError(MediaRecorder mr, int what, int extra) {
        }
    };

    private MediaRecorder.OnInfoListener infoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mr, int what, int extra) {

        }
    };

    /**
     * A new MediaPlayer replaces and releases the last one on every pick. It is only prepared
     * when the file already exists; otherwise it stays unprepared until the instrumental is
     * downloaded and picked again.
     */
    protected void CheckInstu(String fileName) {

        if (mPlayer != null)
            mPlayer.release();
        mPlayer = new MediaPlayer();

        // Both the existence check and the data source path point to the Pvj-instrumentals folder
        // at the root of external storage, the same folder DownloadFile saves into.
        File file = new File(
                Environment
                        .getExternalStoragePublicDirectory("/Pvj-instrumentals/"),
                fileName);
        if (file.exists()) { // ha van file

            String PATH_TO_FILE = Environment.getExternalStorageDirectory()
                    .getPath() + "/Pvj-instrumentals/" + fileName;
            try {
                mPlayer.setDataSource(PATH_TO_FILE);
                // prepare runs synchronously on the UI thread; a failure only shows the exception
                // text and leaves the new player unprepared.
                mPlayer.prepare();

            } catch (IllegalArgumentException e) {
                Toast.makeText(getActivity(), e.toString(),
                        Toast.LENGTH_LONG).show();
            } catch (IOException e) {

                Toast.makeText(getActivity(), e.toString(),
                        Toast.LENGTH_LONG).show();
            }
        } else { // ha nincs meg
            // A missing file leads to the download offer, and this pick does not load any track.
            NeedDownDialog(fileName);
        }

    }

    /**
     * Builder creation falls back to the activity's base context if the first attempt throws. The
     * dialog cannot be cancelled, so only its two buttons close it.
     */
    private void NeedDownDialog(final String fileName) {

        AlertDialog.Builder alertDialogBuilder;
        try {
            alertDialogBuilder = new AlertDialog.Builder(getActivity());
        } catch (Exception e) {
            alertDialogBuilder = new AlertDialog.Builder(getActivity()
                    .getBaseContext());
        }

        // urlSize comes from the last pick, so the title shows the size of the file being offered.
        alertDialogBuilder.setTitle(getResources().getString(R.string.needtitle)
                + ": " + urlSize);

        alertDialogBuilder
                .setMessage(
                        getResources().getString(R.string.needtext)
                ).setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.needok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try { // ha az API-ban kivagyunk

                                    // Any exception from queuing the download is turned into the
                                    // API-level toast, and the dialog is closed either way.
                                    DownloadFile(fileName);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(),
                                            getString(R.string.downloadAPIprob), Toast.LENGTH_LONG)
                                            .show();

                                }
                                dialog.cancel();
                            }
                        })
                .setNegativeButton(getResources().getString(R.string.needno),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();

    }

    /**
     * Queues a download of url into the public Pvj-instrumentals folder under fileName, which is
     * where CheckInstu looks, so picking the same item after the download finishes loads it.
     * enqueue returns at once, and nothing here waits for completion.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void DownloadFile(final String fileName) {

        DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        request.setDescription(getResources()
                .getString(R.string.downnoti));
        request.setTitle(getResources().getString(R.string.app_name));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }
        request.setDestinationInExternalPublicDir("/Pvj-instrumentals/", fileName);

        // get download service and enqueue file
        DownloadManager manager = (DownloadManager) getActivity()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);

    }

    /**
     * Reports whether the system downloads list activity can be resolved; it returns false below
     * Gingerbread or on any exception, including a failed package query.
     */
    public static boolean isDownloadManagerAvailable(Context context) {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClassName("com.android.providers.downloads.ui",
                        "com.android.providers.downloads.ui.DownloadList");
                List<ResolveInfo> list = context.getPackageManager()
                        .queryIntentActivities(intent,
                                PackageManager.MATCH_DEFAULT_ONLY);
                return list.size() > 0;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Turns milliseconds into "mm:ss". Minutes wrap at 60, so hours are dropped: 3725000 ms is
     * 3725 s, or 62 min 5 s, which gives "02:05". As a side effect, the LED is shown on even
     * seconds and hidden on odd ones; 65000 ms gives "01:05" with the LED hidden.
     */
    public String formatTime(long millis) {
        String output = "00:00";
        long seconds = millis / 1000;
        long minutes = seconds / 60;

        seconds = seconds % 60;
        minutes = minutes % 60;

        String sec = String.valueOf(seconds);
        String min = String.valueOf(minutes);

        if (seconds < 10)
            sec = "0" + seconds;
        if (minutes < 10)
            min = "0" + minutes;

        output = min + ":" + sec;
        setActivityLed(seconds % 2 == 0);
        return output;

    }

    private void setActivityLed(boolean on) {
        mActivityLed.setVisibility(on ? View.VISIBLE : View.INVISIBLE);

    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        Double percentage = (double) 0;
        // Both values are cut to whole seconds before dividing, so 29999 ms of 150000 ms gives 29
        // / 150 = 19.33, returned as 19.
        long currentSeconds = (int) (currentDuration / 1000);
        long totalSeconds = (int) (totalDuration / 1000);

        percentage = (((double) currentSeconds / totalSeconds) * 100);

        return percentage.intValue();
    }

    /**
     * stop() throws when the recorder never started, for example after a failed prepare; it is
     * then released all the same. The toast appears only once per fragment instance because voltE
     * stays true.
     */
    private void stopRecording() {
        try {
            if (null != recorder2) {
                // Stop, reset and release run in that order, and the field is cleared so that a
                // later vege or onStop finds no recorder.
                recorder2.stop();
                recorder2.reset();
                recorder2.release();
                recorder2 = null;
            }
        } catch (Exception e) {
            // The recorder is released even when stop fails, so it is not held after a failed
            // round.
            recorder2.release();
            recorder2 = null;

            if (!voltE) {
                Toast.makeText(getActivity(),
                        getString(R.string.voicerecproblem),
                        Toast.LENGTH_LONG).show();
                voltE = true;
                recE = false;
            }
        }

    }

    /**
     * Builds a path such as <external root>/personalVoiceJudge/<current millis><extension>,
     * creating the folder if needed; with currentFormat 0 and a time of 1000 ms this ends in
     * "/1000.mp4". On any exception it returns a single space, which startRecording checks for.
     */
    private String getFilename() {

        try {
            String filepath = Environment.getExternalStorageDirectory().getPath();
            File file = new File(filepath, AUDIO_RECORDER_FOLDER);

            if (!file.exists()) {
                file.mkdirs();
            }

            return (file.getAbsolutePath() + "/" + System.currentTimeMillis() + file_exts[currentFormat]);

        } catch (Exception e) {
            recE = false;
            return " ";
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Leaving the screen during a round ends it as the stop button does; with no round running
     * nothing is judged.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (recorder2 != null)
            vege();
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer here keeps onFinish from calling vege on a destroyed view.
        super.onDestroy();
        // The track and its countdown end with the screen, so vege cannot run again later.
        if (countDownTimer != null)
            countDownTimer.cancel();
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        // The lock is not reference counted, so one release frees it even if it was acquired on
        // several picks.
        if (mWakeLock.isHeld())
            mWakeLock.release();
    }

}

/*
 * Base for the app's Robolectric tests: the class-level Config installs a microphone shadow with a
 * fixed level that records where output goes, plus two shadows that put public folders and
 * downloads under external storage. resetServices runs before each test and resets shared game,
 * media and ad state. Subclasses call startApp first, since view, click and awaitJudge read the
 * activity it sets. They move time only through idle, as the paused main looper runs nothing until
 * idled.
 */
package com.telviria.personal.voice.judge;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.games.Games;
import com.telviria.personal.voice.judge.utils.AdHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The app started as a phone starts it, and the steps its users take. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RunningApp.Microphone.class, RunningApp.DeviceStorage.class,
        RunningApp.LegacyDownloadRequest.class})
public abstract class RunningApp {

    /** A microphone that hears a steady 12000 and tells where its recording goes, and by whom. */
    @Implements(MediaRecorder.class)
    public static class Microphone extends ShadowMediaRecorder {
        /**
         * Both statics hold the latest setOutputFile call of any test, since resetServices never
         * clears them, so a test sees its own run's value only if its run called setOutputFile.
         */
        static String lastOutputFile;
        static MediaRecorder lastRecorder;
        @RealObject
        MediaRecorder recorder;

        @Implementation
        protected int getMaxAmplitude() {
            // Every poll returns the same value, so sound meters show one fixed level for the
            // whole run.
            return 12000;
        }

        @Implementation
        protected void setOutputFile(String path) {
            lastOutputFile = path;
            lastRecorder = recorder;
            super.setOutputFile(path);
        }
    }

    // Null until startApp; view, click and awaitJudge dereference activity and throw
    // NullPointerException before then.
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    /** Every MediaPlayer the app makes, oldest first. */
    protected final List<MediaPlayer> players = new ArrayList<>();

    /** Public folders lie under the external storage, as on a phone. */
    @Implements(Environment.class)
    public static class DeviceStorage extends ShadowEnvironment {
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            // Example: type "/Pvj-instrumentals/" gives the folder Pvj-instrumentals directly
            // under external storage, as File joins the leading slash and drops the trailing one.
            return new File(Environment.getExternalStorageDirectory(), type);
        }
    }

    /** With target SDK 22 the storage is legacy: a download may go to any public folder. */
    @Implements(DownloadManager.Request.class)
    public static class LegacyDownloadRequest extends ShadowDownloadManager.ShadowRequest {
        @RealObject
        DownloadManager.Request request;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType,
                                                                            String subPath) {
            // The destination becomes subPath inside the public folder that DeviceStorage gives,
            // with no check of which folder is allowed, so getDestination later returns that
            // file's URI.
            setDestinationFromBase(Environment.getExternalStoragePublicDirectory(dirType), subPath);
            return request;
        }
    }

    @Before
    public void resetServices() {
        // These are reached statically and shared across tests, so without clearing they would
        // keep unlocks and scores from earlier tests.
        Games.Achievements.unlocked.clear();
        Games.Leaderboards.scores.clear();
        // Every track and recording the app opens plays for 90 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(90000, 0));
        // A call in the wrong state fails as it does on a phone.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            // The listener is static but set again before each test, so it adds to this test's
            // list; JUnit makes a fresh instance, and so a fresh list, per test.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
            players.add(player);
        });
        // No full-screen ad is due, unless a test says otherwise.
        AdHelper.saveLastShow(RuntimeEnvironment.getApplication(), System.currentTimeMillis());
    }

    /** Starts MainActivity and lets the splash pass to the main menu. */
    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(SplashActivity.SPLASH_TIME);
        return activity;
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected void click(int id) {
        view(id).performClick();
        // Idling for zero runs every task already due, so whatever the click posts without delay
        // is done before the next assertion.
        idle(0);
    }

    /** The sing screens hand over to the judge from a thread that waits 2 s of real time. */
    protected void awaitJudge() throws InterruptedException {
        // The handover thread waits in real time, which idling cannot hurry; 2.5 s covers its 2 s
        // wait, then idle(0) runs what it posted to the main looper.
        Thread.sleep(2500);
        idle(0);
        // Polls up to 50 times, 100 ms apart (about 5 s more), and returns quietly if the judge
        // never shows, so callers assert visibility themselves.
        for (int i = 0; i < 50 && !activity.judg.isVisible(); i++) {
            Thread.sleep(100);
            idle(0);
        }
    }

    /** Sings without music for 5 s, stops and waits for the judge. */
    protected void singToJudge() throws InterruptedException {
        click(R.id.menu_nomusic);
        click(R.id.button1);
        // Five seconds is enough for button2 to accept clicks; SingTest finds it unclickable at
        // 600 ms and clickable at 5000 ms.
        idle(5000);
        click(R.id.button2);
        awaitJudge();
    }

    protected SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", 0);
    }
}

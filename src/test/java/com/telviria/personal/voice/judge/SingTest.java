/*
 * Drives the app's sing modes end to end on Robolectric: each test starts at the main menu, clicks
 * into a mode, answers pickers by receiveResult or dialog item clicks, and moves the clock with
 * idle. Along the way it checks clocks, meters, the wake lock, player and recorder states, files,
 * and whether the judge shows. Times and progress figures follow from the 90 s media length set in
 * resetServices and the fixed microphone level.
 */
package com.telviria.personal.voice.judge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

/** The three sing modes, from the main menu to the judge (jobs 3 to 6). */
public class SingTest extends RunningApp {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    @Test
    public void singingWithoutMusicCountsDownMetersTheVoiceAndEndsAtTheJudge() throws Exception {
        startApp();
        click(R.id.menu_nomusic);
        assertTrue(activity.A1.isVisible());
        assertEquals("01:00", text(R.id.textasd));

        click(R.id.button1);
        // Starting takes a wake lock, which the last assertion finds released once the judge
        // shows.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        idle(300);
        // After 300 ms the meter has polled the microphone shadow's fixed 12000 and shows level
        // 12.
        assertEquals(12, ((SoundLevelView) view(R.id.volume)).mLevel);
        int led = view(R.id.activity_led).getVisibility();
        idle(300);
        // The LED changes visibility between two readings 300 ms apart, so it blinks while the
        // voice is metered.
        assertNotEquals(led, view(R.id.activity_led).getVisibility());

        // At 600 ms stop cannot be pressed yet; at 300 + 300 + 4400 = 5000 ms it can.
        assertFalse(view(R.id.button2).isClickable());
        idle(4400);
        assertTrue(view(R.id.button2).isClickable());
        // At exactly 5 s the clock reads 00:56, not 00:55, so this text depends on tick timing and
        // changes if the idle steps change.
        assertEquals("00:56", text(R.id.textasd));

        // 5000 + 56000 = 61000 ms passes the minute, so the clock text turns to
        // R.string.gondolkozok.
        idle(56000);
        assertEquals(activity.getString(R.string.gondolkozok), text(R.id.textasd));
        idle(600);
        // 600 ms later the LED is hidden and the meter is back at 0, so metering stopped with the
        // round.
        assertEquals(View.INVISIBLE, view(R.id.activity_led).getVisibility());
        assertEquals(0, ((SoundLevelView) view(R.id.volume)).mLevel);
        awaitJudge();
        assertTrue(activity.judg.isVisible());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void theRecordedVoiceIsPlayedByTheJudgeAndStoppedAndDeletedOnBack() throws Exception {
        startApp();
        click(R.id.menu_nomusic);
        // Because lastOutputFile is static, the checks below see this run's path only if clicking
        // checkBox1 and then start here calls setOutputFile.
        click(R.id.checkBox1);
        click(R.id.button1);
        File recording = new File(Microphone.lastOutputFile);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "personalVoiceJudge"),
                recording.getParentFile());
        assertTrue(recording.getName().matches("\\d+\\.mp4"));
        // The shadow recorder writes no file, so the test makes one to see it deleted later;
        // createNewFile returns false, failing here, if the file already exists.
        assertTrue(recording.createNewFile());
        idle(5000);
        click(R.id.button2);
        awaitJudge();

        // The newest player is taken as the judge's, which relies on players keeping creation
        // order.
        MediaPlayer player = players.get(players.size() - 1);
        Button menu = view(R.id.buttonMenu);
        assertEquals(activity.getString(R.string.play), menu.getText().toString());
        click(R.id.buttonMenu);
        assertTrue(player.isPlaying());
        assertEquals(activity.getString(R.string.button_stop), menu.getText().toString());
        click(R.id.buttonMenu);
        assertFalse(player.isPlaying());
        assertEquals(activity.getString(R.string.play), menu.getText().toString());

        click(R.id.buttonMenu);
        // Going back while playing must release the player, leaving it in END, and delete the
        // recording.
        click(R.id.buttonBack);
        assertTrue(activity.A1.isVisible());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertFalse(recording.exists());
    }

    /**
     * Needs the main menu on screen; opens the own-song screen, presses button3 and returns the
     * pick it started, for the caller to answer with receiveResult.
     */
    private ShadowActivity.IntentForResult pickTrack() {
        click(R.id.menu_withmusic);
        click(R.id.button3);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        return pick;
    }

    @Test
    public void singingWithMyOwnSongPlaysItForItsLengthThenJudges() throws Exception {
        startApp();
        ShadowActivity.IntentForResult pick = pickTrack();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/7")));
        assertEquals(activity.getString(R.string.act2_zeneOk), text(R.id.act2_allapot));
        assertEquals(View.VISIBLE, view(R.id.button1).getVisibility());

        click(R.id.button1);
        assertTrue(players.get(players.size() - 1).isPlaying());
        idle(30000);
        // At 30 of 90 s the first text shows the 01:00 left and the second the 00:30 gone;
        // progress is 30000 / 90000, which gives 33.
        assertEquals("01:00", text(R.id.act2_allapot1));
        assertEquals("00:30", text(R.id.act2_allapot2));
        assertEquals(33, ((ProgressBar) view(R.id.prog)).getProgress());
        idle(60000);
        assertEquals(100, ((ProgressBar) view(R.id.prog)).getProgress());
        awaitJudge();
        assertTrue(activity.judg.isVisible());
    }

    /** A player that opens a damaged track but, as a phone's, cannot prepare it. */
    @Implements(MediaPlayer.class)
    public static class DamagedTrackPlayer extends ShadowMediaPlayer {
        /**
         * Must be set before any player under this shadow prepares: prepare calls damaged.equals,
         * which throws NullPointerException while damaged is null.
         */
        static DataSource damaged;

        @Implementation
        protected void prepare() {
            if (damaged.equals(getDataSource())) {
                // prepareFailed always throws, so this throw never runs; it only lets the compiler
                // accept the call.
                throw DamagedTrackPlayer.<RuntimeException>prepareFailed();
            }
            super.prepare();
        }

        @SuppressWarnings("unchecked")
        private static <E extends Exception> E prepareFailed() throws E {
            throw (E) new IOException("Prepare failed.");
        }
    }

    @Test
    @Config(shadows = DamagedTrackPlayer.class)
    public void aTrackThatCannotBeSetOrPreparedShowsItsErrorAndCannotBeStarted() {
        startApp();
        Uri damaged = Uri.parse("content://media/external/audio/media/9");
        // toDataSource builds the key ShadowMediaPlayer records when this URI is set as a source,
        // so the equals check in prepare matches it.
        DamagedTrackPlayer.damaged = DataSource.toDataSource(activity, damaged);
        ShadowActivity.IntentForResult pick = pickTrack();
        Uri track = Uri.parse("content://media/external/audio/media/8");
        DataSource unreadable = DataSource.toDataSource(activity, track);
        // Set after pickTrack but before the answer: a null MediaInfo makes ShadowMediaPlayer
        // reject track 8 when it is set as a source, with the IllegalArgumentException the toast
        // shows.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(unreadable) ? null
                : new ShadowMediaPlayer.MediaInfo(90000, 0));
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(track));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.lang.IllegalArgumentException"));
        assertEquals(View.INVISIBLE, view(R.id.button1).getVisibility());

        click(R.id.button3);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // Track 9 gets a 90 s MediaInfo, so setting it works and only prepare fails, with the
        // exact IOException text that the toast shows.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(damaged));
        assertEquals("java.io.IOException: Prepare failed.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, view(R.id.button1).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.button3).getVisibility());
    }

    @Test
    public void leavingTheNoMusicOrOwnSongScreenMidRunEndsTheRunWithNoJudge() throws Exception {
        startApp();
        click(R.id.menu_nomusic);
        click(R.id.button1);
        idle(1000);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(61000);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // Leaving mid-run releases the wake lock and gives no achievement_4, even after the minute
        // would have ended.
        assertFalse(activity.mOutbox.achievement_4);

        ShadowActivity.IntentForResult pick = pickTrack();
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/audio/media/7")));
        click(R.id.button1);
        MediaPlayer song = players.get(players.size() - 1);
        idle(1000);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(90000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
        // A real-time wait as in awaitJudge; afterwards the main menu shows, not the judge.
        Thread.sleep(2500);
        idle(0);
        assertTrue(activity.mMainMenuFragment.isVisible());
    }

    /**
     * Opens the instrumental list of 11 items and clicks item which, counted from 0. Returns the
     * newest dialog: an offer when the track is missing, otherwise the list itself if nothing
     * newer opened.
     */
    private AlertDialog pickInstrumental(int which) {
        click(R.id.menu_instru);
        click(R.id.button3);
        ShadowAlertDialog list = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(11, list.getItems().length);
        list.clickOnItem(which);
        idle(0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void jazzOnTheDevice() throws IOException {
        // Through DeviceStorage this is the Pvj-instrumentals folder under external storage; the
        // tests pick item 2 after creating jazz1.mp3 here.
        File dir = Environment.getExternalStoragePublicDirectory("/Pvj-instrumentals/");
        dir.mkdirs();
        assertTrue(new File(dir, "jazz1.mp3").createNewFile());
    }

    @Test
    public void singingWithAnInstrumentalOnTheDeviceRecordsAndJudgesTheVoice() throws Exception {
        startApp();
        jazzOnTheDevice();
        pickInstrumental(2);
        click(R.id.button1);
        assertTrue(Microphone.lastOutputFile.matches(".*/personalVoiceJudge/\\d+\\.mp4"));
        idle(45000);
        // 45 s of 90 leaves 00:45 in the first text.
        assertEquals("00:45", text(R.id.act2_allapot1));
        idle(45000);
        awaitJudge();
        assertTrue(activity.judg.isVisible());
        assertEquals(activity.getString(R.string.play),
                ((Button) view(R.id.buttonMenu)).getText().toString());
    }

    @Test
    public void theInstrumentalScreenFreesItsRecorderAndTrackAndLeftJudgesOnlyARunningRound()
            throws Exception {
        startApp();
        click(R.id.menu_instru);
        // Leaving before a pick, then 2.5 s of real time and 1 s of looper time, brings back the
        // main menu.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(0);
        Thread.sleep(2500);
        idle(1000);
        assertTrue(activity.mMainMenuFragment.isVisible());

        jazzOnTheDevice();
        click(R.id.menu_instru);
        click(R.id.button3);
        // Start shows with the list; pressed before a pick it finds no track and opens the list
        // again.
        click(R.id.button1);
        // Start before a pick made a recorder with an output set; the static lastRecorder keeps it
        // for the check below.
        MediaRecorder early = Microphone.lastRecorder;
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        idle(0);
        click(R.id.button1);
        // Starting after the pick has released that first recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(early).getState());
        MediaPlayer track = players.get(players.size() - 1);
        idle(1000);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(90000);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(track).getState());
        // Unlike the no-music and own-song screens, leaving a running instrumental round still
        // ends at the judge.
        awaitJudge();
        assertTrue(activity.judg.isVisible());
    }

    @Test
    public void anInstrumentalNotOnTheDeviceIsOfferedForDownload() {
        startApp();
        AlertDialog offer = pickInstrumental(7);
        // Item 7 is not on the device, so an offer opens whose title, needtitle plus the size, is
        // compared literally.
        assertEquals(activity.getString(R.string.needtitle) + ": 8,6 MB",
                shadowOf(offer).getTitle().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);

        DownloadManager downloads =
                (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals("http://incompetech.com/music/royalty-free/mp3-royaltyfree/Blown%20Away.mp3",
                shadowOf(request).getUri().toString());
        // The file lands as pop2.mp3 in the public instrumental folder, a path that
        // LegacyDownloadRequest allows.
        assertEquals(Uri.fromFile(new File(Environment.getExternalStoragePublicDirectory(
                "/Pvj-instrumentals/"), "pop2.mp3")), shadowOf(request).getDestination());
    }
}

/*
 * Tests the two offers the judge may make after a song, and the YouTube path, driving the app
 * through the shared running-app base. Offers are random, so a helper keeps judging and returning
 * to the menu until the wanted dialog appears, accepts it and returns the started intent. Each
 * test then builds the target activity from that intent and checks what it draws or shows.
 */
package com.telviria.personal.voice.judge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

/** The judge's drawing and magazine photo offers, and the YouTube judge (jobs 9, 10 and 17). */
public class ExtrasTest extends RunningApp {

    /** Judges until the judge makes the offer titled titleId (a random one), then accepts it. */
    private Intent acceptJudgesOffer(int titleId) {
        startApp();
        String title = activity.getString(titleId);
        AlertDialog offer = null;
        // Tries up to 300 judgments; if the offer never shows, offer stays null and the click
        // below fails the test with a null dereference.
        for (int i = 0; i < 300 && offer == null; i++) {
            activity.goToJudge();
            idle(0);
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // The latest dialog may be an older, dismissed one or a different dialog, so both its
            // showing state and its title are checked.
            if (latest != null && latest.isShowing() && title.equals(shadowOf(latest).getTitle())) {
                offer = latest;
            } else {
                // Returns to the menu so that the next goToJudge is a new judgment with a new
                // random pick.
                activity.showMenu();
                idle(0);
            }
        }
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        // The intent returned is the activity that the offer's positive button launched.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDrawingOfferOpensABoardWhereAFingerDrawsALine() {
        Intent intent = acceptJudgesOffer(R.string.judgedialogtitle);
        assertEquals(DrawImage.class.getName(), intent.getComponent().getClassName());
        DrawImage board = Robolectric.buildActivity(DrawImage.class, intent).setup().get();
        idle(0);
        // The content frame's only child is the DrawingPanel that the board set as its content
        // view.
        View panel = ((ViewGroup) board.findViewById(android.R.id.content)).getChildAt(0);
        touch(panel, MotionEvent.ACTION_DOWN, 20, 40);
        touch(panel, MotionEvent.ACTION_MOVE, 200, 40);
        touch(panel, MotionEvent.ACTION_UP, 200, 40);
        Bitmap picture = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(picture));
        // The stroke runs along y 40 from x 20 to x 200 with width 8. So (100, 40) lies on it,
        // while (100, 80) is 40 px away and keeps the black background.
        assertEquals(Color.YELLOW, picture.getPixel(100, 40));
        assertEquals(Color.BLACK, picture.getPixel(100, 80));
    }

    /**
     * Kept so that a test can recreate the photo screen through the same controller.
     */
    private ActivityController<ActivityPhoto> photoScreen;

    private ActivityPhoto takeMagazinePhoto(Bitmap thumbnail) {
        Intent intent = acceptJudgesOffer(R.string.judgephototitle);
        photoScreen = Robolectric.buildActivity(ActivityPhoto.class, intent).setup();
        ActivityPhoto photo = photoScreen.get();
        ShadowActivity.IntentForResult camera = shadowOf(photo).getNextStartedActivityForResult();
        // The photo screen must ask the camera for a result as soon as it is set up.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // A camera given no output file returns its thumbnail as the "data" extra, which is what
        // is sent back here.
        shadowOf(photo).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", thumbnail));
        return photo;
    }

    @Test
    public void thePhotoOfferShowsTheCamerasThumbnailUnderTheMagazineTexts() {
        Bitmap thumbnail = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        ActivityPhoto photo = takeMagazinePhoto(thumbnail);
        ImageView image = photo.findViewById(R.id.imageView1);
        // assertSame checks that the very bitmap delivered is shown, not an equal one.
        assertSame(thumbnail, ((BitmapDrawable) image.getDrawable()).getBitmap());
        assertEquals(photo.getString(R.string.magcover),
                ((TextView) photo.findViewById(R.id.textcover)).getText().toString());
        assertNull(((ImageView) photo.findViewById(R.id.imageViewmag)).getDrawable());

        // Turned, the screen keeps its photo and opens no second camera.
        shadowOf(photo).clearNextStartedActivities();
        ActivityPhoto turned = photoScreen.recreate().get();
        assertNull(shadowOf(turned).getNextStartedActivityForResult());
        image = turned.findViewById(R.id.imageView1);
        assertSame(thumbnail, ((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    @Test
    public void thePremiumFlagAddsAMagazineOverlay() {
        // Committed before the app starts, so the flag is already in place when the photo screen
        // reads it.
        prefs().edit().putBoolean("adfree3", true).commit();
        ActivityPhoto photo = takeMagazinePhoto(Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888));
        assertNotNull(((ImageView) photo.findViewById(R.id.imageViewmag)).getDrawable());
    }

    @Test
    public void theMenusYoutubeButtonOpensAVideoAndOnReturnTheJudgeWhoseBackReturnsToYoutube() {
        startApp();
        click(R.id.menu_youtube);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(YoutubeActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<YoutubeActivity> youtube =
                Robolectric.buildActivity(YoutubeActivity.class, open).setup();
        Intent video = shadowOf(youtube.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertTrue(video.getDataString().startsWith("https://www.youtube.com/"));

        // Pausing and stopping mimics the viewer covering the screen; restart then fires
        // onRestart, as when the user comes back.
        youtube.pause().stop().restart();
        Intent judge = shadowOf(youtube.get()).getNextStartedActivity();
        assertEquals(YtJudgment.class.getName(), judge.getComponent().getClassName());
        assertTrue(youtube.get().isFinishing());

        YtJudgment judgment = Robolectric.buildActivity(YtJudgment.class, judge).setup().get();
        assertTrue(((TextView) judgment.findViewById(R.id.texta)).getText().length() > 0);
        assertTrue(((TextView) judgment.findViewById(R.id.textb)).getText().toString()
                .startsWith(judgment.getString(R.string.judge_fans)));
        // Back starts the YouTube screen again rather than a sing mode.
        judgment.findViewById(R.id.buttonBack).performClick();
        assertEquals(YoutubeActivity.class.getName(),
                shadowOf(judgment).getNextStartedActivity().getComponent().getClassName());
        judgment.findViewById(R.id.buttonMenu).performClick();
        // Built from the plain intent with no recording, so Menu just finishes the judge.
        assertTrue(judgment.isFinishing());
    }

    @Test
    public void theYoutubeJudgesPlayButtonReadsStopWhilePlayingAndPlayWhilePaused() throws Exception {
        File recording = new File(Environment.getExternalStorageDirectory(), "voice.mp4");
        // createNewFile returns false, failing the test, if a file of that name is left over.
        assertTrue(recording.createNewFile());
        ActivityController<YtJudgment> controller = Robolectric.buildActivity(YtJudgment.class);
        // Set before setup so that the path is known when the activity is created.
        controller.get().setFileName(recording.getPath());
        YtJudgment judgment = controller.setup().get();
        TextView menu = judgment.findViewById(R.id.buttonMenu);
        String play = judgment.getString(R.string.play), stop = judgment.getString(R.string.button_stop);
        assertEquals(play, menu.getText().toString());
        // Each click toggles the button: stop while playing, play while paused, then stop again
        // after resuming.
        String[] expected = {stop, play, stop};
        for (String text : expected) {
            menu.performClick();
            assertEquals(text, menu.getText().toString());
            // The newest player the base recorded must be playing exactly when the button reads
            // stop.
            assertEquals(text.equals(stop), players.get(players.size() - 1).isPlaying());
        }
    }
}

/*
 * Tests the judge screen's numbers and buttons. Each test seeds the stored progress, level and fan
 * values, sings once through the base's helper, then reads the texts, progress bar, toasts and
 * saved preferences. Progress, level and fans are read from preferences when a judgment starts and
 * written back when the user leaves it with Menu, so several tests check both the screen and what
 * was saved.
 */
package com.telviria.personal.voice.judge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** The judge: verdict, score, level, fans, Back and Menu, more fans and themes (jobs 7, 8, 15). */
public class JudgeTest extends RunningApp {

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private int fansShown() {
        // Strips the fans label and parses the rest; anything else left in the text makes parseInt
        // throw.
        return Integer.parseInt(text(R.id.textb).replace(activity.getString(R.string.judge_fans), "").trim());
    }

    private int progress() {
        return ((ProgressBar) view(R.id.prog)).getProgress();
    }

    /** Stored progress, level and fans, as a judgment before this one left them. */
    private void stored(int ert, int hirn, String fansnew) {
        // Fans are kept as a string under fansnew, while the older count under fans is an int.
        prefs().edit().putInt("ert", ert).putInt("hirn", hirn).putString("fansnew", fansnew).commit();
    }

    @Test
    public void theJudgeScoresAddsFansAndKeepsThemForTheNextJudgment() throws Exception {
        startApp();
        singToJudge();
        assertTrue(activity.judg.isVisible());
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.judges))
                .contains(text(R.id.texta)));
        String score = text(R.id.TextViewka).replace("%", "");
        assertTrue(Arrays.asList(activity.getResources().getStringArray(R.array.koz)).contains(score));
        int progress = progress();
        // With nothing stored, the bar shows just this score, raised to 0 if the score is
        // negative.
        assertEquals(Math.max(0, Integer.parseInt(score)), progress);
        assertEquals(activity.getString(R.string.level1), text(R.id.TextViewhir));
        int fans = fansShown();
        // A first judgment at level 1 adds between 20 and 119 fans.
        assertTrue(fans >= 20 && fans < 120);
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.szazkell)));

        click(R.id.buttonMenu);
        assertTrue(activity.mMainMenuFragment.isVisible());
        // Leaving with Menu saves the fans, the progress and a count of 1 under eddig.
        assertEquals(String.valueOf(fans), prefs().getString("fansnew", null));
        assertEquals(progress, prefs().getInt("ert", -1));
        assertEquals(1, prefs().getInt("eddig", 0));

        singToJudge();
        // The fans saved by the first judgment are the base for the second, which adds at least 20
        // more.
        assertTrue(fansShown() >= fans + 20);
        assertEquals(text(R.id.TextViewossz), progress() + "%");
        click(R.id.buttonBack);
        // Back restarts the sing mode the song was sung in.
        assertTrue(activity.A1.isVisible());
    }

    @Test
    public void aRecordingIsPlayedOnlyByTheJudgmentItWasMadeFor() throws Exception {
        startApp();
        File recording = new File(Environment.getExternalStorageDirectory(), "1.mp4");
        assertTrue(recording.createNewFile());
        activity.setRec(recording.getPath());
        activity.goToJudge();
        idle(0);
        assertEquals(activity.getString(R.string.play), text(R.id.buttonMenu));
        activity.showMenu();
        idle(0);
        // Leaving that judgment deletes the recording.
        assertFalse(recording.exists());
        // The next song, say with music, is judged with no recording.
        activity.goToJudge();
        idle(0);
        // With no recording, the same button reads as a plain menu button.
        assertEquals(activity.getString(R.string.Bmenu), text(R.id.buttonMenu));
        click(R.id.buttonMenu);
        assertTrue(activity.mMainMenuFragment.isVisible());
    }

    @Test
    public void reaching100PercentIsALevelUp() throws Exception {
        // 200 stored plus this score passes 100, so the judgment is a level up: level 2 is shown,
        // progress restarts at 0 and hirn becomes 1.
        stored(200, 0, "0");
        startApp();
        singToJudge();
        assertEquals(activity.getString(R.string.levelup), text(R.id.TextView01));
        assertEquals(activity.getString(R.string.level2), text(R.id.TextViewhir));
        assertEquals("0%", text(R.id.TextViewossz));
        click(R.id.buttonMenu);
        assertEquals(1, prefs().getInt("hirn", 0));
        assertEquals(0, prefs().getInt("ert", -1));
    }

    @Test
    public void progressBelowZeroIsClampedAtZero() throws Exception {
        // A negative total is shown as 0 on both the bar and the text.
        stored(-100, 0, "0");
        startApp();
        singToJudge();
        assertEquals(0, progress());
        assertEquals("0%", text(R.id.TextViewossz));
    }

    @Test
    public void fansComeFromFansnewAndAbove100UpdateTheLeaderboard() throws Exception {
        // Level 9 wins no more fans, so the count shown is the count stored.
        stored(0, 9, "5000");
        // Both counts are stored, and the assertion below shows that fansnew wins over fans.
        prefs().edit().putInt("fans", 250).commit();
        startApp();
        singToJudge();
        assertEquals(5000, fansShown());
        // 5000 is above 100, so it is posted to the leaderboard and the szazkell toast is not
        // shown.
        assertEquals(Long.valueOf(5000), Games.Leaderboards.scores.get(activity.getString(R.string.asdtoplist)));
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.szazkell)));
    }

    @Test
    public void withFansnewUnsetTheOlderFansCountIsRead() throws Exception {
        // A fansnew of 0 counts as unset, so the int under fans, 250, is shown instead.
        stored(0, 9, "0");
        prefs().edit().putInt("fans", 250).commit();
        startApp();
        singToJudge();
        assertEquals(250, fansShown());
    }

    @Test
    public void aWatchedRewardedVideoAdds1000Fans() throws Exception {
        stored(0, 9, "5000");
        startApp();
        singToJudge();
        assertEquals(View.VISIBLE, view(R.id.judge_fr_more_fan_layout_text).getVisibility());
        click(R.id.judge_fr_more_fan_layout);
        assertEquals(6000, fansShown());
        click(R.id.buttonMenu);
        // The extra 1000 is saved with the rest when the judge is left.
        assertEquals("6000", prefs().getString("fansnew", null));
    }

    @Test
    public void theStoredThemeRestylesTheSingAndJudgeScreens() throws Exception {
        // Theme 3 turns the sing and judge texts green.
        prefs().edit().putInt("theme", 3).commit();
        startApp();
        click(R.id.menu_nomusic);
        assertEquals(Color.GREEN, ((TextView) view(R.id.button1)).getCurrentTextColor());
        click(R.id.button1);
        idle(5000);
        click(R.id.button2);
        awaitJudge();
        assertEquals(Color.GREEN, ((TextView) view(R.id.buttonBack)).getCurrentTextColor());
        assertEquals(Color.GREEN, ((TextView) view(R.id.texta)).getCurrentTextColor());

        // Changing the stored theme mid-run takes effect when the next mode opens, so the theme is
        // read again there rather than kept from start.
        prefs().edit().putInt("theme", 0).commit();
        click(R.id.buttonMenu);
        click(R.id.menu_withmusic);
        assertNotEquals(Color.GREEN, ((TextView) view(R.id.button3)).getCurrentTextColor());
    }
}

/*
 * Tests the main activity's menus and side paths by starting the app through the shared base, then
 * driving key presses, clicks, activity results and the idle clock. Play Games, ads and analytics
 * are checked through what the test environment records: unlocked achievement names, posted
 * leaderboard scores, started intents, toasts and the current screen name.
 */
package com.telviria.personal.voice.judge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.telviria.personal.voice.judge.utils.AdHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;

/**
 * Start, the main menu, Play Games, the menu dialog, the back key, multiplayer, ads and screen
 * views (jobs 1, 2, 11 to 14, 16, 18 and 19).
 */
public class MenuTest extends RunningApp {

    private boolean signInShown() {
        // Both must hold, since the fragment shows exactly one of the two buttons.
        return view(R.id.menu_signin).getVisibility() == View.VISIBLE
                && view(R.id.menu_signout).getVisibility() == View.GONE;
    }

    private AlertDialog menuDialog() {
        // A null KeyEvent is passed, so the activity must handle the menu key from the key code
        // alone.
        activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog has six items: five links and, last, sign out.
        assertEquals(6, shadowOf(dialog).getItems().length);
        return dialog;
    }

    private HashSet<String> names(int... achievements) {
        // Unlocked achievements are recorded by name, so the ids are turned into their strings.
        HashSet<String> names = new HashSet<>();
        for (int id : achievements) {
            names.add(activity.getString(id));
        }
        return names;
    }

    @Test
    public void theSplashGivesWayToTheMainMenu() {
        // Built directly so the first screen can be checked before any idle time passes.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.sp.isVisible());
        // Running the clock by SPLASH_TIME fires the delayed menu request.
        idle(SplashActivity.SPLASH_TIME);
        assertTrue(activity.mMainMenuFragment.isVisible());
    }

    @Test
    public void eachSingModeStartsAndTheJudgesBackRestartsIt() {
        startApp();
        int[] buttons = {R.id.menu_nomusic, R.id.menu_withmusic, R.id.menu_instru};
        Fragment[] modes = {activity.A1, activity.A2, activity.instru};
        for (int i = 0; i < 3; i++) {
            click(buttons[i]);
            assertTrue(modes[i].isVisible());
            activity.goToJudge();
            idle(0);
            // Back restarts the same mode because the menu told the judge which one it was through
            // setMenuP.
            click(R.id.buttonBack);
            assertTrue(modes[i].isVisible());
            activity.showMenu();
            idle(0);
        }
    }

    @Test
    public void signedInTheAchievementsAndLeaderboardOpenSignedOutTheyAskForLogin() {
        startApp();
        click(R.id.menu_achievements);
        // While signed in, each button starts the Play Games screen with the matching action.
        assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS",
                shadowOf(activity).getNextStartedActivity().getAction());
        click(R.id.menu_leaderboard);
        Intent leaderboard = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES", leaderboard.getAction());

        click(R.id.menu_signout);
        click(R.id.menu_achievements);
        // While signed out, nothing is started and a login alert is shown instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.main_needlogin),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void signOutShowsSignInAndSignInHidesIt() {
        startApp();
        assertFalse(signInShown());
        click(R.id.menu_signout);
        assertTrue(signInShown());
        click(R.id.menu_signin);
        assertFalse(signInShown());
        // After signing in again, 20 songs unlock achievement_8 at once.
        activity.checkAchiSings(20);
        assertTrue(Games.Achievements.unlocked.contains(activity.getString(R.string.achievement_8)));
    }

    @Test
    public void fanAndSongThresholdsQueueTheirAchievementsWithAToastEach() {
        startApp();
        // 60000 fans pass every fan threshold, unlocking seven achievements with one toast each.
        activity.checkAchiFans(60000);
        assertEquals(names(R.string.achievement_9, R.string.achievement_10, R.string.achievement_11,
                R.string.achievement_12, R.string.achievement_13, R.string.achievement_14,
                R.string.achievement_23), Games.Achievements.unlocked);
        assertEquals(7, ShadowToast.shownToastCount());
        Games.Achievements.unlocked.clear();
        // 600 songs unlock both song achievements, 8 and 15, and the toast for 15 comes last.
        activity.checkAchiSings(600);
        assertEquals(names(R.string.achievement_8, R.string.achievement_15), Games.Achievements.unlocked);
        assertEquals(activity.getString(R.string.achievement_15), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theOutboxIsKeptAcrossARestartAndSentOnSignIn() {
        startApp();
        click(R.id.menu_signout);
        // While signed out, the score and the achievement wait in the outbox instead of being
        // sent.
        activity.updateLeaderboards(420);
        activity.checkAchiSings(20);
        assertTrue(Games.Achievements.unlocked.isEmpty());
        // Destroying the activity checks that the outbox outlives this instance.
        controller.pause().stop().destroy();

        startApp();
        // Once the restarted app is signed in, the queued items are sent, a main_refr toast is
        // shown and the outbox is emptied.
        assertEquals(names(R.string.achievement_8), Games.Achievements.unlocked);
        assertEquals(Long.valueOf(420), Games.Leaderboards.scores.get(activity.getString(R.string.asdtoplist)));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.main_refr)));
        assertTrue(activity.mOutbox.isEmpty());
    }

    @Test
    public void theMenuDialogOpensEachLinkAndSignsOut() {
        startApp();
        click(R.id.menu_menu);
        // Items 0 to 4 open these pages in order; items 2 and 3 lead to the same page.
        String[] links = {"https://www.facebook.com/exampleapp", "https://twitter.com/ExampleDeveloper",
                "https://play.google.com/store/apps/developer?id=Example+Developer",
                "https://play.google.com/store/apps/developer?id=Example+Developer",
                "market://details?id=com.telviria.personal.voice.judge"};
        for (int i = 0; i < links.length; i++) {
            // A new dialog is opened for each item.
            shadowOf(menuDialog()).clickOnItem(i);
            Intent link = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(links[i], link.getDataString());
        }
        // Item 5 signs out, so the sign-in button comes back.
        shadowOf(menuDialog()).clickOnItem(5);
        idle(0);
        assertTrue(signInShown());
    }

    @Test
    public void backShowsTheMenuAndASecondPressWithinASecondClosesOtherKeysKeepTheirUse() {
        startApp();
        // Returning false leaves other keys, here volume up, to the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        click(R.id.menu_nomusic);
        // Back in a sing mode shows the menu with an exit_again toast and starts the one-second
        // window.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(0);
        assertTrue(activity.mMainMenuFragment.isVisible());
        assertEquals(activity.getString(R.string.exit_again), ShadowToast.getTextOfLatestToast());
        idle(1000);
        // 1000 ms later is outside the window, so this press only starts a new one.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertFalse(activity.isFinishing());
        idle(500);
        // 500 ms after the last press falls inside the window, so this press closes the activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theWaitingRoomsOkStartsMultiplayerWhereBackDoesNothing() {
        startApp();
        // Only RESULT_OK from the waiting room shows the multiplayer screen.
        activity.onActivityResult(MainActivity.RC_WAITING_ROOM, Activity.RESULT_CANCELED, null);
        idle(0);
        assertFalse(activity.mA.isVisible());
        activity.onActivityResult(MainActivity.RC_WAITING_ROOM, Activity.RESULT_OK, null);
        idle(0);
        assertTrue(activity.mA.isVisible());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        // In multiplayer, Back neither leaves nor closes the screen, and shows no exit toast.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        idle(0);
        assertTrue(activity.mA.isVisible());
        assertFalse(activity.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());

        activity.mRoomId = "room";
        controller.pause().stop();
        // Stopping the activity clears the room id.
        assertNull(activity.mRoomId);
    }

    @Test
    public void aFullScreenAdShowsAtMostOnceInTwoMinutesAndNeverAdFree() {
        Context context = RuntimeEnvironment.getApplication();
        // Clears the ad helper's stored state so an earlier test cannot suppress the ad.
        context.getSharedPreferences("adhelper_pref", 0).edit().clear().commit();
        startApp();
        // The ad is one of three picked at random, each marking the time it shows.
        for (int i = 0; i < 200 && activity.getSupportFragmentManager()
                .findFragmentByTag("adDialogFragment") == null; i++) {
            // A last show at time 0 is long past, so every try may show an ad. Up to 200 tries are
            // made, since only one of the three picks is this dialog.
            AdHelper.saveLastShow(context, 0);
            click(R.id.menu_nomusic);
            activity.showMenu();
            idle(0);
            // Whichever of the three ads was picked marks its show time, so no ad is due right
            // afterwards.
            assertFalse(AdHelper.needShowAd(context));
        }
        DialogFragment ad = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("adDialogFragment");
        assertNotNull(ad);
        assertTrue(ad.getDialog().isShowing());
        ad.dismiss();
        click(R.id.menu_nomusic);
        // Within two minutes of the last show, no second ad appears.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("adDialogFragment"));

        // 121000 ms ago is just past the two-minute gap of 120000 ms, so an ad is due again until
        // the ad-free flag is set.
        AdHelper.saveLastShow(context, System.currentTimeMillis() - 121000);
        assertTrue(AdHelper.needShowAd(context));
        AdHelper.saveAdFree(context, true);
        assertFalse(AdHelper.needShowAd(context));
    }

    @Test
    public void eachResumeLogsTheScreenView() {
        startApp();
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        assertEquals("PVJ", analytics.currentScreen);
        // Cleared so that the second check proves a new log on resume, not the value left from
        // before.
        analytics.currentScreen = null;
        controller.pause().resume();
        assertEquals("PVJ", analytics.currentScreen);
    }
}

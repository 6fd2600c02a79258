/*
 * Stand-in for Google Play Games (not served by any registry here): unlocked achievements and
 * submitted scores are kept in memory; its own screens are only Intents, as the games app is not
 * rebuilt. Every call needs a connected (signed-in) client, as in the real service.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public final class Games {

    private Games() {
    }

    static void checkConnected(GoogleApiClient apiClient) {
        if (apiClient == null || !apiClient.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected yet.");
        }
    }

    public static final class Achievements {
        /** The achievement ids unlocked so far. */
        public static final Set<String> unlocked = new LinkedHashSet<String>();

        /**
         * Keeps the id only in local memory, where the real call reports the unlock to Play Games.
         */
        public static void unlock(GoogleApiClient apiClient, String id) {
            checkConnected(apiClient);
            unlocked.add(id);
        }

        public static Intent getAchievementsIntent(GoogleApiClient apiClient) {
            checkConnected(apiClient);
            return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
        }
    }

    public static final class Leaderboards {
        /** Each leaderboard's best submitted score. */
        public static final Map<String, Long> scores = new HashMap<String, Long>();

        public static void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            checkConnected(apiClient);
            Long best = scores.get(leaderboardId);
            // Higher always counts as better here, even where the real service ranks lower scores
            // first.
            if (best == null || score > best) {
                scores.put(leaderboardId, score);
            }
        }

        public static Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            checkConnected(apiClient);
            return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES")
                    .putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
        }
    }

    public static final class RealTimeMultiplayer {
        /** The stand-in hosts no rooms, so there is nothing to leave. */
        public static void leave(GoogleApiClient apiClient, Object listener, String roomId) {
        }
    }
}

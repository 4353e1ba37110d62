// Stand-in for Google's games service: leaderboards kept in memory on this device.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    private Games() {
    }

    public static final class Leaderboards {
        public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
        public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
        public static final String EXTRA_BEST_SCORE = "best_score";

        /**
         * Scores live only in this static map for the process, where the real service keeps
         * leaderboards on its servers.
         */
        private static final Map<String, Long> best = new HashMap<>();

        private Leaderboards() {
        }

        /** Keeps the best score submitted to each leaderboard. */
        public static void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            if (!client.isConnected()) throw new IllegalStateException("not signed in");
            Long old = best.get(leaderboardId);
            if (old == null || score > old) best.put(leaderboardId, score);
        }

        /** The screen of one leaderboard, with its best score. */
        public static Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            if (!client.isConnected()) throw new IllegalStateException("not signed in");
            Intent intent = new Intent(ACTION_SHOW_LEADERBOARD);
            intent.putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
            Long score = best.get(leaderboardId);
            intent.putExtra(EXTRA_BEST_SCORE, score == null ? 0L : score);
            return intent;
        }
    }
}

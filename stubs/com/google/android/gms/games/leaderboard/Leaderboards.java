package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Play Games leaderboards API (game server, not available here): keeps the
 * signed-in player's best score per leaderboard and loads it back.
 */
public interface Leaderboards {

    /**
     * Keeps the score if it beats the player's best in that leaderboard's order (smaller is
     * better on the time to win, larger on the others); does nothing when the client is not
     * connected.
     */
    void submitScore(GoogleApiClient client, String leaderboardId, long score);

    /**
     * Loads the scores around the signed-in player, at most maxResults of them.
     */
    PendingResult<LoadScoresResult> loadPlayerCenteredScores(GoogleApiClient client,
            String leaderboardId, int timeSpan, int leaderboardCollection, int maxResults,
            boolean forceReload);

    /**
     * @return an Intent that asks to show the leaderboard
     */
    Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId);

    final class LoadScoresResult {

        private final Status mStatus;
        private final LeaderboardScoreBuffer mScores;

        public LoadScoresResult(Status status, LeaderboardScoreBuffer scores) {
            mStatus = status;
            mScores = scores;
        }

        public Status getStatus() {
            return mStatus;
        }

        public LeaderboardScoreBuffer getScores() {
            return mScores;
        }
    }
}

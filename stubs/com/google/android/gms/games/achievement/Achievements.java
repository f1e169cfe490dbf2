package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for the Play Games achievements API (game server, not available here): unlocks and
 * counts achievements for the signed-in player and loads their states.
 */
public interface Achievements {

    /**
     * Unlocks the achievement; does nothing when the client is not connected.
     */
    void unlock(GoogleApiClient client, String id);

    /**
     * Adds steps to an incremental achievement, which unlocks when its steps reach the total;
     * does nothing when the client is not connected.
     */
    void increment(GoogleApiClient client, String id, int numSteps);

    /**
     * Loads every achievement of the game with its state for the signed-in player.
     */
    PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload);

    final class LoadAchievementsResult {

        private final Status mStatus;
        private final AchievementBuffer mAchievements;

        public LoadAchievementsResult(Status status, AchievementBuffer achievements) {
            mStatus = status;
            mAchievements = achievements;
        }

        public Status getStatus() {
            return mStatus;
        }

        public AchievementBuffer getAchievements() {
            return mAchievements;
        }
    }
}

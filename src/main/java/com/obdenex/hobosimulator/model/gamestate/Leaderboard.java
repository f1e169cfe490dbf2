package com.obdenex.hobosimulator.model.gamestate;

import com.obdenex.hobosimulator.R;

/**
 * This enum represents a set of possible highscores for the player.<br><br>
 */
public enum Leaderboard {

    /**
     * The string resource ids also act as the leaderboard ids.
     */
    SURVIVAL_TIME(R.string.leaderboard_survival_time),
    GAME_BEATEN(R.string.leaderboard_game_beaten);

    private final int mLeaderboardId;

    Leaderboard(int leaderboardId) {
        this.mLeaderboardId = leaderboardId;
    }

    /**
     * This method returns an leaderboardId.
     */
    public int getLeaderboardId() {
        // Returns the id given to the constant.
        return mLeaderboardId;
    }

}

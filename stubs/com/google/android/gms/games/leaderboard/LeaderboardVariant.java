package com.google.android.gms.games.leaderboard;

/**
 * Stand-in for the Play Games leaderboard variants (game server, not available here): which
 * time span and which players a score load covers. The local server keeps one all-time score
 * per leaderboard, so every variant gives the same scores.
 */
public final class LeaderboardVariant {

    /**
     * Play Games uses 2 here; its 0 is daily.
     */
    public static final int TIME_SPAN_ALL_TIME = 0;

    public static final int COLLECTION_PUBLIC = 0;

    private LeaderboardVariant() {
    }
}

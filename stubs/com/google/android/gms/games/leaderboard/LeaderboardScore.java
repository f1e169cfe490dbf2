package com.google.android.gms.games.leaderboard;

import android.net.Uri;

import com.google.android.gms.games.Player;

/**
 * Stand-in for one entry of a Play Games leaderboard (game server, not available here): rank,
 * score and who holds it. The local server has no player images, so the image Uri is null.
 */
public final class LeaderboardScore {

    private final long mRank;
    private final long mRawScore;
    private final String mDisplayScore;
    private final Player mScoreHolder;

    public LeaderboardScore(long rank, long rawScore, String displayScore, Player scoreHolder) {
        mRank = rank;
        mRawScore = rawScore;
        mDisplayScore = displayScore;
        mScoreHolder = scoreHolder;
    }

    public String getDisplayRank() {
        return String.valueOf(mRank);
    }

    public long getRawScore() {
        return mRawScore;
    }

    public String getDisplayScore() {
        return mDisplayScore;
    }

    public Player getScoreHolder() {
        return mScoreHolder;
    }

    public String getScoreHolderDisplayName() {
        return mScoreHolder.getDisplayName();
    }

    public Uri getScoreHolderHiResImageUri() {
        return null;
    }
}

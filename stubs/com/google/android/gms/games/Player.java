package com.google.android.gms.games;

/**
 * Stand-in for a Play Games player (sign-in service, not available here): the local player's id
 * and display name.
 */
public final class Player {

    private final String mPlayerId;
    private final String mDisplayName;

    public Player(String playerId, String displayName) {
        mPlayerId = playerId;
        mDisplayName = displayName;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}

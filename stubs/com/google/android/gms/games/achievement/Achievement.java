package com.google.android.gms.games.achievement;

import android.net.Uri;

/**
 * Stand-in for one Play Games achievement as the game server reports it (game server, not
 * available here): its state for the local player, name and description. The local server has
 * no images, so the image Uris are null.
 */
public final class Achievement {

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final int mState;
    private final String mName;
    private final String mDescription;

    public Achievement(int state, String name, String description) {
        mState = state;
        mName = name;
        mDescription = description;
    }

    public int getState() {
        return mState;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public Uri getUnlockedImageUri() {
        return null;
    }

    public Uri getRevealedImageUri() {
        return null;
    }
}

package com.google.android.gms.games.achievement;

import android.net.Uri;

/**
 * Stand-in for one Play Games achievement as the game server reports it (game server, not
 * available here): its state for the local player, name, description and the Uris of its
 * unlocked and revealed (locked) images.
 */
public final class Achievement {

    public static final int STATE_UNLOCKED = 0;
    public static final int STATE_REVEALED = 1;
    public static final int STATE_HIDDEN = 2;

    private final int mState;
    private final String mName;
    private final String mDescription;
    private final Uri mUnlockedImageUri;
    private final Uri mRevealedImageUri;

    public Achievement(int state, String name, String description, Uri unlockedImageUri,
            Uri revealedImageUri) {
        mState = state;
        mName = name;
        mDescription = description;
        mUnlockedImageUri = unlockedImageUri;
        mRevealedImageUri = revealedImageUri;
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
        return mUnlockedImageUri;
    }

    public Uri getRevealedImageUri() {
        return mRevealedImageUri;
    }
}

package com.google.android.gms.common.api;

/**
 * Stand-in for the outcome of a Play Games request (game server, not available here): success
 * or failure.
 */
public final class Status {

    private final boolean mSuccess;

    public Status(boolean success) {
        mSuccess = success;
    }

    public boolean isSuccess() {
        return mSuccess;
    }
}

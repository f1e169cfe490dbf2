package com.google.android.gms.common.api;

/**
 * Stand-in for the callback of a Play Games request (game server, not available here): receives
 * the result on the main thread.
 */
public interface ResultCallback<R> {

    void onResult(R result);
}

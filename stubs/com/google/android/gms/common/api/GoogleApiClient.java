package com.google.android.gms.common.api;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Play Games client (sign-in service, not available here): connect() connects
 * while the one local player is signed in and tells the registered ConnectionCallbacks in a later
 * main-thread turn, as the real asynchronous connect does; for a signed-out player it tells the
 * OnConnectionFailedListeners instead, with a ConnectionResult whose resolution signs them in.
 * Whether the player is signed in is kept in a preferences file of the app, across restarts as
 * Play keeps it.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        /**
         * No API need be added here; the real builder throws IllegalStateException when none was.
         */
        public GoogleApiClient build() {
            return new GoogleApiClient(mCallbacks, mFailedListeners);
        }
    }

    private static final int DISCONNECTED = 0;
    private static final int CONNECTING = 1;
    private static final int CONNECTED = 2;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private int mState = DISCONNECTED;

    private GoogleApiClient(List<ConnectionCallbacks> callbacks,
            List<OnConnectionFailedListener> failedListeners) {
        mCallbacks = new ArrayList<>(callbacks);
        mFailedListeners = new ArrayList<>(failedListeners);
    }

    /**
     * Signs the local player in or out, for the sign-in screen's stand-in and Games.signOut.
     */
    public static void setSignedIn(boolean signedIn) {
        player().edit().putBoolean("signed_in", signedIn).apply();
    }

    private static SharedPreferences player() {
        return ActivityThread.currentApplication().getSharedPreferences("play_games_player",
                Context.MODE_PRIVATE);
    }

    /**
     * Connects the local player if signed in. Does nothing while connected or already connecting.
     */
    public void connect() {
        if (mState != DISCONNECTED) {
            return;
        }
        mState = CONNECTING;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A disconnect() before this turn cancels the sign-in.
                if (mState != CONNECTING) {
                    return;
                }
                if (!player().getBoolean("signed_in", false)) {
                    mState = DISCONNECTED;
                    for (OnConnectionFailedListener listener : mFailedListeners) {
                        listener.onConnectionFailed(new ConnectionResult());
                    }
                    return;
                }
                mState = CONNECTED;
                for (ConnectionCallbacks callbacks : new ArrayList<>(mCallbacks)) {
                    if (mState != CONNECTED) {
                        return;
                    }
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        mState = DISCONNECTED;
    }

    public boolean isConnected() {
        return mState == CONNECTED;
    }

    /**
     * Adds callbacks; if the client is connected already, they are told so in a later
     * main-thread turn.
     */
    public void registerConnectionCallbacks(final ConnectionCallbacks callbacks) {
        if (!mCallbacks.contains(callbacks)) {
            mCallbacks.add(callbacks);
        }
        if (mState == CONNECTED) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mState == CONNECTED && mCallbacks.contains(callbacks)) {
                        callbacks.onConnected(null);
                    }
                }
            });
        }
    }

    public void unregisterConnectionCallbacks(ConnectionCallbacks callbacks) {
        mCallbacks.remove(callbacks);
    }
}

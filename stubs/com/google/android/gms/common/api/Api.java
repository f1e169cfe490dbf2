package com.google.android.gms.common.api;

/**
 * Stand-in for a Play services API handle (sign-in service, not available here): only a name,
 * passed to GoogleApiClient.Builder.addApi. Every API is available to the local client.
 */
public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}

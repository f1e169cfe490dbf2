package com.google.android.gms.common.api;

/**
 * Stand-in for a sign-in permission scope (sign-in service, not available here): only its name,
 * passed to GoogleApiClient.Builder.addScope. The local player grants every scope.
 */
public final class Scope {

    private final String mName;

    public Scope(String name) {
        mName = name;
    }

    @Override
    public String toString() {
        return mName;
    }
}

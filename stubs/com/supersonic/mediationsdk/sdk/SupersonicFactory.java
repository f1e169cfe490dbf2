package com.supersonic.mediationsdk.sdk;

/**
 * Stand-in for the rewarded-video entry point (video ad network, not available here): hands out
 * the one shared Supersonic instance.
 */
public final class SupersonicFactory {

    private static final Supersonic INSTANCE = new Supersonic();

    private SupersonicFactory() {
    }

    public static Supersonic getInstance() {
        return INSTANCE;
    }
}

package com.obdenex.hobosimulator.util;

public class PlayServicesHelper {
    // Request codes for starting Play Games activities.
    public static final int REQUEST_SIGN_IN = 9001;
    public static final int REQUEST_ACHIEVEMENT = 9002;
    public static final int REQUEST_LEADERBOARD = 9003;
}

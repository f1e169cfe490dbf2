package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Method;

/**
 * Stand-in for a failed Play Games sign-in (sign-in service, not available here): the local
 * player is signed out (SIGN_IN_REQUIRED), and the failure's resolution stands for Play's
 * sign-in screen, which signs the player in and answers RESULT_OK.
 */
public class ConnectionResult {

    /**
     * Always true here; a real result has a resolution only for some errors.
     */
    public boolean hasResolution() {
        return true;
    }

    /**
     * The sign-in screen: in a later main-thread turn, signs the local player in and answers
     * RESULT_OK to activity.onActivityResult with requestCode.
     */
    public void startResolutionForResult(final Activity activity, final int requestCode)
            throws IntentSender.SendIntentException {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GoogleApiClient.setSignedIn(true);
                try {
                    // Delivered as the system delivers a finished screen's result.
                    Method result = Activity.class.getDeclaredMethod(
                            "onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, requestCode, Activity.RESULT_OK, null);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}

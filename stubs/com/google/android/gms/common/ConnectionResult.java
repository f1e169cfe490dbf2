package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Stand-in for a failed Play Games sign-in (sign-in service, not available here): the failure
 * may carry a screen that resolves it. The local sign-in never fails, so nothing here creates
 * one; it is the type the failure listeners and BaseGameUtils pass around.
 */
public class ConnectionResult {

    private final PendingIntent mResolution;

    /**
     * @param resolution the screen that resolves the failure, or null when there is none
     */
    public ConnectionResult(PendingIntent resolution) {
        mResolution = resolution;
    }

    public boolean hasResolution() {
        return mResolution != null;
    }

    /**
     * Starts the resolution screen; its result comes back to activity.onActivityResult with
     * requestCode. Does nothing when there is no resolution.
     */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (mResolution != null) {
            activity.startIntentSenderForResult(mResolution.getIntentSender(), requestCode,
                    null, 0, 0, 0);
        }
    }
}

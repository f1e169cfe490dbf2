package com.google.example.games.basegameutils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.IntentSender;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for the Play Games sample helpers (sign-in service, not available here): start the
 * screen that resolves a failed sign-in, or tell the user in a plain dialog.
 */
public final class BaseGameUtils {

    private BaseGameUtils() {
    }

    /**
     * Starts the failure's resolution, whose result comes back to activity.onActivityResult
     * with requestCode.
     *
     * @return true if the resolution was started; false if there is none (or it could not
     * start), in which case fallbackErrorMessage is shown in a dialog
     */
    public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client,
            ConnectionResult result, int requestCode, String fallbackErrorMessage) {
        if (result.hasResolution()) {
            try {
                result.startResolutionForResult(activity, requestCode);
                return true;
            } catch (IntentSender.SendIntentException e) {
                // Falls through to the dialog.
            }
        }
        // The sample helper reconnects the client after a failed send instead of showing this.
        showDialog(activity, fallbackErrorMessage);
        return false;
    }

    /**
     * Shows the string errorDescriptionResId in a dialog after a resolution screen came back
     * without success.
     */
    public static void showActivityResultError(Activity activity, int requestCode, int resultCode,
            int errorDescriptionResId) {
        // The sample helper's message depends on resultCode, which this stub ignores.
        if (activity != null) {
            showDialog(activity, activity.getString(errorDescriptionResId));
        }
    }

    private static void showDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}

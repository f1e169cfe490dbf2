package com.obdenex.hobosimulator.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.util.GAHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.supersonic.mediationsdk.logger.SupersonicError;
import com.supersonic.mediationsdk.model.Placement;
import com.supersonic.mediationsdk.sdk.RewardedVideoListener;
import com.supersonic.mediationsdk.sdk.Supersonic;
import com.supersonic.mediationsdk.sdk.SupersonicFactory;

import java.io.IOException;

/**
 * Alert dialog for game over
 */
public class GameOverDialog extends DialogFragment {
    private static final String TAG = GameOverDialog.class.getSimpleName();

    private static final String ARG_SUCCESS = "GameOverDialog.success";
    private static final String ARG_TIME = "GameOverDialog.time";
    private static final String ARG_MESSAGE = "GameOverDialog.message";

    private GameOverDialogListener mListener;

    private boolean mSuccess;
    private long mTimeInMillis;
    private int mMessage;
    private Supersonic mMediationAgent;
    private MyRewardedVideoListener mMyRewardedVideoListener;
    private String mAdvertisingId = null;
    private ProgressDialog mProgressDialog = null;

    public interface GameOverDialogListener {
        /**
         * Called when the dialog was cancelled
         *
         * @param dialog
         * @param success true if the game was won, false otherwise
         */
        void onDialogCancelled(DialogFragment dialog, boolean success);
    }

    public void setGameOverDialogListener(GameOverDialogListener listener) {
        mListener = listener;
    }

    /**
     * Creates a new {@link GameOverDialog} instance
     *
     * @param success true if the game was won, false otherwise
     * @param timeInMillis the time played in milliseconds
     * @param message ressource id of a string for the alert message
     * @return {@link GameOverDialog} instance
     */
    public static GameOverDialog newInstance(boolean success, long timeInMillis, int message) {
        GameOverDialog fragment = new GameOverDialog();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SUCCESS, success);
        args.putLong(ARG_TIME, timeInMillis);
        args.putInt(ARG_MESSAGE, message);
        fragment.setArguments(args);
        return fragment;
    }

    public GameOverDialog() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mSuccess = getArguments().getBoolean(ARG_SUCCESS);
            mTimeInMillis = getArguments().getLong(ARG_TIME);
            mMessage = getArguments().getInt(ARG_MESSAGE);
        }

        mMediationAgent = SupersonicFactory.getInstance();
        mMyRewardedVideoListener = new MyRewardedVideoListener(this.getActivity());
        mMediationAgent.setRewardedVideoListener(mMyRewardedVideoListener);

        //get the advertising id in order to trick the user's death
        fetchAdvertisingId();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View view = inflater.inflate(R.layout.dialog_game_over, null);
        GameObject gameObject = GameObject.getInstance(getContext());

        TextView txtResult = (TextView) view.findViewById(R.id.dia_game_over_result);
        TextView txtTimeCaption = (TextView) view.findViewById(R.id.dia_game_over_time_caption);
        TextView txtTime = (TextView) view.findViewById(R.id.dia_game_over_time);
        TextView txtMessage = (TextView) view.findViewById(R.id.dia_game_over_message);
        TextView txtTrickDeathAmountLeft = (TextView) view.findViewById(R.id.dia_game_over_trick_death_amount_left);
        Button btnTrickDeath = (Button) view.findViewById(R.id.dia_game_over_btn_trick_death);
        View layTricksLeft = view.findViewById(R.id.dia_game_over_lay_tricks_left);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(view)

                // Add action buttons
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel() is used rather than dismiss() so onCancel runs and the listener
                        // is told how the game ended.
                        GameOverDialog.this.getDialog().cancel();
                    }
                });

        if (mSuccess) {
            builder.setTitle(R.string.game_over_built_space_station_title);
            txtResult.setText(R.string.dia_game_over_success_true);
            txtTimeCaption.setText(R.string.dia_game_over_time_caption_won);
        } else {
            builder.setTitle(R.string.game_over_health_below_zero_title);
            txtResult.setText(R.string.dia_game_over_success_false);
            txtTimeCaption.setText(R.string.dia_game_over_time_caption_died);
        }

        txtMessage.setText(mMessage);

        // convert milliseconds to days and hours
        long hours = mTimeInMillis / 1000 / 60 / 60;
        // Whole hours are computed first, then split into days and the remaining hours, so
        // 90,000,000 ms gives 25 hours, shown as 1 day and 1 hour.
        long days = hours / 24;
        hours = hours % 24;
        txtTime.setText(getActivity().getString(R.string.dia_game_over_time,
                days,
                hours
        ));

        //show trick death button for opeening video in case trick deaths > 0
        txtTrickDeathAmountLeft.setText(gameObject.getTrickDeathAmount() + "x");
        // A won game has nothing to undo, so the trick death controls are hidden completely.
        if (mSuccess) {
            btnTrickDeath.setVisibility(View.GONE);
            layTricksLeft.setVisibility(View.GONE);
        } else if (gameObject.getTrickDeathAmount() <= 0) {
            btnTrickDeath.setVisibility(View.VISIBLE);
            layTricksLeft.setVisibility(View.VISIBLE);
            btnTrickDeath.setEnabled(false);
            btnTrickDeath.setText(R.string.dia_game_over_btn_trick_death_disabled);
        } else {
            btnTrickDeath.setVisibility(View.VISIBLE);
            layTricksLeft.setVisibility(View.VISIBLE);
            btnTrickDeath.setEnabled(true);
            btnTrickDeath.setOnClickListener(mOnClickTrickDeathListener);
        }

        // send tracking info to google analytics
        if(mSuccess) {
            GAHelper.trackInGameAction(getContext(), "Game Over - Won", days);
        } else {
            GAHelper.trackInGameAction(getContext(), "Game Over - Loose", days);
        }

        // Create the AlertDialog object and return it
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);

        if (mListener != null) {
            // The listener is only called if one was set; without one, closing the dialog has no
            // effect on the game.
            mListener.onDialogCancelled(this, mSuccess);
        }
    }

    /**
     * OnClickListener for the "Trick Death" button.
     * Opens video and gets the mReward when the video was completed
     *
     */
    private View.OnClickListener mOnClickTrickDeathListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // dismiss the dialog
            if(mAdvertisingId != null) {
                // The game over dialog is closed before the video starts, so its OK button cannot
                // cancel the game while the reward is still pending.
                GameOverDialog.this.dismiss();

                //track user
                GAHelper.trackUiAction(v.getContext(), "Game Over - Trick Death clicked");

                // The listener is registered again on each click because the mediation agent is
                // shared through SupersonicFactory and another screen may have replaced it.
                mMediationAgent.setRewardedVideoListener(mMyRewardedVideoListener);

                // show video
                if (!mMediationAgent.isRewardedVideoAvailable()) {
                    // Clearing this flag lets onVideoAvailabilityChanged start playback once the
                    // video loads, so the video plays only after the user has asked for it.
                    mMyRewardedVideoListener.mAlreadyPlayed = false;
                    mMediationAgent.initRewardedVideo(GameOverDialog.this.getActivity(), "4434f58d", mAdvertisingId);

                    // The progress dialog is kept in a field so onVideoAvailabilityChanged can
                    // dismiss it once the video can be shown.
                    mProgressDialog = ProgressDialog.show(GameOverDialog.this.getContext(), "", getString(R.string.dia_loading_message), true);
                    mProgressDialog.setCancelable(true);
                    mProgressDialog.show();
                } else {
                    // Setting the flag here stops a later availability change from starting a
                    // second playback of the video that is shown right away.
                    mMyRewardedVideoListener.mAlreadyPlayed = true;
                    mMediationAgent.showRewardedVideo();
                }
            }
        }
    };



    class MyRewardedVideoListener implements RewardedVideoListener {

        public boolean mAlreadyPlayed = true;
        private Activity mActivity;

        public MyRewardedVideoListener(Activity activity) {
            this.mActivity = activity;
        }

        /**
         * Invoked upon subsequent AdProvider SDK init
         */
        @Override
        public void onRewardedVideoInitSuccess() {
            Log.d(TAG, "onRewardedVideoInitSuccess");
        }

        /**
         * Invoked upon subsequent AdProvider SDK init when error occurs.
         *
         * @param error - reason for failure
         */
        @Override
        public void onRewardedVideoInitFail(SupersonicError error) {
            // The callback can arrive after the trick death click has dismissed this dialog, so
            // the loading dialog is closed and the alert is shown in the activity the listener
            // was made for.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (!mActivity.isFinishing()) {
                CustomAlertDialog dialog = CustomAlertDialog.newInstance(R.string.dia_alert_video_initialization_failed);
                CustomAlertDialog.AlertDialogListener listener = new CustomAlertDialog.AlertDialogListener() {

                    /**
                     * Dismiss dialog on posiive button clicked
                     * @param dialog
                     */
                    @Override
                    public void onPositiveButtonClicked(DialogFragment dialog) {
                        dialog.dismiss();
                    }

                    /**
                     * Dismiss dialog without action on negative button clicked
                     * @param dialog
                     */
                    @Override
                    public void onNegativeButtonClicked(DialogFragment dialog) {
                        dialog.dismiss();
                    }
                };

                //listen for click events and hide negative button
                dialog.setAlertDialogListener(listener);
                dialog.showNegativeButton(false);
                dialog.show(((FragmentActivity) mActivity).getSupportFragmentManager(), "could not initialize video, sorry");

                Log.e(TAG, error.getErrorMessage());
            }
        }

        /**
         * Invoked immediately after a unsuccessful ad attempt - while attempting to display the ad
         * unit
         */
        @Override
        public void onRewardedVideoShowFail(SupersonicError error) {
            Log.e(TAG, "onRewardedVideoShowFail: " + error.getErrorMessage());
        }

        /**
         * Invoked when the AdProvider SDK AdUnit has opened, or is partially transparent
         */
        @Override
        public void onRewardedVideoAdOpened() {
            Log.d(TAG, "onRewardedVideoAdOpened");
        }

        /**
         * Invoked when the ad has been closed, and the user again has control of the screen
         */
        @Override
        public void onRewardedVideoAdClosed() {
            Log.d(TAG, "onRewardedVideoAdClosed");
        }

        /**
         * Invoked when method 'isRewardedVideoAvailable' is called and availability has change
         */
        @Override
        public void onVideoAvailabilityChanged(boolean available) {
            Log.d(TAG, "onVideoAvailabiltyChanged: " + available);
            // Playback starts only while a click is still waiting for a video; setting
            // mAlreadyPlayed before showing it blocks another start when the availability changes
            // again.
            if(available && !mAlreadyPlayed) {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                }
                mAlreadyPlayed = true;
                mMediationAgent.showRewardedVideo();
            }
        }

        /**
         * Invoked when video playing is started
         */
        @Override
        public void onVideoStart() {
            Log.d(TAG, "onVideoStart");
        }

        /**
         * Invoked when video playing is ended
         */
        @Override
        public void onVideoEnd() {
            Log.d(TAG, "onVideoEnd");
        }

        /**
         * Invoked when the user is about to be rewarded with an mReward.
         * The Placement object contains information about the Placement
         *
         * @param placement
         */
        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            Log.d(TAG, "onRewarededVideoAdRewarded" );

            // The reward callback may arrive off the main thread, so the changes to the game state
            // are posted to the activity's UI thread.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GameObject.getInstance(getContext()).addHealth(1.0);
                    GameObject.getInstance(getContext()).addHunger(1.0);
                    GameObject.getInstance(getContext()).addHappiness(1.0);

                    // Each reward uses up one trick death; the new count is read and written in
                    // one step on the UI thread.
                    GameObject.getInstance(getContext()).setTrickDeathAmount(GameObject.getInstance(getContext()).getTrickDeathAmount() - 1);
                }
            });

            Log.d(TAG, "video finish, please add the reward");
        }
    }

    /**
     * Called to get the advertising id from google play services in order to trick
     * a user's death.
     */
    public void fetchAdvertisingId() {
        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {
                String id;
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(getContext());
                    id = adInfo.getId();
                } catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException | NullPointerException e) {
                    Log.e(TAG, "could not get advertising user Id", e);
                    id = null;
                }

                return id;
            }

            @Override
            protected void onPostExecute(String advertisingId) {
                // This runs on the UI thread, so the click listener reads the id only after it has
                // been fully set.
                mAdvertisingId = advertisingId;
            }
        };

        task.execute();
    }
}

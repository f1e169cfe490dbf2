/*
 * Lets the player sign in to and out of Google Play Games from a settings screen, and on each
 * successful connection pushes the locally recorded achievements and positive leaderboard scores
 * to the service. One GoogleApiClient, built in onCreate, is shared by every callback; onStart
 * connects it only when ApplicationStorage records an earlier sign-in, and onStop disconnects it.
 * A click either signs out or connects with mSignInClicked set, and a failed connection then goes
 * to BaseGameUtils.resolveConnectionFailure, whose result returns through onActivityResult and
 * leads to another connect. The two boolean flags keep a single resolution running at a time.
 */
package com.obdenex.hobosimulator.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.activities.MainMenuActivity;
import com.obdenex.hobosimulator.model.gamestate.Achievement;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.gamestate.Leaderboard;
import com.obdenex.hobosimulator.util.ApplicationStorage;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.BaseGameUtils;

@Deprecated
public class SettingsFragment extends Fragment implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Request code tagging the resolution screen launched from onConnectionFailed, so
     * onActivityResult can pick out its result.
     */
    private static int REQUEST_SIGN_IN = 9001;
    private GoogleApiClient mGoogleApiClient;

    private TextView mItemGooglePlaySignup;

    /**
     * True while a resolution screen is open; onConnectionFailed ignores further failures until
     * onActivityResult clears it.
     */
    private boolean mResolvingConnectionFailure = false;
    /**
     * Set by a click and cleared on the next handled failure or sign-in result, so a failed
     * automatic connect from onStart shows no resolution screen.
     */
    private boolean mSignInClicked = false;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The client must exist before onStart, onClick and onStop use it.
        setupApiClient();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without a stored sign-in the fragment stays disconnected until the user clicks the
        // entry.
        if(ApplicationStorage.isUserSignedIn(getContext())){
            mGoogleApiClient.connect();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    private void setupApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_settings, null);
        mItemGooglePlaySignup = (TextView) v.findViewById(R.id.dialog_settings_item_play_sign_in);

        mItemGooglePlaySignup.setOnClickListener(this);

        // The label follows the live connection state, so a view rebuilt while connected offers
        // sign-out.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
            mItemGooglePlaySignup.setText(R.string.fragment_settings_item_play_sign_out);
        else
            mItemGooglePlaySignup.setText(R.string.fragment_settings_item_play_sign_in);


        return v;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpTo(getActivity(), new Intent(getActivity(), MainMenuActivity.class));
                handled = true;
                break;
            default:
                // Items other than Up get the base class's result.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onClick(View v) {
        // Signs out while connected; otherwise signs in, and onConnected turns the entry.
        if (mGoogleApiClient.isConnected()) {
            Games.signOut(mGoogleApiClient);
            // Clearing the stored flag stops onStart from reconnecting on the next visit.
            ApplicationStorage.setIsUserSignedIn(getContext(), false);
            mItemGooglePlaySignup.setText(R.string.fragment_settings_item_play_sign_in);
        } else {
            mSignInClicked = true;
            mGoogleApiClient.connect();
        }
    }


    @Override
    public void onConnected(Bundle bundle) {
        mItemGooglePlaySignup.setText(R.string.fragment_settings_item_play_sign_out);
        // Storing the flag makes later onStart calls reconnect without a click.
        ApplicationStorage.setIsUserSignedIn(getContext(), true);


        // The connection is checked before each unlock, so the remaining achievements are skipped
        // once the client is no longer connected.
        for (Achievement a : GlobalObject.getInstance().getAchievements()) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                Games.Achievements.unlock(mGoogleApiClient, getString(a.getAchievementId()));
            }
        }

        for (Leaderboard k : GlobalObject.getInstance().getLeaderboards().keySet()) {
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                long score = GlobalObject.getInstance().getLeaderboards().get(k);
                // Zero or negative scores are not submitted; for example a map of {A: 0, B: 1500}
                // sends only 1500 to B.
                if (score > 0) {
                    Games.Leaderboards.submitScore(mGoogleApiClient,
                            getString(k.getLeaderboardId()),
                            score
                    );
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // A suspended connection is requested again at once.
        mGoogleApiClient.connect();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

        // While a resolution is running, extra failures are dropped.
        if (mResolvingConnectionFailure) {
            return;
        }

        // Failures not started by a click are ignored; the click flag is consumed here so one
        // click starts at most one resolution.
        if (mSignInClicked) {
            mSignInClicked = false;
            mResolvingConnectionFailure = true;

            if (!BaseGameUtils.resolveConnectionFailure(getActivity(),
                    mGoogleApiClient, connectionResult, REQUEST_SIGN_IN, "SIGN IN OTHER ERROR")) {
                // When no resolution was started the guard is reset, so a later click can try
                // again.
                mResolvingConnectionFailure = false;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both flags are reset whatever the outcome; RESULT_OK reconnects and leads to
        // onConnected, any other result shows an error with unknown_error as the fallback text.
        if (requestCode == REQUEST_SIGN_IN) {
            mSignInClicked = false;
            mResolvingConnectionFailure = false;
            if (resultCode == Activity.RESULT_OK) {
                mGoogleApiClient.connect();
            } else {
                BaseGameUtils.showActivityResultError(getActivity(), requestCode, resultCode, R.string.unknown_error);
            }
        }
    }

}

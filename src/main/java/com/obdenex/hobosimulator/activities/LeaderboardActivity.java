package com.obdenex.hobosimulator.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.fragments.LeaderboardFragment;
import com.obdenex.hobosimulator.model.gamestate.Leaderboard;
import com.obdenex.hobosimulator.util.ApplicationStorage;

/**
 * The leaderboards: one LeaderboardFragment for each Leaderboard, all loading through this
 * activity's Play Games client, which is connected while the player is signed in.
 */
public class LeaderboardActivity extends AppCompatActivity
        implements LeaderboardFragment.OnListFragmentInteractionListener {

    /**
     * The containers of the fragments, in the order of Leaderboard.values().
     */
    private static final int[] CONTAINERS = {R.id.activity_leaderboard_survival_time,
            R.id.activity_leaderboard_game_beaten};

    private GoogleApiClient mGoogleApiClient;

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built before super.onCreate, which attaches restored fragments that read the client.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Games.API).addScope(Games.SCOPE_GAMES)
                .build();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard);

        // Only on first creation. After recreation the fragment manager restores the fragments,
        // and adding them again would show each leaderboard twice.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Leaderboard leaderboard : Leaderboard.values()) {
                // CONTAINERS is indexed by ordinal, so a new Leaderboard constant needs its
                // container in the same position or this index is out of bounds.
                transaction.add(CONTAINERS[leaderboard.ordinal()],
                        LeaderboardFragment.newInstance(getString(leaderboard.getLeaderboardId())));
            }
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A player who is not signed in gets no connection, so the fragments see a disconnected
        // client.
        if (ApplicationStorage.isUserSignedIn(this)) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with onStart, so the client is connected only while the screen is visible.
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onListFragmentInteraction(LeaderboardScore item) {
    }
}

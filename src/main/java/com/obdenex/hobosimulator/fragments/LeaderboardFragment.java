/*
 * Shows a Google Play Games leaderboard as a list centred on the current player. The leaderboard
 * id travels from newInstance through the fragment arguments into onCreate. onAttach takes the API
 * client from a LeaderboardActivity host and registers for connection callbacks, and onConnected
 * then starts the score load. The score result and the view are created independently, so both
 * onCreateView and the load callback call updateRecycler, which fills the list only once both
 * exist, whichever arrives last.
 */
package com.obdenex.hobosimulator.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.activities.LeaderboardActivity;
import com.obdenex.hobosimulator.adapter.LeaderboardAdapter;
import com.obdenex.hobosimulator.views.CustomFontTextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;

public class LeaderboardFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks
{
    private static final String TAG = LeaderboardFragment.class.getSimpleName();
    private static final String ARG_LEADERBOARD_ID = "leaderboardFragment.leaderboardId";
    /**
     * Stays empty when the fragment is created without arguments.
     */
    private String leaderboardId = "";
    private String currentPlayerId;
    private GoogleApiClient apiClient = null;
    private OnListFragmentInteractionListener mListener;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    private CustomFontTextView txtError;

    /**
     * Written by the load callback and read by updateRecycler; while it is null the progress bar
     * keeps showing.
     */
    private Leaderboards.LoadScoresResult loadPlayerScoreResult;

    public LeaderboardFragment()
    {
    }

    @SuppressWarnings("unused")
    public static LeaderboardFragment newInstance(String leaderboardId)
    {
        LeaderboardFragment fragment = new LeaderboardFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LEADERBOARD_ID, leaderboardId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            leaderboardId = getArguments().getString(ARG_LEADERBOARD_ID);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_leaderboard_list, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        txtError = (CustomFontTextView) view.findViewById(R.id.txtError);

        progressBar.setVisibility(View.VISIBLE);
        txtError.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        updateRecycler();

        return view;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener)
        {
            mListener = (OnListFragmentInteractionListener) context;
        }
        else
        {
            // A host that does not implement the listener fails fast at attach time, because the
            // listener is handed to every adapter row.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

        // get a reference to google play game services
        if(getActivity() instanceof LeaderboardActivity)
        {
            apiClient = ((LeaderboardActivity)getActivity()).getGoogleApiClient();
        }
        // With a host other than LeaderboardActivity the client stays null, onConnected is never
        // called and the list never leaves its loading state.
        if (apiClient != null)
        {
            apiClient.registerConnectionCallbacks(this);
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
        if (apiClient != null)
        {
            // Unregistering stops connection events from reaching a fragment that is no longer
            // attached.
            apiClient.unregisterConnectionCallbacks(this);
        }
    }

    private void updateRecycler()
    {
        // Either precondition may be missing: the view before onCreateView, the result before the
        // load finishes. The call that finds both present is the one that builds the list.
        if (recyclerView != null && loadPlayerScoreResult != null)
        {
            // On a failed status only the error text is shown; the recycler stays hidden.
            if (!loadPlayerScoreResult.getStatus().isSuccess())
            {
                progressBar.setVisibility(View.GONE);
                txtError.setVisibility(View.VISIBLE);
                return;
            }
            // currentPlayerId is already set here, because onConnected assigns it before the load
            // is started.
            recyclerView.setAdapter(new LeaderboardAdapter(loadPlayerScoreResult.getScores(), currentPlayerId, mListener));

            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            txtError.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnected(@Nullable Bundle bundle)
    {
        // Read before the load so that the adapter can match the current player's row.
        currentPlayerId = Games.Players.getCurrentPlayer(apiClient).getPlayerId();

        // Loads up to 25 all-time public scores around the player; the final true asks the service
        // for fresh data instead of a cached result.
        PendingResult<Leaderboards.LoadScoresResult> playerScore = Games.Leaderboards
                .loadPlayerCenteredScores(apiClient, leaderboardId, LeaderboardVariant.TIME_SPAN_ALL_TIME, LeaderboardVariant.COLLECTION_PUBLIC, 25, true);

        playerScore.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>()
        {
            @Override
            public void onResult(@NonNull Leaderboards.LoadScoresResult loadScoresResult)
            {
                // Storing the result first lets a later onCreateView show it if the view did not
                // exist yet.
                loadPlayerScoreResult = loadScoresResult;
                updateRecycler();
            }
        });
    }

    @Override
    public void onConnectionSuspended(int i)
    {

    }

    /**
     * Implemented by the host activity; the adapter forwards the tapped score to it.
     */
    public interface OnListFragmentInteractionListener
    {
        void onListFragmentInteraction(LeaderboardScore item);
    }
}

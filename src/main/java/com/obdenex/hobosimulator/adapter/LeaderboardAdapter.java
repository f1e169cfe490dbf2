/*
 * Shows Play Games leaderboard scores in a RecyclerView, reading rows straight from the
 * LeaderboardScoreBuffer given to the constructor. Each bound row shows the display rank, player
 * name, formatted score and hi-res avatar. The row whose score holder's player id equals the id
 * passed in gets a highlight colour. The adapter holds no copy of the scores, so binding and the
 * item count both go to the buffer.
 */
package com.obdenex.hobosimulator.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.fragments.LeaderboardFragment;
import com.obdenex.hobosimulator.views.CustomFontTextView;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;

/**
 * LeaderboardAdapter uses LeaderboardScores.
 */
public class LeaderboardAdapter extends RecyclerView.Adapter<LeaderboardAdapter.ViewHolder> {

    private final LeaderboardScoreBuffer mValues;
    private final LeaderboardFragment.OnListFragmentInteractionListener mListener;
    /**
     * Compared with each row's score holder id to pick the highlighted row; equals is called on it
     * for every bind, so it must be non-null.
     */
    private final String currentPlayerId;

    public LeaderboardAdapter(LeaderboardScoreBuffer items, String currentPlayerId, LeaderboardFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
        this.currentPlayerId = currentPlayerId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_leaderboard, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Rank and score arrive already formatted for display, so the adapter does no number
        // formatting of its own.
        holder.item = mValues.get(position);
        holder.place.setText(holder.item.getDisplayRank());
        holder.name.setText(holder.item.getScoreHolderDisplayName());
        holder.points.setText(holder.item.getDisplayScore());
        ImageManager.create(holder.mView.getContext()).loadImage(holder.image, holder.item.getScoreHolderHiResImageUri());
        String playerId = holder.item.getScoreHolder().getPlayerId();
        // Both branches set a background because rows are reused; without the transparent reset, a
        // recycled row that once showed the current player would stay highlighted.
        if (currentPlayerId.equals(playerId))
            holder.mView.setBackgroundColor(holder.mView.getContext().getResources().getColor(R.color.Leaderboard_background_myself));
        else
            holder.mView.setBackgroundColor(holder.mView.getContext().getResources().getColor(android.R.color.transparent));
    }

    @Override
    public int getItemCount() {
        // The row count comes from the buffer itself, not from a separate list.
        return mValues.getCount();
    }

    /**
     * Holds the row's views, found once per inflated row, plus the score currently bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final CustomFontTextView place;
        public final CustomFontTextView name;
        public final CustomFontTextView points;
        public final ImageView image;
        public LeaderboardScore item;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            place = (CustomFontTextView) view.findViewById(R.id.place);
            name = (CustomFontTextView) view.findViewById(R.id.name);
            points = (CustomFontTextView) view.findViewById(R.id.points);
            image = (ImageView) view.findViewById(R.id.image);
        }
    }
}

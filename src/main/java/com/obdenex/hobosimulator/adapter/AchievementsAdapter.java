/*
 * Fills a RecyclerView list with Play Games achievements, one inflated row per entry of the list
 * passed to the constructor. onCreateViewHolder inflates the row, and the ViewHolder looks up its
 * image, title and description views once. onBindViewHolder then takes the achievement at the
 * position and draws it in one of three styles chosen by its state. The adapter keeps the caller's
 * list reference, not a copy, so binding and getItemCount both read that same list.
 */
package com.obdenex.hobosimulator.adapter;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.views.CustomFontTextView;
import com.google.android.gms.common.images.ImageManager;
import com.google.android.gms.games.achievement.Achievement;

import java.util.List;

public class AchievementsAdapter extends RecyclerView.Adapter<AchievementsAdapter.ViewHolder> {

    private static final String TAG = AchievementsAdapter.class.getSimpleName();

    /**
     * Read by index on every bind and sized by getItemCount; a change to this list needs a notify
     * call on the adapter before the view shows it.
     */
    private List<Achievement> achievements;

    public AchievementsAdapter(List<Achievement> achievements) {
        this.achievements = achievements;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.dialog_achievements_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The holder keeps the bound achievement so the row knows which entry it currently shows;
        // rows are reused, so this is overwritten on every bind.
        holder.achievement = achievements.get(position);
        // Every branch below sets the image, both texts and both colours because a recycled row
        // still carries whatever the previous achievement drew there; dropping one of these calls
        // from a branch would let, say, the disabled colour of a hidden entry show on an unlocked
        // one.
        if (holder.achievement.getState() == Achievement.STATE_UNLOCKED) {
            // achievement is unlocked, reveal everything
            Log.d(TAG, "achievement " + holder.achievement.getName() + " unlocked");
            // The unlocked image comes from a Uri and is loaded into the ImageView through the
            // Play services ImageManager rather than from app resources.
            ImageManager.create(holder.view.getContext()).loadImage(holder.image, holder.achievement.getUnlockedImageUri());
            holder.title.setText(holder.achievement.getName());
            holder.description.setText(holder.achievement.getDescription());
            holder.title.setTextColor(holder.view.getContext().getResources().getColor(R.color.textColorPrimary));
            holder.description.setTextColor(holder.view.getContext().getResources().getColor(R.color.textColorPrimary));
        } else if (holder.achievement.getState() == Achievement.STATE_HIDDEN) {
            // hidden, show only a question mark placeholder
            Log.d(TAG, "achievement " + holder.achievement.getName() + " hidden");
            // A local drawable stands in for the achievement's own picture, so no image Uri is
            // loaded in this branch.
            holder.image.setImageResource(R.drawable.ic_question_mark);
            holder.title.setText(holder.achievement.getName());
            // Clearing the description is needed: a reused row would otherwise keep the text of
            // the achievement it showed before.
            holder.description.setText("");
            holder.title.setTextColor(holder.view.getContext().getResources().getColor(R.color.textColorDisabled));
            holder.description.setTextColor(holder.view.getContext().getResources().getColor(R.color.textColorDisabled));
        } else { // revealed but not yet unlocked
            // Any state other than unlocked or hidden lands here and is drawn like unlocked, but
            // with the revealed image.
            Log.d(TAG, "achievement " + holder.achievement.getName() + " revealed");
            ImageManager.create(holder.view.getContext()).loadImage(holder.image, holder.achievement.getRevealedImageUri());
            holder.title.setText(holder.achievement.getName());
            holder.description.setText(holder.achievement.getDescription());
            holder.title.setTextColor(holder.view.getContext().getResources().getColor(R.color.textColorPrimary));
            holder.description.setTextColor(holder.view.getContext().getResources().getColor(R.color.textColorPrimary));
        }
    }

    @Override
    public int getItemCount() {
        return achievements.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View view;
        /**
         * Set by onBindViewHolder and null until the first bind.
         */
        Achievement achievement;
        ImageView image;
        CustomFontTextView title;
        CustomFontTextView description;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            image = (ImageView) view.findViewById(R.id.image);
            title = (CustomFontTextView) view.findViewById(R.id.title);
            description = (CustomFontTextView) view.findViewById(R.id.description);
        }
    }
}

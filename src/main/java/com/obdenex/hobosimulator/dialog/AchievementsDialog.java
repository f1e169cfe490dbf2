/*
 * Shows the player's Google Play Games achievements in a list with an unlocked/total counter.
 * onCreate starts an asynchronous load only when the host is MainMenuActivity with a connected
 * client, and the callback keeps the result in a field. The load may finish before or after the
 * view is inflated, so both the callback and onCreateView call updateRecycler. It returns early
 * until both the views and the result exist. With no connected client no load starts, and the
 * progress bar stays visible.
 */
package com.obdenex.hobosimulator.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.activities.MainMenuActivity;
import com.obdenex.hobosimulator.adapter.AchievementsAdapter;
import com.obdenex.hobosimulator.views.CustomFontTextView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;

import java.util.ArrayList;
import java.util.List;

/**
 * @see android.support.v4.app.DialogFragment
 */
public class AchievementsDialog extends DialogFragment {

    private static final String TAG = AchievementsDialog.class.getSimpleName();

    public static AchievementsDialog newInstance() {
        return new AchievementsDialog();
    }

    // Recycler View and Adapter
    private RecyclerView recyclerView;

    // Loading Data/ProgressBar
    private ProgressBar progressBar;
    private CustomFontTextView errorText;

    private CustomFontTextView txtAmount;

    /**
     * Set once by the load callback; null means no result has arrived yet.
     */
    private Achievements.LoadAchievementsResult loadAchievementsResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is built, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);

        GoogleApiClient googleApiClient = null;
        if (getActivity() instanceof MainMenuActivity) {
            googleApiClient = ((MainMenuActivity) getActivity()).getGoogleApiClient();
        }

        if (googleApiClient != null && googleApiClient.isConnected()) {
            PendingResult<Achievements.LoadAchievementsResult> result =
                    Games.Achievements.load(googleApiClient, true);
            result.setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
                @Override
                public void onResult(@NonNull Achievements.LoadAchievementsResult result) {
                    loadAchievementsResult = result;
                    updateRecycler();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog window exists at this point in the lifecycle, so its attributes can be
        // changed here to apply the DialogAnimation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_achievements, container, false);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // RecyclerView and Adapter
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        // Progress Bar
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Error Text
        errorText = (CustomFontTextView) view.findViewById(R.id.txtError);

        // Amount
        txtAmount = (CustomFontTextView) view.findViewById(R.id.txtAmount);

        // Starts in the loading state; updateRecycler switches to the list or the error text once
        // a result is present.
        progressBar.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        updateRecycler();

        return view;
    }

    private void updateRecycler() {
        // Either missing piece means the other caller will come later: the callback if the result
        // is null, onCreateView if the views are not inflated yet.
        if (recyclerView == null || loadAchievementsResult == null) {
            return;
        }

        // On a failed status the list stays hidden and only the error text is shown.
        if (!loadAchievementsResult.getStatus().isSuccess()) {
            // Error loading achievements
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            return;
        }

        AchievementBuffer achievementBuffer = loadAchievementsResult.getAchievements();

        int numberOfAchievements = achievementBuffer.getCount();
        int reachedAchievements = 0;

        List<Achievement> achievements = new ArrayList<>();
        // Copies every buffered achievement into a list for the adapter. Only those whose state is
        // unlocked are counted; the others count toward the total only.
        for (int i = 0; i < achievementBuffer.getCount(); i++) {
            achievements.add(achievementBuffer.get(i));
            if (achievementBuffer.get(i).getState() == Achievement.STATE_UNLOCKED) {
                reachedAchievements++;
            }
        }

        // For example, 4 unlocked out of 12 shows "4/12".
        txtAmount.setText(reachedAchievements + "/" + numberOfAchievements);

        // customize recycler
        AchievementsAdapter adapter = new AchievementsAdapter(achievements);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        recyclerView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
    }

}

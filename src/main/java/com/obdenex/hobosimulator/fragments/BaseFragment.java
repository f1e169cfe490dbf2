/*
 * Base for the tabs that report unlocked achievements and found food stamps to their host
 * activity. The host must implement OnFragmentInteractionListener, or onAttach throws. The
 * listener is held only between onAttach and onDetach, and calls made outside that window are
 * dropped.
 */
package com.obdenex.hobosimulator.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.obdenex.hobosimulator.model.gamestate.Achievement;

/**
 * Base of the game screen's tabs: hands unlocked achievements and found food stamps on to the
 * activity that hosts the tab.
 */
public class BaseFragment extends Fragment {

    private OnFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    protected void unlockAchievement(Achievement achievement) {
        if (mListener != null) {
            mListener.onAchievementUnlocked(achievement);
        }
    }

    protected void onFreeFoodStamp(int numberOfFreeFoodStamps) {
        if (mListener != null) {
            mListener.onFreeFoodStamp(numberOfFreeFoodStamps);
        }
    }

    /**
     * Implemented by the activity that hosts the tabs; each method receives what a tab passes to
     * the matching protected helper.
     */
    public interface OnFragmentInteractionListener {
        void onAchievementUnlocked(Achievement achievement);

        void onFreeFoodStamp(int numberOfFreeFoodStamps);
    }
}

/*
 * Property tab: shows an expandable list whose PropertyAdapter reports unlocked achievements back
 * to this fragment, which passes them on to the host activity through BaseFragment.
 */
package com.obdenex.hobosimulator.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.adapter.PropertyAdapter;
import com.obdenex.hobosimulator.model.gamestate.Achievement;

/**
 * The property tab: belongings, real estate and transportation to buy and sell.
 */
public class PropertyFragment extends BaseFragment implements PropertyAdapter.OnAdapterInteractionListener {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_property, container, false);

        ExpandableListView list = (ExpandableListView) view.findViewById(R.id.fragment_property_list);
        // The fragment itself is the adapter's listener; a new adapter is built each time the view
        // is created.
        list.setAdapter(new PropertyAdapter(getActivity(), this));

        return view;
    }

    @Override
    public void onAchievementUnlocked(Achievement achievement) {
        // Has no effect if the fragment is detached when the adapter reports.
        unlockAchievement(achievement);
    }
}

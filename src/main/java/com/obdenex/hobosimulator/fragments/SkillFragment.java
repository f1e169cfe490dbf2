/*
 * Shows the player's skills in a padded vertical list backed by SkillAdapter, with the fragment as
 * the adapter's callback. While attached it keeps a skill-change listener registered on
 * GlobalObject, added in onAttach and removed in onDetach. Food-stamp changes reported by the
 * adapter are passed to BaseFragment's onFreeFoodStamp.
 */
package com.obdenex.hobosimulator.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.adapter.SkillAdapter;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GameObject;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;

import java.util.Map;

public class SkillFragment extends BaseFragment implements SkillAdapter.OnAdapterInteractionListener {

    /**
     * Held in a field so onDetach removes the same instance that onAttach added.
     */
    private GameObject.OnValueChangeListener<Map.Entry<Skill, Double>> mOnValueChangeListener = new GameObject.OnValueChangeListener<Map.Entry<Skill, Double>>() {
        @Override
        public void onValueChanged(Map.Entry<Skill, Double> oldValue, Map.Entry<Skill, Double> newValue) {

        }
    };

    public SkillFragment() {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_skill, container, false);

        RecyclerView list = (RecyclerView) view.findViewById(R.id.fragment_skill_list);

        list.setAdapter(new SkillAdapter(getActivity(), this));
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // setPadding takes pixels, so this is 16 px on each side whatever the screen density.
        list.setPadding(16,16,16,16);

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Registered on attach so the listener is in place before the view exists.
        GlobalObject.getInstance().addSkillChangedListener(mOnValueChangeListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        GlobalObject.getInstance().removeSkillChangedListener(mOnValueChangeListener);
    }


    @Override
    public void onChangeFoodStamps(int amount) {
        // The adapter's amount is forwarded unchanged.
        onFreeFoodStamp(amount);
    }
}

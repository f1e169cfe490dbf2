/*
 * Shows a scrolling list of shop items, with an optional description line above it, through
 * ShopListAdapter. The abstract base reads a column count and a description string resource from
 * its arguments in onCreate, picks a linear or grid layout in onCreateView, and hands the
 * subclass's getItems list and the host activity as listener to the adapter. Three nested
 * subclasses each build a fixed item list in onCreate, after the base has read the arguments, and
 * offer a newInstance that packs those arguments. The host activity must implement
 * ShopFragment.OnShopFragmentInteractionListener, or attaching throws.
 */
package com.obdenex.hobosimulator.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.adapter.ShopListAdapter;
import com.obdenex.hobosimulator.model.Skill;
import com.obdenex.hobosimulator.model.gamestate.GlobalObject;
import com.obdenex.hobosimulator.model.shopItem.IShopItem;
import com.obdenex.hobosimulator.model.shopItem.ItemAddMoney;
import com.obdenex.hobosimulator.model.shopItem.ItemBetterBegging;
import com.obdenex.hobosimulator.model.shopItem.ItemBetterBottleCollecting;
import com.obdenex.hobosimulator.model.shopItem.ItemBetterInterestRate;
import com.obdenex.hobosimulator.model.shopItem.ItemBetterPromotionChance;
import com.obdenex.hobosimulator.model.shopItem.ItemFoodStamps;
import com.obdenex.hobosimulator.model.shopItem.ItemFreeFoodStamps;
import com.obdenex.hobosimulator.model.shopItem.ItemImproveSkill;
import com.obdenex.hobosimulator.model.shopItem.ItemInfiniteHappiness;
import com.obdenex.hobosimulator.model.shopItem.ItemInfiniteHealth;
import com.obdenex.hobosimulator.model.shopItem.ItemInfiniteHunger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public abstract class ShopListFragment extends Fragment {
    /**
     * Keys under which each newInstance stores its arguments and onCreate reads them back.
     */
    private static final String ARG_COLUMN_COUNT = "ShopListFragment.columnCount";
    private static final String ARG_DESCRIPTION_TEXT = "ShopListFragment.descriptionText";

    /**
     * Stays 1, a single-column list, when the fragment has no arguments.
     */
    private int mColumnCount = 1;
    private ShopFragment.OnShopFragmentInteractionListener mListener;
    /**
     * Zero means no description; Bundle.getInt returns 0 for a missing key.
     */
    private int mDescriptionTextResource;


    /**
     * Called from onCreateView; each subclass fills its list in onCreate, which runs earlier, so
     * the list is ready by then.
     */
    public abstract List<IShopItem> getItems();

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ShopListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // A bundle without this key yields 0, which onCreateView treats like 1.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            mDescriptionTextResource = getArguments().getInt(ARG_DESCRIPTION_TEXT);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
        RecyclerView recycler = (RecyclerView) view.findViewById(R.id.list);
        TextView txtDescription = (TextView) view.findViewById(R.id.fragment_shop_list_txt_description);
        // For example ShopSkillFragment stores no description key, so this reads 0 and the text
        // view is GONE and takes no space.
        if(mDescriptionTextResource != 0) {
            txtDescription.setText(mDescriptionTextResource);
            txtDescription.setVisibility(View.VISIBLE);
        }else{
            txtDescription.setVisibility(View.GONE);
        }

        // Set the layout manager and the adapter
        if (mColumnCount <= 1) {
            recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        } else {
            recycler.setLayoutManager(new GridLayoutManager(recycler.getContext(), mColumnCount));
        }
        // mListener was set in onAttach, which runs before onCreateView, so the adapter receives
        // the host activity.
        recycler.setAdapter(new ShopListAdapter(getActivity(), getItems(), mListener));


        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is checked at attach time, so a wrong host fails at once rather than on the
        // first item click.
        if (context instanceof ShopFragment.OnShopFragmentInteractionListener) {
            mListener = (ShopFragment.OnShopFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity after detaching.
        mListener = null;
    }

    /**
     * Skill shop with one ItemImproveSkill per listed Skill, in the order added.
     */
    public static class ShopSkillFragment extends ShopListFragment {
        private List<IShopItem> mItems;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            // The base call runs first so the arguments are read; getContext is usable because
            // onAttach has already run.
            super.onCreate(savedInstanceState);
            mItems = new ArrayList<>();
            mItems.add(new ItemImproveSkill(getContext(), Skill.MAKING_MUSIC));
            mItems.add(new ItemImproveSkill(getContext(), Skill.AGILITY));
            mItems.add(new ItemImproveSkill(getContext(), Skill.GAMBLING));
            mItems.add(new ItemImproveSkill(getContext(), Skill.INTELLIGENCE));
            mItems.add(new ItemImproveSkill(getContext(), Skill.CHARISMA));
            mItems.add(new ItemImproveSkill(getContext(), Skill.SPEAKING));
        }

        @SuppressWarnings("unused")
        public static ShopListFragment newInstance(int columnCount) {
            // Only the column count is stored, so this list shows no description.
            ShopListFragment fragment = new ShopSkillFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_COLUMN_COUNT, columnCount);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public List<IShopItem> getItems() {
            return mItems;
        }
    }

    /**
     * Session shop with the eight items added below.
     */
    public static class ShopSessionFragment extends ShopListFragment {
        private List<IShopItem> mItems;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mItems = new ArrayList<>();
            mItems.add(new ItemInfiniteHealth(getContext()));
            mItems.add(new ItemInfiniteHunger(getContext()));
            mItems.add(new ItemInfiniteHappiness(getContext()));
            mItems.add(new ItemAddMoney(getContext()));
            mItems.add(new ItemBetterBegging(getContext()));
            mItems.add(new ItemBetterBottleCollecting(getContext()));
            mItems.add(new ItemBetterPromotionChance(getContext()));
            mItems.add(new ItemBetterInterestRate(getContext()));
        }

        @SuppressWarnings("unused")
        public static ShopListFragment newInstance(int columnCount) {
            ShopListFragment fragment = new ShopSessionFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_COLUMN_COUNT, columnCount);
            // Storing a description makes the text line above this list visible.
            args.putInt(ARG_DESCRIPTION_TEXT, R.string.fragment_shop_list_description_session);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public List<IShopItem> getItems() {
            return mItems;
        }
    }

    /**
     * Food stamp shop, with an optional starter pack followed by the free offer and six paid
     * packs.
     */
    public static class ShopFoodStampFragment extends ShopListFragment {
        private List<IShopItem> mItems;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            mItems = new ArrayList<>();

            // Starter pack is offered for 48 hours after the first startup; it comes first because
            // ShopListAdapter removes position 0 when it is bought.
            if(!GlobalObject.getInstance().starterPackPurchased && GlobalObject.getInstance().firstStartup + 172800000L > Calendar.getInstance().getTimeInMillis())
                mItems.add(new ItemFoodStamps(getContext(), 400, IShopItem.Special.STARTER_PACK, R.drawable.ic_buy_food_stamps2));

            // Without the starter pack this free item sits at position 0.
            mItems.add(new ItemFreeFoodStamps(getContext()));

            // Paid packs in rising amounts from 200 to 13000; 2400 is tagged MOST_POPULAR and
            // 13000 BEST_DEAL.
            mItems.add(new ItemFoodStamps(getContext(), 200, R.drawable.ic_buy_food_stamps1));
            mItems.add(new ItemFoodStamps(getContext(), 550, R.drawable.ic_buy_food_stamps2));
            mItems.add(new ItemFoodStamps(getContext(), 1150, R.drawable.ic_buy_food_stamps3));
            mItems.add(new ItemFoodStamps(getContext(), 2400, IShopItem.Special.MOST_POPULAR, R.drawable.ic_buy_food_stamps4));
            mItems.add(new ItemFoodStamps(getContext(), 6250, R.drawable.ic_buy_food_stamps5));
            mItems.add(new ItemFoodStamps(getContext(), 13000, IShopItem.Special.BEST_DEAL, R.drawable.ic_buy_food_stamps6));
        }

        @SuppressWarnings("unused")
        public static ShopListFragment newInstance(int columnCount) {
            // Also stores a description, so the text line is visible.
            ShopListFragment fragment = new ShopFoodStampFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_COLUMN_COUNT, columnCount);
            args.putInt(ARG_DESCRIPTION_TEXT, R.string.fragment_shop_list_description_food_stamps);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public List<IShopItem> getItems() {
            return mItems;
        }
    }

}

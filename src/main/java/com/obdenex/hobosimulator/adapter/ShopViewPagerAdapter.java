/*
 * Backs the shop's tabbed pager with three fixed pages, the session, skill and food-stamp lists,
 * created in the constructor together with their titles. Titles sit in a second list at the same
 * indexes as the pages, and getTabView turns a title into a centred tab label in the custom font
 * resource.
 */
package com.obdenex.hobosimulator.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.View;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.fragments.ShopListFragment;
import com.obdenex.hobosimulator.views.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;

public class ShopViewPagerAdapter extends FragmentPagerAdapter {
    //region Members

    private List<Fragment> mPages = new ArrayList<>();
    /**
     * Parallel to mPages: title i labels page i.
     */
    private List<String> mPageTitles = new ArrayList<>();
    private Context mContext;

    //endregion

    //region Constructors
    public ShopViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);

        mContext = context;

        // The pages are built once here, so getItem returns the same instance for a position every
        // time.
        mPages.add(ShopListFragment.ShopSessionFragment.newInstance(1));
        mPages.add(ShopListFragment.ShopSkillFragment.newInstance(1));
        mPages.add(ShopListFragment.ShopFoodStampFragment.newInstance(1));

        mPageTitles.add(context.getString(R.string.fragment_title_shop_general));
        mPageTitles.add(context.getString(R.string.fragment_title_shop_skills));
        mPageTitles.add(context.getString(R.string.fragment_title_shop_food_stamps));
    }

    //endregion

    //region Overriding methods
    @Override
    public int getCount() {
        return mPages.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mPages.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title for a position with no title instead of throwing.
        return mPageTitles.size() > position ? mPageTitles.get(position) : "";
    }

    /**
     * Builds a fresh view on every call, so two calls for one position give two separate labels.
     */
    public View getTabView(int position) {
        CustomFontTextView tv = new CustomFontTextView(mContext);
        tv.setCustomFont(mContext, R.raw.vt323_regular);
        tv.setText(getPageTitle(position));
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    //endregion
}

package com.obdenex.hobosimulator.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.obdenex.hobosimulator.R;
import com.obdenex.hobosimulator.fragments.CareerFragment;
import com.obdenex.hobosimulator.fragments.InvestmentFragment;
import com.obdenex.hobosimulator.fragments.OverviewFragment;
import com.obdenex.hobosimulator.fragments.PropertyFragment;
import com.obdenex.hobosimulator.fragments.SkillFragment;
import com.obdenex.hobosimulator.fragments.StreetFragment;
import com.obdenex.hobosimulator.fragments.SupplyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: View pager adapter for overview, supply, street, career,
 * investment, skill and property views.
 */
public class GeneralViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * The three lists are matched by index: page i uses title i and icon i, so additions must keep
     * the same order in all three.
     */
    private List<Fragment> mPages = new ArrayList<Fragment>();
    private List<String> mPageTitles = new ArrayList<String>();
    private List<Integer> mPageTitleIcons = new ArrayList<Integer>();
    private Context mContext;

    /**
     * Get generic viewpager adapter.
     *
     * @param context - Context to get bitmaps and strings.
     * @param fm      - Fragment manager for viewpager.
     */
    public GeneralViewPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        mContext = context;
        // Add fragments - they must correspond to the strings below.
        mPages.add(new OverviewFragment());
        mPages.add(new SupplyFragment());
        mPages.add(new StreetFragment());
        mPages.add(new CareerFragment());
        mPages.add(new InvestmentFragment());
        mPages.add(new SkillFragment());
        mPages.add(new PropertyFragment());
        // Add string titles - if icons aren't set these will be used.
        mPageTitles.add(context.getString(R.string.fragment_title_overview));
        mPageTitles.add(context.getString(R.string.fragment_title_supply));
        mPageTitles.add(context.getString(R.string.fragment_title_street));
        mPageTitles.add(context.getString(R.string.fragment_title_career));
        mPageTitles.add(context.getString(R.string.fragment_title_investment));
        mPageTitles.add(context.getString(R.string.fragment_title_skill));
        mPageTitles.add(context.getString(R.string.fragment_title_property));
        // Add bitmap ids - these will be used as tab titles if they exist.
        mPageTitleIcons.add(R.drawable.ic_overview);
        mPageTitleIcons.add(R.drawable.ic_supply);
        mPageTitleIcons.add(R.drawable.ic_street);
        mPageTitleIcons.add(R.drawable.ic_career);
        mPageTitleIcons.add(R.drawable.ic_investment);
        mPageTitleIcons.add(R.drawable.ic_skills);
        mPageTitleIcons.add(R.drawable.ic_property);
    }

    /**
     * Get number of pages.
     */
    @Override
    public int getCount() {
        return mPages.size();
    }

    /**
     * Returns the fragment to be displayed at the given position.
     *
     * @param position - Which page to get.
     * @return Return desired fragment.
     */
    @Override
    public Fragment getItem(int position) {
        return mPages.get(position);
    }

    /**
     * Icons take priority over text titles, so the text titles are shown only for positions past
     * the end of the icon list.
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // If there's corresponding icon, use that. Otherwise use text.
        CharSequence result = "";
        // A position beyond both lists yields an empty title rather than throwing.
        if (mPageTitleIcons.size() > position) {
            Drawable myDrawable = mContext.getResources().getDrawable(
                    mPageTitleIcons.get(position));
            // An ImageSpan draws nothing sensible without bounds, so they are set to the
            // drawable's intrinsic size.
            myDrawable.setBounds(0, 0, myDrawable.getIntrinsicWidth(),
                    myDrawable.getIntrinsicHeight());
            // The single space is a placeholder character that the ImageSpan replaces with the
            // icon; the span covers exactly index 0 to 1.
            SpannableString sb = new SpannableString(" ");
            ImageSpan imageSpan = new ImageSpan(myDrawable,
                    ImageSpan.ALIGN_BOTTOM);
            sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            result = sb;
        } else if (mPageTitles.size() > position) {
            result = mPageTitles.get(position);
        }
        return result;
    }
}

/*
 * Supplies a pager with three tabs of assessment lists: all, awaiting evaluation and evaluated.
 * Each tab's fragment is created once in the constructor and given a status: -1 for position 0, 0
 * for position 1 and 1 for position 2. getItem asks the chosen fragment to load its data before
 * returning it. getCount follows the titles array, so page count and titles stay matched.
 */
package com.veldezo.mall.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.veldezo.mall.fragment.SPBaseFragment;
import com.veldezo.mall.fragment.SPPersonAssessListAllFragment;
import com.veldezo.mall.fragment.SPPersonAssessListFragment;
import com.veldezo.mall.fragment.SPPersonAssessListWaitFragment;

public class SPPersonAssessInnerTabAdapter extends FragmentPagerAdapter {
    public static String[] assessInnerTitles = new String[]{"全部", "待评价",  "已评价"};
    private SPPersonAssessListFragment spPersonAssessListFragment = new SPPersonAssessListFragment();
    private SPPersonAssessListAllFragment spPersonAssessListAllFragment;
    private SPPersonAssessListWaitFragment spPersonAssessListWaitFragment;

    public SPPersonAssessInnerTabAdapter(FragmentManager fm) {
        super(fm);
        spPersonAssessListFragment.setStatus(1);
        spPersonAssessListAllFragment = new SPPersonAssessListAllFragment();
        spPersonAssessListAllFragment.setStatus(-1);
        spPersonAssessListWaitFragment = new SPPersonAssessListWaitFragment();
        spPersonAssessListWaitFragment.setStatus(0);
    }

    @Override
    public Fragment getItem(int position) {
        SPBaseFragment fragment = null;
        // FragmentPagerAdapter calls getItem only when it holds no fragment for that position yet,
        // so loadData runs when a page is first created, not on every swipe.
        if (position == 0) {
            spPersonAssessListAllFragment.loadData();
            fragment = spPersonAssessListAllFragment;
        } else if (position == 1) {
            spPersonAssessListWaitFragment.loadData();
            fragment = spPersonAssessListWaitFragment;
        } else {
            spPersonAssessListFragment.loadData();
            fragment = spPersonAssessListFragment;
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // toUpperCase leaves these Chinese titles unchanged.
        return assessInnerTitles[position].toUpperCase();
    }

    @Override
    public int getCount() {
        return assessInnerTitles.length;
    }


}

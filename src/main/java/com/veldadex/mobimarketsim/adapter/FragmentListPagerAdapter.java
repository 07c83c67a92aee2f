/*
 * Serves a caller-supplied list of BaseFragment pages to a ViewPager through FragmentPagerAdapter:
 * getItem returns the fragment at that position and getCount returns the list size, so the list
 * alone sets page order and count.
 */
package com.veldadex.mobimarketsim.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldadex.mobimarketsim.common.BaseFragment;

import java.util.List;

/**
 * Fragment+List+ViewPager 适配器
 */

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    List<BaseFragment> fragments;

    public FragmentListPagerAdapter(FragmentManager fm,List<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

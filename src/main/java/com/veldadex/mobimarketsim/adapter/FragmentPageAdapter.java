/*
 * Serves a fixed list of fragments to a pager by position, and counts a null list as zero pages.
 */
package com.veldadex.mobimarketsim.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentPageAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public FragmentPageAdapter(FragmentManager fm,
                               List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // This is reached only for positions below getCount, so the null branch matches the zero
        // count.
        return fragments == null ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}

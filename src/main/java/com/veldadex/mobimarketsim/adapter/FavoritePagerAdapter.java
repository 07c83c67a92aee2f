/*
 * Serves a caller-supplied list of fragments to a pager, one page per entry in list order.
 * getCount and getItem read the stored list directly, so it must be non-null and hold every page.
 */
package com.veldadex.mobimarketsim.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FavoritePagerAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    public FavoritePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }
}

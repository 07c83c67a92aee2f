/*
 * Backs a paged fragment container. getItem and getCount read a list of fragments, and
 * getPageTitle reads a title array by the same index. Fragments can be passed in up front or
 * appended one at a time with addFragment.
 */
package com.veldadex.mobimarketsim.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {

    protected List<Fragment> fragments;
    protected String[] titles;

    public FragmentTabAdapter(FragmentManager fm) {
        this(fm, null, null);
    }

    /**
     * A null list is replaced by an empty one. A non-null list is kept by reference, so
     * addFragment also appends to the caller's list.
     */
    public FragmentTabAdapter(FragmentManager fm, List<Fragment> fragments, String[] tabs) {
        super(fm);
        this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
        this.titles = tabs;
    }

    public boolean isFragmentListNull() {
        return fragments == null;
    }

    public void addFragment(Fragment fragment) {
        if (isFragmentListNull()) {
            fragments = new ArrayList<Fragment>();
        }

        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        return isFragmentListNull() ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return isFragmentListNull() ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Each position shows its own title: position 3 shows titles[3]. This needs one title per
        // fragment; with the one-argument constructor titles is null and no title is shown.
        return titles == null ? null : titles[position];
    }

}

/*
 * Feeds a fragment pager from a growable list of fragments and an optional array of tab titles,
 * both indexed by page position.
 */
package com.veldadex.mobimarketsim.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentAdapter extends FragmentPagerAdapter {
	protected List<Fragment> fragments;
	protected String[] titles;

	public FragmentAdapter(FragmentManager fm) {
		this(fm, null, null);
	}

    public void addFragment(Fragment fragment) {
		if(isFragmentsNull()){
			fragments = new ArrayList<>();
		}
        fragments.add(fragment);
    }

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
		super(fm);
		// A null list becomes an empty one, so getCount starts at 0 and addFragment can append
		// straight away.
		this.fragments = fragments == null ? new ArrayList<Fragment>() : fragments;
		this.titles = titles;
	}

	public boolean isFragmentsNull() {
		return fragments == null;
	}

	@Override
	public int getCount() {
		return isFragmentsNull() ? 0 : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return isFragmentsNull() ? null : fragments.get(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Titles share the page index, so a non-null array needs at least as many entries as there
		// are fragments.
		return titles == null ? null : titles[position];
	}
}

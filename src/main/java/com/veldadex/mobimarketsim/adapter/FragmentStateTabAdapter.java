/*
 * Serves a ViewPager from a fixed fragment list, with optional page titles and a record of the
 * fragment the pager last made primary.
 */
package com.veldadex.mobimarketsim.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager adapter over a fixed list of fragments. After a page is instantiated, its fragment tag is
 * recorded by position, and getItem then resolves that position through fragmentManager.findFragmentByTag instead
 * of the list.
 */
public class FragmentStateTabAdapter extends FragmentStatePagerAdapter {

	private FragmentManager fragmentManager;
	private List<Fragment> fragments;
	private List<String> pageTitles;
	/**
	 * Holds position-to-tag entries written by instantiateItem and removed by destroyItem.
	 * Positions with no entry fall back to the fragments list.
	 */
	private Map<Integer, String> fragmentTags;
	private Fragment primaryFragment;

	public FragmentStateTabAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
		this.fragmentManager = fm;
		fragmentTags = new HashMap<Integer, String>();
	}

	private Fragment getFragment(int position) {
		String tag = fragmentTags.get(position);
		if (tag == null) {
			// Used when a position has no recorded tag: before its first instantiation, after
			// destroyItem, or when the recorded tag was null.
			return fragments.get(position);
		}
		return fragmentManager.findFragmentByTag(tag);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only the recorded tag is dropped; this override does not call super.destroyItem.
		fragmentTags.remove(position);
	}

	@Override
	public int getCount() {
		return this.fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return getFragment(position);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		try {
			// Returns "" when no titles are set, when the list is empty, or when the position is
			// past the end of the list, because the IndexOutOfBoundsException is caught.
			if (pageTitles != null && pageTitles.size() > 0)
				return pageTitles.get(position);
		} catch (IndexOutOfBoundsException e) {
		}
		return "";
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = super.instantiateItem(container, position);
		if (object instanceof Fragment) {
			String tag = ((Fragment) object).getTag();
			// A fragment with no tag stores null here, and getFragment treats null the same as no
			// entry.
			fragmentTags.put(position, tag);
		}
		return object;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The cast requires that every page object is a Fragment.
		primaryFragment = (Fragment) object;
		super.setPrimaryItem(container, position, object);
	}

	public void setPageTitles(List<String> pageTitles) {
		this.pageTitles = pageTitles;
	}

	public Fragment getPrimaryFragment() {
		// Returns null until the pager first calls setPrimaryItem.
		return primaryFragment;
	}

}

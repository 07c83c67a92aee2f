/*
 * Supplies a fixed list of fragments, with optional page titles, to a ViewPager. instantiateItem
 * records the FragmentManager tag of each fragment it returns, keyed by position. getItem then
 * looks that position up by its tag and falls back to the list when no tag is recorded.
 * destroyItem only drops the recorded tag.
 */
package com.veldadex.mobimarketsim.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryPagerAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private List<String> titles;

	private FragmentManager fragmentManager;
	private Map<Integer, String> fragmentTags;

	/**
	 * With no titles, every page title is the empty string.
	 */
	public CategoryPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
		this(fm, fragments, null);
	}

	public CategoryPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragmentManager = fm;
		this.fragments = fragments;
		this.titles = titles;
		this.fragmentTags = new HashMap<Integer, String>();
	}

	private Fragment getFragmentAt(int position) {
		String tag = fragmentTags.get(position);
		if (tag == null) {
			return fragments.get(position);
		} else {
			return fragmentManager.findFragmentByTag(tag);
		}
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		fragmentTags.remove(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return getFragmentAt(position);
	}

	/**
	 * Returns "" when titles is null or empty, or has fewer entries than there are pages: with
	 * three fragments and two titles, position 2 gives "".
	 */
	@Override
	public CharSequence getPageTitle(int position) {
		try {
			if (titles != null && titles.size() > 0) {
				return titles.get(position);
			}
		} catch (IndexOutOfBoundsException e) {
		}
		return "";
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object obj = super.instantiateItem(container, position);
		if (obj instanceof Fragment) {
			String tag = ((Fragment) obj).getTag();
			fragmentTags.put(position, tag);
		}
		return obj;
	}
}

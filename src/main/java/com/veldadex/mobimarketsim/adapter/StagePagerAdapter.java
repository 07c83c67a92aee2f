/*
 * Pages a list of SpikeFragment instances in a ViewPager and keeps track of which page is current.
 * instantiateItem stores each fragment's FragmentManager tag by position, and getItem prefers the
 * fragment found by that tag over the list entry. setPrimaryItem records the fragment the pager is
 * showing, and getCurrentFragment returns it.
 */
package com.veldadex.mobimarketsim.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldadex.mobimarketsim.ui.spike.SpikeFragment;
import com.veldadex.mobimarketsim.ui.spike.model.SpikeItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StagePagerAdapter extends FragmentPagerAdapter {
	private List<SpikeFragment> fragments;
	private List<SpikeItem> items;

	private FragmentManager fragmentManager;
	private Map<Integer, String> fragmentTags;

	public StagePagerAdapter(FragmentManager fm, List<SpikeFragment> fragments) {
		super(fm);
		this.fragments = fragments;
		fragmentManager = fm;
		fragmentTags = new HashMap<Integer, String>();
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
		// A null list counts as zero pages, so the pager shows nothing instead of failing.
		return fragments == null || fragments.size() == 0 ? 0 : fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return getFragmentAt(position);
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

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The object is whatever instantiateItem returned, which here is a Fragment.
		currentFragment = (Fragment) object;
		super.setPrimaryItem(container, position, object);
	}

	/**
	 * Null until the pager first calls setPrimaryItem.
	 */
	private Fragment currentFragment;

	public Fragment getCurrentFragment() {
		return currentFragment;
	}
}

/*
 * Feeds a ViewPager with a fixed list of fragments and optional tab titles. instantiateItem
 * records, by position, the tag each created fragment receives. getItem then prefers the fragment
 * the FragmentManager holds under that tag over the list entry, so a page the manager rebuilt is
 * the one returned. destroyItem drops the record, and setPrimaryItem keeps the page now shown for
 * getPrimaryFragment.
 */
package com.veldadex.mobimarketsim.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于ViewPager+Tab模式下，存放fragment的gpagerAdapter
 *
 */
public class FragmentTabPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private Fragment primaryFragment;
    private List<String> titles;
     private FragmentManager fragmentManager;
    /**
     * Position to fragment tag, filled in instantiateItem and cleared in destroyItem; a position
     * with no entry falls back to the fragments list.
     */
    private Map<Integer, String> fragmentTags;
    public FragmentTabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
        fragmentTags = new HashMap<Integer, String>();
    }

    @Override
    public Fragment getItem(int position) {
        return resolveFragment(position);
    }

    private Fragment resolveFragment(int position) {
        String tag = fragmentTags.get(position);
        // A recorded tag is looked up in the manager instead of the list, since the manager may
        // hold a different instance than the one first passed in.
        return tag == null ? fragments.get(position) : fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Yields an empty string when titles are unset, empty, or shorter than the page count; with
     * three pages and two titles, position 2 gives "".
     */
    @Override
    public CharSequence getPageTitle(int position) {
        try {
            if (titles != null && titles.size()>0)
                return titles.get(position);
        } catch (IndexOutOfBoundsException e) {
            // ListIndexOutOfBounddException
            return "";
        }
        return "";
    }

    /**
     * 清除Fragment的记录
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only forgets the recorded tag; super is not called, so no fragment transaction is made
        // here for the page.
        fragmentTags.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        if(obj instanceof Fragment){
            // record the fragment tag here.
            Fragment f = (Fragment) obj;
            String tag = f.getTag();
            fragmentTags.put(position, tag);
        }
        return obj;
    }
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast relies on every page object being a Fragment, which is what
        // super.instantiateItem returns for this adapter.
        primaryFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
    public void setTitles(List<String> titles){
        this.titles = titles;
    }
    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }
}

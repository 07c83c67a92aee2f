/*
 * Serves a ViewPager from a fixed list of HomeFragmentPro pages. It keeps optional titles and
 * remembers which fragment the pager last made primary, so callers can reach the visible page.
 * getItem goes through getFragment, which prefers a tag recorded by instantiateItem and falls back
 * to the list.
 */
package com.veldadex.mobimarketsim.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.veldadex.mobimarketsim.ui.Home.HomeFragmentPro;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pager over a fixed list of HomeFragmentPro pages. Once a page exists, its fragment tag is
 * recorded by position, and later getItem calls for that position go through fragmentManager.findFragmentByTag
 * instead of the list.
 */
public class HomeFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private List<HomeFragmentPro> fragments;
    private List<String> pageTitles;
    /**
     * instantiateItem writes an entry for each instantiated position, and destroyItem removes it.
     * getFragment uses the list for any position without an entry.
     */
    private Map<Integer, String> fragmentTags;
    private Fragment primaryFragment;

    public HomeFragmentPagerAdapter(FragmentManager fm, List<HomeFragmentPro> fragments) {
        super(fm);
        this.fragments = fragments;
        this.fragmentManager = fm;
        fragmentTags = new HashMap<>();
    }

    private Fragment getFragment(int position) {
        String tag = fragmentTags.get(position);
        if (tag == null) {
            // This path is taken for a position that was never instantiated, has been destroyed,
            // or recorded a null tag.
            return fragments.get(position);
        }
        // findFragmentByTag returns null if the manager no longer holds a fragment with that tag.
        return fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the tag entry is removed; super.destroyItem is not called here.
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
            // Positions outside the titles list, a null list, or an empty list all give an empty
            // title.
            if (pageTitles != null && pageTitles.size() > 0) {
                return pageTitles.get(position);
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return "";
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = super.instantiateItem(container, position);
        if (object instanceof Fragment) {
            String tag = ((Fragment) object).getTag();
            // getTag may be null, and a null value reads back from the map the same as a missing
            // key.
            fragmentTags.put(position, tag);
        }
        return object;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Every object passed here must be a Fragment, or this cast throws ClassCastException.
        primaryFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }

    public void setPageTitles(List<String> pageTitles) {
        this.pageTitles = pageTitles;
    }

    public Fragment getPrimaryFragment() {
        // Null before the pager has called setPrimaryItem.
        return primaryFragment;
    }

}

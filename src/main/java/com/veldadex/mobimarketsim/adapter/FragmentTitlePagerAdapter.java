/*
 * Backs a ViewPager with a fixed fragment list and optional titles. As each page is instantiated,
 * the tag its fragment got is stored against the position. getItem resolves a stored tag through
 * the FragmentManager before using the list, and destroyItem removes the stored tag.
 * setPrimaryItem tracks the fragment currently on screen, which getPrimaryFragment hands out.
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
public class FragmentTitlePagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private Fragment primaryFragment;
    private List<String> titles;
    private FragmentManager fragmentManager;
    /**
     * Maps page position to fragment tag; written by instantiateItem, removed by destroyItem, read
     * by resolveFragment.
     */
    private Map<Integer, String> fragmentTags;

    public FragmentTitlePagerAdapter(FragmentManager fm, List<Fragment> fragments) {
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
        // When no tag is known for the position, the list element is returned; otherwise the
        // manager's fragment with that tag, which may be a restored instance.
        return tag == null ? fragments.get(position) : fragmentManager.findFragmentByTag(tag);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Missing, empty or too-short titles all produce "", e.g. position 4 with titles of size 2
     * returns "".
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
        // Does not call super, so the page's fragment is left as it is in the manager; only the
        // tag record goes.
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
        // Stored before super runs, so getPrimaryFragment reflects the newest page.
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

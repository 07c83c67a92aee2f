/*
 * Backs a two-tab pager of store fragments, serving pages from the supplied list and titles from a
 * fixed pair of string resources, and remembers the fragment the pager last reported as primary.
 */
package com.veldadex.mobimarketsim.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldadex.mobimarketsim.R;
import com.veldadex.mobimarketsim.common.BaseFragment;

import java.util.List;

public class StoreTabsPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<BaseFragment> fragments;
    private BaseFragment currentFragment;
    /**
     * Indexed by page position, so the fragment list may hold at most two entries: attention
     * first, recommend second.
     */
    private int[] titleResIds = {R.string.my_attention_store, R.string.recommend_store};

    public StoreTabsPagerAdapter(Context context, FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getString(titleResIds[position]);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager calls this whenever the visible page settles, so currentFragment follows the
        // page on screen.
        super.setPrimaryItem(container, position, object);
        currentFragment = (BaseFragment) object;
    }
}

package com.veldadex.mobimarketsim.ui.store;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.veldadex.mobimarketsim.R;

import java.util.List;

/**
 * Pager over a store's three goods tabs: home, all goods, new goods.
 */
public class StoreFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<StoreListFragment> fragments;
    private StoreListFragment currentFragment;
    /**
     * In tab order. The fragment list must hold at most three entries, or getPageTitle reads past
     * this array.
     */
    private int[] titleResIds = {R.string.store_tab_home, R.string.store_tab_all_goods, R.string.store_tab_new_goods};

    public StoreFragmentAdapter(Context context, FragmentManager fm, List<StoreListFragment> fragments) {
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
        super.setPrimaryItem(container, position, object);
        currentFragment = (StoreListFragment) object;
    }

    /** The tab the pager last made primary; null until the pager has shown one. */
    public StoreListFragment getCurrentFragment() {
        return currentFragment;
    }
}
